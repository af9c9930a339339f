/*
 * Shows cached audio files as a paged list and plays them on tap. It supplies an audio file loader
 * whose scan listener copies the scanned files and loads the first page. It also supplies an
 * adapter whose click handler turns the loaded rows into a playlist and then either plays the
 * clicked track or opens its lyric screen. Playback events from the bus only redraw the rows, and
 * a toggle event for page 2 reloads from the start.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.quararex.kids.garririo.model.CacheBean;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class CacheListFragment extends BaseCacheFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void refreshAfterDelete(ToggleModeEvent event) {
        // Events for any page other than 2 are ignored; page 2 triggers a full rescan.
        if (event.page != 2) {
            return;
        }
        loadData(0);
    }

    @Override
    public final ItemAdapter createAdapter() {
        AudioCacheAdapter cacheAdapter = new AudioCacheAdapter(this);
        cacheAdapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(int pos) {
                // Use every cached entry as the playlist
                ArrayList<AudioPlayBean> datas = new ArrayList<>();
                // Only rows already paged into the adapter are included, so with 10 of 23 files
                // loaded the playlist holds 10 tracks.
                for (CacheBean bean : (ArrayList<CacheBean>) adapter.items) {
                    AudioPlayBean playBean = new AudioPlayBean();
                    playBean.audioName = bean.getAudioName();
                    playBean.playUrl = bean.getPlayUrl();
                    playBean.time = bean.getAudioTime();
                    playBean.albumName = bean.getAlbumName();
                    playBean.albumPic = bean.getAlbumPic();
                    datas.add(playBean);
                }
                // An empty row list leaves the existing playlist unchanged.
                if (!datas.isEmpty()) {
                    PlaybackController.getInstance().setPlaylist(datas);
                }
                AudioCuePlayer.getInstance(getActivity()).playSound();
                CacheBean bean = (CacheBean) cacheAdapter.items.get(pos);
                // Tapping the track that is already current opens the lyric screen by URI instead
                // of restarting it. Any other track is played and then announced with
                // PlayAudioEvent.
                if (PlaybackController.getInstance().isCurrent(bean.getPlayUrl())) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("media://player.example/audiolyric"));
                    startActivity(intent);
                } else {
                    AudioPlayBean playBean = new AudioPlayBean();
                    playBean.audioName = bean.getAudioName();
                    playBean.playUrl = bean.getPlayUrl();
                    playBean.time = bean.getAudioTime();
                    playBean.albumName = bean.getAlbumName();
                    playBean.albumPic = bean.getAlbumPic();
                    PlaybackController.getInstance().play(GarriRioApplication.getContext(), playBean);
                    EventBus.getDefault().post(new PlayAudioEvent());
                }
            }
        };
        return cacheAdapter;
    }

    @Override
    protected final LocalMediaLoader hasHeader() {
        LocalMediaLoader loader = new AudioFileLoader();
        loader.listener = new LocalMediaLoader.ScanListener() {
            @Override
            public final void onFilesLoaded(ArrayList<File> fileList) {
                // Copies into a new list, so later changes to the loader's list do not alter the
                // set that paging reads from.
                files = new ArrayList<>();
                files.addAll(fileList);
                loadFiles(files, 0);
            }
        };
        return loader;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void showAudio(AudioChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void pauseAudio(PlayPausedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void resumeAudio(PlayResumedEvent event) {
        adapter.notifyDataSetChanged();
    }
}

/*
 * Shows cached single videos as the second cache tab. A VideoFileLoader scan feeds loadFiles.
 * Tapping a row turns its CacheBean into a Jump2VideoBean, marks it as coming from the cache,
 * launches the player, reports the click and plays a cue. The list reloads only on a
 * ToggleModeEvent for page 1.
 */
package unnamed;

import com.quararex.kids.garririo.model.CacheBean;
import com.quararex.kids.main.Jump2VideoBean;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public final class VideoCacheFragment extends BaseCacheFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void refreshAfterDelete(ToggleModeEvent ev) {
        // Only page 1, this tab's pager index, reloads this list.
        if(ev.page == 1) {
            loadData(0);
        }
    }

    @Override
    public final ItemAdapter createAdapter() {
        // Page index 1 matches this tab's position in CacheFragment's pager.
        final VideoCacheAdapter adapter = new VideoCacheAdapter(this, 1);
        adapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CacheBean item = (CacheBean) adapter.items.get(position);
                // The JSON round trip copies every field whose name matches in both classes;
                // pageId, fromCache and albumId are then set explicitly for cache playback.
                Jump2VideoBean videoBean = GsonUtil.fromJson(GsonUtil.toJson(item), Jump2VideoBean.class);
                videoBean.setPageId(-1);
                videoBean.setFromCache(true);
                videoBean.setAlbumId(0);
                PlayerLauncher.launchVideo(getActivity(), videoBean);
                CacheFileUtils.reportClick(item.getContentId(), item.getVideoName());

                AudioCuePlayer.getInstance(getActivity()).playSound();
            }
        };

        return adapter;
    }

    @Override
    protected LocalMediaLoader hasHeader() {
        LocalMediaLoader loader = new VideoFileLoader();
        loader.listener = new LocalMediaLoader.ScanListener() {
            @Override
            public void onFilesLoaded(ArrayList<File> files) {
                // The scan result is copied into a new list, so later changes to the loader's list
                // do not reach the list this fragment holds.
                VideoCacheFragment.this.files = new ArrayList<>();
                VideoCacheFragment.this.files.addAll(files);
                loadFiles(VideoCacheFragment.this.files, 0);
            }
        };

        return loader;
    }
}

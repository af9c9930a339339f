/*
 * Shows the cached video albums as one tab of the cache screen. A VideoAlbumLoader scan hands its
 * files to loadFiles, and tapping a row opens that album in the player and plays an audio cue. A
 * ToggleModeEvent for any page other than 0 reloads the list.
 */
package unnamed;

import com.quararex.kids.garririo.model.CacheBean;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public final class AlbumCacheFragment extends BaseCacheFragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void refreshAfterDelete(ToggleModeEvent ev) {
        // Any page value except 0 triggers the reload, so events for pages 1 and 2 both refresh
        // this list, while an event for page 0 leaves it as it is.
        if (ev.page != 0) {
            loadData(0);
        }
    }

    @Override
    public final ItemAdapter createAdapter() {
        // Page index 0 matches this tab's position in CacheFragment's pager; the video tab passes
        // 1.
        final VideoCacheAdapter adapter = new VideoCacheAdapter(this, 0);
        adapter.onItemClickListener = new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CacheBean item = (CacheBean) adapter.items.get(position);
                PlayerLauncher.launchAlbum(getActivity(), item.getAlbumId(), item.getAlbumName(), true);
                AudioCuePlayer.getInstance(getActivity()).playSound();
            }
        };

        return adapter;
    }

    @Override
    protected LocalMediaLoader hasHeader() {
        LocalMediaLoader loader = new VideoAlbumLoader();
        loader.listener = new LocalMediaLoader.ScanListener() {
            @Override
            public void onFilesLoaded(ArrayList<File> files) {
                // The scan result is copied into a new list, so later changes to the loader's list
                // do not reach the list this fragment holds.
                AlbumCacheFragment.this.files = new ArrayList<>();
                AlbumCacheFragment.this.files.addAll(files);
                loadFiles(AlbumCacheFragment.this.files, 0);
            }
        };

        return loader;
    }
}

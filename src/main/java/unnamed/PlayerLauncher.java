/*
 * Static helpers that start the video player, the picture book player or the album list with
 * intent extras, and then report an analytics event through WKData. A video launch can stop at a
 * share dialog instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.jalsalix.picturebook.PictureBookPlayerActivity;
import com.quararex.kids.jalsalix.video.KidsVideoPlayerActivity;
import com.quararex.kids.main.Jump2VideoBean;
import com.quararex.kids.videoalbum.VideoAlbumListActivity;
import com.wifi.openapi.data.WKData;

import java.util.HashMap;

public final class PlayerLauncher {

    public static void launchVideo(Activity activity, final Jump2VideoBean bean) {
        String url = bean.getPlayUrl();
        // The share check keys the video by the text after the last slash, so .../abc.mp4 gives
        // abc.mp4; with no slash, the whole URL is the key. If isNeedShare returns false for that
        // key, the share dialog is shown and the player is not started.
        if (bean.isHasShare()) {
            boolean needShare = ProfileStore.isNeedShare(url.substring(url.lastIndexOf("/") + 1));
            if (!needShare) {
                DialogHelper.showShareDialog(activity, url);
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("pageId", bean.getPageId());
        intent.putExtra("url", url);
        intent.putExtra("title", bean.getVideoName());
        intent.putExtra("albumId", bean.getAlbumId());
        intent.putExtra("isFromCache", bean.isFromCache());
        intent.putExtra("contentId", bean.getContentId());
        intent.putExtra("videoPic", bean.getVideoPic());
        intent.setClass(GarriRioApplication.getContext(), KidsVideoPlayerActivity.class);
        activity.startActivity(intent);

        // Logged after the activity starts, using the same file-name key as the share check.
        String videoKey = url.substring(url.lastIndexOf("/") + 1);
        HashMap<String, String> map = new HashMap<>();
        map.put("title", videoKey);
        WKData.onEvent("videop", map);
    }

    public static void launchPictureBook(Activity activity, String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setClass(GarriRioApplication.getContext(), PictureBookPlayerActivity.class);
        activity.startActivity(intent);

        HashMap<String, String> map = new HashMap<>();
        // getQueryParameter returns null when the URL has no picid, and that null is put in the
        // map as the value.
        String picid = Uri.parse(url).getQueryParameter("picid");
        map.put("picid", picid);
        WKData.onEvent("picp", map);
    }

    public static void launchAlbum(Activity activity, int albumId, String title, boolean fromCache) {
        Intent intent = new Intent();
        intent.putExtra("albumId", albumId);
        intent.putExtra("title", title);
        intent.putExtra("isFromCache", fromCache);
        intent.setClass(GarriRioApplication.getContext(), VideoAlbumListActivity.class);
        activity.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        // The int id is sent as text because the event map holds only strings.
        map.put("albumid", String.valueOf(albumId));
        WKData.onEvent("albump", map);
    }
}

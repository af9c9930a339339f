/*
 * Routes a tapped list item to the matching screen. When pt is 0 the item is a single piece of
 * content: type 1 shows a toast, type 2 opens a video, and type 3 opens a picture book. When pt is
 * 1 the item is an album: type 1 opens AudioAlbumListActivity and records an analytics event, and
 * every other type goes to PlayerLauncher.launchAlbum. Other pt values do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.quararex.kids.audioalbum.AudioAlbumListActivity;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.VideoMainBean;
import com.quararex.kids.main.Jump2VideoBean;
import com.wifi.openapi.data.WKData;

import java.util.HashMap;

/**
 * 列表内容点击后的统一处理入口
 *
 */

public final class ContentClickHandler {

    /**
     * 统一的入口进行 点击内容事件的分发
     */
    public static void handleClick(final PageFragment fragment, final VideoMainBean.ResBean.ContentBean.ListBean listBean) {
        if (listBean.getPt() == 0) {
            // The click is reported before the type is checked, so single items of any type,
            // including unknown ones, are reported.
            CacheFileUtils.reportClick(listBean.getContentId(), (String) null);

            if (listBean.getType() == 1) {
                // 音频
                ToastUtil.showShort("音频播放");
            } else if (listBean.getType() == 2) {
                // 视频
                // 如果已经缓存，直接播放
                if (VideoCacheUtils.getProxyCache().isCached(listBean.getPlayUrl())) {
                    openVideo(fragment, listBean);
                    return;
                }
                // 如果是移动网络，并且不允许4G下播放，提示用户
                if (NetworkUtils.isMobileConnected() && !PreferencesUtils.getBoolean("allow_4g", "allow")) {
                    DialogHelper.showMobileDataDialog(fragment.getActivity(), new DialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            openVideo(fragment, listBean);
                        }
                    });
                    return;
                }
                openVideo(fragment, listBean);
            } else if (listBean.getType() == 3) {
                PlayerLauncher.launchPictureBook(fragment.getActivity(), listBean.getPlayUrl(), listBean.getVideoName());
            }
        } else if (listBean.getPt() == 1) {
            if (listBean.getType() == 1) {
                Activity activity = fragment.getActivity();
                int albumId = listBean.getAlbumId();
                String albumName = listBean.getAlbumName();
                int albumCount = listBean.getAlbumCount();
                String albumPic = listBean.getAlbumPic();
                Intent intent = new Intent();
                // Id and count are sent as strings, so the receiving side reads String extras, not
                // ints.
                intent.putExtra("albumId", String.valueOf(albumId));
                intent.putExtra("albumCount", String.valueOf(albumCount));
                intent.putExtra("albumName", albumName);
                intent.putExtra("albumPic", albumPic);
                // The application context only supplies the component; the activity is started
                // from the fragment's activity.
                intent.setClass(GarriRioApplication.getContext(),AudioAlbumListActivity.class);
                activity.startActivity(intent);

                HashMap<String, String> params = new HashMap<>();
                params.put("albumid", String.valueOf(albumId));
                WKData.onEvent("albump", params);
            } else {
                // 其他类型打开专辑
                PlayerLauncher.launchAlbum(fragment.getActivity(), listBean.getAlbumId(), listBean.getAlbumName(), false);
            }
        }
    }

    static void openVideo(PageFragment fragment, VideoMainBean.ResBean.ContentBean.ListBean listBean) {
        // A JSON round trip copies the fields whose JSON names match between ListBean and
        // Jump2VideoBean, with no hand-written mapping.
        Jump2VideoBean jump2VideoBean = GsonUtil.fromJson(GsonUtil.toJson(listBean), Jump2VideoBean.class);
        // pageId comes from the fragment's argument bundle, and fromCache is false for every
        // launch from this handler.
        jump2VideoBean.setPageId(fragment.args.getInt("pageId"));
        jump2VideoBean.setFromCache(false);
        PlayerLauncher.launchVideo(fragment.getActivity(), jump2VideoBean);
    }
}

/*
 * Feeds an endlessly swiping banner pager: getCount reports Integer.MAX_VALUE, and createView
 * wraps each pager position onto the item list with a modulo, so the headers repeat. Each page
 * loads its image with Glide. On click it plays a cue sound, logs an event named from eventPrefix
 * plus the album name, and routes by the bean's pt and type fields to a toast, the video player, a
 * picture book or an album page.
 */
package unnamed;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.model.VideoMainBean;
import com.quararex.kids.main.Jump2VideoBean;
import com.wifi.openapi.data.WKData;

import java.util.List;

public final class BannerPagerAdapter extends ViewPagerAdapter<VideoMainBean.ResBean.HeaderBean> {
    /**
     * pageId is copied onto the video launch bean, and eventPrefix starts each click's event name.
     */
    int pageId;
    String eventPrefix;
    public BannerPagerAdapter(Context context, List<VideoMainBean.ResBean.HeaderBean> items, int pageId, String eventPrefix) {
        super(context, items);
        this.pageId = pageId;
        this.eventPrefix = eventPrefix;
    }

    @Override
    public int getCount() {
        // A near-unbounded count lets the user keep swiping; the real item count is applied in
        // createView.
        return Integer.MAX_VALUE;
    }

    @Override
    public final View createView(int position) {
        View view = createPlaceholderView();
        // The modulo maps any position onto the list, e.g. position 7 with 3 items shows item 1.
        // items must not be empty, since a size of zero throws ArithmeticException here.
        position = position % items.size();
        final VideoMainBean.ResBean.HeaderBean bean = getItem(position);
        ImageView imageView = view.findViewById(R.id.e5);
        final View loadingView = view.findViewById(R.id.iz);
        ((DrawableRequestManager) Glide.with(context)).load(items.get(position).getAlbumPic())
                .placeholder(R.drawable.ih)
                .listener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still goes on to update the target
                    // itself.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadingView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .centerCrop().into(imageView);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioCuePlayer.getInstance(context).playSound();
                WKData.onEvent(eventPrefix + bean.getAlbumName());
                // When pt is 0 the choice is made by type: 1 only shows a toast, 2 launches the
                // video player, and 3 opens a picture book from the play URL. When pt is 1 the
                // album is opened by id, and any other value does nothing.
                if (bean.getPt() == 0) {
                    if (bean.getType() == 1) {
                        ToastUtil.showShort("音频播放");
                    } else if (bean.getType() == 2) {
                        // The header is turned into a Jump2VideoBean by a JSON round trip, then
                        // tagged with this page id and marked as not from cache.
                        Jump2VideoBean videoBean = GsonUtil.fromJson(GsonUtil.toJson(bean), Jump2VideoBean.class);
                        videoBean.setPageId(pageId);
                        videoBean.setFromCache(false);
                        // Each launch casts context to Activity, so the adapter must be built with
                        // an Activity context.
                        PlayerLauncher.launchVideo((Activity) context, videoBean);
                    }else if (bean.getType() == 3) {
                        PlayerLauncher.launchPictureBook((Activity) context, bean.getPlayUrl(), bean.getVideoName());
                    }
                } else if (bean.getPt() == 1) {
                    PlayerLauncher.launchAlbum((Activity) context, bean.getAlbumId(), bean.getAlbumName(), false);
                }
            }
        });

        return view;
    }
}

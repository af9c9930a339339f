/*
 * Binds each header entry into a recycled grid row. It looks up the cover, name and
 * play-background views, starts a Glide load of the album picture into the cover, and sets the
 * album name at once. The load listener then flips which of cover and playBg is visible, depending
 * on whether the image loaded or failed.
 */
package unnamed;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.model.VideoMainBean;

import java.util.List;

/**
 * Grid of header entries, each showing a cover image and the album name.
 */
public final class HeaderAdapter extends BaseRecyclerAdapter<VideoMainBean.ResBean.HeaderBean> {
    /**
     * bindItem casts context to Activity for Glide, so anything other than an Activity here throws
     * ClassCastException on the first bind.
     */
    public HeaderAdapter(Context context, List<VideoMainBean.ResBean.HeaderBean> items) {
        super(context, items);
    }

    @Override
    public void bindItem(ViewCache viewCache, int position) {
        // A null items list leaves the row unbound.
        final VideoMainBean.ResBean.HeaderBean item = (VideoMainBean.ResBean.HeaderBean) (items != null ? items.get(position) : null);
        if (item != null) {
            final ImageView cover = (ImageView) viewCache.findView(R.id.e5);
            TextView textView = (TextView) viewCache.findView(R.id.kt);
            final ImageView playBg = (ImageView) viewCache.findView(R.id.eg);
            ((DrawableRequestManager) Glide.with((Activity) context)).load(item.getAlbumPic())
                    .listener(new RequestListener<Drawable>() {
                        // The vr overload shows playBg and hides the cover, and the Object
                        // overload does the reverse. Both return false.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the cover is hidden and playBg is shown instead.
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            playBg.setVisibility(View.VISIBLE);
                            cover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Both views are reset on success, because a recycled row may still
                            // carry the hidden cover from an earlier failed load.
                            playBg.setVisibility(View.GONE);
                            cover.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(cover);
            // The name is set right away and does not wait for the image result.
            textView.setText(item.getAlbumName());
        }
    }
}

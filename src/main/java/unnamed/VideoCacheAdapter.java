/*
 * Concrete cache adapter for video entries: it inflates one row layout per holder and, in
 * bindExtras, fills a title, a subtitle and a rounded cover image for the entry at the holder's
 * position. For cacheType 0 the row shows the album name, a formatted count and size, and the
 * album picture. For any other type it shows the video name, the size and the video picture.
 * Covers load through Glide with the same placeholder, cross-fade, corner and crop transforms in
 * both cases.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.CacheBean;

public final class VideoCacheAdapter extends CacheAdapter {
    public VideoCacheAdapter(PageFragment host, int cacheType) {
        super(host, cacheType);
    }

    @Override
    protected final CacheViewHolder createCacheViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false takes the layout parameters from the parent but returns the
        // row itself, still unattached.
        View view = LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.bm, parent, false);
        return new VideoCacheAdapter.VideoViewHolder(view) {
            @Override
            public void bindExtras() {
                // The view type is the item position (see getItemType)
                CacheBean bean = (CacheBean) items.get(viewType);
                // The video name is set first and is replaced below for album entries.
                this.titleView.setText(bean.getVideoName());
                if (cacheType == 0) {
                    this.titleView.setText(bean.getAlbumName());
                    // The album count and the size fill the format arguments of R.string.c3.
                    this.subtitleView.setText(GarriRioApplication.getContext().getResources().getString(R.string.c3, bean.getAlbumCount(), bean.getSize()));
                    ((DrawableRequestManager) Glide.with(host))
                            .load(bean.getAlbumPic())
                            .placeholder(R.drawable.kq)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4.0F)), new CenterCrop()})
                            .into(coverView);
                } else {
                    // Single videos show only the size as their subtitle, and the cover comes from
                    // the video picture instead of the album picture.
                    this.subtitleView.setText(bean.getSize());
                    ((DrawableRequestManager) Glide.with(host))
                            .load(bean.getVideoPic())
                            .placeholder(R.drawable.kq)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4.0F)), new CenterCrop()})
                            .into(coverView);
                }
            }
        };
    }

    /**
     * Looks up the row's views once in the constructor so that bindExtras can set them directly;
     * the subclasses only have to add bindExtras.
     */
    public abstract class VideoViewHolder extends CacheViewHolder {
        public ViewGroup container;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView coverView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.n9);
            titleView = itemView.findViewById(R.id.m3);
            subtitleView = itemView.findViewById(R.id.lg);
            coverView = itemView.findViewById(R.id.e5);
        }
    }
}

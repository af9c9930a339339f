/*
 * Adapter for a playlist: it inflates each row with a cover sized from the screen width, and it
 * binds each item's cover, title and a background that marks the row whose play URL equals
 * playingUrl. playingUrl is public and is read only at bind time, so changing it affects only rows
 * bound afterwards.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.model.PlayerVideoBean;

/**
 * 播放列表
 */
public final class PlaylistAdapter extends ItemAdapter {

    public String playingUrl;
    Activity activity;

    public PlaylistAdapter(Activity activity, String playingUrl) {
        this.activity = activity;
        this.playingUrl = playingUrl;
    }

    @Override
    public final int getItemCount(int type) {
        return 0;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the application context, while image loading in bind uses the activity.
        View view = LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.bv, parent, false);

        View videoIv = view.findViewById(R.id.e5);
        //图片宽度为窗口宽度的3/16，高度为宽度的9/16
        ViewGroup.LayoutParams params = videoIv.getLayoutParams();
        // A width of 1920 gives 360 × 202, since 202.5 is truncated.
        params.width = ScreenUtils.getScreenWidth() * 3 / 16;
        params.height = params.width * 9 / 16;

        return new VideoHolder(view);
    }

    
    final class VideoHolder extends ItemViewHolder {

        private ImageView cover;
        private TextView title;

        public VideoHolder(View view) {
            super(view);
            // cover is the same view whose size was set in onCreateViewHolder.
            cover = view.findViewById(R.id.e5);
            title = view.findViewById(R.id.kt);
        }

        @Override
        public final void bind(int i) {
            // The cast requires every entry in items to be a PlayerVideoBean, or it throws
            // ClassCastException.
            PlayerVideoBean data = (PlayerVideoBean) items.get(i);
            ((DrawableRequestManager) Glide.with(activity))
                    .load(data.getVideoPic())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .transform(new Transformation[]{
                            new RoundedCorners(DensityUtil.dpToPx(4f)),
                            new CenterCrop()
                    })
                    .into(cover);

            // The row index is stored on rootView under R.id.jy and is set again on each bind,
            // because holders are reused for other positions.
            rootView.setTag(R.id.jy, i);
            title.setText(data.getVideoName());
            // TextUtils.equals treats two nulls as equal. Both branches set a background because
            // holders are reused for other rows.
            if (TextUtils.equals(playingUrl, data.getPlayUrl())) {
                rootView.setBackgroundResource(R.drawable.c3);
            } else {
                rootView.setBackgroundResource(R.drawable.c4);
            }
        }
    }
}

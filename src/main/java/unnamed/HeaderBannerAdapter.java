/*
 * Supplies banner pages for an endlessly scrolling ViewPager. getCount reports Integer.MAX_VALUE,
 * and createView maps each pager position back onto the real list with a modulo. Each page loads
 * the album picture through Glide and makes the tip view visible once the image is ready. A tap
 * plays a cue sound, records an event and opens AudioAlbumListActivity with the album's id, count,
 * name and picture.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.quararex.kids.R;
import com.quararex.kids.audioalbum.AudioAlbumListActivity;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.AudioMainBean.ResBean.HeaderBean;
import com.wifi.openapi.data.WKData;

import java.util.List;

public final class HeaderBannerAdapter extends ViewPagerAdapter<HeaderBean> {

    public HeaderBannerAdapter(Context context, List<HeaderBean> items) {
        super(context, items);
    }

    @Override
    public final View createView(int position) {
        View view = createPlaceholderView();
        // With 4 banners, pager position 1000 shows item 0 and 1003 shows item 3. An empty list
        // would divide by zero here, so this adapter must only be attached when banners exist.
        position = position % items.size();
        final HeaderBean header = getItem(position);
        ImageView imageView = view.findViewById(R.id.e5);
        final View tipView = view.findViewById(R.id.iz);
        ((DrawableRequestManager) Glide.with(context)).load(items.get(position).getAlbumPic())
                .placeholder(com.quararex.kids.R.drawable.kq)
                .centerCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The tip view stays as the placeholder layout has it until an image actually
                // arrives. Returning false in both callbacks lets Glide go on with its own
                // handling of the target.
                tipView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioCuePlayer.getInstance(context).playSound();
                WKData.onEvent("bbt_" + header.getAlbumName());
                Intent intent = new Intent();
                // Id and count are sent as strings, so the receiving activity must read them as
                // string extras.
                intent.putExtra("albumId", "" + header.getAlbumId());
                intent.putExtra("albumCount", "" + header.getAlbumCount());
                intent.putExtra("albumName", header.getAlbumName());
                intent.putExtra("albumPic", header.getAlbumPic());
                intent.setClass(GarriRioApplication.getContext(), AudioAlbumListActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public final int getCount() {
        // The huge count lets the pager scroll forward or backward with no practical end, while
        // createView's modulo repeats the real banners.
        return Integer.MAX_VALUE;
    }
}

/*
 * Binds album track rows in a list. Each row shows the track's name and its formatted duration.
 * The current track gets an orange title and an icon that animates only while playback runs. The
 * row then takes one of three action states from the proxy cache and the static
 * DownloadClickListener.downloadProgress map, which bind both reads and clears. AlbumViewHolder
 * looks up the child views once, and the anonymous subclass created in onCreateViewHolder supplies
 * bind, which reads the outer adapter's items list.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.audioalbum.AudioAlbumListBean;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.jalbeno.view.CircleProgressBar;

/**
 * Lists album tracks and shows the playing, downloading and downloaded state of each row.
 */
public final class AlbumAdapter extends ItemAdapter
{
    /**
     * Used to read colour resources and passed to every DownloadClickListener that bind creates.
     */
    Activity activity;
    
    public AlbumAdapter(final Activity activity) {
        this.activity = activity;
    }
    
    @Override
    public final int getItemViewType(final int aN) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position and aInt in onCreateViewHolder is that position.
        return aN;
    }
    
    @Override
    public final ItemViewHolder onCreateViewHolder(final ViewGroup aViewGroup, final int aInt) {
        // aInt is not used. Every row gets the same layout, and bind reads AlbumAdapter.this.items
        // at bind time, so it sees the list as it is then.
        return new AlbumViewHolder(LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.b3, aViewGroup, false)) {
            @Override
            public final void bind(final int position) {
                // Items must be ListBean instances, or the cast throws.
                final AudioAlbumListBean.ResBean.ContentBean.ListBean listBean = (AudioAlbumListBean.ResBean.ContentBean.ListBean)AlbumAdapter.this.items.get(position);
                this.titleView.setText(listBean.getAudioName());
                // getTime is multiplied by 1000 before formatting. For example, 95 becomes 95000.
                this.timeView.setText(TimeFormatter.formatDuration(1000 * listBean.getTime(), ":"));
                // The row counts as current when PlaybackController reports its playUrl as the
                // current one. Colour and icon are set again on every bind, so a row that stops
                // being current goes back to the normal colour.
                if (PlaybackController.getInstance().isCurrent(listBean.getPlayUrl())) {
                    this.titleView.setTextColor(Color.parseColor("#ff8800"));
                    this.animatingIcon.setVisibility(View.VISIBLE);
                    // The f6 icon's drawable must be an AnimationDrawable, or this cast throws.
                    final AnimationDrawable animationDrawable = (AnimationDrawable)this.animatingIcon.getDrawable();
                    if (PlaybackController.getInstance().isPlaying()) {
                        animationDrawable.start();
                    }
                    else {
                        animationDrawable.stop();
                    }
                }
                else {
                    // Resets the colour and hides the icon that an earlier bind may have set on
                    // this reused holder.
                    this.titleView.setTextColor(AlbumAdapter.this.activity.getResources().getColor(R.color.b_));
                    this.animatingIcon.setVisibility(View.GONE);
                }
                // Stores the position under R.id.jy on the row so click handling can find it.
                this.itemView.setTag(R.id.jy, position);
                // A true result shows the playing icon and returns early. The action area then
                // gets no click listener.
                if (VideoCacheUtils.getProxyCache().isCached(listBean.getPlayUrl())) {
                    this.playingIcon.setVisibility(View.VISIBLE);
                    this.doneIcon.setVisibility(View.GONE);
                    this.progressBar.setVisibility(View.GONE);
                    return;
                }
                // The map is read twice, and the second read unboxes the value. A negative value
                // such as -1 matches neither inner branch, so the row keeps whatever state it was
                // last bound with.
                if (DownloadClickListener.downloadProgress.get(listBean.getPlayUrl()) != null) {
                    final int intValue = DownloadClickListener.downloadProgress.get(listBean.getPlayUrl());
                    // At 100 the entry is removed, so later binds take the else branch. The row
                    // shows the done icon.
                    if (intValue == 100) {
                        DownloadClickListener.downloadProgress.remove(listBean.getPlayUrl());
                        this.playingIcon.setVisibility(View.GONE);
                        this.doneIcon.setVisibility(View.VISIBLE);
                        this.progressBar.setVisibility(View.GONE);
                        // A new listener is made on each bind and replaces any listener already on
                        // the action area.
                        this.actionArea.setOnClickListener(new DownloadClickListener(AlbumAdapter.this.activity, listBean.getPlayUrl(), listBean.isHasShare()));
                    }
                    else if (intValue >= 0) {
                        // Values from 0 to 99 show the progress ring. For example, 42 hides both
                        // icons and sets the ring to 42.
                        this.progressBar.setVisibility(View.VISIBLE);
                        this.playingIcon.setVisibility(View.GONE);
                        this.doneIcon.setVisibility(View.GONE);
                        this.progressBar.setProgress(intValue);
                    }
                } else {
                    // No map entry and no cached copy together mean the done icon is shown and a
                    // download listener is attached.
                    this.playingIcon.setVisibility(View.GONE);
                    this.doneIcon.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.GONE);
                    this.actionArea.setOnClickListener(new DownloadClickListener(AlbumAdapter.this.activity, listBean.getPlayUrl(), listBean.isHasShare()));
                }
            }
        };
    }
    
    /**
     * Looks up the row's child views once per holder.
     */
    public abstract class AlbumViewHolder extends ItemViewHolder
    {
        public ViewGroup actionArea;
        public ImageView animatingIcon;
        public ImageView coverView;
        public ImageView doneIcon;
        public ImageView playingIcon;
        public CircleProgressBar progressBar;
        public TextView timeView;
        public TextView titleView;
        
        /**
         * The lookups run once per holder, and bind only writes to these fields.
         */
        public AlbumViewHolder(final View view) {
            super(view);
            this.titleView = view.findViewById(R.id.m3);
            this.timeView = view.findViewById(R.id.m1);
            this.coverView = view.findViewById(R.id.f9);
            this.animatingIcon = view.findViewById(R.id.f6);
            this.actionArea = view.findViewById(R.id.mp);
            this.doneIcon = view.findViewById(R.id.en);
            this.playingIcon = view.findViewById(R.id.eo);
            this.progressBar = view.findViewById(R.id.h2);
        }
    }
}

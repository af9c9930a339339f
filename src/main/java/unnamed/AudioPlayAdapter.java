/*
 * Binds a list of AudioPlayBean items to RecyclerView rows that show a title, a play-state
 * animation and a cache or download state. Each row's state is read at bind time from three shared
 * sources: PlaybackController for which URL is current and playing, the proxy cache for whether
 * the audio is stored, and the static downloadProgress map of DownloadClickListener for downloads
 * under way. A row click is turned into a position through a view tag and passed to the public
 * listener, which may stay null.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.jalbeno.view.CircleProgressBar;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import java.util.ArrayList;

public final class AudioPlayAdapter extends RecyclerView.Adapter
{
    private Activity activity;
    /**
     * Kept by reference from the constructor; edits to this list reach the screen only after the
     * adapter is notified.
     */
    private ArrayList<AudioPlayBean> items;
    /**
     * Optional; while null, row clicks are ignored.
     */
    public AudioPlayAdapter.ItemClickListener listener;
    
    public AudioPlayAdapter(final Activity activity, final ArrayList<AudioPlayBean> items) {
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    
    /**
     * Each position is its own view type, so a holder is only ever reused for the same position.
     */
    @Override
    public final int getItemViewType(final int aN) {
        return aN;
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup aViewGroup, final int aInt) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new AudioPlayViewHolder(LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.b9, aViewGroup, false));
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final AudioPlayViewHolder audioPlayViewHolder = (AudioPlayViewHolder) viewHolder;
        final AudioPlayBean audioPlayBean = this.items.get(position);
        audioPlayViewHolder.titleView.setText(audioPlayBean.audioName);
        // Highlighted only when this row's playUrl is the current one; the icon animates only
        // while playing, so a paused current track shows the icon still.
        if (PlaybackController.getInstance().isCurrent(audioPlayBean.playUrl)) {
            audioPlayViewHolder.titleView.setTextColor(Color.parseColor("#ff8800"));
            audioPlayViewHolder.animatingIcon.setVisibility(View.VISIBLE);
            final AnimationDrawable animationDrawable = (AnimationDrawable)audioPlayViewHolder.animatingIcon.getDrawable();
            if (PlaybackController.getInstance().isPlaying()) {
                animationDrawable.start();
            }
            else {
                animationDrawable.stop();
            }
        }
        else {
            audioPlayViewHolder.titleView.setTextColor(this.activity.getResources().getColor(R.color.b_));
            audioPlayViewHolder.animatingIcon.setVisibility(View.GONE);
        }
        // onClick reads this tag; it is set on every bind so the holder always reports the
        // position it was last bound to.
        audioPlayViewHolder.rootView.setTag(R.id.jy, position);
        // A cached URL takes precedence: the method returns here before the download map is read.
        if (VideoCacheUtils.getProxyCache().isCached(audioPlayBean.playUrl)) {
            audioPlayViewHolder.playingIcon.setVisibility(View.VISIBLE);
            audioPlayViewHolder.doneIcon.setVisibility(View.GONE);
            audioPlayViewHolder.progressBar.setVisibility(View.GONE);
            return;
        }
        // Progress 100 removes the map entry and shows the done icon with a DownloadClickListener
        // for this URL; 0 to 99 shows the progress ring, e.g. 42 sets it to 42. A negative value
        // leaves the icons as they were.
        if (DownloadClickListener.downloadProgress.get(audioPlayBean.playUrl) != null) {
            final int intValue = DownloadClickListener.downloadProgress.get(audioPlayBean.playUrl);
            if (intValue == 100) {
                DownloadClickListener.downloadProgress.remove(audioPlayBean.playUrl);
                audioPlayViewHolder.playingIcon.setVisibility(View.GONE);
                audioPlayViewHolder.doneIcon.setVisibility(View.VISIBLE);
                audioPlayViewHolder.progressBar.setVisibility(View.GONE);
                audioPlayViewHolder.actionArea.setOnClickListener(new DownloadClickListener(this.activity, audioPlayBean.playUrl));
            }
            else if (intValue >= 0) {
                audioPlayViewHolder.progressBar.setVisibility(View.VISIBLE);
                audioPlayViewHolder.playingIcon.setVisibility(View.GONE);
                audioPlayViewHolder.doneIcon.setVisibility(View.GONE);
                audioPlayViewHolder.progressBar.setProgress(intValue);
            }
        } else {
            // No map entry and not cached: the done icon and a DownloadClickListener for this URL
            // are shown.
            audioPlayViewHolder.playingIcon.setVisibility(View.GONE);
            audioPlayViewHolder.doneIcon.setVisibility(View.VISIBLE);
            audioPlayViewHolder.progressBar.setVisibility(View.GONE);
            audioPlayViewHolder.actionArea.setOnClickListener(new DownloadClickListener(this.activity, audioPlayBean.playUrl));
        }
    }
    
    /**
     * Receives the adapter position that was stored in the row tag at bind time.
     */
    public interface ItemClickListener
    {
        void onItemClick(int p0);
    }
    
    /**
     * Looks up the row's child views once per holder and turns clicks on the whole row into
     * listener calls.
     */
    public final class AudioPlayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public ViewGroup actionArea;
        public ImageView animatingIcon;
        public ImageView doneIcon;
        public ImageView playingIcon;
        public CircleProgressBar progressBar;
        public View rootView;
        public TextView titleView;
        
        public AudioPlayViewHolder(final View rootView) {
            super(rootView);
            (this.rootView = rootView).setOnClickListener(this);
            this.titleView = rootView.findViewById(R.id.m3);
            this.animatingIcon = rootView.findViewById(R.id.f6);
            this.actionArea = rootView.findViewById(R.id.mp);
            this.doneIcon = rootView.findViewById(R.id.en);
            this.playingIcon = rootView.findViewById(R.id.eo);
            this.progressBar = rootView.findViewById(R.id.h2);
        }
        
        @Override
        public final void onClick(final View view) {
            if (AudioPlayAdapter.this.listener != null) {
                // Only an Integer tag is forwarded, so a row without a position tag produces no
                // callback.
                final Object tag = view.getTag(R.id.jy);
                if (tag instanceof Integer) {
                    AudioPlayAdapter.this.listener.onItemClick((Integer)tag);
                }
            }
        }
    }
}

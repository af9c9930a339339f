/*
 * Shows the cover image of the audio that PlaybackController reports as current, and starts a
 * scale animation on one view once the layout exists. While its view exists the fragment is
 * subscribed to the EventBus, and each AudioChangedEvent reloads the cover so the picture follows
 * track changes.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.audio.AudioPlayBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public final class AlbumCoverFragment extends PageFragment
{
    ImageView albumImageView;
    View scaleView;
    
    @Override
    public final View createView(final LayoutInflater layoutInflater) {
        // Paired with the unregister call in onDestroyView, so events are delivered only while
        // this fragment's view exists.
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.bc, null);
    }
    
    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    
    /**
     * MAIN thread mode delivers the event on the UI thread, where the Glide load into an ImageView
     * is made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void showAudio(final AudioChangedEvent audioChangedEvent) {
        this.loadAlbumPic();
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.scaleView = view.findViewById(R.id.nf);
        this.albumImageView = view.findViewById(R.id.eb);
        final ScaleAnimation scaleAnimation = (ScaleAnimation)AnimationUtils.loadAnimation(GarriRioApplication.getContext(), R.anim.s);
        this.scaleView.startAnimation(scaleAnimation);
        this.loadAlbumPic();
    }
    
    /**
     * Returns without touching the view when nothing is current, so the previous cover stays.
     * Every "_cs" in the URL is removed before loading, e.g. "a_cs.jpg" becomes "a.jpg".
     */
    private void loadAlbumPic() {
        final AudioPlayBean currentAudio = PlaybackController.getInstance().getCurrentAudio();
        if (currentAudio == null) {
            return;
        }
        ((DrawableRequestManager) Glide.with(this)).load(currentAudio.albumPic.replace("_cs", "")).transition(DrawableTransitionOptions.withCrossFade()).into(this.albumImageView);
    }
}

/*
 * Binds rows of the audio cache list, using page type 2 in the base adapter. Each row shows the
 * audio and album names. When a row's play URL is the one PlaybackController reports as current,
 * the title turns orange and an icon appears. While playback runs, that icon cycles through four
 * frames every 200 ms; when paused, it stays on the first frame. A single PlayingAnimator serves
 * the whole adapter, so only the last playing row that was bound is animated.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.model.CacheBean;

public final class AudioCacheAdapter extends CacheAdapter {

    /**
     * Shared by every row: binding a playing row points imageView at that row's icon, which takes
     * the animation away from any icon bound earlier.
     */
    PlayingAnimator playingAnimator = new PlayingAnimator();

    public AudioCacheAdapter(PageFragment host) {
        super(host, 2);
    }

    @Override
    protected final CacheViewHolder createCacheViewHolder(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(JalveLinApplication.getInstance()).inflate(R.layout.b4, parent, false);
        return new CacheItemHolder(view) {
            @Override
            public final void bindExtras() {
                CacheBean media = (CacheBean) AudioCacheAdapter.this.items.get(position);
                titleView.setText(media.getAudioName());
                albumView.setText(media.getAlbumName());

                if (PlaybackController.getInstance().isCurrent(media.getPlayUrl())) {
                    titleView.setTextColor(Color.parseColor("#ff8800"));
                    iconView.setVisibility(View.VISIBLE);
                    if (PlaybackController.getInstance().isPlaying()) {
                        // Retargeting before scheduling moves the running loop to this icon;
                        // scheduleFrame drops any pending frame, so repeated binds do not start
                        // parallel loops.
                        playingAnimator.imageView = iconView;
                        playingAnimator.scheduleFrame();
                    } else {
                        // Clearing the target and removing the pending runnable stops the loop;
                        // the icon then shows the first frame as a paused state.
                        playingAnimator.imageView = null;
                        MainHandler.getHandler().removeCallbacks(playingAnimator.frameRunnable);
                        iconView.setImageResource(R.drawable.ia);
                    }
                } else {
                    // Rows that are not current get the normal text colour and a hidden icon,
                    // undoing the orange highlight.
                    titleView.setTextColor(AudioCacheAdapter.this.host.getResources().getColor(R.color.b_));
                    iconView.setVisibility(View.GONE);
                }
            }
        };
    }

    public abstract class CacheItemHolder extends CacheViewHolder {
        public TextView titleView;
        public TextView albumView;
        public ImageView iconView;

        public CacheItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.m3);
            albumView = itemView.findViewById(R.id.m0);
            iconView = itemView.findViewById(R.id.e5);
        }
    }


    /**
     * Frame loop driven by the main-thread handler: each run sets one of four drawables and posts
     * itself again 200 ms later, until imageView becomes null.
     */
    final class PlayingAnimator {
        public ImageView imageView;
        int frame;
        Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                // A null target ends the loop here, because returning skips the reschedule at the
                // end of run.
                if (imageView == null) {
                    return;
                }
                // The counter grows without bound and the modulo picks the frame; for example
                // frame 6 gives 6 % 4 = 2, which shows ic.
                int f = frame % 4;
                if (f == 0) {
                    imageView.setImageResource(R.drawable.ia);
                } else if (f == 1) {
                    imageView.setImageResource(R.drawable.ib);
                } else if (f == 2) {
                    imageView.setImageResource(R.drawable.ic);
                } else if (f == 3) {
                    imageView.setImageResource(R.drawable.id);
                }
                frame++;
                scheduleFrame();
            }
        };

        public final void scheduleFrame() {
            // Removing before posting keeps at most one pending frame callback, whatever the
            // number of scheduleFrame calls.
            MainHandler.getHandler().removeCallbacks(frameRunnable);
            MainHandler.getHandler().postDelayed(frameRunnable, 200);
        }
    }
}

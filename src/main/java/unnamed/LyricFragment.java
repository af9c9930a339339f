/*
 * Shows time-synced lyrics for the current audio and lets the user seek from the lyric view. The
 * .lrc file is looked up in a local lyric directory and downloaded when absent; once a file is
 * set, a task repeating every second pushes the playback position into the view while the fragment
 * is resumed. An EventBus audio change, a swipe refresh and view creation all run the same load
 * path.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.quararex.kids.R;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.quararex.kids.garririo.widget.LyricView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public final class LyricFragment extends PageFragment implements SwipeRefreshLayout.OnRefreshListener
{
    LyricView lyricView;
    /**
     * One shared instance, so removeCallbacks can find and cancel the posted task.
     */
    Runnable refreshTask;
    
    public LyricFragment() {
        // Reposts itself every second while resumed. onPause and the audio-change handler remove it.
        this.refreshTask = new Runnable() {
            @Override
            public final void run() {
                LyricFragment.this.lyricView.setCurrentTimeMillis(PlaybackController.getInstance().getPosition());
                // Checking isResumed here also ends the loop when a run was already under way as
                // onPause removed the pending posts.
                if (isResumed()) {
                    MainHandler.getHandler().postDelayed(LyricFragment.this.refreshTask, 1000L);
                }
            }
        };
    }
    
    @Override
    public final View createView(final LayoutInflater layoutInflater) {
        EventBus.getDefault().register(this);
        return layoutInflater.inflate(R.layout.bb, null);
    }
    
    @Override
    public final void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void showAudio(final AudioChangedEvent audioChangedEvent) {
        // Cancels the running loop first, so loading the new lyric, which schedules its own loop,
        // never leaves two loops running.
        MainHandler.getHandler().removeCallbacks(this.refreshTask);
        this.loadLyric();
    }
    
    @Override
    public final void onPause() {
        MainHandler.getHandler().removeCallbacks(this.refreshTask);
        super.onPause();
    }
    
    /**
     * Reloads the lyric for whatever audio is current now.
     */
    @Override
    public final void onRefresh() {
        this.loadLyric();
    }
    
    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        (this.lyricView = (LyricView)view.findViewById(R.id.g_)).setOnPlayerClickListener(new LyricView.OnPlayerClickListener() {
            @Override
            public final void onSeek(final long n) {
                // The long position is narrowed to int for seekTo, which holds values up to about
                // 24.8 days in milliseconds.
                PlaybackController.getInstance().seekTo((int)n);
            }
        });
        this.loadLyric();
    }
    
    /**
     * Returns without changing the view when nothing is current.
     */
    private void loadLyric() {
        final AudioPlayBean currentAudio = PlaybackController.getInstance().getCurrentAudio();
        if (currentAudio == null) {
            return;
        }
        final String playUrl = currentAudio.playUrl;
        // Builds the lyric name from the URL, e.g. ".../abc.mp3" gives "abc.lrc" and ".../abc"
        // gives "abc.lrc".
        final String s = playUrl.substring(playUrl.lastIndexOf("/") + 1);
        final String string = (s.lastIndexOf(".") < 0 ? s : s.substring(0, s.lastIndexOf("."))) + ".lrc";
        // A file already on disk is used without the isValidLyric check that downloads go through.
        final File file = new File(LyricFileUtils.getLyricDir(), string);
        if (file.exists()) {
            this.lyricView.setLyricFile(file);
            this.scheduleRefresh();
        }
        else {
            // The download lands in the lyric directory under the same name, so the next load
            // finds it locally.
            HttpApi.download("https://static.media.example/audios/lyric/" + string, LyricFileUtils.getLyricDir().getAbsolutePath(), string, new HttpClient.DownloadListener() {
                @Override
                public final void onComplete(final File file) {
                    // A downloaded file that fails isValidLyric clears the view and is deleted, so
                    // it isn't picked up locally next time; a second delete runs if the first
                    // reports failure.
                    if (file.exists()) {
                        if (LyricFileUtils.isValidLyric(file)) {
                            LyricFragment.this.lyricView.setLyricFile(file);
                            LyricFragment.this.scheduleRefresh();
                        }
                        else {
                            LyricFragment.this.lyricView.setLyricFile(null);
                            if (!file.delete()) {
                                file.delete();
                            }
                        }
                    }
                    else {
                        // A missing file after completion is handled as a failure, which clears
                        // the view.
                        new Exception("file not exist!");
                        this.onFailure();
                    }
                }
                
                @Override
                public final void onFailure() {
                    LyricFragment.this.lyricView.setLyricFile(null);
                }
                
                // Download progress isn't shown for lyrics.
                @Override
                public final void onProgress(final int n) {
                }
            });
        }
    }
    
    /**
     * The first tick comes one second after a lyric is set; later ticks are reposted by
     * refreshTask itself.
     */
    private void scheduleRefresh() {
        MainHandler.getHandler().postDelayed(this.refreshTask, 1000L);
    }
}

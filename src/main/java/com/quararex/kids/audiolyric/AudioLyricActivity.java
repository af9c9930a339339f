/*
 * Full-screen player for whichever track PlaybackController reports as current, with a title, a
 * blurred album backdrop, a share button, a FullAudioPlayerView and a two-page ViewPager holding
 * the cover and lyric fragments. loadAudioInfo reads the current audio, closes the screen when
 * there is none, and runs again on each AudioChangedEvent so the screen follows track changes. The
 * share button loads the album picture through Glide and passes the result, or a fallback
 * drawable, to shareAudio, which opens the share dialog. When this is the last activity, leaving
 * starts the main screen on tab 1.
 */
package com.quararex.kids.audiolyric;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import jp.wasabeef.glide.transformations.BlurTransformation;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.kids.R;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.activity.KidsFullScreenActionBarActivity;
import com.quararex.kids.garririo.audio.AudioPlayBean;
import com.wifi.openapi.data.WKData;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumCoverFragment;
import unnamed.LyricFragment;
import unnamed.AlertCuePlayer;
import unnamed.AudioChangedEvent;
import unnamed.BitmapUtil;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.DrawableRequestManager;
import unnamed.FullAudioPlayerView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import unnamed.ItemListAdapter;
import unnamed.PageFragment;
import unnamed.PlaybackController;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudioLyricActivity extends KidsFullScreenActionBarActivity {
    private ViewPager viewPager;
    /**
     * Filled in the instance initializer: index 0 is the cover page and index 1 the lyric page,
     * the order that onPageSelected relies on when it sets the indicators.
     */
    ArrayList<PageFragment> fragments = new ArrayList();
    {
        PageFragment coverFragment = new AlbumCoverFragment();
        this.fragments.add(coverFragment);
        PageFragment listFragment = new LyricFragment();
        this.fragments.add(listFragment);
    }
    public AudioLyricActivity() {
    }
    /**
     * Each call sets a fresh click listener that captures the current track, and reloads the
     * backdrop, so it can run again for every track change.
     */
    private void loadAudioInfo() {
        AudioPlayBean audioInfo = PlaybackController.getInstance().getCurrentAudio();
        if(audioInfo == null) {
            finish();
        } else {
            this.setTitle(audioInfo.audioName);
            ImageView mImageView = this.findViewById(R.id.fg);
            mImageView.setImageResource(R.drawable.j8);
            mImageView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    AlertCuePlayer.getInstance(AudioLyricActivity.this).playSound();
                    // Share only after the cover has finished loading, whether or not it succeeded
                    Glide.with(AudioLyricActivity.this).load(audioInfo.albumPic).into(new SimpleTarget<Drawable>() {
                        @Override
                        public final void onLoadFailed(Drawable drawable) {
                            AudioLyricActivity activity = AudioLyricActivity.this;
                            // On failure the local drawable i4 is shared in place of the album
                            // picture.
                            activity.shareAudio(AudioLyricActivity.this.getResources().getDrawable(com.quararex.kids.R.drawable.i4));
                        }

                        @Override
                        public final void onResourceReady(Drawable obj, Transition<? super Drawable> imageRequestInfo) {
                            AudioLyricActivity.this.shareAudio(obj);
                        }
                    });
                }
            });
            // The blurred local placeholder goes in first, then the album picture replaces it in
            // the same view with a crossfade.
            ImageView headerViewer = this.findViewById(R.id.eh);
            ((DrawableRequestManager)Glide.with(this)).load(R.drawable.i4).transform(new Transformation[]{new BlurTransformation(15, 60), new CenterCrop()}).into(headerViewer);
            ((DrawableRequestManager)Glide.with(this)).load(audioInfo.albumPic).transition(DrawableTransitionOptions.withCrossFade()).transform(new Transformation[]{new BlurTransformation(15, 60), new CenterCrop()}).into(headerViewer);
        }
    }
    public final void shareAudio(Drawable cover) {
        WKData.onEvent("share_audio_content");
        // The share event is reported before the dialog opens; the cover is the share's picture.
        AudioPlayBean audioInfo = PlaybackController.getInstance().getCurrentAudio();
        DialogHelper.showShareDialog(AudioLyricActivity.this, null, audioInfo.playUrl,
                BitmapUtil.toBitmap(cover), audioInfo.audioName, audioInfo.albumName);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStatusBarMode(false);
        EventBus.getDefault().register(this);
        // The player container's top margin is 76 dp on API 23 and above, and 60 dp below that.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.findViewById(R.id.mn).getLayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.topMargin = DensityUtil.dpToPx(76.0F);
        } else {
            layoutParams.topMargin = DensityUtil.dpToPx(60.0F);
        }

        // If there is no current audio, finish() is called, but the rest of onCreate still builds
        // the views.
        this.loadAudioInfo();
        LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerParams.bottomMargin = DensityUtil.dpToPx(50.0F);
        ((ViewGroup)this.findViewById(R.id.mn)).addView(new FullAudioPlayerView(this), playerParams);
        this.viewPager = this.findViewById(R.id.nm);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive while either one
        // is shown.
        this.viewPager.setOffscreenPageLimit(1);
        ItemListAdapter viewPagerAdapter = new ItemListAdapter(this.getSupportFragmentManager(), fragments);
        this.viewPager.setAdapter(viewPagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // Highlight the page indicator of the selected page
                if(position == 0) {
                    AudioLyricActivity.this.findViewById(R.id.bz).setBackgroundResource(R.drawable.bx);
                    AudioLyricActivity.this.findViewById(R.id.c0).setBackgroundResource(R.drawable.bo);
                } else if(position == 1) {
                    AudioLyricActivity.this.findViewById(R.id.c0).setBackgroundResource(R.drawable.bx);
                    AudioLyricActivity.this.findViewById(R.id.bz).setBackgroundResource(R.drawable.bo);
                }

            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
    }
    @Override
    public void onDestroy() {
        // When this is the only activity left, the main screen is started on tab 1 with
        // "reStartAudio" set to true before the activity is destroyed.
        EventBus.getDefault().unregister(this);
        if(GarriRioApplication.getInstance().activityCount <= 1) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("kyy://app.example/main"));
            intent.putExtra("tab", 1);
            intent.putExtra("reStartAudio", true);
            startActivity(intent);
        }
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAudio(AudioChangedEvent event) {
        this.loadAudioInfo();
    }

    public void onBackPressed() {
        // Same rule as in onDestroy, but this intent does not set "reStartAudio".
        if (GarriRioApplication.getInstance().activityCount <= 1) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("kyy://app.example/main"));
            intent.putExtra("tab", 1);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    public final boolean shouldShowTitleBar() {
        return false;
    }
}

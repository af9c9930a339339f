/*
 * Shows a picture book: fetches a JSON page list from the intent's url, shows one image fragment
 * per page in a ViewPager and plays each page's audio through the cache proxy. Every page change,
 * whether from a swipe, the next and previous buttons or the end of a page's audio, goes through
 * onPageSelected. That handler discards the current player and starts the new page's audio, so
 * playback follows the visible page. Page 0 is played straight from the response handler, since
 * showing the initial page does not fire onPageSelected. The base class hooks keep the play button
 * image in step with the player state.
 */
package com.quararex.kids.jalsalix.picturebook;

import com.danikula.videocache.CacheListener;
import android.app.ActionBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.garririo.model.PictureBookBean;
import com.quararex.kids.jalsalix.audio.BaseAudioPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment;
import unnamed.CacheFileUtils;
import unnamed.HttpApi;
import unnamed.CoverImageFragment;
import unnamed.GsonUtil;
import unnamed.ItemListAdapter;
import unnamed.PlaybackController;
import unnamed.ResponseCallback;
import unnamed.ToastUtil;
import unnamed.VideoCacheUtils;

public class PictureBookPlayerActivity extends BaseAudioPlayerActivity implements View.OnClickListener {

    /**
     * Lets content draw under the status bar, which is made transparent on API 23 and up.
     */
    private static final int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private ViewPager viewPager;
    ItemListAdapter adapter;
    /**
     * Shared with the adapter: filled by the response handler, then read by onPageSelected and the
     * page-count checks.
     */
    ArrayList<BaseFragment> pages = new ArrayList<BaseFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c8);

        // Pauses the shared PlaybackController instance before this activity starts its own audio.
        PlaybackController.getInstance().pause();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        } else {
            android.support.v7.app.ActionBar actionBarHolder = getSupportActionBar();
            if (actionBarHolder != null) {
                actionBarHolder.hide();
            }
        }

        String strInfo = getIntent().getStringExtra("url");
        // A missing or empty url extra finishes the activity; the view setup below still runs
        // before it closes.
        if(TextUtils.isEmpty(strInfo)) {
            finish();
            ToastUtil.showShort("无法展示绘本");
        } else {
            // Stays visible while the request is pending and is hidden when the response arrives.
            findViewById(R.id.d).setVisibility(View.VISIBLE);

            HttpApi.get(strInfo, new ResponseCallback() {
                @Override
                public void onUiResult(int errCode, String message) {
                    // adapter is set to null in onDestroy, so a response arriving after the
                    // activity is destroyed is dropped.
                    if (adapter == null) {
                        return;
                    }
                    findViewById(R.id.d).setVisibility(View.GONE);

                    // Any status other than 200, or a body with no pages, closes the activity with
                    // a toast.
                    if (errCode != 200) {
                        ToastUtil.showShort("无法展示绘本");
                        finish();
                        return;
                    }
                    PictureBookBean data = GsonUtil.fromJson(message, PictureBookBean.class);
                    if (data == null || data.getRes() == null || data.getRes().size() == 0) {
                        ToastUtil.showShort("无法展示绘本");
                        finish();
                        return;
                    }
                    List<PictureBookBean.ResBean> res = data.getRes();
                    if (res != null && res.size() > 0) {
                        pages.clear();
                        for (int i = 0; i < res.size(); i++) {
                            Bundle bundle = new Bundle();
                            bundle.putString("pic", res.get(i).getPic());
                            bundle.putString("audio", res.get(i).getAudio());
                            // Only page 0's audio starts here; every later page starts from
                            // onPageSelected.
                            if (i == 0) {
                                // The proxy URL is what the player loads, and the same URL is
                                // later handed to registerCacheListener in onAudioPlay.
                                playAudio(VideoCacheUtils.getProxyUrl(res.get(i).getAudio()));
                            }
                            CoverImageFragment coverImageFragment = new CoverImageFragment();
                            coverImageFragment.setArguments(bundle);
                            pages.add(coverImageFragment);
                        }
                        // The adapter's list is replaced by the same pages object it was built
                        // with, then notified so the ViewPager creates the new fragments.
                        adapter.items = pages;
                        // 通知 ViewPager 数据已更新
                        synchronized (adapter) {
                            adapter.notifyDataSetChanged();
                        }
                        // Shows 1/N, for example 1/5 for five pages.
                        showPageNumber(0);
                    }
                }
            });
        }
        viewPager = findViewById(R.id.nm);
        viewPager.setOffscreenPageLimit(1);
        adapter = new ItemListAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 切换页面时释放当前播放器，重新准备新页面的音频
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                // Setting needPrepare and nulling the player makes playAudio build a fresh player
                // for the new URL instead of resuming the old one.
                needPrepare = true;
                mediaPlayer = null;
                onPlaybackReset();
                showPageNumber(position);
                // Reads the audio URL stored in the page's fragment arguments when the pages were
                // built.
                String strAudio = pages.get(position).getArguments().getString("audio");
                playAudio(VideoCacheUtils.getProxyUrl(strAudio));
                // Previous is disabled on the first page and next on the last; with five pages,
                // position 4 disables next and position 3 enables it again.
                if (position == 0) {
                    findViewById(R.id.ff).setEnabled(false);
                } else {
                    findViewById(R.id.ff).setEnabled(true);
                }

                if (position == pages.size() - 1) {
                    findViewById(R.id.fa).setEnabled(false);
                } else {
                    findViewById(R.id.fa).setEnabled(true);
                }
            }
        });
        TextView textView = findViewById(R.id.m3);
        textView.setText(getIntent().getStringExtra("title"));
        // Starts disabled because the initial page 0 never triggers onPageSelected.
        findViewById(R.id.ff).setEnabled(false);
        findViewById(R.id.fa).setOnClickListener(this);
        findViewById(R.id.ff).setOnClickListener(this);
        findViewById(R.id.fl).setOnClickListener(this);
        findViewById(R.id.ee).setOnClickListener(this);
    }

    @Override
    public final void onAudioPlay(String url) {
        // Registers downloadCallback for each played proxy URL, and onDestroy removes it; the cd
        // image is shown as soon as audio is requested, even while it is still preparing.
        VideoCacheUtils.getProxyCache().registerCacheListener(downloadCallback, url);
        ((ImageView) findViewById(R.id.fl)).setImageResource(R.drawable.cd);
    }

    /**
     * ce marks stopped, paused or finished playback; cd marks playing.
     */
    @Override
    public final void onPlaybackReset() {
        ((ImageView) findViewById(R.id.fl)).setImageResource(R.drawable.ce);
    }

    @Override
    public final void onPlaybackPaused() {
        ((ImageView) findViewById(R.id.fl)).setImageResource(R.drawable.ce);
    }

    @Override
    public final void onPlaybackResumed() {
        ((ImageView) findViewById(R.id.fl)).setImageResource(R.drawable.cd);
    }

    @Override
    public final void onPlayCompleted() {
        // Moving to the next page fires onPageSelected, which plays that page's audio. On the last
        // page playback simply stops: with 3 pages, finishing index 2 only resets the image.
        int currentPage = viewPager.getCurrentItem();
        if (currentPage < pages.size() - 1) {
            viewPager.setCurrentItem(currentPage + 1);
        } else {
            ((ImageView)findViewById(R.id.fl)).setImageResource(R.drawable.ce);
        }
    }

    /**
     * i is zero-based, so index 2 of 5 pages shows 3/5.
     */
    private void showPageNumber(int i) {
        ((TextView) findViewById(R.id.ls)).setText((i + 1) + "/" + pages.size());
    }

    @Override
    public void onDestroy() {
        // super releases the player and the call listener first.
        super.onDestroy();
        // Nulling adapter makes a late HTTP response return early.
        adapter = null;
        VideoCacheUtils.getProxyCache().unregisterCacheListener(downloadCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fa) {
            // Next and previous reuse the same onPageSelected path as a swipe; each is disabled at
            // its end of the book.
            viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        } else if (id == R.id.ff) {
            viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        } else if (id == R.id.fl) {
            // Nothing to toggle before any page's audio has been requested.
            if (mediaPlayer == null) {
                return;
            }
            // Playing: pause and show the ce image; otherwise resume only a player that has
            // finished preparing.
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                onPlaybackPaused();
            } else {
                // A page's audio still preparing starts by itself once prepared.
                if (mediaPlayer != null && !needPrepare) {
                    mediaPlayer.start();
                    onPlaybackResumed();
                }
            }
        } else if (id == R.id.ee) {
            // Closes the book the same way as the system back key.
            onBackPressed();
        }
    }

    /**
     * A listener that ignores cache progress, registered per audio URL and removed in onDestroy.
     */
    private CacheListener downloadCallback = new EmptyFileListener();

    public final class EmptyFileListener implements CacheListener {
        @Override
        public void onCacheAvailable(File file, String url, int status) {
        }
    }
}

/*
 * Picture-book player that fetches a JSON book from the "url" extra and builds one page fragment
 * per entry, each holding that entry's picture and audio URLs. The pages are shown in a ViewPager.
 * On each page change the current MediaPlayer is released and the page's audio plays through
 * VideoCacheManager's proxy URL. When a page's audio completes, the pager moves to the next page,
 * so the book plays itself through. onSourceSet registers cacheListener with the cache proxy for
 * each source, and onDestroy removes it from every entry. The previous, next and switch buttons
 * move the pager and pause or resume the inherited player.
 */
package com.jalsalix.picturebook;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garririo.model.PictureBookBean;
import com.jalsalix.audio.BaseAudioPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiService;
import unnamed.HttpCallback;
import unnamed.JsonUtils;
import unnamed.PictureBookPageFragment;
import unnamed.R;
import unnamed.TabItem;
import unnamed.TabPagerAdapter;
import unnamed.ToastUtils;
import unnamed.VideoCacheManager;
import unnamed.hz;
import unnamed.yo;
import unnamed.ys;
import unnamed.yt;
import unnamed.yy;
import unnamed.za;

public class PictureBookPlayerActivity extends BaseAudioPlayerActivity implements View.OnClickListener {

    /**
     * The same list is shared by the adapter, the response handler and the page callback, which
     * reads each page's "audio" extra from it.
     */
    ArrayList<TabItem> pages = new ArrayList<>();
    TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * A single instance is both registered per source and removed in onDestroy, so removal finds
     * it by identity.
     */
    private CacheListener cacheListener = new CacheListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jalsalix_activity_picturebookplayer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out under a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // hide action bar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        } else {
            hz toolbarHelper = e().a();
            if (toolbarHelper != null) {
                toolbarHelper.d();
            }
        }

        String remoteJsonUrl = getIntent().getStringExtra("url");
        // finish() does not leave onCreate, so the pager and buttons below are still set up for a
        // missing or empty url.
        if (TextUtils.isEmpty(remoteJsonUrl)) {
            finish();
            ToastUtils.show("无法展示绘本");
        } else {
            // show loading
            findViewById(R.id.LoadingView).setVisibility(View.VISIBLE);
            ApiService.get(remoteJsonUrl, new HttpCallback() {
                @Override
                public void onResponse(int statusCode, String resp) {
                    // onDestroy nulls pagerAdapter, so a response arriving after the activity is
                    // destroyed is dropped here.
                    if (pagerAdapter == null) {
                        return;
                    }
                    findViewById(R.id.LoadingView).setVisibility(View.GONE);
                    if (statusCode != 200) {
                        ToastUtils.show("无法展示绘本");
                        finish();
                        return;
                    }
                    PictureBookBean picBook = JsonUtils.fromJson(resp, PictureBookBean.class);
                    // A book with no res entries is treated like a failed request: toast and
                    // finish.
                    if (picBook == null || picBook.getRes() == null || picBook.getRes().size() == 0) {
                        ToastUtils.show("无法展示绘本");
                        finish();
                        return;
                    }
                    List<PictureBookBean.ResBean> res = picBook.getRes();
                    if (res != null && res.size() > 0) {
                        pages.clear();
                        for (int i = 0; i < res.size(); i++) {
                            Bundle extras = new Bundle();
                            extras.putString("pic", res.get(i).getPic());
                            extras.putString("audio", res.get(i).getAudio());
                            // Only the first page's audio starts here; every later page starts
                            // from the page callback registered below.
                            if (i == 0) {
                                // Audio is fetched through the cache proxy URL rather than
                                // directly from the original URL.
                                playAudio(VideoCacheManager.getProxyUrl(res.get(i).getAudio()));
                            }
                            PictureBookPageFragment pageBean = new PictureBookPageFragment();
                            pageBean.setBundle(extras);
                            pages.add(pageBean);
                        }
                        TabPagerAdapter adapter = pagerAdapter;
                        adapter.items = pages;
                        // notify the pager that the data set has changed
                        synchronized (adapter) {
                            if (adapter.b != null) {
                                adapter.b.onChanged();
                            }
                        }
                        adapter.a.notifyChanged();
                        // The indicator starts at page one, for example "1/4" for four entries.
                        updatePageIndicator(0);
                    }
                }
            });
        }


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // One page on each side of the current page is kept alive.
        viewPager.setOffscreenPageLimit(1);
        pagerAdapter = new TabPagerAdapter(d(), pages);
        viewPager.setAdapter(pagerAdapter);
        // For a position this callback releases the old player, resets the icon and indicator,
        // plays that page's audio and sets the edge buttons. For example, position 2 of 5 shows
        // "3/5" and enables both buttons, while position 4 disables next.
        viewPager.a(new ViewPager.i() {
            @Override
            public void a(int position) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                // The player is released and nulled with needsPrepare true so that playAudio
                // creates a new MediaPlayer instead of resetting the old one.
                needsPrepare = true;
                mediaPlayer = null;
                showPlayIcon();
                updatePageIndicator(position);

                String audioUrl = pages.get(position).bundle.getString("audio");
                playAudio(VideoCacheManager.getProxyUrl(audioUrl));

                if (position == 0) {
                    findViewById(R.id.iv_pre).setEnabled(false);
                } else {
                    findViewById(R.id.iv_pre).setEnabled(true);
                }
                if (position == pages.size() - 1) {
                    findViewById(R.id.iv_next).setEnabled(false);
                } else {
                    findViewById(R.id.iv_next).setEnabled(true);
                }
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // The book opens on the first page, so previous starts disabled.
        findViewById(R.id.iv_pre).setEnabled(false);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_switch).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public final void onSourceSet(String source) {
        // The listener is added for this source while holding proxy.b; a za failure is logged and
        // the icon still changes. Registering again for each page lets the listener collect across
        // sources until onDestroy.
        ys proxy = VideoCacheManager.getProxy();
        CacheListener listener = this.cacheListener;
        yy.a(new Object[]{listener, source});
        synchronized (proxy.b) {
            try {
                if (false) {
                    throw (za) null;
                }
                proxy.c(source).c.add(listener);
            } catch (za e) {
                ys.a.a("Error registering cache listener", e);
            }
        }
        ((ImageView) findViewById(R.id.iv_switch)).setImageResource(R.drawable.jalsalix_picturebook_pause);
    }

    @Override
    public final void showPlayIcon() {
        ((ImageView) findViewById(R.id.iv_switch)).setImageResource(R.drawable.jalsalix_picturebook_play);
    }

    @Override
    public final void onPlaybackPaused() {
        ((ImageView) findViewById(R.id.iv_switch)).setImageResource(R.drawable.jalsalix_picturebook_play);
    }

    @Override
    public final void onPlaybackResumed() {
        ((ImageView) findViewById(R.id.iv_switch)).setImageResource(R.drawable.jalsalix_picturebook_pause);
    }

    @Override
    public final void onPlaybackCompleted() {
        // With 3 pages and the current item at 1, the pager moves to 2, which plays the last
        // page's audio; on the last page only the icon resets.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < pages.size() - 1) {
            currentItem ++;
            viewPager.setCurrentItem(currentItem);
        } else {
            ((ImageView) findViewById(R.id.iv_switch)).setImageResource(R.drawable.jalsalix_picturebook_play);
        }
    }

    /**
     * Position is zero-based: position 0 of 4 pages shows "1/4".
     */
    private void updatePageIndicator(int position) {
        ((TextView) findViewById(R.id.tv_right)).setText((position + 1) + "/" + pages.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the adapter makes any pending book response return early.
        pagerAdapter = null;
        ys proxy = VideoCacheManager.getProxy();
        CacheListener listener = this.cacheListener;
        yy.a(listener);
        synchronized (proxy.b) {
            // Each entry's list is cleared of this listener, covering every source registered
            // through onSourceSet.
            for (yt clients : proxy.c.values()) {
                clients.c.remove(listener);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_next) {
            // ViewPager clamps the index, and the page callback disables the edge buttons.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (v.getId() == R.id.iv_pre) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.iv_switch) {
            // No player exists before the first playAudio call, so the switch does nothing until
            // then.
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                onPlaybackPaused();
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    onPlaybackResumed();
                }
            }
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * This instance is handed to the cache proxy for each source, and its progress callback has an
     * empty body.
     */
    public final class CacheListener implements yo {
        @Override
        public final void a(File cacheFile, int progress) {
        }
    }
}

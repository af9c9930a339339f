/*
 * Feeds a RecyclerView with an optional banner, an optional four-column shortcut grid, and then
 * video or album cards. getItemViewType chooses the type from the position and the sections list,
 * and onCreateViewHolder builds the matching holder. bindViewHolder fills cards from items and
 * takes each download overlay's state from the proxy cache and from DownloadClickListener's shared
 * progress map. Images load through Glide bound to the fragment when there is one, otherwise to
 * the activity. The banner holder writes the adapter's public bannerPager and userScrolling
 * fields, which are the state it shares beyond the holder.
 */
package unnamed;

import android.support.v4.app.Fragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.kids.R;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.model.VideoMainBean;
import com.quararex.kids.main.Jump2VideoBean;
import com.wifi.openapi.data.WKData;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Position 0 is the banner (type 0) and position 1 is the grid (type 1) when those sections exist.
 * Every other position is a card (type 2).
 */
public final class VideoListAdapter extends BaseCardAdapter {
    /**
     * Exactly one of fragment and activity is set, by whichever constructor ran; the other stays
     * null.
     */
    Fragment fragment;
    Activity activity;
    public ViewPager bannerPager;
    /**
     * Changed only by the banner's page listener: true when a drag starts, false when settling
     * begins.
     */
    public boolean userScrolling = false;

    public VideoListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public VideoListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Uses the fragment when the adapter was built with one, otherwise the activity.
     */
    private Activity getActivity() {
        // fragment.getActivity() returns null while the fragment is detached from its activity.
        return fragment == null ? activity : fragment.getActivity();
    }

    @Override
    public final ItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1 only arrive when the sections exist, as getItemViewType decides.
        if (viewType == 0) {
            // Banner and grid views are inflated with the application context, so they take the
            // application theme. They are inflated without attaching, because RecyclerView adds
            // holder views itself.
            View headerView = LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.bn, parent, false);
            return new BannerHolder(headerView);
        } else if (viewType == 1) {
            View headerView = LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.bo, parent, false);
            return new GridHolder(headerView);
        } else if (viewType == 2) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // getItemViewType only returns 0, 1 or 2.
        return null;
    }

    @Override
    public final void bindViewHolder(CardViewHolder holder, int position) {
        // The raw adapter position indexes items, and the element must be a ListBean or the cast
        // throws ClassCastException.
        final VideoMainBean.ResBean.ContentBean.ListBean item = (VideoMainBean.ResBean.ContentBean.ListBean) items.get(position);
        // Only pt 0 items get the download overlay; every other pt value shows the album count and
        // description.
        if (item.getPt() == 0) {
            // Glide bound to the fragment pauses and clears the request with the fragment's
            // lifecycle; with only an activity it follows the activity's. Both load the cover with
            // a cross-fade, 4dp rounded corners and a centre crop.
            if (fragment == null) {
                ((DrawableRequestManager) Glide.with(activity)).load(item.getVideoPic()).transition(DrawableTransitionOptions.withCrossFade()).transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4)), new CenterCrop()}).into(holder.cover);
            } else {
                ((DrawableRequestManager) Glide.with(fragment)).load(item.getVideoPic()).transition(DrawableTransitionOptions.withCrossFade()).transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4)), new CenterCrop()}).into(holder.cover);
            }
            // The first row has no divider.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.title.setText(item.getVideoName());
            holder.badge.setVisibility(View.VISIBLE);
            // The count is printed unchanged with the 万 unit after it, so 12 shows as "12 万".
            holder.subtitle.setText(item.getPlayCount() + " 万");
            holder.overlay.setVisibility(View.VISIBLE);
            // Holders are recycled, so the click listener is cleared first. Only the states below
            // that allow a download set a new one.
            holder.overlay.setOnClickListener(null);
            // Only types 1 and 2 show the overlay.
            if (item.getType() != 1 && item.getType() != 2) {
                // Other types hide the overlay, and the listener was already cleared, so no
                // handler from a recycled row survives.
                holder.overlay.setVisibility(View.GONE);
            } else {
                // A cached url shows the check icon. With no map entry, it shows the play icon and
                // a download listener.
                if (VideoCacheUtils.getProxyCache().isCached(item.getPlayUrl())) {
                    // A cached url wins over any progress entry, which is left in the map.
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    // get returns null when no download of this url has started, or when its
                    // finished entry was already consumed.
                    if (DownloadClickListener.downloadProgress.get(item.getPlayUrl()) == null) {
                        holder.checkIcon.setVisibility(View.GONE);
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        // getActivity() is read at bind time, so the listener gets whichever
                        // activity is current when the row is bound.
                        holder.overlay.setOnClickListener(new DownloadClickListener(getActivity(), item.getPlayUrl(), item.isHasShare()));
                    } else {
                        // The Integer is unboxed here; the null case was handled just above.
                        int progress = DownloadClickListener.downloadProgress.get(item.getPlayUrl());
                        // 100 means finished. The entry is consumed on this bind, and the row
                        // offers the download again unless the proxy cache reports the url as
                        // cached.
                        if (progress == 100) {
                            DownloadClickListener.downloadProgress.remove(item.getPlayUrl());
                            holder.checkIcon.setVisibility(View.GONE);
                            holder.playIcon.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.overlay.setOnClickListener(new DownloadClickListener(getActivity(), item.getPlayUrl(), item.isHasShare()));
                        } else if (progress >= 0) {
                            // A progress of 0 to 99 shows the bar. The overlay keeps no listener,
                            // so taps during the download start nothing.
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.checkIcon.setVisibility(View.GONE);
                            holder.playIcon.setVisibility(View.GONE);
                            holder.progressBar.setProgress(progress);
                        }
                    }
                }
            }
        } else {
            // Rows with a non-zero pt show the album art, with the kq placeholder until it loads.
            if (fragment == null) {
                ((DrawableRequestManager) Glide.with(activity)).load(item.getAlbumPic())
                        .placeholder(R.drawable.kq).transition(DrawableTransitionOptions.withCrossFade()).transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4)), new CenterCrop()}).into(holder.cover);
            } else {
                ((DrawableRequestManager) Glide.with(fragment)).load(item.getAlbumPic())
                        .placeholder(R.drawable.kq).transition(DrawableTransitionOptions.withCrossFade()).transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4)), new CenterCrop()}).into(holder.cover);
            }
            // Album rows hide the badge and overlay that a recycled video row may have shown.
            holder.title.setText(item.getAlbumName());
            // For example, an album count of 12 shows as "共 12 首".
            holder.subtitle.setText("共 " + item.getAlbumCount() + " 首");
            holder.badge.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
            // TextUtils.isEmpty treats null like an empty string, so a missing description hides
            // the view.
            holder.duration.setVisibility(TextUtils.isEmpty(item.getDes()) ? View.GONE : View.VISIBLE);
            holder.duration.setText(item.getDes());
        }
        // The container carries its position under the jy tag.
        holder.container.setTag(R.id.jy, position);
    }

    /**
     * With one section, position 0 is the banner and position 1 falls to a card; with none, every
     * position is a card.
     */
    @Override
    public final int getItemViewType(int position) {
        // The banner needs at least one section and the grid at least two.
        if (position == 0 && sections != null && sections.size() > 0) {
            return 0;
        } else if (position == 1 && sections != null && sections.size() > 1) {
            return 1;
        }
        return 2;
    }

    /**
     * Shows the first section's headers as an endlessly paged banner with one dot per header.
     */
    final class BannerHolder extends ItemAdapter.ItemViewHolder {
        LinearLayout bannerIndicator;

        public BannerHolder(View itemView) {
            super(itemView);
            bannerIndicator = (LinearLayout) itemView
                    .findViewById(R.id.g2);
            // This sets the adapter-level bannerPager field, so it points at the pager of the most
            // recently created banner holder.
            bannerPager = itemView.findViewById(R.id.nm);

            // Swaps the pager's "d" field for a FixedSpeedScroller with a 500 ms duration. If
            // anything throws, the default scroller stays.
            try {
                Class<?> mViewPager = ViewPager.class;
                Field field = mViewPager.getDeclaredField("d");
                field.setAccessible(true);
                FixedSpeedScroller mScroller = new FixedSpeedScroller(fragment.getActivity(), new AccelerateInterpolator());
                field.set(bannerPager, mScroller);
                mScroller.duration = 500;
            } catch (Exception e) {
                // ignore
            }
        }

        /**
         * Runs on each bind of the banner row and rebuilds the dots, listener and adapter from the
         * first section.
         */
        @Override
        public final void bind() {
            final List<VideoMainBean.ResBean.HeaderBean> headers = (List<VideoMainBean.ResBean.HeaderBean>) sections.get(0);
            int bannerSize = headers.size();
            // Old dots are removed first so that rebinding a recycled holder does not append a
            // second row of dots.
            bannerIndicator.removeAllViews();
            // One 6dp dot per header with a 6dp left margin. Only the first dot is enabled.
            for (int i = 0; i < bannerSize; i++) {
                ImageView imageView = new ImageView(fragment.getActivity());
                imageView.setImageResource(R.drawable.ls);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dpToPx(6),
                        DensityUtil.dpToPx(6));
                layoutParams.leftMargin = DensityUtil.dpToPx(6);
                imageView.setLayoutParams(layoutParams);
                if (i == 0) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                bannerIndicator.addView(imageView);
            }

            // Keeps four pages on each side of the current one alive.
            bannerPager.setOffscreenPageLimit(4);
            // Added before the adapter and setCurrentItem(1000), so the jump to page 1000 also
            // goes through onPageSelected and the dots follow it rather than staying on dot 0.
            bannerPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                                   int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Idle leaves userScrolling unchanged.
                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                userScrolling = true;
                            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                                userScrolling = false;
                            }
                        }

                        @Override
                        public void onPageSelected(int index) {
                            // Maps the page to its header by modulo; for example, page 1001 with 3
                            // headers lights dot 2.
                            index = index % headers.size();
                            // Every dot is disabled and only the one at the mapped index is
                            // enabled again, leaving exactly one dot lit.
                            for (int i = 0; i < bannerIndicator.getChildCount(); i++) {
                                bannerIndicator.getChildAt(i).setEnabled(
                                        false);
                                if (index == i) {
                                    View selectView = bannerIndicator.getChildAt(i);
                                    selectView.setEnabled(true);
                                }
                            }
                        }
                    });
            // pageId comes from the fragment's arguments, and "bbk_" prefixes the analytics event
            // names.
            bannerPager.setAdapter(new BannerPagerAdapter(fragment.getActivity(), headers, fragment.getArguments().getInt("pageId"), "bbk_"));
            // Set after the adapter, which would reset it, so the endless banner can go both ways.
            bannerPager.setCurrentItem(1000);
            // false keeps the normal drawing order of the pages.
            bannerPager.setPageTransformer(false, new PageTransformer(false));
        }
    }

    /**
     * Shows the second section's headers as a grid; each tap plays a cue, logs an event and opens
     * the matching screen.
     */
    final class GridHolder extends ItemAdapter.ItemViewHolder {
        RecyclerView recyclerView;
        HeaderAdapter gridAdapter;

        public GridHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView
                    .findViewById(R.id.hw);
        }

        @Override
        public final void bind() {
            // Unchecked cast of the second section; getItemViewType only makes this row when
            // sections has at least two entries.
            final List<VideoMainBean.ResBean.HeaderBean> headers = (List<VideoMainBean.ResBean.HeaderBean>) sections.get(1);
            // Four columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getActivity(), 4);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The adapter is created once per holder and shows each bind's headers.
            if (gridAdapter == null) {
                // Created on the first bind only; later binds reuse it and swap its items below.
                gridAdapter = new HeaderAdapter(fragment.getActivity(), headers);
            }
            gridAdapter.items = headers;
            // Replaced on every bind so that the listener's headers are the same list as the
            // adapter's items, and a tapped position maps to the row shown.
            gridAdapter.onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int open_pos) {
                    final VideoMainBean.ResBean.HeaderBean article = headers.get(open_pos);
                    // The cue and the "bbk_"-prefixed event with the album name happen on every
                    // tap, before the pt and type checks.
                    AudioCuePlayer.getInstance(activity).playSound();
                    WKData.onEvent("bbk_" + article.getAlbumName());
                    // pt 0 dispatches on type: 1 only shows a toast, 2 opens video, 3 opens a
                    // picture book. pt 1 opens the album.
                    if (article.getPt() == 0) {
                        if (article.getType() == 1) {
                            ToastUtil.showShort("音频播放");
                        } else if (article.getType() == 2) {
                            // The JSON round trip copies matching fields into a Jump2VideoBean.
                            Jump2VideoBean bean = GsonUtil.fromJson(GsonUtil.toJson(article), Jump2VideoBean.class);
                            // getInt gives 0 when the arguments hold no pageId.
                            bean.setPageId(fragment.getArguments().getInt("pageId"));
                            bean.setFromCache(false);
                            PlayerLauncher.launchVideo(fragment.getActivity(), bean);
                        } else if (article.getType() == 3) {
                            // Picture books open from the header's play url and video name.
                            PlayerLauncher.launchPictureBook(fragment.getActivity(), article.getPlayUrl(), article.getVideoName());
                        }
                    } else if (article.getPt() == 1) {
                        PlayerLauncher.launchAlbum(fragment.getActivity(), article.getAlbumId(), article.getAlbumName(), false);
                    }

                }
            };
            // Set on every bind; the same adapter object is reattached with its new items.
            recyclerView.setAdapter(gridAdapter);
        }
    }
}

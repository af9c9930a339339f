/*
 * Lays out the audio home list as a sectioned RecyclerView. An optional banner row sits at
 * position 0, then each entry in items gets a header row followed by that section's albums in
 * three columns. The HeaderFooterAdapter base calls sectionCount, itemCount, bindHeader and
 * bindItem, and asks getSpecialViewType and bindSpecialItem about position 0. The owning fragment
 * fills banners, items and albums and then notifies. Its auto-scroll timer reads bannerHolder and
 * isScrolling back. Header clicks post a PageSwitchEvent; album clicks open
 * AudioAlbumListActivity.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.kids.R;
import com.quararex.kids.audioalbum.AudioAlbumListActivity;
import com.quararex.kids.jalvelin.JalveLinApplication;
import com.quararex.kids.garririo.GarriRioApplication;
import com.quararex.kids.garririo.model.AudioMainBean.ResBean.ContentBean.KeyBean;
import com.quararex.kids.garririo.model.AudioMainBean.ResBean.ContentBean.ValueBean;

import java.lang.reflect.Field;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public final class HomeRecyclerAdapter extends HeaderFooterAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    public List banners;    // 顶部的banner
    public List items;    // 多个分类（儿歌、故事、英文等）
    /**
     * One list of ValueBean per section, in the same order as items; itemCount and bindItem index
     * it by section.
     */
    public List<List> albums;
    /**
     * Set the first time the banner row is bound, and null until then.
     */
    BannerHolder bannerHolder;
    /**
     * Becomes true when the pager enters state 1 and false when it enters state 2; state 0 leaves
     * it unchanged. The auto-scroll handler skips its move while it is true.
     */
    boolean isScrolling = false;
    PageFragment fragment;

    public HomeRecyclerAdapter(PageFragment fragment) {
        this.fragment = fragment;
        // One leading slot, matching the position 0 that getSpecialViewType and bindSpecialItem
        // treat as the banner row.
        headerCount = 1;
    }

    @Override
    public final boolean showStateView() {
        // Reports empty only when there are neither banners nor sections; either one alone is
        // enough to show the list.
        return (banners == null || banners.size() == 0) && (items == null || items.size() == 0);
    }

    @Override
    public final int itemCount(int section) {
        // Relies on albums having an entry for every section that sectionCount counts from items.
        return albums.get(section).size();
    }

    @Override
    public final int sectionCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final boolean bindSpecialItem(RecyclerView.ViewHolder itemHolder, int position) {
        if (position == 0) {
            // There is one dot per real banner; the pager has far more pages, so onPageSelected
            // matches dots to pages by modulo.
            final int substituentCount = banners.size();
            bannerHolder = (BannerHolder) itemHolder;
            // Clears the dots from an earlier bind, so rebinding does not stack them.
            bannerHolder.indicatorLayout.removeAllViews();
            for (int i = 0; i < substituentCount; i++) {
                // Each dot is 6 dp square, with a 6 dp gap on its left.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(6f), DensityUtil.dpToPx(6f));
                layoutParams.leftMargin = DensityUtil.dpToPx(6f);
                ImageView imageView = new ImageView(fragment.getActivity());
                imageView.setImageResource(R.drawable.ls);
                imageView.setLayoutParams(layoutParams);

                // Only the first dot starts enabled; onPageSelected then enables the dot for each
                // selected page.
                if (i == 0) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                bannerHolder.indicatorLayout.addView(imageView);
            }
            bannerHolder.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // 只点亮当前页对应的指示点
                    position = position % banners.size();
                    // With 3 banners, pager page 1004 lights dot 2, because 1004 % 3 is 2.
                    for (int i = 0; i < bannerHolder.indicatorLayout.getChildCount(); i++) {
                        bannerHolder.indicatorLayout.getChildAt(i).setEnabled(false);
                        if (position == i) {
                            bannerHolder.indicatorLayout.getChildAt(position).setEnabled(true);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // ViewPager's state 1 is dragging and state 2 is settling, so the flag covers
                    // the user's drag and clears once the page starts settling.
                    if (state == 1) {
                        isScrolling = true;
                    } else if (state == 2) {
                        isScrolling = false;
                    }
                }
            });
            // HeaderBannerAdapter gets the same banners list, so its page mapping and the dots
            // agree.
            bannerHolder.bannerPager.setAdapter(new HeaderBannerAdapter(fragment.getActivity(), banners));
            bannerHolder.bannerPager.setPageTransformer(true, new PageTransformer(true));
            // Starts deep inside the huge page range so the user can also swipe backward. With 4
            // banners, page 1000 shows item 0.
            bannerHolder.bannerPager.setCurrentItem(1000);
            // Keeps up to four pages on each side of the current one alive.
            bannerHolder.bannerPager.setOffscreenPageLimit(4);
            return true;
        } else {
            // Returning false tells the caller that this position was not handled here.
            return false;
        }
    }

    @Override
    public final RecyclerView.ViewHolder createHeaderHolder(ViewGroup parent) {
        // Header rows use layout d0 in a KeyItemHolder; album rows use d1 in an AlbumItemHolder.
        View view = LayoutInflater.from(GarriRioApplication.getContext()).inflate(R.layout.d0, parent, false);
        return new KeyItemHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(GarriRioApplication.getContext()).inflate(R.layout.d1, parent, false);
        return new AlbumItemHolder(view);
    }

    @Override
    public final void bindHeader(RecyclerView.ViewHolder holder, int position) {
        KeyItemHolder keyItemHolder = (KeyItemHolder) holder;
        // position indexes items directly and is stored under tag jx, where the header click
        // listener reads it back as the section index.
        KeyBean keyBean = (KeyBean) items.get(position);
        ((DrawableRequestManager) Glide.with(fragment))
                .load(keyBean.getIcon())
                .placeholder(R.drawable.jl)
                .centerCrop()
                .into(keyItemHolder.icon);
        keyItemHolder.title.setText(keyBean.getTitle());
        // The first section shows its description text in place of the container; every other
        // section hides the description and shows the container. The divider is hidden in both
        // cases.
        if (position == 0) {
            keyItemHolder.description.setVisibility(View.VISIBLE);
            keyItemHolder.container.setVisibility(View.GONE);
            keyItemHolder.description.setText(keyBean.getDes());
            keyItemHolder.divider.setVisibility(View.GONE);
        } else {
            keyItemHolder.description.setVisibility(View.GONE);
            keyItemHolder.container.setVisibility(View.VISIBLE);
            keyItemHolder.divider.setVisibility(View.GONE);
        }
        keyItemHolder.view.setTag(R.id.jx, position);
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int sectionIndex, int itemIndex) {
        AlbumItemHolder albumHolder = (AlbumItemHolder) holder;
        // albums and items share section indexes; itemIndex runs from 0 to that section's size
        // minus one.
        ValueBean albumBean = (ValueBean) albums.get(sectionIndex).get(itemIndex);

        ((DrawableRequestManager) Glide.with(fragment)).load(albumBean.getAlbumPic())
                .apply(new RequestOptions()
                        .centerCrop())
                // 第一个参数为圆角的半径
                .transform(new Transformation[]{new RoundedCorners(DensityUtil.dpToPx(4f)), new CenterCrop()})
                .into(albumHolder.coverImage);
        albumHolder.albumCountView.setText(String.valueOf(albumBean.getAlbumCount()));
        albumHolder.albumNameView.setText(albumBean.getAlbumName());

        DisplayMetrics dm = new DisplayMetrics();
        fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("width",dm.widthPixels + "");

        // 每行3个：左列靠左，右列靠右，中间一列居中
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) albumHolder.coverImage.getLayoutParams();
        // The column comes from itemIndex, so each section restarts at the left column. For
        // example, item 4 is column 1, centered with 4 dp on each side.
        switch (itemIndex % 3) {
            case 0:
                // Each case sets all three rules, 0 clearing a rule and -1 setting it, because a
                // recycled holder may still carry another column's rules.
                margin.leftMargin = DensityUtil.dpToPx(14f);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                margin.rightMargin = DensityUtil.dpToPx(4f);
                break;
            case 1:
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                margin.leftMargin = DensityUtil.dpToPx(4f);
                margin.rightMargin = DensityUtil.dpToPx(4f);
                break;
            case 2:
                margin.rightMargin = DensityUtil.dpToPx(14f);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                ((RelativeLayout.LayoutParams) margin).addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                margin.leftMargin = DensityUtil.dpToPx(4f);
                break;
        }

        // Tags jx and jy carry the section and item indexes to AlbumItemHolder's click listener.
        albumHolder.view.setTag(R.id.jx, sectionIndex);
        albumHolder.view.setTag(R.id.jy, itemIndex);
    }

    @Override
    public final RecyclerView.ViewHolder createContentHolder(ViewGroup parent, int viewType) {
        // -21 is the banner row type that getSpecialViewType returns; every other type goes to
        // createHolder.
        if (viewType == -21) {
            View view = LayoutInflater.from(JalveLinApplication.getContext()).inflate(R.layout.bn, parent, false);
            BannerHolder bannerHolder = new BannerHolder(view);
            return bannerHolder;
        }
        return createHolder(parent, viewType);
    }

    @Override
    public final int getSpecialViewType(int position) {
        // The banner row exists only when banners is non-empty, which also keeps
        // HeaderBannerAdapter's modulo away from a zero size.
        if (position == 0 && banners != null && banners.size() > 0) {
            return -21;
        }
        return 0;
    }

    /**
     * Row for one album cover, which opens the album list on click.
     */
    final class AlbumItemHolder extends ClickableViewHolder {
        TextView albumCountView;
        ImageView coverImage;
        TextView albumNameView;

        public AlbumItemHolder(View view) {
            super(view);
            albumCountView = view.findViewById(R.id.ld);
            coverImage = view.findViewById(R.id.e5);
            albumNameView = view.findViewById(R.id.l5);
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();

            // Three equal squares fill the screen width. The 44 dp covers the 14+4, 4+4 and 4+14
            // dp margins that bindItem sets. At a density of 3 on a 1080 px screen, 44 dp is 132
            // px, so each side is (1080 - 132) / 3 = 316 px.
            layoutParams.width = (ScreenUtils.getScreenWidth() - DensityUtil.dpToPx(44.0f)) / 3;
            layoutParams.height = layoutParams.width;

            listener = new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int sectionIndex) {
                }

                @Override
                public void onSpecialClick(View view) {
                    AudioCuePlayer.getInstance(fragment.getActivity()).playSound();
                    // Reads the indexes that bindItem stored as tags, so the row must be bound
                    // before it can be clicked.
                    Integer sectionIndex = (Integer) view.getTag(R.id.jx);
                    Integer itemIndex = (Integer) view.getTag(R.id.jy);
                    List section = albums.get(sectionIndex);
                    ValueBean item = (ValueBean) section.get(itemIndex);
                    Intent intent = new Intent();
                    // Same extras as the banner click in HeaderBannerAdapter, with id and count
                    // sent as strings.
                    intent.putExtra("albumId", "" + item.getAlbumId());
                    intent.putExtra("albumCount", "" + item.getAlbumCount());
                    intent.putExtra("albumName", item.getAlbumName());
                    intent.putExtra("albumPic", item.getAlbumPic());
                    intent.setClass(GarriRioApplication.getContext(), AudioAlbumListActivity.class);
                    fragment.startActivity(intent);

                }
            };
        }
    }

    /**
     * Row for a section header. A click posts a PageSwitchEvent, which KidsTabFragment.switchItem
     * handles by changing tabs.
     */
    final class KeyItemHolder extends ClickableViewHolder {
        TextView title;
        TextView description;
        ImageView arrow;
        ImageView icon;
        View divider;
        LinearLayout container;

        public KeyItemHolder(View view) {
            super(view);
            title = view.findViewById(R.id.m3);
            description = view.findViewById(R.id.lg);
            icon = view.findViewById(R.id.eu);
            arrow = view.findViewById(R.id.f9);
            divider = view.findViewById(R.id.by);
            container = view.findViewById(R.id.g3);

            listener = new OnItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    // 第一个分类不跳转，其余的切换到对应的页面
                    Integer sectionIndex = (Integer) v.getTag(R.id.jx);
                    // The section index comes from the tag set in bindHeader, while the lookup in
                    // items uses the listener's position argument. Section 0 does nothing.
                    switch (sectionIndex) {
                        case 0:
                            return;
                        default:
                            KeyBean channelBean = (KeyBean) items.get(position);
                            PageSwitchEvent event = new PageSwitchEvent();
                            // switchItem looks this pageId up in its list of page ids and ignores
                            // any id it does not hold.
                            event.pageId = channelBean.getPageId();
                            EventBus.getDefault().post(event);
                            break;
                    }

                }

                @Override
                public void onSpecialClick(View view) {

                }
            };
        }
    }

    /**
     * Holds the banner pager and its row of indicator dots.
     */
    final class BannerHolder extends ClickableViewHolder {
        LinearLayout indicatorLayout;
        ViewPager bannerPager;

        public BannerHolder(View view) {
            super(view);
            indicatorLayout = view.findViewById(R.id.g2);
            bannerPager = view.findViewById(R.id.nm);
            // If the field lookup or set throws, the empty catch leaves the pager with its own
            // scroller.
            try {
                // 通过反射替换ViewPager的Scroller，固定翻页时长
                Field mField = ViewPager.class.getDeclaredField("d");
                mField.setAccessible(true);
                FixedSpeedScroller mScroller = new FixedSpeedScroller(fragment.getActivity(), new AccelerateInterpolator());
                mField.set(bannerPager, mScroller);
                // Page changes through the installed scroller then take 500 ms, including each
                // four-second auto-scroll step.
                mScroller.duration = 500;
            } catch (Exception e) {

            }
        }
    }
}

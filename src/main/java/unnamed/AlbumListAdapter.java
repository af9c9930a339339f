/*
 * Binds one album video per card. It loads the cover with Glide and fills the title and play-count
 * text. When showControls is set, it picks a download-state icon from the proxy cache and the
 * shared DownloadClickListener.downloadProgress map. An "isFromCache" extra on the host activity's
 * intent switches the card to a plain title with the count row hidden.
 */
package unnamed;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.app.Activity;
import android.view.View;

import com.quararex.kids.R;
import com.quararex.kids.garririo.model.AlbumListBean;

public final class AlbumListAdapter extends BaseCardAdapter {
	private Activity activity;

	/**
	 * When false, the overlay is hidden and no download state is read or changed.
	 */
	public boolean showControls = true;

	public AlbumListAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void bindViewHolder(CardViewHolder holder, int position) {
		// The cast requires every entry in items to be an AlbumListBean.ResBean.
		final AlbumListBean.ResBean video = (AlbumListBean.ResBean) items.get(position);
		((DrawableRequestManager) Glide.with(activity))
			.load(video.getVideoPic())
			.placeholder(R.drawable.kq)
			.transition(DrawableTransitionOptions.withCrossFade())
			.transform(new Transformation[]{
				new RoundedCorners(DensityUtil.dpToPx(4.0F)),
				new CenterCrop()
			})
			.into(holder.cover);
		if (activity.getIntent().getBooleanExtra("isFromCache", false)){

			holder.title.setText(video.getVideoName());
			holder.container.setVisibility(View.GONE);
		}else {
			// Titles are numbered from 1, so position 0 shows "1. " before the name.
			holder.title.setText((position + 1) + ". " + video.getVideoName());
			holder.container.setVisibility(View.VISIBLE);
			holder.subtitle.setText(video.getPlayCount() + " 万");
		}
		// The position is stored under R.id.jy so code that receives the item view can recover
		// which entry it shows.
		holder.itemView.setTag(R.id.jy, position);

		if (showControls) {
			holder.overlay.setVisibility(View.VISIBLE);
			// Clears any listener left from a recycled holder. Only the finished branch and the
			// not-downloaded branch attach a new one.
			holder.overlay.setOnClickListener(null);
			// 已下载，则显示已下载，否则显示下载
			if (VideoCacheUtils.getProxyCache().isCached(video.getPlayUrl())) {
				holder.checkIcon.setVisibility(View.VISIBLE);
				holder.playIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			} else if (DownloadClickListener.downloadProgress.get(video.getPlayUrl()) != null) {
				int process = DownloadClickListener.downloadProgress.get(video.getPlayUrl());
				// A finished entry is removed from the map here, so the next bind of this item
				// skips this branch and uses the cached or not-downloaded branch.
				if (process == 100) {
					DownloadClickListener.downloadProgress.remove(video.getPlayUrl());
					holder.checkIcon.setVisibility(View.GONE);
					holder.playIcon.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.overlay.setOnClickListener(new DownloadClickListener(activity, video.getPlayUrl()));
				} else if (process >= 0) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.checkIcon.setVisibility(View.GONE);
					holder.playIcon.setVisibility(View.GONE);
					holder.progressBar.setProgress(process);
				}

			} else {
				holder.checkIcon.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.overlay.setOnClickListener(new DownloadClickListener(activity, video.getPlayUrl(),video.isHasShare()));
			}
		} else {
			holder.overlay.setVisibility(View.GONE);
		}
	}
}

/*
 * Server reply holding a list of playable items, each with a picture, name, play count, play
 * address, share flag, type, content id and album id. The list and its items are only read here:
 * nothing in these classes sets them.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class AlbumListBean extends ResponseBean {
	private List<ResBean> res;

	public List<ResBean> getRes() {
		return res;
	}

	public static class ResBean {
		private String videoPic;
		private String videoName;
		/**
		 * The play count is kept as text, not as a number.
		 */
		private String playCount;
		private String playUrl;
		private boolean hasShare;
		private int type;
		private int contentId;
		private int albumId;

		public String getVideoPic() {
			return videoPic;
		}

		public String getVideoName() {
			return videoName;
		}

		public String getPlayCount() {
			return playCount;
		}

		public String getPlayUrl() {
			return playUrl;
		}

		public boolean isHasShare() {
			return hasShare;
		}

		public int getType() {
			return type;
		}

		public int getContentId() {
			return contentId;
		}
	}
}

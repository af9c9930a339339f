/*
 * Response bean for an audio album list. It holds a header with a description and a picture, and
 * content with a list of audio items and a count. Fields have only getters, so their values are
 * set from outside this code. Any part missing from the response stays null, or 0 and false for
 * primitives.
 */
package com.quararex.kids.audioalbum;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class AudioAlbumListBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		private HeaderBean header;
		private ContentBean content;

		public HeaderBean getHeader() {
			return header;
		}

		public ContentBean getContent() {
			return content;
		}

		public static class HeaderBean {
			private String des;
			private String albumPic;

			public String getDes() {
				return des;
			}

			public String getAlbumPic() {
				return albumPic;
			}
		}

		public static class ContentBean {
			private List<ListBean> list;
			/**
			 * Read separately from the list; nothing here ties it to the list's size.
			 */
			private int count;

			public List<ListBean> getList() {
				return list;
			}

			public int getCount() {
				return count;
			}

			public static class ListBean {
				private String audioName;
				/**
				 * Plain int with no unit fixed by this code.
				 */
				private int time;
				private String playUrl;
				private boolean hasShare;
				private int contentId;
				private String albumName;
				private String albumPic;

				public String getAudioName() {
					return audioName;
				}

				public int getTime() {
					return time;
				}

				public String getPlayUrl() {
					return playUrl;
				}

				public boolean isHasShare() {
					return hasShare;
				}

				public int getContentId() {
					return contentId;
				}
			}
		}
	}
}

/*
 * Reply for the video home page, built like AudioMainBean: a nested header of HeaderBean entries
 * and a content block of ListBean entries with a count. Entries mix album fields (albumId,
 * albumName, albumPic) with video fields (contentId, playUrl, videoName, videoPic), so one type
 * serves both kinds. The fields pt and type are plain ints returned as given. Only getters exist.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class VideoMainBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		/**
		 * A list of lists, where each inner list holds HeaderBean entries.
		 */
		private List<List<HeaderBean>> header;
		private ContentBean content;

		public List<List<HeaderBean>> getHeader() {
			return header;
		}

		public ContentBean getContent() {
			return content;
		}

		/**
		 * Unlike AudioMainBean's header entries, this HeaderBean has no albumCount.
		 */
		public static class HeaderBean {
			private String albumPic;
			private String albumName;
			private int albumId;
			private int pt;
			private int type;
			private String playUrl;
			private String videoName;
			private int contentId;
			private boolean hasShare;
			private String videoPic;

			public String getAlbumPic() {
				return albumPic;
			}

			public String getAlbumName() {
				return albumName;
			}

			public int getAlbumId() {
				return albumId;
			}

			public int getPt() {
				return pt;
			}

			public int getType() {
				return type;
			}

			public String getPlayUrl() {
				return playUrl;
			}

			public String getVideoName() {
				return videoName;
			}

			public int getContentId() {
				return contentId;
			}

			public boolean isHasShare() {
				return hasShare;
			}

			public String getVideoPic() {
				return videoPic;
			}
		}

		public static class ContentBean {
			private List<ListBean> list;
			/**
			 * The count comes with the reply and is not computed from list.
			 */
			private int count;

			public List<ListBean> getList() {
				return list;
			}

			public int getCount() {
				return count;
			}

			/**
			 * ListBean adds albumCount, playCount and des to the fields HeaderBean has.
			 */
			public static class ListBean {
				private int pt;
				private int type;
				private int contentId;
				private String playUrl;
				private String videoName;
				private String videoPic;
				private int albumId;
				private String albumName;
				private int albumCount;
				private String albumPic;
				/**
				 * The play count is text here too, as in AlbumListBean.
				 */
				private String playCount;
				private boolean hasShare;
				private String des;

				public int getPt() {
					return pt;
				}

				public int getType() {
					return type;
				}

				public int getContentId() {
					return contentId;
				}

				public String getPlayUrl() {
					return playUrl;
				}

				public String getVideoName() {
					return videoName;
				}

				public String getVideoPic() {
					return videoPic;
				}

				public int getAlbumId() {
					return albumId;
				}

				public String getAlbumName() {
					return albumName;
				}

				public int getAlbumCount() {
					return albumCount;
				}

				public String getAlbumPic() {
					return albumPic;
				}

				public String getPlayCount() {
					return playCount;
				}

				public boolean isHasShare() {
					return hasShare;
				}

				public String getDes() {
					return des;
				}
			}
		}
	}
}

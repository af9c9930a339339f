/*
 * Reply for the audio home page: a header of albums and a content part with a list of KeyBean
 * sections beside a list of ValueBean lists. Every class has getters only, and no field is
 * initialised here, so a list the reply lacks reads as null.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class AudioMainBean extends ResponseBean {
	private ResBean res;

	public ResBean getRes() {
		return res;
	}

	public static class ResBean {
		/**
		 * A list of lists: the outer list groups entries, and each inner list holds HeaderBean
		 * albums.
		 */
		private List<List<HeaderBean>> header;
		private ContentBean content;

		public List<List<HeaderBean>> getHeader() {
			return header;
		}

		public ContentBean getContent() {
			return content;
		}

		public static class HeaderBean {
			private String albumPic;
			private String albumName;
			private int albumId;
			private int albumCount;

			public String getAlbumPic() {
				return albumPic;
			}

			public String getAlbumName() {
				return albumName;
			}

			public int getAlbumId() {
				return albumId;
			}

			public int getAlbumCount() {
				return albumCount;
			}
		}

		public static class ContentBean {
			private List<KeyBean> key;
			/**
			 * Also a list of lists, with one inner list of ValueBean albums per group; nothing in
			 * this class checks that its size matches key.
			 */
			private List<List<ValueBean>> value;

			public List<KeyBean> getKey() {
				return key;
			}

			public List<List<ValueBean>> getValue() {
				return value;
			}

			public static class KeyBean {
				private String icon;
				private String title;
				private String des;
				private int pageId;

				public String getIcon() {
					return icon;
				}

				public String getTitle() {
					return title;
				}

				public String getDes() {
					return des;
				}

				public int getPageId() {
					return pageId;
				}
			}

			public static class ValueBean {
				private String albumPic;
				private int albumCount;
				private String albumName;
				private int albumId;

				public String getAlbumPic() {
					return albumPic;
				}

				public int getAlbumCount() {
					return albumCount;
				}

				public String getAlbumName() {
					return albumName;
				}

				public int getAlbumId() {
					return albumId;
				}
			}
		}
	}
}

/*
 * Reply holding a list of pages, each pairing a picture address with an audio address, both
 * read-only text.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.util.List;

public class PictureBookBean extends ResponseBean {
	private List<ResBean> res;

	public List<ResBean> getRes() {
		return res;
	}

	public static class ResBean {
		private String pic;
		private String audio;

		public String getPic() {
			return pic;
		}

		public String getAudio() {
			return audio;
		}
	}
}

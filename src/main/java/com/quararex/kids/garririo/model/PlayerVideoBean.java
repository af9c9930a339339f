/*
 * One playable video entry: picture, name, play address, content id and share flag. It is also the
 * element type of PlayerListBean's list.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;


public class PlayerVideoBean {
	private String videoPic;
	private String videoName;
	private String playUrl;
	private int contentId;
	private boolean hasShare;

	public String getVideoPic() {
		return videoPic;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public int getContentId() {
		return contentId;
	}

	public boolean isHasShare() {
		return hasShare;
	}
}

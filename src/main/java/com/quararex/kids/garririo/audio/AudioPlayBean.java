/*
 * Describes one audio track for playback: album and track names, play address, album picture,
 * total length in seconds, a share flag and a content id, each with a getter and setter. Identity
 * rests only on the play address. equals and hashCode both take the part of the address from its
 * last "/" onward, so beans whose addresses differ only in host or directory count as the same
 * track in lists and hash sets.
 */
package com.quararex.kids.garririo.audio;

import android.text.TextUtils;

import java.io.Serializable;

public class AudioPlayBean implements Serializable{

	public String albumName; // 专辑名称
	public String audioName;// 音频名称
	public String playUrl;// 播放地址
	public String albumPic;//专辑图片地址
	public int time;//音频播放总时长（秒）
	private boolean hasShare;//是否分享
	private int contentId;//内容ID
	
	 @Override
	public boolean equals(Object obj) {
		 if (!(obj instanceof AudioPlayBean)) {
			return false;
		}
	    AudioPlayBean bean=(AudioPlayBean)obj;
	    // A missing or empty play address on either side makes the two beans unequal, so such a
	    // bean never matches any other bean.
	    if (TextUtils.isEmpty(this.playUrl)||TextUtils.isEmpty(bean.playUrl)) {
			return false;
		}
	    // 只比较播放地址最后一个"/"之后的部分
	    String beanPath=this.playUrl.substring(this.playUrl.lastIndexOf("/"));
		String p=bean.playUrl.substring(bean.playUrl.lastIndexOf("/"));
	    if (TextUtils.equals(beanPath, p)) {
	    	return true;
	    }
	    return false;
	 }

	@Override
	public int hashCode() {
		// Uses the same suffix as equals, so beans that compare equal also hash equally; an empty
		// or missing address hashes to 0.
		return TextUtils.isEmpty(playUrl) ? 0 : playUrl.substring(playUrl.lastIndexOf("/")).hashCode();
	}

	/**
	 * 专辑名称
	 * 
	 * @return
	 */
	public String getAlbumName() {
		return albumName;
	}

	/**
	 * 
	 * @param albumName
	 *            专辑名称
	 */
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	/**
	 * 音频名称
	 * @return
	 */
	public String getAudioName() {
		return audioName;
	}

	/**
	 * 
	 * @param audioName
	 *            音频名称
	 */
	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	/**
	 * 播放地址
	 * 
	 */
	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * 
	 * @param playUrl
	 *            播放地址
	 */
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	/**
	 * 音频播放总时长（秒）
	 * @return
	 */
	public int getTime() {
		return time;
	}
	/**
	 * 
	 * @param time 音频播放总时长（秒）
	 */
	public void setTime(int time) {
		this.time = time;
	}


	/**
	 * 专辑图片地址
	 * 
	 * @return
	 */
	public String getAlbumPic() {
		return albumPic;
	}

	/**
	 * 
	 * @param albumPic
	 *            专辑图片地址
	 */
	public void setAlbumPic(String albumPic) {
		this.albumPic = albumPic;
	}

	/**
	 * 是否分享
	 * 
	 * @return 是否分享
	 */
	public boolean isHasShare() {
		return hasShare;
	}

	/**
	 * 
	 * @param hasShare
	 *            是否分享
	 * 
	 */
	public void setHasShare(boolean hasShare) {
		this.hasShare = hasShare;
	}

	/**
	 * 内容ID
	 * @return
	 */
	public int getContentId() {
		return contentId;
	}

	/**
	 * 
	 * @param contentId 内容ID
	 */
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	
	

}

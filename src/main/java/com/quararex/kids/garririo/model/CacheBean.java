/*
 * Mutable record for one locally cached item, with fields for audio, video and album details plus
 * the files of an album. Unlike the reply beans it does not extend ResponseBean, and every field
 * has a setter except contentId.
 */
package com.quararex.kids.garririo.model;

import com.quararex.kids.jalvelin.modle.ResponseBean;

import java.io.File;
import java.util.List;

public class CacheBean {
	private String audioName;
	private int audioTime;
	private String playUrl;
	/**
	 * Size is held as text, so no arithmetic is done on it here.
	 */
	private String size;
	private String albumName;
	private String albumPic;
	private String videoName;
	private String videoPic;
	private int albumCount;
	private int albumId;
	/**
	 * The list passed to setAlbumList is stored as given, so later changes the caller makes to it
	 * show through getAlbumList.
	 */
	private List<File> albumList;
	private int contentId;

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumPic() {
		return albumPic;
	}

	public void setAlbumPic(String albumPic) {
		this.albumPic = albumPic;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public List<File> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<File> albumList) {
		this.albumList = albumList;
	}

	/**
	 * No setter exists, so a CacheBean built through the setters reports 0 here.
	 */
	public int getContentId() {
		return contentId;
	}

}

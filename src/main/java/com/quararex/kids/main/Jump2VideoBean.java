/*
 * Plain mutable holder for what is needed to open a video: content, album and page ids, a play
 * URL, a name, a picture, and flags for cache origin and sharing. It has no logic or validation,
 * so unset fields keep Java's defaults of zero, false and null.
 */
package com.quararex.kids.main;

public class Jump2VideoBean {

    private int contentId;
    private int albumId;
    private int pageId;
    /**
     * Kept as isFromCache but exposed through isFromCache() and setFromCache(), so bean tools see
     * a property named fromCache.
     */
    private boolean isFromCache;
    private String playUrl;
    private String videoName;
    private boolean hasShare;
    private String videoPic;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    /**
     * The getter adds an "is" prefix to a field already named hasShare, so reflection-based
     * mappers see a property named hasShare.
     */
    public boolean isHasShare() {
        return hasShare;
    }

    public void setHasShare(boolean hasShare) {
        this.hasShare = hasShare;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public void setVideoPic(String videoPic) {
        this.videoPic = videoPic;
    }

}

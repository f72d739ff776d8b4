/*
 * Holds the same video fields as VideoBean, with desResolution as a boolean flag instead of a
 * String. Unlike VideoBean, it is not Serializable, has no toString, and gives each boolean a
 * single isX/setX pair.
 */
package com.video.player.vclplayer.ui.bean;

public class VideoStatusBean {

    /**
     * The id is a boxed Long, so the no-argument constructor leaves id null.
     */
    private Long id;
    private String path;
    private String desPath;
    /**
     * The defaults match VideoBean: null name and resolution, and 0 for size, date and duration.
     */
    private String name = null;
    private int width;
    private int height;
    private String resolution = null;
    private long size = 0;
    private long date = 0;
    private long duration = 0;
    private boolean isSelect;
    private boolean isCompressed;
    private long bitRate;
    private boolean isCompressVideo;
    private boolean isHide;
    /**
     * This field is a boolean, so a VideoBean's String desResolution cannot be assigned to it
     * without a conversion the caller must choose.
     */
    private boolean desResolution;

    public VideoStatusBean(){

    }

    /**
     * Same argument order as VideoBean's full constructor, except that the last argument is a
     * boolean.
     */
    public VideoStatusBean(Long id, String path, String desPath, String name, int width, int height, String resolution, long size, long date, long duration, boolean isSelect, boolean isCompressed, long bitRate, boolean isCompressVideo, boolean isHide, boolean desResolution) {
        this.id = id;
        this.path = path;
        this.desPath = desPath;
        this.name = name;
        this.width = width;
        this.height = height;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
        this.isSelect = isSelect;
        this.isCompressed = isCompressed;
        this.bitRate = bitRate;
        this.isCompressVideo = isCompressVideo;
        this.isHide = isHide;
        this.desResolution = desResolution;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDesPath() {
        return desPath;
    }

    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setters take the unprefixed name (setSelect, setCompressed, setCompressVideo, setHide),
     * while the getters use the is prefix.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public long getBitRate() {
        return bitRate;
    }

    public void setBitRate(long bitRate) {
        this.bitRate = bitRate;
    }

    /**
     * Named isCompressVideo here, while VideoBean exposes the same flag only as
     * getIsCompressVideo, so code moving between the two beans must switch accessor names.
     */
    public boolean isCompressVideo() {
        return isCompressVideo;
    }

    public void setCompressVideo(boolean compressVideo) {
        isCompressVideo = compressVideo;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    /**
     * The boolean getter is named getDesResolution rather than isDesResolution.
     */
    public boolean getDesResolution() {
        return desResolution;
    }

    /**
     * Takes a boolean, unlike VideoBean.setDesResolution, which takes a String.
     */
    public void setDesResolution(boolean desResolution) {
        this.desResolution = desResolution;
    }
    
}

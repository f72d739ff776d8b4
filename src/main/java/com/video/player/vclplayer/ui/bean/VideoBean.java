/*
 * Describes one video file for the player: source and destination paths, name, pixel width and
 * height, resolution text, size, date, duration, bit rate and several status flags. It is
 * Serializable with a fixed serialVersionUID. Some boolean fields can be reached under two
 * accessor names, plain and getIs/setIs style.
 */
package com.video.player.vclplayer.ui.bean;

import java.io.Serializable;

public class VideoBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps streams written before a compatible field change readable.
     * Without it, the JVM derives one from the class shape, and any edit breaks deserialization.
     */
    private static final long serialVersionUID = -6500655449712036317L;


    /**
     * The id is a boxed Long, so an instance from the no-argument constructor has a null id rather
     * than 0.
     */
    private Long id;
    private String path;
    private String desPath;
    /**
     * name and resolution start null and the numeric fields start at 0, matching what the
     * no-argument constructor leaves.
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
     * Here desResolution is a String, whereas VideoStatusBean holds a boolean under the same name,
     * so values cannot be copied across directly.
     */
    private String desResolution;

    public VideoBean() {

    }

    /**
     * Arguments are taken in field declaration order, ending with isHide and desResolution.
     */
    public VideoBean(Long id, String path, String desPath, String name, int width, int height, String resolution, long size, long date, long duration, boolean isSelect, boolean isCompressed, long bitRate, boolean isCompressVideo, boolean isHide, String desResolution) {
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

    public long getBitRate() {
        return bitRate;
    }

    public void setBitRate(long bitRate) {
        this.bitRate = bitRate;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * isSelect/setSelect and getIsSelect/setIsSelect read and write the same field; the same holds
     * for the two isCompressed pairs.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }

    @Override
    public String toString() {
        // Lists every field except isHide and desResolution.
        return "VideoBean{" +
                "id=" + id +
                ", path='" + path + '\'' +
                ", desPath='" + desPath + '\'' +
                ", name='" + name + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", resolution='" + resolution + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", duration=" + duration +
                ", isSelect=" + isSelect +
                ", isCompressed=" + isCompressed +
                ", bitRate=" + bitRate +
                ", isCompressVideo=" + isCompressVideo +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean getIsCompressed() {
        return isCompressed;
    }

    public void setIsCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }

    /**
     * isCompressVideo is a separate flag from isCompressed and has only the getIs/setIs pair.
     */
    public boolean getIsCompressVideo() {
        return isCompressVideo;
    }

    public void setIsCompressVideo(boolean isCompressVideo) {
        this.isCompressVideo = isCompressVideo;
    }

    public String getDesPath() {
        return desPath;
    }

    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }

    /**
     * isHide has only the getIs/setIs pair and does not appear in toString.
     */
    public boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(boolean hide) {
        isHide = hide;
    }

    public String getDesResolution() {
        return desResolution;
    }

    public void setDesResolution(String desResolution) {
        this.desResolution = desResolution;
    }
}

package com.video.player.vclplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media item of the library: its uri, title and length in milliseconds.
 */
public class MediaWrapper implements Parcelable {
    private Uri uri;
    private String title;
    private String displayTitle;
    private long length;

    /**
     * The title starts as the last segment of the uri.
     */
    public MediaWrapper(Uri uri) {
        this.uri = uri;
        this.title = uri.getLastPathSegment();
    }

    protected MediaWrapper(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        title = in.readString();
        displayTitle = in.readString();
        length = in.readLong();
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The uri as a string, e.g. "file:///sdcard/Movies/a%20b.mp4" for a local file.
     */
    public String getLocation() {
        return uri.toString();
    }

    /**
     * The display title when one is set, else the title.
     */
    public String getTitle() {
        if (displayTitle != null) {
            return displayTitle;
        }
        return title;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    /**
     * In milliseconds; 0 while unknown.
     */
    public long getLength() {
        return length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(title);
        dest.writeString(displayTitle);
        dest.writeLong(length);
    }

    public static final Creator<MediaWrapper> CREATOR = new Creator<MediaWrapper>() {
        @Override
        public MediaWrapper createFromParcel(Parcel in) {
            return new MediaWrapper(in);
        }

        @Override
        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };
}

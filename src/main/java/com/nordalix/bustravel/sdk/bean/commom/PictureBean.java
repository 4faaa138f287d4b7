/*
 * Holds an image URL, an optional video URL and screen bounds for an item given to the preview
 * library through IThumbViewInfo. Because that interface includes the Parcelable methods,
 * writeToParcel and the protected Parcel constructor form a pair that must stay in step, and
 * CREATOR joins them.
 */
package com.nordalix.bustravel.sdk.bean.commom;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class PictureBean implements IThumbViewInfo {
    private String url;
    private Rect mBounds;
    private String videoUrl;

    public PictureBean(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null until setBounds is called.
     */
    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Nullable
    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as url, bounds, videoUrl; the Parcel constructor reads back in this same order,
        // so reordering either side breaks the round trip.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.videoUrl);
    }

    protected PictureBean(Parcel in) {
        this.url = in.readString();
        // Rect's class loader lets readParcelable rebuild the bounds, and null bounds come back as
        // null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.videoUrl = in.readString();
    }

    /**
     * Android finds this static field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PictureBean> CREATOR = new Parcelable.Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel source) {
            return new PictureBean(source);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}

/*
 * Holds one image entry for the preview library: an image URL, an optional video URL and the
 * on-screen rectangle of its thumbnail. Instances are written to a Parcel and rebuilt from one
 * through CREATOR and the protected Parcel constructor.
 */
package com.nordalix.buscode.sdk.bean.commom;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class PictureBean implements IThumbViewInfo {
    /**
     * Required by the Parcelable contract; each instance is rebuilt by the protected Parcel
     * constructor.
     */
    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };


    /**
     * Thumbnail rectangle; it stays null until setBounds is called.
     */
    private Rect mBounds;
    private String url;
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

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public @Nullable
    String getVideoUrl() {
        return videoUrl;
    }



    public void setBounds(Rect bounds) {
        mBounds = bounds;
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
        // The write order (url, bounds, video url) must match the read order in the Parcel
        // constructor; reordering one side swaps field values.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.videoUrl);
    }

    protected PictureBean(Parcel in) {
        this.url = in.readString();
        // Rect's class loader lets the nested Parcelable be recreated; a null bounds written
        // earlier reads back as null.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.videoUrl = in.readString();
    }

}

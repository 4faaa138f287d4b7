/*
 * Holds one previewable image for the preview library: its url, the screen bounds of its
 * thumbnail, and a video url that may be null. All three travel through a Parcel, so the viewer
 * screen can rebuild the item on the other side.
 */
package com.nordalix.qdt.ridecode.bean.commom;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class PictureBean implements IThumbViewInfo {
    private String url;
    /**
     * Can be null, and writeParcelable and readParcelable carry a null through as null.
     */
    private Rect mBounds;//缩略图的大小尺寸
    private String videoUrl;

    public PictureBean(String url) {
        this.url = url;

    }

    /**
     * The Parcel framework calls this to rebuild items through the protected Parcel constructor
     * below.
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
    @Nullable
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes url, then bounds, then video url. The Parcel constructor reads them back in the same
     * order, so adding or reordering a field means changing both places.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(mBounds, flags);
        dest.writeString(videoUrl);
    }

    protected PictureBean(Parcel in) {
        url = in.readString();
        // Rect's class loader is needed to recreate the nested Parcelable.
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        videoUrl = in.readString();
    }

}

/*
 * Picture entry exposed through IThumbViewInfo, holding an image url, an optional video url and
 * on-screen bounds. It is passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in the same order: url, then bounds, then videoUrl.
 */
package com.nordalix.feedback.sdk.bean.feedback;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

public class FeedbackPictureBean implements IThumbViewInfo {

    private String url;
    private String videoUrl;
    /**
     * Null until setBounds is called, and written to the parcel as a possibly null Parcelable.
     */
    private Rect mBounds;

    public FeedbackPictureBean(String url) {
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
    @Nullable
    public String getVideoUrl(){return  videoUrl;}

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    public void setVideoUrl(String videoUrl){ this.videoUrl = videoUrl;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; swapping two writes would load wrong
        // values when the object is read back.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
        dest.writeString(this.videoUrl);
    }

    protected FeedbackPictureBean(Parcel in) {
        this.url = in.readString();
        // Rect's class loader is passed so the nested Parcelable can be rebuilt.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
        this.videoUrl = in.readString();
    }

    /**
     * Used to rebuild instances and arrays from a Parcel; newArray only allocates the array and
     * leaves its entries null.
     */
    public static final Parcelable.Creator<FeedbackPictureBean> CREATOR = new Parcelable.Creator<FeedbackPictureBean>() {
        @Override
        public FeedbackPictureBean createFromParcel(Parcel source) {
            return new FeedbackPictureBean(source);
        }

        @Override
        public FeedbackPictureBean[] newArray(int size) {
            return new FeedbackPictureBean[size];
        }
    };
}

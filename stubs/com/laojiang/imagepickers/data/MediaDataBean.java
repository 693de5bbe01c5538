// Stand-in for the laojiang ImagePickers library (com.laojiang.imagepickers, not served by any registry): one
// picked media file as the picker returns it in the result extra "ImageBeans". Written from its caller,
// PostCreateActivity: type 0 is an image, any other type a video.
package com.laojiang.imagepickers.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaDataBean implements Parcelable {
    private final int type;
    private final String mediaPath;

    public MediaDataBean(int type, String mediaPath) {
        this.type = type;
        this.mediaPath = mediaPath;
    }

    public int getType() {
        return type;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(mediaPath);
    }

    public static final Creator<MediaDataBean> CREATOR = new Creator<MediaDataBean>() {
        @Override
        public MediaDataBean createFromParcel(Parcel in) {
            return new MediaDataBean(in.readInt(), in.readString());
        }

        @Override
        public MediaDataBean[] newArray(int size) {
            return new MediaDataBean[size];
        }
    };
}

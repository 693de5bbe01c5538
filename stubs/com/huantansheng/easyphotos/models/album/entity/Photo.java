// Stand-in for EasyPhotos (com.huantansheng.easyphotos; JitPack only, not served for android.support): one photo
// or video of the album, with the members the bundled adapters read.
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    /** File path. */
    public String path;
    /** MIME type, e.g. "image/gif" or "video/mp4". */
    public String type;
    /** Length of a video in milliseconds. */
    public long duration;

    public Photo(String path, String type, long duration) {
        this.path = path;
        this.type = type;
        this.duration = duration;
    }
}

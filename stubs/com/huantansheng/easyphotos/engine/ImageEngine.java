// Stand-in for EasyPhotos (com.huantansheng.easyphotos; JitPack only, not served for android.support): the image
// loader the app hands to the library, with the calls the bundled adapters make.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String photoPath, ImageView imageView);

    void loadGif(Context context, String gifPath, ImageView imageView);
}

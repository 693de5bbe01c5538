package com.zalnetro.video.CustomMedia;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine given to the post detail's player. ExoPlayer is not served in a version that
 * builds here, so it plays through the player library's own MediaPlayer engine.
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}

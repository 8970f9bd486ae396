package com.talrivel.accountkit.data;

import android.graphics.Bitmap;

/**
 * What a share hands to the host: the image and the texts the game gave.
 */
public class JXShareArg {
    public Bitmap image;
    public String gameUrl;
    public String title;
    public String description;
    public String url;
    public String channel;
    public int cat;
    public int topbarflg;

    public JXShareArg(Bitmap image, String gameUrl, String title, String description, String url, String channel, int cat, int topbarflg) {
        this.image = image;
        this.gameUrl = gameUrl;
        this.title = title;
        this.description = description;
        this.url = url;
        this.channel = channel;
        this.cat = cat;
        this.topbarflg = topbarflg;
    }
}

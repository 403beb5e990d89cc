// Plain stand-in for Google Mobile Ads' AdSize: the width and height asked of a banner.
package com.google.android.gms.ads;

public class AdSize {

    /** Smart banner: the full width of the screen (-1), height chosen for the screen (-2). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Never read here; the real class exposes getWidth and getHeight.
     */
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

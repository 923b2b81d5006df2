// Stand-in for the Google Mobile Ads SDK: a banner size in dp. Not the real library.
package com.google.android.gms.ads;

public final class AdSize {
    /** Standard banner, 320x50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp. */
    public int getWidth() {
        return width;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}

/*
 * Stand-in for the ad network SDK's ad size (outside code): the width and height in dp of an ad
 * slot, as InterstitialAd creates it for its manager. The kind ("inte") chooses nothing here:
 * the stand-in manager makes one kind of ad page.
 */
package com.qq.e.ads;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height, String kind) {
        this.width = width;
        this.height = height;
    }
}

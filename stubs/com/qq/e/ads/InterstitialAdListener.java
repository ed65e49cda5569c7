/*
 * Stand-in for the ad network SDK's interstitial listener (outside code): the two calls
 * InterstitialAd makes when the ad page reports its ad and when the shown ad is closed by back.
 */
package com.qq.e.ads;

public interface InterstitialAdListener {
    void onAdReceive();

    void onBack();
}

/*
 * Stand-in for the ad network SDK's ad request (outside code). InterstitialAd sets nothing on it,
 * so the stand-in request carries nothing.
 */
package com.qq.e.ads;

public class AdRequest {
}

/*
 * Stand-in for the ad network SDK's dialog type that ad page handlers receive (outside code).
 * InterstitialAd's handlers use none of it, so the stand-in ad web view hands them null.
 */
package com.qq.e.comm;

public class f {
}

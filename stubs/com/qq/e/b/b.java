/*
 * Stand-in for the ad network SDK's settings (outside code): b says whether usage is reported
 * (through com.qq.e.a.a); the stand-in reports it to the log.
 */
package com.qq.e.b;

public class b {
    public static boolean b = true;
}

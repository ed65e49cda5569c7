/*
 * One process-wide static flag that any code may change at run time.
 */
package com.pm.window.tool;

/**
 * Panel settings: with openApp the airplane toggle opens the app instead.
 */
public final class PmConfig {
	public static boolean openApp = false;
}

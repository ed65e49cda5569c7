/*
 * Holds two one-element state arrays, pressed and selected, for driving state-list drawables.
 */
package com.dravivik.BlowApp;

/**
 * The state sets that View keeps for itself, for state-list drawables.
 */
public class ViewState {

    public static final int[] PRESSED_STATE_SET = { android.R.attr.state_pressed };
    public static final int[] SELECTED_STATE_SET = { android.R.attr.state_selected };
}

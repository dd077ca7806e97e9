/*
 * Replaces Environment.getExternalStorageState with the static state, so code that checks storage
 * sees it mounted unless a test changes state.
 */
package com.xh.home;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device under test has its SD card mounted, as the app expects (FileUtil keeps its files there);
 * a test may take it out by setting state.
 */
@Implements(Environment.class)
public class ShadowSdCard extends ShadowEnvironment {

    /**
     * Nothing here resets it, so a changed value stays in force for later tests until it is set
     * back.
     */
    public static String state = Environment.MEDIA_MOUNTED;

    @Implementation
    protected static String getExternalStorageState() {
        return state;
    }
}

package com.xh.home;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The device under test has its SD card mounted, as the app expects (FileUtil keeps its files there).
 */
@Implements(Environment.class)
public class ShadowSdCard extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}

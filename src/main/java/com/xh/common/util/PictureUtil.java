/*
 * Helpers for a camera photo saved to a file. One builds the capture intent that writes it to a
 * uri, one broadcasts so the media scanner indexes it, and one finds its media-store uri. They
 * keep no state.
 */
package com.xh.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class PictureUtil {

    /** The camera intent that writes the photo to outputUri. */
    public static Intent getTakePictureIntent(Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /** Asks the media scanner to scan the photo just written to uri. */
    public static void dealWithTakePicture(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * The media store's uri of the picture file, adding its row (path, name, type, time) when the
     * scanner has not yet; null if the store refuses it.
     */
    public static Uri getTakePictureUriInMedia(Context context, File file) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        // A null cursor falls through to the insert.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return Uri.withAppendedPath(images, cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The type is always recorded as JPEG, whatever the file holds.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // lastModified is 0 for a missing file, so that row gets time 0.
        values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
        return context.getContentResolver().insert(images, values);
    }
}

/*
 * Bitmap helpers: loading a remote picture into a view through xUtils' BitmapUtils, combining,
 * rotating, cropping and rounding bitmaps, and writing them to files. readPictureDegree tells how
 * far a camera photo must turn, and rotateBitmap turns it. Recycling inputs and results is left to
 * the caller.
 */
package com.xh.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XhBitmapUtil {

    /**
     * Shows head + path in the view. With no path nothing is loaded, so the view keeps the image it
     * has (its default from the layout).
     */
    public static void displayImage(BitmapUtils bitmapUtils, ImageView imageView, String head, String path) {
        if (!TextUtils.isEmpty(path)) {
            // A null head counts as empty, so the address is path alone.
            bitmapUtils.display(imageView, (head == null ? "" : head) + path);
        }
    }

    /** A copy of background the same size with foreground drawn over its centre. */
    public static Bitmap createBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        // The offsets are half the size difference: a 100x100 background and a 40x20 foreground
        // put it at (30, 40). A larger foreground gets negative offsets and is clipped.
        canvas.drawBitmap(foreground, (background.getWidth() - foreground.getWidth()) / 2f,
                (background.getHeight() - foreground.getHeight()) / 2f, null);
        return result;
    }

    /** The rotation (0, 90, 180 or 270) the picture's EXIF orientation asks for; 0 when unreadable. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by angle degrees; angle 0 gives the same bitmap. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        // Any whole turn, including 360 and -360, returns the input object itself, so the caller
        // must not recycle it as if it were a copy.
        if (angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter true smooths the turned pixels; a 90 or 270 turn swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap to file as JPEG at quality (0-100) and returns the file's path. */
    public static String compressImage(Context context, Bitmap bitmap, File file, int quality) throws FileNotFoundException {
        // The folder is not created here, so a missing folder ends in FileNotFoundException.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /** The part of the bitmap between the given edges (in its pixels). */
    public static Bitmap toCropBitmap(Bitmap bitmap, Integer left, Integer top, Integer right, Integer bottom) {
        // Width and height are right - left and bottom - top: edges 10, 20, 110, 70 give a 100x50
        // bitmap. A null edge fails on unboxing.
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** A size x size picture of the bitmap's part from (left, top), cut to a circle (transparent outside). */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int left, int top, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps the bitmap's pixels only where the opaque circle was drawn, so the corners
        // stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Shifting by -left, -top puts pixel (left, top) at the corner: size 100 from (20, 30)
        // takes pixels 20-119 across and 30-129 down.
        canvas.drawBitmap(bitmap, -left, -top, paint);
        return result;
    }

    /** Writes the bitmap to file as PNG, creating its folder. */
    public static void saveToSDCard(Bitmap bitmap, File file) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

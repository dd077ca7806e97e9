/*
 * Turns Base64 text back into a file on disk.
 */
package com.xh.common.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64Util {

    /** Decodes the Base64 text and writes the bytes to savePath, replacing any file there. */
    public static void decoderBase64File(String base64Code, String savePath) throws IOException {
        // Decoding happens before the file is opened. Invalid text therefore throws
        // IllegalArgumentException and leaves an existing file untouched.
        byte[] data = Base64.decode(base64Code, Base64.DEFAULT);
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}

// Stand-in for the QR encoding helper com.zxing.encoding.EncodingHandler of the scanner library:
// real QR bitmaps made with zxing core.
package com.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public final class EncodingHandler {

	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/** A black-on-white QR code of size x size pixels with no quiet zone around it. */
	public static Bitmap createQRCodeNoBorder(String str, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 0);
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		// The writer centres the code when size is not a multiple of the module count; cut that off.
		int[] rect = matrix.getEnclosingRectangle();
		int left = rect[0], top = rect[1], width = rect[2], height = rect[3];
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(left + x, top + y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (width == size && height == size) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, size, size, false);
	}
}

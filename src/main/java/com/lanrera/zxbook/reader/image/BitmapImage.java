/*
 * Decodes and caches a bitmap for a requested bounding size and scale mode, and decodes again only
 * when either of them changes. loadScaledBitmap reads the source dimensions once with a
 * bounds-only pass, picks a subsample factor, then rescales the result to fit the box for
 * IntegerCoefficient and FitMaximum. Subclasses supply the pixels through decodeBitmap, which must
 * honour the options passed in. Calls are synchronized, and a bitmap handed out earlier is
 * recycled when a later call asks for different settings.
 */
package com.lanrera.zxbook.reader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.geometerplus.zlibrary.a.e.d_2;

public abstract class BitmapImage implements org.geometerplus.zlibrary.a.c.b_2 {
	private Bitmap bitmap;
	private int width;
	private int height;
	private d_2.c_2 targetSize = null;
	private d_2.b_2 scaleType = d_2.b_2.OriginalSize;

	protected BitmapImage() {
	}

	public synchronized Bitmap loadScaledBitmap(d_2.c_2 size, d_2.b_2 scaleType) {
		if (scaleType != d_2.b_2.OriginalSize
				&& (size == null || size.a <= 0 || size.b <= 0)) {
			return null;
		}
		// With OriginalSize a null size becomes (-1, -1), so it can still be compared against
		// targetSize on the next call.
		if (size == null) {
			size = new d_2.c_2(-1, -1);
		}
		if (!size.equals(targetSize) || scaleType != this.scaleType) {
			targetSize = size;
			this.scaleType = scaleType;
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Dimensions are read only while width is not positive, then kept in width and
				// height for all later calls.
				if (width <= 0) {
					opts.inJustDecodeBounds = true;
					decodeBitmap(opts);
					width = opts.outWidth;
					height = opts.outHeight;
				}
				opts.inJustDecodeBounds = false;
				// Example: a source 1000 wide and 800 high in a 300 by 300 box with
				// IntegerCoefficient gives 1 + max(799/300, 999/300) = 1 + 3 = 4; other modes, or
				// a source already inside the box, decode at factor 1.
				opts.inSampleSize =
						((scaleType != d_2.b_2.IntegerCoefficient)
								|| ((height <= size.b)
								&& (width <= size.a)))
								? 1
								: 1 + Math.max((height - 1) / size.b, (width - 1) / size.a);
				bitmap = decodeBitmap(opts);
				if (bitmap != null) {
					switch (scaleType) {
						default:
							break;
						case IntegerCoefficient: {
							final int bw = bitmap.getWidth();
							final int bh = bitmap.getHeight();
							if (bw > 0 && bh > 0 && (bw > size.a || bh > size.b)) {
								final int w;
								final int h;
								// Compares aspect ratios by cross-multiplying: a 400x200 bitmap in
								// a 300x300 box gives 120000 > 60000, so width is fixed at 300 and
								// height becomes 200*300/400 = 150.
								if (size.b * bw > size.a * bh) {
									w = size.a;
									h = Math.max(1, bh * w / bw);
								} else {
									h = size.b;
									w = Math.max(1, bw * h / bh);
								}
								final Bitmap scaled =
										Bitmap.createScaledBitmap(bitmap, w, h, false);
								if (scaled != null) {
									bitmap = scaled;
								}
							}
							break;
						}
						case FitMaximum: {
							final int bw = bitmap.getWidth();
							final int bh = bitmap.getHeight();
							// Skips rescaling when either side already equals the box.
							if (bw > 0 && bh > 0 && bw != size.a && bh != size.b) {
								final int w;
								final int h;
								if (size.b * bw > size.a * bh) {
									w = size.a;
									h = Math.max(1, bh * w / bw);
								} else {
									h = size.b;
									w = Math.max(1, bw * h / bh);
								}
								final Bitmap scaled =
										Bitmap.createScaledBitmap(bitmap, w, h, false);
								if (scaled != null) {
									bitmap = scaled;
								}
							}
							break;
						}
					}
				}
			} catch (OutOfMemoryError e) {
				// The new size and scale type are already stored here, so a repeat call with the
				// same arguments returns null without decoding again.
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	protected abstract Bitmap decodeBitmap(BitmapFactory.Options opts);
}

/*
 * Extends c_2 and answers every a_2 source with null, so it produces no image.
 */
package com.lanrera.zxbook.reader.image;

import org.geometerplus.zlibrary.a.c.a_2;
import org.geometerplus.zlibrary.a.c.b_2;
import org.geometerplus.zlibrary.a.c.c_2;

public final class BitmapImageFactory extends c_2 {

	@Override
	public b_2 a(a_2 source) {
		return null;
	}
}

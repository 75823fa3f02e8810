/*
 * Memoizes decoded drawables in a static table keyed by the resource id's decimal string, so
 * repeat requests for an id return the same shared Bitmap.
 */
package com.renlazo.killravan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Hashtable;

public class BitmapCache {
	
	private static Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();
	
	public static Bitmap loadBitmap(Context context, int id) {
		Bitmap bitmap;
		
		if (cache.containsKey("" + id))
			bitmap = cache.get("" + id);
		else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
			cache.put("" + id, bitmap);
		}
		
		return bitmap;
	}

}

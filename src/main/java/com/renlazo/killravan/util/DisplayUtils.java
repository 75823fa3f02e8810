/*
 * Stateless static helpers for screen and drawing math. decodeSampledBitmap depends on
 * calculateInSampleSize, which reads the size found by a bounds-only decode pass before the real
 * decode runs.
 */
package com.renlazo.killravan.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class DisplayUtils {
	
	public static boolean isAppOnTop(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single most recent task is requested. Its top activity's package is compared
		// ignoring case, and an empty list yields false.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if(!taskInfo.isEmpty()) {
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if(componentInfo.getPackageName().equalsIgnoreCase(packageName)) 
				return true; 
		}
		return false;
	}
	

	public static float dpToPx(float dp, Context context){
	    // densityDpi divided by the 160 dpi baseline gives the scale factor; e.g. 30 dp at 480 dpi
	    // is 30 * 3 = 90 px.
	    return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
	}
	
	
	public static Bitmap decodeSampledBitmap(Resources res, int resId,int reqWidth, int reqHeight) {
		Log.d("inside get small ", "inside get small");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Doubles the power-of-two factor while both halved dimensions still exceed the
			// request; e.g. 2000x1000 toward 300x300: halves are 1000x500, factor 2 gives 500x250,
			// 250 is not > 300, so the result is 2 and the decode is 1000x500.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	public static PointF pointOnCircle(float radius, double angleInDegrees, PointF origin) {
	      // Angle 0 points along +x, and because screen y grows downward, larger angles turn
	      // clockwise on screen.
	      float x = (float) (radius * Math.cos(Math.toRadians(angleInDegrees))) + origin.x;
	      float y = (float) (radius * Math.sin(Math.toRadians(angleInDegrees))) + origin.y;
	    return new PointF(x, y);
	}
}

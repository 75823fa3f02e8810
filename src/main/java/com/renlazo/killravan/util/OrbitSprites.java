/*
 * Scatters sprites outward from a center point along straight rays and spins them as they travel.
 * The constructor builds one randomly sized ray per angular step and pairs it with a bitmap picked
 * by nextBitmap's rotating frame counter; the ravana flag chooses both the step and the image set.
 * Callers set progress and alpha, then call draw each frame, which places every bitmap at that
 * fraction of its ray and rotates it further on each call.
 */
package com.renlazo.killravan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import com.renlazo.killravan.R;

import java.util.Random;
import java.util.Vector;

public class OrbitSprites {
	
	private Random random = new Random();

	private Vector<Path> paths = new Vector<Path>();
	
	private Vector<Bitmap> bitmaps = new Vector<Bitmap>();
	
	public float progress;
	
	private PointF center;
	
	private long rotation;
	private Paint paint = new Paint();
	
	private float scale;
	
	private Matrix matrix;
	
	private boolean ravana;
	
	private int frame;
	
	public int alpha;
	
	public OrbitSprites(PointF center, Context context, float width, float height, boolean ravana) {
		this.center = center;
		this.ravana = ravana;
		matrix = new Matrix();
		
		alpha = 255;
		paint.setAlpha(alpha);
		
		int i = 0;
		// i is incremented before use, so ravana mode gives rays at 90, 180, 270 and 360 degrees
		// (four rays), and otherwise rays at 60 through 360 degrees (six rays).
		while (i < 360) {
			if (ravana)
				i += 90;
			else
				i += 60;
			
			Path path = new Path();
			// Ray length is a random 0 to width/4 - 1 px plus 30 dp; e.g. width 1080 gives 30 dp
			// plus 0 to 269 px.
			float distance = random.nextInt((int)(width / 4)) + DisplayUtils.dpToPx(30, context);
			path.moveTo(center.x, center.y);
			PointF end = DisplayUtils.pointOnCircle(distance , i, center);
			path.lineTo(end.x, end.y);
			paths.add(path);
			bitmaps.add(nextBitmap(context));
		}
		
		Bitmap bitmap = BitmapCache.loadBitmap(context, R.drawable.ravana_face);
		// Widths are taken as fractions of 1280 and heights as fractions of 1920. Ravana mode
		// sizes the face image to a 100x65 box using the larger ratio; otherwise the bow image is
		// sized to a 658x137 box using the smaller ratio. The single resulting scale is applied to
		// every sprite.
		float maxWidth = (width / 1280) * 100;
		float maxHeight = (height / 1920) * 65;
		float scaleWidth = maxWidth / bitmap.getWidth();
		float scaleHeight = maxHeight / bitmap.getHeight();
		if (ravana)
			scale = Math.max(scaleWidth, scaleHeight);
		else {
			bitmap = BitmapCache.loadBitmap(context, R.drawable.bow);
			maxWidth = (width / 1280) * 658;
			maxHeight = (height / 1920) * 137;
			scaleWidth = maxWidth / bitmap.getWidth();
			scaleHeight = maxHeight / bitmap.getHeight();

			scale = Math.min(scaleWidth, scaleHeight);
		}
	}
	
	public void draw(Canvas canvas) {
		float coordinates[] = new float[2];
		
		// Rotation grows 20 degrees per draw call and is never reset, so spin speed follows how
		// often draw is called.
		rotation += 20;

		Matrix restoreMatrix = new Matrix();
		for (int i = 0; i < paths.size(); i++) {
			Path path = paths.get(i);
			
			PathMeasure pathMeasure = new PathMeasure(path, false);
			// progress 0 keeps sprites at the center and 1 puts them at the ray ends; getPosTan
			// pins distances outside the path length to its ends.
			float distance = progress * pathMeasure.getLength();
			pathMeasure.getPosTan(distance, coordinates, null);
			
			restoreMatrix.reset();
			restoreMatrix.preScale(scale, scale);
			// Scale first, then shift so the scaled bitmap's center lands on the path point, then
			// rotate about that point, so each sprite spins in place.
			restoreMatrix.postTranslate(coordinates[0] - (scale * bitmaps.get(i).getWidth()) / 2, coordinates[1] - (scale * bitmaps.get(i).getHeight()) / 2);
			restoreMatrix.postRotate(rotation, coordinates[0], coordinates[1]);
			canvas.drawBitmap(bitmaps.get(i), restoreMatrix, paint);
		}
		
		// Alpha is copied into the paint after drawing, so a changed alpha shows from the next
		// draw call onward.
		paint.setAlpha(alpha);
	}
	
	/**
	 * frame persists across calls, so successive rays cycle through the images: four in ravana
	 * mode, and six otherwise, with arrow_pic_three_one used for frames 2 to 4. The last branch
	 * wraps frame back to 0.
	 */
	private Bitmap nextBitmap(Context context) {
		Bitmap bitmap;
		
		if (ravana) {
			if (frame == 0) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.ravana_base);
			} else if (frame == 1) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.ravana_crown);
			} else if (frame == 2) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.ravana_face_full);
			} else {
				frame = 0;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.ravana_neck);
			}
		} else {
			if (frame == 0) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.arrow_pic_one);
			} else if (frame == 1) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.arrow_pic_two);
			} else if (frame == 2) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.arrow_pic_three_one);
			} else if (frame == 3) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.arrow_pic_three_one);
			} else if (frame == 4) {
				frame++;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.arrow_pic_three_one);
			} else {
				frame = 0;
				bitmap = BitmapCache.loadBitmap(context, R.drawable.arrow_pic_three_two);
			}			
		}

		return bitmap;
	}
}

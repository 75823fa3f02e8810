package com.renlazo.killravan;

import android.graphics.Path;
import android.graphics.PathMeasure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host: measures a Path for real along its flattened outline. Robolectric's legacy
 * PathMeasure gives the fraction instead of the point and throws on a null pos.
 */
@Implements(PathMeasure.class)
public class RealPathMeasure {

	private float[] xs = new float[0];
	private float[] ys = new float[0];
	private float[] lengths = new float[0];

	@Implementation
	protected void __constructor__(Path path, boolean forceClosed) {
		// approximate gives (fraction, x, y) triples; an equal fraction marks a jump, not a line.
		float[] points = path.approximate(0.5f);
		int count = points.length / 3;
		xs = new float[count];
		ys = new float[count];
		lengths = new float[count];
		for (int i = 0; i < count; i++) {
			xs[i] = points[i * 3 + 1];
			ys[i] = points[i * 3 + 2];
			if (i > 0) {
				boolean jump = points[i * 3] == points[(i - 1) * 3];
				lengths[i] = lengths[i - 1] + (jump ? 0 : (float) Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]));
			}
		}
	}

	@Implementation
	protected float getLength() {
		return lengths.length == 0 ? 0 : lengths[lengths.length - 1];
	}

	@Implementation
	protected boolean getPosTan(float distance, float[] pos, float[] tan) {
		if (lengths.length == 0) {
			return false;
		}
		distance = Math.max(0, Math.min(distance, getLength()));
		int i = 1;
		while (i < lengths.length - 1 && (lengths[i] < distance || lengths[i] == lengths[i - 1])) {
			i++;
		}
		if (lengths.length == 1) {
			i = 0;
		}
		int from = Math.max(i - 1, 0);
		float span = lengths[i] - lengths[from];
		float t = span == 0 ? 0 : (distance - lengths[from]) / span;
		if (pos != null) {
			pos[0] = xs[from] + (xs[i] - xs[from]) * t;
			pos[1] = ys[from] + (ys[i] - ys[from]) * t;
		}
		if (tan != null) {
			float dx = xs[i] - xs[from];
			float dy = ys[i] - ys[from];
			float norm = (float) Math.hypot(dx, dy);
			tan[0] = norm == 0 ? 1 : dx / norm;
			tan[1] = norm == 0 ? 0 : dy / norm;
		}
		return true;
	}
}

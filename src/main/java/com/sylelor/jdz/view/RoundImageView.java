/*
 * Clips the normal ImageView drawing to a path that is rebuilt on every draw from the current size
 * and type. setType switches the shape and asks for a redraw.
 */
package com.sylelor.jdz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (type 0, the default) or as a rounded rectangle (type 1).
 */
public class RoundImageView extends ImageView {

	private static final int TYPE_CIRCLE = 0;
	private static final int TYPE_ROUND = 1;

	private int type = TYPE_CIRCLE;
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置圆形视图或者圆角矩形
	 */
	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		// Any type other than 1 draws the circle.
		if (type == TYPE_ROUND) {
			// Corner radius of 10dp.
			float r = 10 * getResources().getDisplayMetrics().density;
			// At density 3 the corner radius is 30 px.
			path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
		} else {
			// The circle fits the shorter side and is centred: a 100 by 60 view gets radius 30 at
			// (50, 30), so its left and right edges are cut off.
			path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		}
		// save and restore stop the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

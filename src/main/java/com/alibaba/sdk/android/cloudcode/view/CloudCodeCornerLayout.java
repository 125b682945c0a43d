/*
 * Clips the children to a rounded rectangle whose radius comes from the cc_corner_radius
 * attribute, read once at construction. onSizeChanged rebuilds the clip path to the new bounds,
 * and dispatchDraw applies it only while the radius is positive.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.logger.ILog;

public class CloudCodeCornerLayout extends FrameLayout {

	protected ILog logger = CloudCodeLog.getLogger(this);

	private Path clipPath = new Path();
	private RectF clipRect;

	private float cornerRadius = 0;

	public CloudCodeCornerLayout(Context context) {
		super(context);
		readAttributes(context, null);
	}

	public CloudCodeCornerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CloudCodeCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (cornerRadius > 0) {
			// Saving and restoring to this count confines the clip to child drawing, so anything
			// drawn after dispatchDraw is not clipped.
			int save = canvas.save();
			canvas.clipPath(clipPath);
			super.dispatchDraw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.dispatchDraw(canvas);
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangle covers the whole view, padding included, so the corners are cut at the
		// outer edge.
		clipRect = new RectF(0, 0, w, h);
		updatePath();
	}

	private void updatePath() {
		clipPath.reset();
		// The same radius is used for x and y, giving circular corners; for example, a radius of 8
		// px on a 100x50 view rounds each corner by 8 px.
		clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
		clipPath.close();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CloudCodeCornerLayout, 0, 0);
		// getDimension converts the attribute to pixels as a float and yields 0 when it is unset,
		// which turns clipping off.
		this.cornerRadius = typedArray.getDimension(R.styleable.CloudCodeCornerLayout_cloud_code_cc_corner_radius, 0);
		typedArray.recycle();
	}


}

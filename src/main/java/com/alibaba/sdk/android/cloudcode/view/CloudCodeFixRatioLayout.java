/*
 * Sizes itself to a fixed width:height ratio when both ratio values are non-zero, and otherwise
 * measures and lays out as a plain FrameLayout. onMeasure takes a box from the parent's spec, or
 * from the largest child when neither axis is constrained. It clamps that box by the max and min
 * attributes, shrinks one side to fit the ratio, and adds padding. Every child is then measured
 * exactly to the inner size, and onLayout pins each one at the top-left padding corner. The ratio
 * can be changed at runtime, but the limits come only from attributes.
 */
package com.alibaba.sdk.android.cloudcode.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.cloudcode.CloudCodeLog;
import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.logger.ILog;

/**
 * 根据宽高比例自我布局的ViewGroup
 */
public class CloudCodeFixRatioLayout extends FrameLayout {

    protected ILog logger = CloudCodeLog.getLogger(this);

    /**
     * The two ratio parts only matter as a pair; 16 and 9 give a 16:9 box, and a zero in either
     * turns ratio mode off.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    /**
     * Pixel limits on the content size; zero means no limit on that side.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    private int minWidth = 0;
    private int minHeight = 0;

    public CloudCodeFixRatioLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CloudCodeFixRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CloudCodeFixRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public void setRatioWidth(int ratioWidth) {
        // requestLayout makes the next measure pass use the new ratio; the value is not checked.
        this.ratioWidth = ratioWidth;
        requestLayout();
    }

    public void setRatioHeight(int ratioHeight) {
        this.ratioHeight = ratioHeight;
        requestLayout();
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CloudCodeFixRatioLayout, 0, 0);
        this.ratioWidth = typedArray.getInt(R.styleable.CloudCodeFixRatioLayout_cloud_code_cc_ratio_width, 0);
        this.ratioHeight = typedArray.getInt(R.styleable.CloudCodeFixRatioLayout_cloud_code_cc_ratio_height, 0);

        this.maxWidth = typedArray.getDimensionPixelSize(R.styleable.CloudCodeFixRatioLayout_cloud_code_cc_max_width, 0);
        this.maxHeight = typedArray.getDimensionPixelSize(R.styleable.CloudCodeFixRatioLayout_cloud_code_cc_max_height, 0);

        this.minWidth = typedArray.getDimensionPixelSize(R.styleable.CloudCodeFixRatioLayout_cloud_code_cc_min_width, 0);
        this.minHeight = typedArray.getDimensionPixelSize(R.styleable.CloudCodeFixRatioLayout_cloud_code_cc_min_height, 0);

        typedArray.recycle();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Extra children are only logged, and each still receives the same exact size and
        // position.
        if (getChildCount() > 1) {
            logger.d("should not add more than one view");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children were already measured to exactly the inner box, so placing them at the padding
        // offset fills it; gravity and margins are not used.
        if (ratioWidth != 0 && ratioHeight != 0) {
            int childCount = getChildCount();
            final int parentLeft = getPaddingLeft();
            final int parentTop = getPaddingTop();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(parentLeft, parentTop, parentLeft + child.getMeasuredWidth(), parentTop + child.getMeasuredHeight());
            }
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth != 0 && ratioHeight != 0) {
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            // This local shadows the field and holds the parent's size for the axis, not the
            // attribute limit.
            final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            int width = 0;
            int height = 0;
            // With both axes unconstrained, the largest child width and height seed the box, and
            // the ratio step then trims one of them.
            if (widthSpecMode == MeasureSpec.UNSPECIFIED && heightSpecMode == MeasureSpec.UNSPECIFIED) {
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                int childMeasuredWidth;
                int childMeasuredHeight;

                for (int i = 0; i < getChildCount(); i++ ) {
                    childMeasuredWidth = getChildAt(i).getMeasuredWidth();
                    if (childMeasuredWidth > width) {
                        width = childMeasuredWidth;
                    }
                    childMeasuredHeight = getChildAt(i).getMeasuredHeight();
                    if (childMeasuredHeight > height) {
                        height = childMeasuredHeight;
                    }
                }
            } else {
                // 上层给定的宽或高为0时，宽高都取0
                if ((widthSpecMode != MeasureSpec.UNSPECIFIED && maxWidth == 0) || (heightSpecMode != MeasureSpec.UNSPECIFIED && maxHeight == 0)) {
                    width = 0;
                    height = 0;
                } else {
                    // Integer.MAX_VALUE marks an unconstrained axis, so the ratio step derives it
                    // from the other side; for example, width AT_MOST 1080 with height unspecified
                    // at 16:9 gives 67.5 < MAX/9, so height = 1080*9/16 = 607.
                    width = (widthSpecMode == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : maxWidth;
                    height = (heightSpecMode == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE : maxHeight;
                }
            }

            // The attribute caps apply after the parent's limit, so the view can be smaller than
            // the parent allows.
            if (this.maxWidth != 0) {
                width = Math.min(width, this.maxWidth);
            }
            if (this.maxHeight != 0) {
                height = Math.min(height, this.maxHeight);
            }

            // The minimums apply after the maximums, so a minimum wins over a smaller maximum and
            // may exceed the parent's size.
            if (this.minWidth != 0) {
                width = Math.max(width, this.minWidth);
            }
            if (this.minHeight != 0) {
                height = Math.max(height, this.minHeight);
            }

            // 比较两次宽高比，取小, 根据较小的那边重新计算另一边尺寸
            if ((width * 1.0f / ratioWidth) > (height * 1.0f / ratioHeight)) {
                // Example for a box too wide for the ratio: 1080x500 at 16:9 gives 67.5 > 55.6, so
                // width = (int)(500*16/9) = 888.
                width = (int)(height * (float)ratioWidth / ratioHeight);
            } else {
                // Example for a box too tall for the ratio: 1080x1920 at 16:9 gives 67.5 < 213.3,
                // so height = (int)(1080*9/16) = 607.
                height = (int)(width * (float)ratioHeight / ratioWidth);
            }

            int childWidth = width;
            int childHeight = height;
            // The ratio holds for the content box only; padding is added afterwards, so the outer
            // size can exceed the parent's limit.
            width = width + getPaddingLeft() + getPaddingRight();
            height = height + getPaddingTop() + getPaddingBottom();

            // The computed size is set regardless of spec mode, so under an EXACTLY spec the view
            // can end up smaller than asked.
            setMeasuredDimension(width, height);

            // 所有的子节点也进行按比例重新计算
            for (int i = 0; i < getChildCount(); i++) {
                // Child layout params are ignored; each child is forced to the inner box.
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}

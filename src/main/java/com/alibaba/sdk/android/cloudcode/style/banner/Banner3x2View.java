/*
 * Banner view that inflates a title, a subtitle, a close button and a fixed-ratio ad container,
 * and resizes itself on every measure pass. onMeasure turns the parent's constraints into a
 * container width and height. It then picks one of three layout templates by the container's
 * height per 360 units of width. The chosen template, scaled to pixels, sets the subtitle top
 * margin, the text block's left margin and both text sizes before the children are measured at the
 * exact size it gives. show, pause and destroy reach an added ad view only when it is an
 * AdContentView.
 */
package com.alibaba.sdk.android.cloudcode.style.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.cloudcode.R;
import com.alibaba.sdk.android.cloudcode.style.AdLifecycle;
import com.alibaba.sdk.android.cloudcode.style.AdStyleLifecycle;
import com.alibaba.sdk.android.cloudcode.view.AdContentView;
import com.alibaba.sdk.android.cloudcode.view.CloudCodeFixRatioLayout;

public class Banner3x2View extends FrameLayout implements AdStyleLifecycle, AdLifecycle {
    private ImageView closeButton;
    private TextView titleView;
    private TextView subTitleView;
    private CloudCodeFixRatioLayout fixRatioLayout;
    /**
     * Set only by addAdView and only for AdContentView children; while it is null the lifecycle
     * callbacks do nothing.
     */
    private AdContentView adView;

    public Banner3x2View(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public Banner3x2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    /**
     * Runs from both constructors, so an override of getLayoutResId runs before a subclass's own
     * field initializers. The views looked up here must exist in that layout, as the listener
     * setters and onMeasure use them directly.
     */
    protected void initViews(Context context, AttributeSet attrs, int defStyle) {
        View.inflate(context, getLayoutResId(), this);
        closeButton = findViewById(R.id.btnClose);
        titleView = findViewById(R.id.tvTitle);
        subTitleView = findViewById(R.id.tvSubTitle);
        fixRatioLayout = findViewById(R.id.frlAdResource);
    }

    /**
     * The view fills the ratio container. A second call adds another child, and the lifecycle
     * reference then points at the latest AdContentView.
     */
    public void addAdView(View adView) {
        fixRatioLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adView instanceof AdContentView) {
            this.adView = (AdContentView) adView;
        }
    }

    public void setTexts(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }

    @Override
    public void setAdClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    @Override
    public void setAdCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    @Override
    public void onAdShow() {
        if (adView != null) {
            adView.start();
        }
    }

    @Override
    public void onAdPause() {
        if (adView != null) {
            adView.stop();
        }
    }

    @Override
    public void onAdDestroy() {
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Templates: the base width and height give the target ratio (56.25, 76.8 and 90 per 360
     * width), followed by top margin, title size, subtitle size and the two paddings. These are
     * design units per 360 width, which scale turns into pixels.
     */
    private static final BannerLayoutSpec LAYOUT_WIDE = new BannerLayoutSpec(640, 100, 4, 16, 12, 0, 0);
    private static final BannerLayoutSpec LAYOUT_STANDARD = new BannerLayoutSpec(750, 160, 6, 18, 14, 0, 0);
    private static final BannerLayoutSpec LAYOUT_TALL = new BannerLayoutSpec(600, 150, 8, 18, 14, 0, 0);

    private BannerLayoutSpec resolveLayoutSpec(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A width mode left unmatched returns the (0, 0) case; an unmatched height mode leaves the
        // height 0. Either way the ratio is 0, the wide branch scales by 0/56.25 = 0, and the
        // measured width and all sizes become 0.
        int containerWidth = 0;
        int containerHeight = 0;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                // Parent has imposed an exact size on us
                containerWidth = widthSize;
                break;
            // AT_MOST is handled like EXACTLY, so the banner takes the whole allowed size instead
            // of wrapping its content.
            case MeasureSpec.AT_MOST:
                // Child can be as large as it wants up to the specified size.
                containerWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                // Parent has not imposed any constraint on the child
                containerWidth = getResources().getDisplayMetrics().widthPixels;
                break;
            default:
                // Unknown width mode: neither dimension is taken over
                return selectLayoutSpec(0, 0);
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                // Parent has imposed an exact size on us
                containerHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                // Child can be as large as it wants up to the specified size.
                containerHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                // Parent has not imposed any constraint on the child
                containerHeight = getResources().getDisplayMetrics().heightPixels;
                break;
        }

        return selectLayoutSpec(containerWidth, containerHeight);
    }

    /**
     * Bands by ratio: below 55.25 wide sized by height; below 66.525 wide; below 83.4 standard;
     * below 91 tall sized by height; above that tall sized by width.
     */
    private static BannerLayoutSpec selectLayoutSpec(float containerWidth, float containerHeight) {
        BannerLayoutSpec layoutSpec = null;
        float ratio = computeRatio(containerWidth, containerHeight);
        // The container is flatter than WIDE, so scale by height and shrink the width to keep the
        // ratio. For 1080x100: ratio 33.3, scale 1.778, width 640 px.
        if (ratio < LAYOUT_WIDE.getRatio() - 1) {
            // Wide
            float scaleFactor = containerHeight / LAYOUT_WIDE.getRatio();
            layoutSpec = LAYOUT_WIDE.withSize(scaleFactor * 360, containerHeight).scale(scaleFactor);

        } else if (ratio < (LAYOUT_WIDE.getRatio() + LAYOUT_STANDARD.getRatio()) / 2) {
            // Mid between Wide and Standard
            float scaleFactor = containerWidth / 360;
            // For a ratio from 55.25 up to 66.525 the container size is kept and scaling goes by
            // width. For 1080x190: ratio 63.3 and scale 3, so the title becomes 48 px, the
            // subtitle 36 px and the top margin 12 px.
            layoutSpec = LAYOUT_WIDE.withSize(containerWidth, containerHeight).scale(scaleFactor);

        } else if (ratio < (LAYOUT_STANDARD.getRatio() + LAYOUT_TALL.getRatio()) / 2) {
            float requiredRatio = LAYOUT_STANDARD.getRatio();
            float scaleFactor;
            // For 1080x200: ratio 66.67, so scale = 200/76.8 ≈ 2.60, and the title becomes 18 →
            // 46.9 px.
            if (ratio < requiredRatio) {
                // Standard, but height not satisfied
                scaleFactor = containerHeight / requiredRatio;
                layoutSpec = LAYOUT_STANDARD.withSize(containerWidth, containerHeight).scale(scaleFactor);

            } else {
                // Standard
                scaleFactor = containerWidth / 360;
                // The container is at least as tall as the template, so scaling goes by width and
                // the extra height is kept. For 1080x240: ratio 80 and scale 3, giving a 54 px
                // title, a 42 px subtitle and a 36 px left margin.
                layoutSpec = LAYOUT_STANDARD.withSize(containerWidth, containerHeight).scale(scaleFactor);

            }
        }  else if (ratio < LAYOUT_TALL.getRatio() + 1) {
            // Tall, but height not satisfied
            float requiredRatio = LAYOUT_TALL.getRatio();
            // For a ratio from 83.4 up to 91, scaling goes by height against 90. For 1080x260:
            // ratio 86.7 and scale 2.89, so the title is 52 px, a little under the 54 px that
            // width scaling would give.
            float scaleFactor = containerHeight / requiredRatio;
            layoutSpec = LAYOUT_TALL.withSize(containerWidth, containerHeight).scale(scaleFactor);

        } else {
            // Tall
            float scaleFactor = containerWidth / 360;
            // The height is capped to scale × 90. For 1080x400: ratio 133.3 and scale 3, so the
            // measured height is 270 px instead of 400.
            layoutSpec = LAYOUT_TALL.withSize(containerWidth, scaleFactor * LAYOUT_TALL.getRatio()).scale(scaleFactor);
        }

        return layoutSpec;
    }

    /**
     * Returns height per 360 units of width. Zero width returns 0 instead
     * of dividing, which falls into the wide branch.
     */
    public static float computeRatio(float width, float height) {
        if (width == 0) {
            return 0;
        }
        return height / width * 360;
    }

    /**
     * Override point for another layout; it must still provide btnClose, tvTitle, tvSubTitle,
     * frlAdResource and llText, which initViews and onMeasure look up.
     */
    protected int getLayoutResId() {
        return R.layout.cloud_code_view_banner_default;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The template is chosen again on every pass because it depends on the parent's
        // constraints. Margins and text sizes are written before super.onMeasure so the children
        // are measured with the current band's values.
        BannerLayoutSpec spec = resolveLayoutSpec(widthMeasureSpec, heightMeasureSpec);
        // All three templates set padding to 0, and scaling keeps it at 0.
        setPadding((int) spec.getPaddingHorizontal(), (int) spec.getPaddingVertical(), (int) spec.getPaddingHorizontal(), (int) spec.getPaddingVertical());

        ViewGroup.LayoutParams params = findViewById(R.id.tvSubTitle).getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
            // The int casts truncate: for 1080x200 the standard top margin is 6 × 2.604 = 15.6,
            // which becomes 15 px.
            marginLayoutParams.topMargin = (int) spec.getTopMargin();
        }

        params = findViewById(R.id.llText).getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
            marginLayoutParams.leftMargin = (int) spec.getLeftMargin();
        }

        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.getTitleTextSize());
        ((TextView) findViewById(R.id.tvSubTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, spec.getSubTitleTextSize());

        // The measured size is forced to the chosen spec whatever the parent's mode, so in the
        // tallest band the banner can be shorter than an EXACTLY height.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec((int) spec.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) spec.getHeight(), MeasureSpec.EXACTLY)
        );
    }

    /**
     * scale and withSize return new copies and the fields are set only in constructors, so the
     * static templates stay unchanged. width and height are the measured result in pixels;
     * baseWidth and baseHeight only feed getRatio.
     */
    private static class BannerLayoutSpec {
        private float width;
        private float height;

        private final float baseWidth;
        private final float baseHeight;
        /**
         * The public constructor doesn't take this value, so every template starts from a left
         * margin of 12 before scaling.
         */
        private float leftMargin = 12;
        private float topMargin;
        private float titleTextSize;
        private float subTitleTextSize;
        private float paddingHorizontal;
        private float paddingVertical;

        public BannerLayoutSpec(float baseWidth, float baseHeight, float topMargin, float titleTextSize, float subTitleTextSize, float paddingHorizontal, float paddingVertical) {
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.topMargin = topMargin;
            this.titleTextSize = titleTextSize;
            this.subTitleTextSize = subTitleTextSize;
            this.paddingHorizontal = paddingHorizontal;
            this.paddingVertical = paddingVertical;
        }

        private BannerLayoutSpec(float width, float height, float baseWidth, float baseHeight, float leftMargin, float topMargin, float titleTextSize, float subTitleTextSize, float paddingHorizontal, float paddingVertical) {
            this.width = width;
            this.height = height;
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.leftMargin = leftMargin;
            this.topMargin = topMargin;
            this.titleTextSize = titleTextSize;
            this.subTitleTextSize = subTitleTextSize;
            this.paddingHorizontal = paddingHorizontal;
            this.paddingVertical = paddingVertical;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getRatio() {
            return computeRatio(baseWidth, baseHeight);
        }

        public float getLeftMargin() {
            return leftMargin;
        }

        public float getTopMargin() {
            return topMargin;
        }

        public float getTitleTextSize() {
            return titleTextSize;
        }

        public float getSubTitleTextSize() {
            return subTitleTextSize;
        }

        /**
         * Scales only the margins, text sizes and padding. The width, height and base size are
         * copied unchanged, which is why selectLayoutSpec sets the size through withSize.
         */
        public BannerLayoutSpec scale(float factor) {
            return new BannerLayoutSpec(width, height, baseWidth, baseHeight, leftMargin * factor, topMargin * factor,
                    titleTextSize * factor, subTitleTextSize * factor,
                    paddingHorizontal * factor, paddingVertical * factor);
        }

        public BannerLayoutSpec withSize(float containerWidth, float containerHeight) {
            return new BannerLayoutSpec(containerWidth, containerHeight, baseWidth, baseHeight, leftMargin, topMargin, titleTextSize, subTitleTextSize,
                    paddingHorizontal, paddingVertical);
        }

        public float getPaddingHorizontal() {
            return paddingHorizontal;
        }

        public float getPaddingVertical() {
            return paddingVertical;
        }
    }
}

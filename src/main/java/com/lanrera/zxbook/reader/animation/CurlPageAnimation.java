/*
 * Draws a page turn as a curled corner that follows a touch point, showing the page beneath, the
 * mirrored back of the lifted page and gradient shadows along the fold. Touch callbacks pick the
 * lifted corner (mCorner), the direction (mIsNext) and whether the drag was reversed
 * (mIsCancelled). Release or fling starts a Scroller that moves mTouch off the page or back toward
 * the corner. computeScroll copies each scroller position into mTouch and requests a redraw. Every
 * turning frame, calcPoints first derives all curve points from mTouch and mCorner, and the draw
 * methods then read those shared points.
 */
package com.lanrera.zxbook.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.lanrera.zxbook.reader.cover.PagePosition;
import com.lanrera.zxbook.reader.settings2.ReaderConfig;

public class CurlPageAnimation extends PageAnimation {
    private static final int[] FOLD_SHADOWS_COLORS = {0xFF111111, 0x00111111};
    private static final int[] CORNER_SHADOWS_COLORS = {0x80111111, 0x00111111};
    private static final int[] BACK_SHADOWS_COLORS = {0x00333333, 0xB0333333};
    /**
     * Passed to Scroller.startScroll as the animation length in milliseconds.
     */
    private static final int DURATION = 400;

    /**
     * Set in calcPoints to the view diagonal, for example about 2236 for a 1000x2000 view; shadow
     * strips use it as their long side so a rotated strip spans the whole fold.
     */
    private float mShadowWidth;

    /**
     * Distance from mTouch to mCorner; the front fold shadow is a quarter of it wide.
     */
    private float mTouchDistance;

    /**
     * Start of the curve on the corner's horizontal edge; its y always equals mCorner.y.
     */
    private PointF mBezierStart = new PointF();

    /**
     * End of the horizontal-edge curve: where the line from mTouch through mBezierControl meets
     * the line from mBezierStart to mBezierEndVertical.
     */
    private PointF mBezierEnd = new PointF();

    /**
     * Control point of the horizontal-edge curve, where the perpendicular bisector of touch and
     * corner meets the edge y = mCorner.y.
     */
    private PointF mBezierControl = new PointF();

    /**
     * Point at t = 0.5 on the quadratic from mBezierStart via mBezierControl to mBezierEnd, since
     * that point is (P0 + 2*P1 + P2) / 4.
     */
    private PointF mBezierMid1 = new PointF();

    /**
     * Outline of the lifted region, built in drawPages; the back page and every shadow clip
     * against it later in the same frame, so drawPages must run first.
     */
    private Path mCurvePath = new Path();

    /**
     * Scratch polygon that drawBackPage and each shadow method reset and rebuild before use.
     */
    private Path mFoldPath = new Path();

    /**
     * Start of the second curve, on the corner's vertical edge x = mCorner.x.
     */
    private PointF mBezierEndVertical = new PointF();

    /**
     * End of the vertical-edge curve: where the line from mTouch through mBezierControlV meets the
     * line from mBezierStart to mBezierEndVertical.
     */
    private PointF mBezierCrossH = new PointF();

    /**
     * Control point of the vertical-edge curve; its x always equals mCorner.x.
     */
    private PointF mBezierControlV = new PointF();

    /**
     * Point at t = 0.5 on the vertical-edge quadratic, found with the same (P0 + 2*P1 + P2) / 4
     * rule.
     */
    private PointF mBezierMid2 = new PointF();

    /**
     * Lifted corner; calcCornerXY sets each coordinate to 0 or the view width or height.
     */
    private Point mCorner = new Point();

    /**
     * True for the bottom-left and top-right corners; it flips gradient direction and offset signs
     * in the shadow code.
     */
    private boolean mDiagonal;

    private PointF mTouchDown = new PointF();

    /**
     * (0, 0) marks that no move has been seen yet in this gesture, so a move reported exactly at
     * (0, 0) is treated as a first move again.
     */
    private PointF mLastTouch = new PointF();

    /**
     * Dragged corner position, written by touch callbacks and by the scroller, and clamped or
     * moved by calcPoints.
     */
    private PointF mTouch = new PointF();

    private boolean mIsNext;

    /**
     * Set when the finger moves back against the turn direction; the animation then runs without
     * finishTurn being called.
     */
    private boolean mIsCancelled;

    /**
     * Chooses between drawing the curl and drawing only the current page.
     */
    private boolean mIsTurning;

    private Scroller mScroller;

    // Shadows.
    private GradientDrawable mFoldShadowLeft;
    /**
     * Each gradient drawable uses its colour pair in the order shown, laid out along its
     * orientation.
     */
    private GradientDrawable mFoldShadowRight;
    private GradientDrawable mCornerShadowRight;
    private GradientDrawable mCornerShadowLeft;
    private GradientDrawable mCornerShadowBottom;
    private GradientDrawable mCornerShadowTop;
    private GradientDrawable mBackShadowRight;
    private GradientDrawable mBackShadowLeft;

    /**
     * The constructor builds this from an identity matrix, so colours pass through it unchanged.
     */
    private ColorMatrixColorFilter mColorFilter;
    private Paint mPaint;
    private Matrix mMatrix = new Matrix();
    /**
     * Row-major 3x3 matrix with the last row fixed at 0, 0, 1; drawBackPage rewrites entries 0, 1,
     * 3 and 4, and entries 2 and 5 stay 0 because translation is added with pre- and
     * post-translate.
     */
    private float[] mMatrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1.0f};

    public CurlPageAnimation(PageCallback callback) {
        super(callback);
        // A linear interpolator makes the animated touch point move at a constant speed.
        mScroller = new Scroller(callback.getContext(), new LinearInterpolator());

        mFoldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, FOLD_SHADOWS_COLORS);
        mFoldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mFoldShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, FOLD_SHADOWS_COLORS);
        mFoldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mCornerShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, CORNER_SHADOWS_COLORS);
        mCornerShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mCornerShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, CORNER_SHADOWS_COLORS);
        mCornerShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mCornerShadowBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, CORNER_SHADOWS_COLORS);
        mCornerShadowBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mCornerShadowTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, CORNER_SHADOWS_COLORS);
        mCornerShadowTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        mBackShadowRight = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, BACK_SHADOWS_COLORS);
        mBackShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mBackShadowLeft = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, BACK_SHADOWS_COLORS);
        mBackShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
        mColorFilter = new ColorMatrixColorFilter(cm);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawPage(Canvas canvas) {
        if (mIsTurning) {
            drawTurningPage(canvas);
        } else {
            drawCurrentPage(canvas);
        }
    }

    private void drawCurrentPage(Canvas canvas) {
        canvas.drawBitmap(getBitmap(PagePosition.CURRENT), 0, 0, null);
    }

    /**
     * calcPoints must run before drawing. bitmap1 is the lifted page (current when going forward,
     * previous when going back) and bitmap2 the page it uncovers. The back page is drawn after the
     * fold shadows, so within the flap it covers them.
     */
    private void drawTurningPage(Canvas canvas) {
        calcPoints();
        Bitmap bitmap1;
        Bitmap bitmap2;
        if (mIsNext) {
            bitmap1 = getBitmap(PagePosition.CURRENT);
            bitmap2 = getBitmap(PagePosition.NEXT);
        } else {
            bitmap1 = getBitmap(PagePosition.PREVIOUS);
            bitmap2 = getBitmap(PagePosition.CURRENT);
        }
        drawPages(canvas, bitmap1, bitmap2);
        drawFoldShadows(canvas);
        drawBackPage(canvas, bitmap1);
    }

    /**
     * The path runs from start along the first curve to its end, through the touch point to the
     * second curve, along it, and back to the corner. XOR with the full canvas clip keeps the area
     * outside the path for bitmap1; a plain clip keeps the area inside for bitmap2.
     */
    private void drawPages(Canvas canvas, Bitmap bitmap1, Bitmap bitmap2) {
        mCurvePath.reset();
        mCurvePath.moveTo(mBezierStart.x, mBezierStart.y);
        mCurvePath.quadTo(mBezierControl.x, mBezierControl.y, mBezierEnd.x, mBezierEnd.y);
        mCurvePath.lineTo(mTouch.x, mTouch.y);
        mCurvePath.lineTo(mBezierCrossH.x, mBezierCrossH.y);
        mCurvePath.quadTo(mBezierControlV.x, mBezierControlV.y, mBezierEndVertical.x, mBezierEndVertical.y);
        mCurvePath.lineTo(mCorner.x, mCorner.y);
        mCurvePath.close();

        canvas.save();
        canvas.clipPath(mCurvePath, Region.Op.XOR);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        canvas.restore();

        canvas.save();
        canvas.clipPath(mCurvePath);
        canvas.drawBitmap(bitmap2, 0, 0, null);
        canvas.restore();
    }

    private void drawBackPage(Canvas canvas, Bitmap bitmap) {
        mFoldPath.reset();
        mFoldPath.moveTo(mBezierMid2.x, mBezierMid2.y);
        mFoldPath.lineTo(mBezierMid1.x, mBezierMid1.y);
        mFoldPath.lineTo(mBezierEnd.x, mBezierEnd.y);
        mFoldPath.lineTo(mTouch.x, mTouch.y);
        mFoldPath.lineTo(mBezierCrossH.x, mBezierCrossH.y);
        mFoldPath.close();

        int leftX, rightX;
        GradientDrawable shadowDrawable;
        // Half the horizontal distance between start and control, capped by half the vertical
        // distance between endVertical and controlV; start.x 100 and control.x 200 give 50.
        float backShadowHalfWidth = Math.min(
                Math.abs((mBezierStart.x + mBezierControl.x) / 2.f - mBezierControl.x),
                Math.abs((mBezierEndVertical.y + mBezierControlV.y) / 2.f - mBezierControlV.y));
        if (mDiagonal) {
            leftX = (int) (mBezierStart.x - 1);
            rightX = (int) (mBezierStart.x + backShadowHalfWidth + 1);
            shadowDrawable = mBackShadowLeft;
        } else {
            leftX = (int) (mBezierStart.x - backShadowHalfWidth - 1);
            rightX = (int) (mBezierStart.x + 1);
            shadowDrawable = mBackShadowRight;
        }

        mPaint.setColorFilter(mColorFilter);
        // The colour at (1, 1) of the lifted page, redrawn at alpha 200, tints the mirrored image
        // so the back looks like paper.
        int pixel = bitmap.getPixel(1, 1);
        pixel = Color.argb(200, Color.red(pixel), Color.green(pixel), Color.blue(pixel));
        // (a, b) is the unit direction of the fold line from mBezierControl to mBezierControlV.
        // The entries form a reflection across that line, and the translations move its centre
        // onto mBezierControl. Example: corner (1000, 2000), control (600, 2000), controlV (1000,
        // 1700) give a = 0.8, b = -0.6. The corner maps to (712, 1616), whose midpoint with the
        // corner, (856, 1808), lies on the fold line.
        float line = (float) Math.hypot(mCorner.x - mBezierControl.x, mBezierControlV.y - mCorner.y);
        float a = (mCorner.x - mBezierControl.x) / line;
        float b = (mBezierControlV.y - mCorner.y) / line;
        mMatrixValues[0] = 1 - (2 * b * b);
        mMatrixValues[1] = 2 * a * b;
        mMatrixValues[3] = mMatrixValues[1];
        mMatrixValues[4] = 1 - (2 * a * a);
        mMatrix.reset();
        mMatrix.setValues(mMatrixValues);
        mMatrix.preTranslate(-mBezierControl.x, -mBezierControl.y);
        mMatrix.postTranslate(mBezierControl.x, mBezierControl.y);
        // Angle of the fold line, used to rotate the shadow strip about mBezierStart so it lines
        // up with the fold.
        float degree = (float) Math.toDegrees(Math.atan2(mBezierControl.x - mCorner.x, mBezierControlV.y - mCorner.y));

        canvas.save();
        // Clipping to the lifted region and then the flap polygon keeps the mirrored page, tint
        // and shadow inside the flap.
        canvas.clipPath(mCurvePath);
        canvas.clipPath(mFoldPath, Region.Op.INTERSECT);
        canvas.drawBitmap(bitmap, mMatrix, mPaint);
        canvas.drawColor(pixel);
        canvas.rotate(degree, mBezierStart.x, mBezierStart.y);
        shadowDrawable.setBounds((int) leftX, (int) mBezierStart.y, (int) rightX, (int) (mBezierStart.y + mShadowWidth));
        shadowDrawable.draw(canvas);
        canvas.restore();

        // The paint is shared, so the filter is cleared again.
        mPaint.setColorFilter(null);
    }

    private void drawFoldShadows(Canvas canvas) {
        drawFrontFoldShadow(canvas);
        drawCornerShadows(canvas);
    }

    /**
     * The polygon start, mid1, mid2, endVertical, corner lies between the curves and the corner;
     * intersecting it with the lifted region shades the uncovered page next to the fold. The strip
     * is mTouchDistance / 4 wide, for example 100 px when the touch is 400 px from the corner.
     */
    private void drawFrontFoldShadow(Canvas canvas) {
        mFoldPath.reset();
        mFoldPath.moveTo(mBezierStart.x, mBezierStart.y);
        mFoldPath.lineTo(mBezierMid1.x, mBezierMid1.y);
        mFoldPath.lineTo(mBezierMid2.x, mBezierMid2.y);
        mFoldPath.lineTo(mBezierEndVertical.x, mBezierEndVertical.y);
        mFoldPath.lineTo(mCorner.x, mCorner.y);
        mFoldPath.close();

        GradientDrawable drawable;
        int leftX, rightX;
        if (mDiagonal) {
            drawable = mFoldShadowLeft;
            leftX = (int) mBezierStart.x;
            rightX = (int) (mBezierStart.x + mTouchDistance / 4);
        } else {
            drawable = mFoldShadowRight;
            leftX = (int) (mBezierStart.x - mTouchDistance / 4);
            rightX = (int) mBezierStart.x;
        }
        float degree = (float) Math.toDegrees(Math.atan2(mBezierControl.x - mCorner.x, mBezierControlV.y - mCorner.y));

        canvas.save();
        canvas.clipPath(mCurvePath);
        canvas.clipPath(mFoldPath);

        canvas.rotate(degree, mBezierStart.x, mBezierStart.y);
        drawable.setBounds(leftX, (int) mBezierStart.y, rightX, (int) (mBezierStart.y + mShadowWidth));
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * (x, y) lies 25 * 1.414 px, about 35, from the touch point, at 45 degrees to the
     * touch-to-control direction. This matches the 25 px strips drawn by the two edge-shadow
     * methods, and both polygons use the point as their outer vertex.
     */
    private void drawCornerShadows(Canvas canvas) {
        double degree;
        if (mDiagonal) {
            degree = Math.PI / 4 - Math.atan2(mBezierControl.y - mTouch.y, mTouch.x - mBezierControl.x);
        } else {
            degree = Math.PI / 4 - Math.atan2(mTouch.y - mBezierControl.y, mTouch.x - mBezierControl.x);
        }
        // 对touch到control的距离距离进行微调
        double d1 = (float) 25 * 1.414 * Math.cos(degree);
        double d2 = (float) 25 * 1.414 * Math.sin(degree);
        float x = (float) (mTouch.x + d1);
        float y;
        if (mDiagonal) {
            y = (float) (mTouch.y + d2);
        } else {
            y = (float) (mTouch.y - d2);
        }
        drawVerticalShadow(canvas, x, y);
        drawHorizontalShadow(canvas, x, y);
    }

    /**
     * Casts a 25 px shadow along the flap edge from touch to mBezierControl. XOR keeps only what
     * lies outside the lifted region, and the polygon limits it to that edge. The strip is rotated
     * about the control point to follow the edge.
     */
    private void drawVerticalShadow(Canvas canvas, float x, float y) {
        mFoldPath.reset();
        mFoldPath.moveTo(x, y);
        mFoldPath.lineTo(mTouch.x, mTouch.y);
        mFoldPath.lineTo(mBezierControl.x, mBezierControl.y);
        mFoldPath.lineTo(mBezierStart.x, mBezierStart.y);
        mFoldPath.close();

        GradientDrawable drawable;
        int leftX, rightX;
        if (mDiagonal) {
            drawable = mCornerShadowRight;
            leftX = (int) (mBezierControl.x);
            rightX = (int) mBezierControl.x + 25;
        } else {
            drawable = mCornerShadowLeft;
            leftX = (int) (mBezierControl.x - 25);
            rightX = (int) mBezierControl.x + 1;
        }
        float degree = (float) Math.toDegrees(Math.atan2(mTouch.x - mBezierControl.x, mBezierControl.y - mTouch.y));

        canvas.save();
        canvas.clipPath(mCurvePath, Region.Op.XOR);
        canvas.clipPath(mFoldPath, Region.Op.INTERSECT);
        canvas.rotate(degree, mBezierControl.x, mBezierControl.y);
        drawable.setBounds(leftX, (int) (mBezierControl.y - mShadowWidth), rightX, (int) (mBezierControl.y));
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Same as the vertical shadow but for the flap edge from touch to mBezierControlV; leftY and
     * rightY serve as the strip's top and bottom.
     */
    private void drawHorizontalShadow(Canvas canvas, float x, float y) {
        mFoldPath.reset();
        mFoldPath.moveTo(x, y);
        mFoldPath.lineTo(mTouch.x, mTouch.y);
        mFoldPath.lineTo(mBezierControlV.x, mBezierControlV.y);
        mFoldPath.lineTo(mBezierEndVertical.x, mBezierEndVertical.y);
        mFoldPath.close();

        GradientDrawable drawable;
        int leftY, rightY;
        if (mDiagonal) {
            drawable = mCornerShadowBottom;
            leftY = (int) mBezierControlV.y;
            rightY = (int) (mBezierControlV.y + 25);
        } else {
            drawable = mCornerShadowTop;
            leftY = (int) (mBezierControlV.y - 25);
            rightY = (int) (mBezierControlV.y + 1);
        }
        float degree = (float) Math.toDegrees(Math.atan2(mBezierControlV.y - mTouch.y, mBezierControlV.x - mTouch.x));
        float temp;
        // hmg is the distance from the origin to controlV, with y measured from the bottom edge
        // when controlV.y is not positive. When it exceeds mShadowWidth, the strip is shifted left
        // by hmg and extended to mShadowWidth + 25 px; otherwise it ends at controlV.x.
        if (mBezierControlV.y > 0) {
            temp = mBezierControlV.y;
        } else {
            temp = mBezierControlV.y - getViewHeight();
        }
        int hmg = (int) Math.hypot(mBezierControlV.x, temp);
        if (hmg > mShadowWidth) {
            drawable.setBounds((int) (mBezierControlV.x - 25) - hmg, leftY, (int) (mBezierControlV.x + mShadowWidth) - hmg, rightY);
        } else {
            drawable.setBounds((int) (mBezierControlV.x - mShadowWidth), leftY, (int) (mBezierControlV.x), rightY);
        }

        canvas.save();
        canvas.clipPath(mCurvePath, Region.Op.XOR);
        canvas.clipPath(mFoldPath, Region.Op.INTERSECT);

        canvas.rotate(degree, mBezierControlV.x, mBezierControlV.y);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * For a forward turn pressed in the middle third of the height, touch.y is pinned to 1 or the
     * view height, so the fold is pinned to the top or bottom edge. A backward turn always pins it
     * to the bottom. Other forward presses keep the finger's y.
     */
    private void calcPoints() {
        final int width = getViewWidth();
        final int height = getViewHeight();

        if (mIsNext) {
            if (mTouchDown.y > height / 3 && mTouchDown.y < height / 2) {
                mTouch.y = 1;
            } else if (mTouchDown.y >= height / 2 && mTouchDown.y < height * 2 / 3) {
                mTouch.y = height;
            }
        } else {
            mTouch.y = height;
        }

        // Control points lie where the perpendicular bisector of touch and corner meets the two
        // edges. Example: view 1000x2000, corner (1000, 2000), touch (600, 1600), middle (800,
        // 1800). This gives control.x = 800 - 200*200/200 = 600, controlV.y = 1600, start.x = 400
        // and endVertical.y = 1400.
        float middleX = (mTouch.x + mCorner.x) / 2;
        float middleY = (mTouch.y + mCorner.y) / 2;
        // 0.1f stands in for a zero divisor
        if (mCorner.x == middleX) {
            mBezierControl.x = middleX - (mCorner.y - middleY) * (mCorner.y - middleY) / 0.1f;
        } else {
            mBezierControl.x = middleX - (mCorner.y - middleY) * (mCorner.y - middleY) / (mCorner.x - middleX);
        }
        mBezierControl.y = mCorner.y;
        mBezierControlV.x = mCorner.x;
        if (mCorner.y == middleY) {
            mBezierControlV.y = middleY - (mCorner.x - middleX) * (mCorner.x - middleX) / 0.1f;
        } else {
            mBezierControlV.y = middleY - (mCorner.x - middleX) * (mCorner.x - middleX) / (mCorner.y - middleY);
        }
        mBezierStart.x = mBezierControl.x - (mCorner.x - mBezierControl.x) / 2;
        mBezierStart.y = mCorner.y;

        // When start would fall off the page while the touch is inside it, a negative start is
        // first turned into width minus it. Touch is then pulled toward the corner along its own
        // line, scaling both offsets by width / start.x (1000 / 1250 = 0.8). The points are then
        // recomputed so the curve stays on the page.
        if (mTouch.x > 0 && mTouch.x < width) {
            if (mBezierStart.x < 0 || mBezierStart.x > width) {
                if (mBezierStart.x < 0) {
                    mBezierStart.x = width - mBezierStart.x;
                }
                float f1 = Math.abs(mCorner.x - mTouch.x);
                float f2 = width * f1 / mBezierStart.x;
                mTouch.x = Math.abs(mCorner.x - f2);
                float f3 = Math.abs(mCorner.x - mTouch.x) * Math.abs(mCorner.y - mTouch.y) / f1;
                mTouch.y = Math.abs(mCorner.y - f3);

                middleX = (mTouch.x + mCorner.x) / 2;
                middleY = (mTouch.y + mCorner.y) / 2;
                if (mCorner.x == middleX) {
                    mBezierControl.x = middleX - (mCorner.y - middleY) * (mCorner.y - middleY) / 0.1f;
                } else {
                    mBezierControl.x = middleX - (mCorner.y - middleY) * (mCorner.y - middleY) / (mCorner.x - middleX);
                }
                mBezierControl.y = mCorner.y;
                mBezierControlV.x = mCorner.x;
                if (mCorner.y == middleY) {
                    mBezierControlV.y = middleY - (mCorner.x - middleX) * (mCorner.x - middleX) / 0.1f;
                } else {
                    mBezierControlV.y = middleY - (mCorner.x - middleX) * (mCorner.x - middleX) / (mCorner.y - middleY);
                }
                mBezierStart.x = mBezierControl.x - (mCorner.x - mBezierControl.x) / 2;
            }
        }

        mBezierEndVertical.x = mCorner.x;
        mBezierEndVertical.y = mBezierControlV.y - (mCorner.y - mBezierControlV.y) / 2;

        // Each call gets a fresh PointF, so the later recalculations never write into mTouch
        // through these arguments.
        mBezierEnd = getCrossPoint(new PointF(mTouch.x, mTouch.y), mBezierControl, mBezierStart, mBezierEndVertical);
        mBezierCrossH = getCrossPoint(new PointF(mTouch.x, mTouch.y), mBezierControlV, mBezierStart, mBezierEndVertical);

        mBezierMid1.x = (mBezierStart.x + 2 * mBezierControl.x + mBezierEnd.x) / 4;
        mBezierMid1.y = (2 * mBezierControl.y + mBezierStart.y + mBezierEnd.y) / 4;
        mBezierMid2.x = (mBezierEndVertical.x + 2 * mBezierControlV.x + mBezierCrossH.x) / 4;
        mBezierMid2.y = (2 * mBezierControlV.y + mBezierEndVertical.y + mBezierCrossH.y) / 4;

        mTouchDistance = (float) Math.hypot(mTouch.x - mCorner.x, mTouch.y - mCorner.y);

        mShadowWidth = (float) Math.hypot(width, height);
    }

    /**
     * Intersects two lines in slope-intercept form. b is the intercept rewritten as (x1*y2 -
     * x2*y1) / (x1 - x2). With float maths, a vertical or parallel pair yields Infinity or NaN
     * instead of throwing.
     */
    private PointF getCrossPoint(PointF pl1, PointF pl2, PointF pl3, PointF pl4) {
        PointF pCross = new PointF();

        float k = (pl2.y - pl1.y) / (pl2.x - pl1.x);
        float b = (pl1.x * pl2.y - pl2.x * pl1.y) / (pl1.x - pl2.x);
        float k1 = (pl4.y - pl3.y) / (pl4.x - pl3.x);
        float b1 = (pl3.x * pl4.y - pl4.x * pl3.y) / (pl3.x - pl4.x);

        pCross.x = (b1 - b) / (k - k1);
        pCross.y = k * pCross.x + b;
        return pCross;
    }

    /**
     * Picks the nearest corner by halves of the view, with the exact centre counting as left or
     * top; for example (300, 1500) in a 1000x2000 view gives corner (0, 2000), which is diagonal.
     */
    private void calcCornerXY(float x, float y) {
        int width = getViewWidth();
        int height = getViewHeight();
        if (x <= width / 2) {
            mCorner.x = 0;
        } else {
            mCorner.x = width;
        }

        if (y <= height / 2) {
            mCorner.y = 0;
        } else {
            mCorner.y = height;
        }
        mDiagonal = (mCorner.x == 0 && mCorner.y == height) || (mCorner.x == width && mCorner.y == 0);
    }

    /**
     * A forward turn pressed on the left half mirrors x so a right-hand corner is lifted. A
     * backward turn always uses a bottom corner, mirroring x so the right side is chosen except
     * for a press exactly at the centre.
     */
    private void calcCornerFromDown() {
        int width = getViewWidth();
        int height = getViewHeight();
        if (mIsNext) {
            if (mTouchDown.x < width / 2) {
                calcCornerXY(width - mTouchDown.x, mTouchDown.y);
            }
        } else {
            if (mTouchDown.x > width / 2) {
                calcCornerXY(mTouchDown.x, height);
            } else {
                calcCornerXY(width - mTouchDown.x, height);
            }
        }
    }

    @Override
    public void onTouchDown(PointF pointF) {
        // A running animation is finished first, which may complete the previous turn before this
        // gesture replaces the state.
        stopScroll();
        calcCornerXY(pointF.x, pointF.y);
        mTouchDown.set(pointF);
        mLastTouch.set(0, 0);
        mTouch.set(pointF);
        mIsNext = false;
        mIsCancelled = false;
        mIsTurning = false;
    }

    @Override
    public void onTouchMove(PointF last, PointF curr) {
        mIsTurning = true;
        // The first move decides the direction: moving left means next page. Later moves only
        // compare against the current touch to detect a reversal.
        if (mLastTouch.x == 0 && mLastTouch.y == 0) {
            mIsNext = curr.x < last.x;
            calcCornerFromDown();
            PagePosition position = mIsNext ? PagePosition.NEXT : PagePosition.PREVIOUS;
            // A missing page or an edge page stops the curl here; mLastTouch stays at (0, 0), so
            // the next move tries again.
            if (isPageMissing(position)) {
                mIsTurning = false;
                return;
            }
            if (isEdgePage(position)) {
                mIsTurning = false;
                return;
            }
        } else {
            if (mIsNext) {
                mIsCancelled = curr.x > mTouch.x;
            } else {
                mIsCancelled = curr.x < mTouch.x;
            }
        }
        mLastTouch.set(curr);
        mTouch.set(curr);
        invalidatePage();
    }

    @Override
    public void onTouchUp(PointF pointF) {
        mIsTurning = true;
        mTouch.set(pointF);
        // Tap path. With the left-tap setting, a tap on the right half turns forward and one on
        // the left half turns back. Otherwise every tap turns forward, and left-half taps are
        // mirrored so the curl starts on the right. mIsCancelled keeps the false set in
        // onTouchDown.
        if (ReaderConfig.getInstance().isClickLeftToTurnBack()) {
            mIsNext = pointF.x > getViewWidth() / 2;
        } else {
            mIsNext = true;
            if (pointF.x < getViewWidth() / 2) {
                mTouch.x = getViewWidth() - pointF.x;
            }
            mTouchDown.set(mTouch);
            calcCornerXY(mTouchDown.x, mTouchDown.y);
        }
        calcCornerFromDown();
        PagePosition position = mIsNext ? PagePosition.NEXT : PagePosition.PREVIOUS;
        if (isPageMissing(position)) {
            mIsTurning = false;
            prepareTurn(position);
            return;
        }
        if (isEdgePage(position)) {
            mIsTurning = false;
            commitTurn(position);
            return;
        }

        startAnimation();
        invalidatePage();
        recordPageTurn(position, "turn_page_by_click");
    }

    @Override
    public void onFling(PointF last, PointF curr, float vx, float vy) {
        // Direction and cancellation come from the preceding moves; only an uncancelled fling is
        // recorded as a turn.
        PagePosition position = mIsNext ? PagePosition.NEXT : PagePosition.PREVIOUS;
        if (isPageMissing(position)) {
            mIsTurning = false;
            prepareTurn(position);
            return;
        }
        if (isEdgePage(position)) {
            mIsTurning = false;
            commitTurn(position);
            return;
        }
        startAnimation();
        invalidatePage();
        if (!mIsCancelled) {
            recordPageTurn(position, "turn_page_by_slide");
        }
    }

    private void startAnimation() {
        int dx, dy;
        final int width = getViewWidth();
        final int height = getViewHeight();

        // dx 水平方向滑动的距离，负值会使滚动向左滚动
        // dy 垂直方向滑动的距离，负值会使滚动向上滚动
        if (mIsCancelled) {
            if (mCorner.x > 0 && mIsNext) {
                dx = (int) (width - mTouch.x);
            } else {
                dx = -(int) mTouch.x;
            }
            if (!mIsNext) {
                dx = (int) -(width + mTouch.x);
            }
            if (mCorner.y > 0) {
                dy = (int) (height - mTouch.y);
            } else {
                dy = -(int) mTouch.y;
            }
        } else {
            if (mCorner.x > 0 && mIsNext) {
                dx = -(int) (width + mTouch.x);
            } else {
                dx = (int) (width - mTouch.x + width);
            }
            if (mCorner.y > 0) {
                dy = (int) (height - mTouch.y);
            } else {
                dy = (int) (1 - mTouch.y);
            }
        }
        mScroller.startScroll((int) mTouch.x, (int) mTouch.y, dx, dy, DURATION);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();

            mTouch.set(x, y);
            // onAnimationEnd runs before the redraw request, so the final frame is drawn with
            // mIsTurning false and shows only the current page.
            if (mScroller.getFinalX() == x && mScroller.getFinalY() == y) {
                onAnimationEnd();
            }
            postInvalidatePage();
        }
    }

    /**
     * Both natural completion and stopScroll end here; only an uncancelled turn hands the
     * direction to finishTurn.
     */
    private void onAnimationEnd() {
        mIsTurning = false;
        if (!mIsCancelled) {
            finishTurn(mIsNext);
        }
    }

    /**
     * Jumps a running animation to its end point and finishes the turn, so a new gesture starts
     * from a settled page; it does nothing when the scroller is idle.
     */
    public void stopScroll() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
            int x = mScroller.getFinalX();
            int y = mScroller.getFinalY();
            mTouch.set(x, y);
            onAnimationEnd();
            postInvalidatePage();
        }
    }
}

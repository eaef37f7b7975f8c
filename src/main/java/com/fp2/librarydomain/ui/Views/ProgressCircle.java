package com.fp2.librarydomain.ui.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Usage circle: a ring whose progress arc, starting at the top, is drawn over the incomplete
 * colour. In pie chart mode the ring is split into the added portions instead, each sized by its
 * share of their sum. Optional center text may hold several lines separated by "\n".
 */
public class ProgressCircle extends View {

    private static final float START_ANGLE = -90f;
    /**
     * Ring thickness at a width scaler of 1, as a fraction of the radius. For example, a scaler of
     * 0.6 on a 100 px radius gives a 15 px ring.
     */
    private static final float BASE_STROKE_FRACTION = 0.25f;
    private static final long ANIMATION_MILLIS = 800;

    private float myProgress;
    /**
     * Progress as drawn, which trails myProgress while startAnimation runs.
     */
    private float myDrawnProgress;
    private int myProgressColor = Color.DKGRAY;
    private int myIncompleteColor = Color.LTGRAY;
    private float myWidthScaler = 1f;
    private float myIncompleteWidthScaler = 1f;
    private String myCenterText = "";
    private int myTextColor = Color.BLACK;
    /**
     * In pixels. Zero picks a size from the radius. Text too wide for the ring's inside is shrunk
     * to fit.
     */
    private float myTextSize;
    private boolean myUseText;
    private boolean myInfinitePlan;
    private boolean myPieChartMode;
    private boolean myClockwise = true;
    private final ArrayList<Float> myPieValues = new ArrayList<>();
    private final ArrayList<Integer> myPieColors = new ArrayList<>();

    private final Paint myRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF myOval = new RectF();
    private ValueAnimator myAnimator;

    public ProgressCircle(Context context) {
        super(context);
        init();
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        myRingPaint.setStyle(Paint.Style.STROKE);
        myRingPaint.setStrokeCap(Paint.Cap.BUTT);
        myTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Fraction done, from 0 to 1. Values outside that range are clamped, so 1.3 draws a full arc.
     */
    public void setProgress(float progress) {
        if (Float.isNaN(progress)) progress = 0f;
        myProgress = Math.max(0f, Math.min(1f, progress));
        if (myAnimator != null) myAnimator.cancel();
        myDrawnProgress = myProgress;
        invalidate();
    }

    /**
     * Draws the arc again from empty up to the current progress.
     */
    public void startAnimation() {
        if (myAnimator != null) myAnimator.cancel();
        myAnimator = ValueAnimator.ofFloat(0f, myProgress);
        myAnimator.setDuration(ANIMATION_MILLIS);
        myAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                myDrawnProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        myAnimator.start();
    }

    public void setProgressColor(int color) {
        myProgressColor = color;
        invalidate();
    }

    public void setIncompleteColor(int color) {
        myIncompleteColor = color;
        invalidate();
    }

    /**
     * Scales the thickness of the progress arc.
     */
    public void setWidthScaler(float scaler) {
        myWidthScaler = Math.max(0f, scaler);
        invalidate();
    }

    /**
     * Scales the thickness of the incomplete ring behind the progress arc.
     */
    public void setIncompleteWidthScaler(float scaler) {
        myIncompleteWidthScaler = Math.max(0f, scaler);
        invalidate();
    }

    public void setCenterText(String text) {
        myCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        myTextColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        myTextSize = size;
        invalidate();
    }

    /**
     * The center text is drawn only while this is on.
     */
    public void setUseText(boolean useText) {
        myUseText = useText;
        invalidate();
    }

    /**
     * An infinite (unlimited) plan draws its progress arc as a full ring, whatever the progress.
     */
    public void setInfinitePlan(boolean infinitePlan) {
        myInfinitePlan = infinitePlan;
        invalidate();
    }

    public boolean isInfinitePlan() {
        return myInfinitePlan;
    }

    public void setPieChartMode(boolean pieChartMode) {
        myPieChartMode = pieChartMode;
        invalidate();
    }

    public void clearPiePortions() {
        myPieValues.clear();
        myPieColors.clear();
        invalidate();
    }

    /**
     * Portions are drawn in the order added. Negative values count as zero.
     */
    public void addPiePortion(float value, int color) {
        myPieValues.add(Math.max(0f, value));
        myPieColors.add(color);
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        myClockwise = clockwise;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desired = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());
        // A side given by the parent, exact or as a maximum, is used whole; a free side asks for
        // 120 dp. The view is square, so the ring fills the smaller side.
        int width = getDefaultSize(desired, widthMeasureSpec);
        int height = getDefaultSize(desired, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (myAnimator != null) myAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) return;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        float progressStroke = radius * BASE_STROKE_FRACTION * myWidthScaler;
        float incompleteStroke = radius * BASE_STROKE_FRACTION * myIncompleteWidthScaler;
        float stroke = Math.max(progressStroke, incompleteStroke);
        // Both rings share one center line, so the thicker one just touches the view's edge.
        float ringRadius = radius - stroke / 2f;
        myOval.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        float direction = myClockwise ? 1f : -1f;

        if (myPieChartMode) {
            drawPie(canvas, stroke, direction);
        } else {
            myRingPaint.setStrokeWidth(incompleteStroke);
            myRingPaint.setColor(myIncompleteColor);
            canvas.drawArc(myOval, 0f, 360f, false, myRingPaint);

            float drawn = myInfinitePlan ? 1f : myDrawnProgress;
            if (drawn > 0f) {
                myRingPaint.setStrokeWidth(progressStroke);
                myRingPaint.setColor(myProgressColor);
                canvas.drawArc(myOval, START_ANGLE, direction * 360f * drawn, false, myRingPaint);
            }
        }

        if (myUseText && myCenterText.length() > 0) {
            drawCenterText(canvas, cx, cy, 2f * (ringRadius - stroke / 2f));
        }
    }

    /**
     * Portions that sum to zero leave an empty ring in the incomplete colour.
     */
    private void drawPie(Canvas canvas, float stroke, float direction) {
        myRingPaint.setStrokeWidth(stroke);
        float total = 0f;
        for (Float value : myPieValues) total += value;
        if (total <= 0f) {
            myRingPaint.setColor(myIncompleteColor);
            canvas.drawArc(myOval, 0f, 360f, false, myRingPaint);
            return;
        }
        float angle = START_ANGLE;
        for (int i = 0; i < myPieValues.size(); i++) {
            float sweep = direction * 360f * myPieValues.get(i) / total;
            myRingPaint.setColor(myPieColors.get(i));
            canvas.drawArc(myOval, angle, sweep, false, myRingPaint);
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float space) {
        String[] lines = myCenterText.split("\n");
        float size = myTextSize > 0 ? myTextSize : space / 5f;
        myTextPaint.setColor(myTextColor);
        myTextPaint.setTextSize(size);
        float widest = 0f;
        for (String line : lines) widest = Math.max(widest, myTextPaint.measureText(line));
        float lineHeight = myTextPaint.getFontSpacing();
        // Shrinks the text until the widest line and all lines together fit inside the ring.
        float fit = Math.min(widest > 0 ? space * 0.9f / widest : 1f, space * 0.9f / (lineHeight * lines.length));
        if (fit < 1f) {
            myTextPaint.setTextSize(size * fit);
            lineHeight = myTextPaint.getFontSpacing();
        }
        Paint.FontMetrics metrics = myTextPaint.getFontMetrics();
        // Baseline of the first line, so the block of lines is centered vertically.
        float baseline = cy - lineHeight * lines.length / 2f - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, cx, baseline, myTextPaint);
            baseline += lineHeight;
        }
    }
}

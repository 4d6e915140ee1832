/*
 * setData stores the span, the value ceiling and the points. It may start an animator that moves
 * progress from 0 to 1 and redraws on each step. onDraw derives the plot rectangle from padding
 * and text size, then draws the horizontal guidelines with value labels and the vertical
 * guidelines. Next it draws either the "no data" text or, through drawCurve, the labelled curve
 * clipped to progress, and finally the axes. Colours and counts come from config, which is either
 * the default from the Builder or the one given to configure.
 */
package com.brimefen.shell.app.graph;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brimefen.shell.app.graph.models.GraphData;
import com.brimefen.shell.app.graph.models.GraphPoint;

/**
 * Draws one smooth curve over positions 1..span with values 0..maxValue: axes, guidelines, a
 * gradient under the curve, the points, the axis labels, or the "no data" text when there are no
 * points.
 */
public class CurveGraphView extends View {

    private CurveGraphConfig config;
    private GraphData graphData;
    /**
     * Number of positions; drawCurve reads points under keys 1 through span.
     */
    private int span;
    private int maxValue;
    // Share of the plot width drawn so far while the line animates, 1 when done.
    private float progress = 1f;
    /**
     * Kept so that a new setData can cancel a run that is still going before it starts its own.
     */
    private ValueAnimator animator;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used for margins, stroke widths and gaps.
     */
    private final float density;

    public CurveGraphView(Context context) {
        this(context, null);
    }

    public CurveGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        config = new CurveGraphConfig.Builder(context).build();
        // 12sp text; its size also sets the space reserved for labels above and below the plot.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        fillPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The whole config is replaced and takes effect on the next draw; its animation duration
     * applies only from the next setData on.
     */
    public void configure(CurveGraphConfig config) {
        this.config = config;
        invalidate();
    }

    /**
     * The previous animator is cancelled first, so two runs never write progress at once. progress
     * is then reset to 1, so data without animation is drawn in full at once.
     */
    public void setData(int span, int maxValue, GraphData graphData) {
        this.span = span;
        this.maxValue = maxValue;
        this.graphData = graphData;
        if (animator != null) {
            animator.cancel();
        }
        progress = 1f;
        if (graphData != null && graphData.isAnimateLine() && config.animationDuration > 0) {
            progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(config.animationDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        // The plot leaves one text line at the top, two at the bottom for x labels, the width of
        // the largest value label plus 8dp on the left, and 8dp on the right. With a height of
        // 400px, no padding and 24px text, that gives top 24 and bottom 352.
        int top = getPaddingTop() + (int) textHeight;
        int bottom = getHeight() - getPaddingBottom() - (int) (textHeight * 2);
        int left = getPaddingLeft() + (int) (textPaint.measureText(String.valueOf(Math.max(maxValue, 0))) + 8 * density);
        int right = getWidth() - getPaddingRight() - (int) (8 * density);
        // When the view is too small for a plot, nothing is drawn at all, not even the "no data"
        // text.
        if (right <= left || bottom <= top) {
            return;
        }
        // A ceiling of at least 1 avoids dividing by zero. With maxValue 0 and two guidelines, the
        // labels read (int) 0.5 = 0 and 1.
        float max = maxValue > 0 ? maxValue : 1;
        // A span of 0 or less also leads to the "no data" branch below.
        int count = graphData == null || graphData.getPointMap() == null ? 0 : span;

        // Guidelines: horizontal ones split the value range, vertical ones the width.
        linePaint.setShader(null);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        linePaint.setColor(config.guidelineColor);
        textPaint.setColor(config.yAxisScaleTextColor);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("0", left - 4 * density, bottom, textPaint);
        for (int i = 1; i <= config.horizontalGuideline; i++) {
            float y = bottom - (bottom - top) * i / (float) config.horizontalGuideline;
            canvas.drawLine(left, y, right, y, linePaint);
            canvas.drawText(String.valueOf((int) (max * i / config.horizontalGuideline)),
                    left - 4 * density, y + textHeight / 3, textPaint);
        }
        for (int i = 1; i <= config.verticalGuideline; i++) {
            // Dividing by count + 1 keeps lines off both edges: three lines over a 400px width
            // fall at 100, 200 and 300.
            float x = left + (right - left) * i / (float) (config.verticalGuideline + 1);
            canvas.drawLine(x, top, x, bottom, linePaint);
        }

        if (count <= 0) {
            textPaint.setColor(config.xAxisScaleTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The message uses the x-axis label colour and is centred in the plot.
            canvas.drawText(config.noDataMsg, (left + right) / 2f, (top + bottom) / 2f, textPaint);
        } else {
            drawCurve(canvas, count, left, top, right, bottom, max);
        }

        // Axes last, so the fill under the curve does not cover them.
        linePaint.setColor(config.axisColor);
        linePaint.setStrokeWidth(2 * density);
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        canvas.drawLine(left, top, left, bottom, linePaint);
    }

    /**
     * Needs count to be at least 1 and every key from 1 to count mapped to a point; a missing key
     * leaves point null, and getY then throws.
     */
    private void drawCurve(Canvas canvas, int count, int left, int top, int right, int bottom, float max) {
        float textHeight = textPaint.getTextSize();
        // Each position sits in the middle of its own slot, so the first and last points and
        // their labels stay inside the plot.
        float step = (right - left) / (float) count;
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            GraphPoint point = graphData.getPointMap().get(i + 1);
            // Over a 300px plot with count 3, step is 100, so the points sit at left + 50, 150 and
            // 250.
            xs[i] = left + step * (i + 0.5f);
            // The value is clamped into 0..max before scaling. With max 100, top 24 and bottom
            // 352, a value of 25 lands at 352 - 328 * 0.25 = 270, and a value of 200 is drawn at
            // the top.
            ys[i] = bottom - (bottom - top) * Math.max(0, Math.min(point.getY(), max)) / max;
        }

        // X labels, every k-th one when they would overlap.
        textPaint.setColor(config.xAxisScaleTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (int i = 0; i < count; i++) {
            String text = graphData.getPointMap().get(i + 1).getText();
            widest = Math.max(widest, text == null ? 0 : textPaint.measureText(text));
        }
        // Labels are spaced so each one drawn has room for the widest label plus 4dp. With the
        // widest at 60px, density 2 and a step of 30, every = ceil(68 / 30) = 3, so the labels at
        // i = 0, 3, 6 are drawn.
        int every = Math.max(1, (int) Math.ceil((widest + 4 * density) / step));
        for (int i = 0; i < count; i += every) {
            String text = graphData.getPointMap().get(i + 1).getText();
            if (text != null) {
                // Placed 1.5 text heights below the axis, inside the two heights reserved there;
                // drawn before the clip, so labels show in full while the line animates.
                canvas.drawText(text, xs[i], bottom + textHeight * 1.5f, textPaint);
            }
        }

        // Smooth curve: a cubic between neighbours with control points at their middle x.
        Path curve = new Path();
        curve.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            float midX = (xs[i - 1] + xs[i]) / 2;
            // Both control points share the middle x and take the heights of the two ends, so the
            // curve leaves and enters each point level and its height between two points stays
            // within theirs, never leaving the plot. With count 1 the loop is skipped and the path
            // holds one point.
            curve.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
        }
        // The fill copies the curve and closes it down to the baseline under the last and first
        // points.
        Path fill = new Path(curve);
        fill.lineTo(xs[count - 1], bottom);
        fill.lineTo(xs[0], bottom);
        fill.close();

        canvas.save();
        // Reveals the plot from the left. At progress 0.5 on a 300px plot, the first 150px show.
        // The clip spans the full view height, so nothing is cut vertically.
        canvas.clipRect(left, 0, left + (right - left) * progress, getHeight());
        // A vertical gradient from the plot top to its bottom, so the start colour sits at the
        // top.
        fillPaint.setShader(new LinearGradient(0, top, 0, bottom, graphData.getGradientStartColor(),
                graphData.getGradientEndColor(), Shader.TileMode.CLAMP));
        canvas.drawPath(fill, fillPaint);
        linePaint.setColor(graphData.getStrokeColor());
        // linePaint is shared with the guidelines and axes, which is why onDraw sets its colour
        // and width again before each use.
        linePaint.setStrokeWidth(2 * density);
        canvas.drawPath(curve, linePaint);
        pointPaint.setColor(graphData.getPointColor());
        for (int i = 0; i < count; i++) {
            // Circles are drawn after the line so they sit on top of it. The radius is used as
            // given, with no density scaling here.
            canvas.drawCircle(xs[i], ys[i], graphData.getPointRadius(), pointPaint);
        }
        // Restoring removes the clip, so the axes drawn next are never cut by the animation.
        canvas.restore();
    }
}

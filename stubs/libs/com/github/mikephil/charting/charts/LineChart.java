// Stand-in for MPAndroidChart 3.0.x com.github.mikephil.charting.charts.LineChart (library not served here):
// a View that draws the data sets, the axis labels and the limit lines it is given; no touch, zoom or highlight.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChart extends View {
    private static final int LABEL_COUNT = 6;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private boolean mScaleEnabled = true;
    /** Share of the entries drawn, from left to right; animateX moves it from 0 to 1. */
    private float mPhaseX = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** The stand-in has no pinch zoom; the flag is only kept. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** Removes the data (the axes keep their limit lines) and redraws. */
    public void clear() {
        mData = null;
        invalidate();
    }

    /** Reveals the lines from left to right over the given milliseconds. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            mPhaseX = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** A round step (1, 2 or 5 times a power of ten) that cuts the range into about LABEL_COUNT parts. */
    private static float step(float range) {
        double raw = range / (LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        return (float) ((norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude);
    }

    private static String defaultLabel(float value, float step) {
        int decimals = Math.max(0, (int) Math.ceil(-Math.log10(step)));
        return String.format("%." + decimals + "f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSets().isEmpty()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(dp(12));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            return;
        }
        // 10% room above and below the data, as the library's default spaceTop/spaceBottom.
        // Start-at-zero fixes the minimum at 0 instead.
        float space = yMax > yMin ? (yMax - yMin) * 0.1f : 1f;
        // Both y axes share this one range, and only the left axis's start-at-zero flag is read.
        // In the library, each axis is scaled to the data sets that depend on it.
        yMin = mAxisLeft.isStartAtZeroEnabled() ? 0f : yMin - space;
        yMax = Math.max(yMax + space, yMin + space);
        float yStep = step(yMax - yMin);

        // The plot area: the view less the y labels at the sides and the x labels at the bottom/top.
        RectF content = mViewPortHandler.getContentRect();
        float labelGap = dp(5);
        mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float yLabelWidth = mPaint.measureText(defaultLabel(-Math.max(Math.abs(yMin), Math.abs(yMax)), yStep)) + 2 * labelGap;
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() ? mPaint.getFontSpacing() + labelGap : 0;
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = dp(15);
        content.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? yLabelWidth : dp(10)),
                getPaddingTop() + top + (xBottom ? 0 : xLabelHeight),
                getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? yLabelWidth : dp(10)),
                getHeight() - getPaddingBottom() - (xBottom ? xLabelHeight : 0) - dp(5));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float xSpan = xMax > xMin ? xMax - xMin : 1f;
        float xOffset = xMax > xMin ? 0f : 0.5f;

        // Y labels and horizontal grid lines.
        mPaint.setStrokeWidth(dp(1));
        // Only horizontal grid lines are drawn here; the library's x axis also draws vertical grid
        // lines by default.
        for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax + yStep / 1000; v += yStep) {
            float y = content.bottom - (v - yMin) / (yMax - yMin) * content.height();
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(content.left, y, content.right, y, mPaint);
            drawYLabel(canvas, mAxisLeft, v, yStep, content.left - labelGap, y, Paint.Align.RIGHT);
            drawYLabel(canvas, mAxisRight, v, yStep, content.right + labelGap, y, Paint.Align.LEFT);
        }

        // X labels at the entries of the first data set, at most LABEL_COUNT of them.
        List<Entry> first = mData.getDataSets().get(0).getValues();
        // The library places x labels at round steps over the axis range, not at the entries of
        // the first data set.
        int every = Math.max(1, (int) Math.ceil(first.size() / (double) LABEL_COUNT));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; mXAxis.isEnabled() && i < first.size(); i += every) {
            float v = first.get(i).getX();
            float x = content.left + (v - xMin + xOffset) / xSpan * content.width();
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(v, mXAxis) : defaultLabel(v, step(xSpan));
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(dp(mXAxis.getTextSize()));
            canvas.drawText(label, x, xBottom ? content.bottom + labelGap - mPaint.ascent()
                    : content.top - labelGap - mPaint.descent(), mPaint);
        }

        canvas.save();
        canvas.clipRect(content);
        // Limit lines of both y axes, across the whole plot (those out of range are cut off).
        mPaint.setStyle(Paint.Style.STROKE);
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            for (LimitLine l : axis.getLimitLines()) {
                float y = content.bottom - (l.getLimit() - yMin) / (yMax - yMin) * content.height();
                mPaint.setColor(l.getLineColor());
                mPaint.setStrokeWidth(dp(l.getLineWidth()));
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
        canvas.restore();

        // The lines, their circles and the values written above the points.
        IValueFormatter formatter = mData.getValueFormatter();
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            List<Entry> values = set.getValues();
            int count = (int) Math.ceil(values.size() * mPhaseX);
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                float x = content.left + (e.getX() - xMin + xOffset) / xSpan * content.width();
                float y = content.bottom - (e.getY() - yMin) / (yMax - yMin) * content.height();
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < count; i++) {
                Entry e = values.get(i);
                float x = content.left + (e.getX() - xMin + xOffset) / xSpan * content.width();
                float y = content.bottom - (e.getY() - yMin) / (yMax - yMin) * content.height();
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(4), mPaint);
                mPaint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, dp(2), mPaint);
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler) : defaultLabel(e.getY(), 0.1f);
                mPaint.setColor(set.getValueTextColor());
                canvas.drawText(text, x, y - dp(7), mPaint);
            }
        }
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float step, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(align);
        mPaint.setColor(axis.getTextColor());
        mPaint.setTextSize(dp(axis.getTextSize()));
        String label = axis.getValueFormatter() != null
                ? axis.getValueFormatter().getFormattedValue(value, axis) : defaultLabel(value, step);
        canvas.drawText(label, x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}

// Stand-in for MPAndroidChart's BarChart (library not served here): a View that draws each entry of
// its BarData as a plain solid bar in its data set's colour, heights scaled to the largest value,
// the set's formatted value above each bar and the x-axis formatter's label below it.
// Description, legend and touch settings are only kept; animateY just redraws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean touchEnabled = true;
    private float extraBottomOffset;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this draws nothing, whereas MPAndroidChart shows its no-data text.
        if (data == null) return;
        float dp = getResources().getDisplayMetrics().density;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f, valueText = 0f;
        for (BarDataSet set : data.getDataSets()) {
            valueText = Math.max(valueText, set.getValueTextSize() * dp);
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        boolean labels = xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null;
        float labelText = xAxis.getTextSize() * dp;
        float top = getPaddingTop() + valueText * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset * dp - (labels ? labelText * 1.5f : 0f);
        float unit = (getWidth() - getPaddingLeft() - getPaddingRight()) / (maxX - minX + 1f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                float center = getPaddingLeft() + (e.getX() - minX + 0.5f) * unit;
                float barTop = maxY > 0f ? bottom - (bottom - top) * e.getY() / maxY : bottom;
                paint.setColor(set.getColor());
                // Bars are 0.8 x units wide, narrower than MPAndroidChart's default bar width of
                // 0.85.
                canvas.drawRect(center - unit * 0.4f, barTop, center + unit * 0.4f, bottom, paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(set.getValueTextSize() * dp);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), center, barTop - valueText * 0.3f, paint);
                if (labels) {
                    paint.setTextSize(labelText);
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(e.getX()), center, bottom + labelText * 1.2f, paint);
                }
            }
        }
        // Only this x-axis line is drawn, whereas MPAndroidChart by default also draws left and
        // right y axes with labels and grid lines.
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, paint);
        }
    }
}

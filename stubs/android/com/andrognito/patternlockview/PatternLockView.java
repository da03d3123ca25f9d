// Stand-in for PatternLockView (library not served here): a View drawing a 3x3 grid of dots that turns
// touches into PatternLockViewListener calls. ACTION_DOWN on a dot starts a pattern (onStarted, then
// onProgress with that dot), ACTION_MOVE over another dot adds it once (onProgress), ACTION_UP ends it
// (onComplete with the dots in order) when any dot was hit. clearPattern() clears it and calls onCleared.
// Dots are drawn in the normal colour, the drawn pattern in the correct colour; the wrong colour is kept.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {
    public static final int SIZE = 3;

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final Dot[] dots = new Dot[SIZE * SIZE];
    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inputEnabled = true;
    private int normalStateColor = Color.WHITE;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;

    /**
     * Ignores the layout attributes, so colours and dot count set in XML have no effect and the
     * grid is always 3x3, unlike the library, whose constructor reads its styled attributes.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new Dot(i / SIZE, i % SIZE);
        }
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
        for (PatternLockViewListener l : listeners) l.onCleared();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(Dot dot) {
        return getPaddingLeft() + (dot.column + 0.5f) * cellWidth();
    }

    private float centerY(Dot dot) {
        return getPaddingTop() + (dot.row + 0.5f) * cellHeight();
    }

    private Dot dotAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (Dot dot : dots) {
            if (Math.hypot(x - centerX(dot), y - centerY(dot)) <= radius) return dot;
        }
        return null;
    }

    private void addDot(Dot dot) {
        if (pattern.isEmpty()) {
            for (PatternLockViewListener l : listeners) l.onStarted();
        }
        pattern.add(dot);
        invalidate();
        for (PatternLockViewListener l : listeners) l.onProgress(new ArrayList<>(pattern));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) return false;
        Dot dot = dotAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                invalidate();
                if (dot != null) addDot(dot);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds only the touched dot, unlike the library, which also adds a skipped dot
                // lying between the last dot and the new one, such as 1 when moving from 0 to 2.
                if (dot != null && !pattern.contains(dot)) addDot(dot);
                return true;
            case MotionEvent.ACTION_UP:
                if (dot != null && !pattern.contains(dot)) addDot(dot);
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener l : listeners) l.onComplete(new ArrayList<>(pattern));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;
        paint.setStrokeWidth(radius / 2f);
        paint.setColor(correctStateColor);
        for (int i = 1; i < pattern.size(); i++) {
            Dot a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        for (Dot dot : dots) {
            paint.setColor(pattern.contains(dot) ? correctStateColor : normalStateColor);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, paint);
        }
    }
}

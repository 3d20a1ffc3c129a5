// Stand-in for com.hookedonplay:decoviewlib's DecoView (arc chart, not served): a View that draws its arc series and animates them by events.
package com.hookedonplay.decoviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garteto.DecoEvent;
import garteto.SeriesItem;

/**
 * Unlike the library, it reads no XML attributes and runs any event only as a timed move of its
 * series' position to the end position, clamped to min..max; the library's show, hide and effect
 * events are not acted on.
 */
public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Animator> running = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int totalAngle = 360;
    private int rotateAngle = 270;

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sweep of a full series and the angle (0 = 3 o'clock, clockwise) where it starts. */
    public void configureAngles(int totalAngle, int rotateAngle) {
        this.totalAngle = totalAngle;
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    /** Adds a series on top of the others; returns its index. */
    public int addSeries(SeriesItem item) {
        item.onChange = this::invalidate;
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** The series at index, or null. */
    public SeriesItem getChartSeries(int index) {
        return index >= 0 && index < series.size() ? series.get(index) : null;
    }

    /** Removes every series and stops pending events. */
    public void deleteAll() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.removeAllListeners();
            animator.cancel();
        }
        running.clear();
        series.clear();
        invalidate();
    }

    /** Moves the event's series to its end position after the delay, over the duration. */
    public void addEvent(final DecoEvent event) {
        final SeriesItem item = getChartSeries(event.index);
        if (item == null) {
            return;
        }
        final float end = Math.max(item.min, Math.min(item.max, event.endPosition));
        ValueAnimator animator = ValueAnimator.ofFloat(item.position, end);
        animator.setStartDelay(event.delay);
        animator.setDuration(event.duration >= 0 ? event.duration : item.spinDuration);
        animator.addUpdateListener(animation -> {
            item.position = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (event.listener != null) {
                    event.listener.onEventStart(event);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                item.position = end;
                invalidate();
                if (event.listener != null) {
                    event.listener.onEventEnd(event);
                }
            }
        });
        running.add(animator);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float widest = 0f;
        for (SeriesItem item : series) {
            widest = Math.max(widest, item.lineWidth);
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + widest / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + widest / 2f;
        bounds.set(left, top, left + size - widest, top + size - widest);
        paint.setStyle(Paint.Style.STROKE);
        for (SeriesItem item : series) {
            if (item.lineWidth <= 0f || item.max <= item.min) {
                continue;
            }
            float fraction = (item.position - item.min) / (item.max - item.min);
            paint.setColor(item.color);
            paint.setStrokeWidth(item.lineWidth);
            paint.setStrokeCap(item.capRounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            if (fraction > 0f) {
                canvas.drawArc(bounds, rotateAngle, totalAngle * fraction, false, paint);
            } else if (item.showPointWhenEmpty) {
                canvas.drawArc(bounds, rotateAngle, 0.1f, false, paint);
            }
        }
    }
}

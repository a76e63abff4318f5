/*
 * Draws a bar whose filled width shrinks from full to empty over a set time, then calls a finish
 * listener. setDuration starts a ValueAnimator running from 1 to 0. Each update stores the
 * fraction in left and invalidates the view, and onDraw paints that share of the width.
 */
package com.calrono.www.testmodule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A bar that empties over a load's time-out, then says so. */
public class CountDownProgressBar extends View {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the filled share of the width, from 1 down to 0. It starts at 0, so the bar is empty
     * until setDuration runs.
     */
    private float left = 0f;
    private ValueAnimator animator;

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFB300"));
    }

    /** Runs the count-down over the given milliseconds; a new call restarts it. */
    public void setDuration(int millis, final OnFinishListener listener) {
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // run the previous onFinish.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // A negative time is raised to 0, so the bar empties at once.
        animator = ValueAnimator.ofFloat(1f, 0f).setDuration(Math.max(millis, 0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                left = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * left, getHeight(), paint);
    }
}

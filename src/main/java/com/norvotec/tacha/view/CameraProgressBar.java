/*
 * Round record button that draws a filled dot, a ring and a progress arc sized to the view's
 * smaller side, and turns touches into gestures reported to one listener. On finger down it posts
 * a delayed runnable that marks a long press after the system long-press timeout. Lifting the
 * finger before that cancels it and counts as a click, while lifting after it reports the end of
 * the long press. A second finger sets a distance baseline, and two-finger moves report zoom in or
 * out each time that distance changes by more than 10 px.
 */
package com.norvotec.tacha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 按住录像的按钮：白色圆点外一圈圆环，录制进度画成圆弧。
 * 轻点 onClick，长按 onLongClick，长按后松开 onLongClickUp；第二根手指按下 onPointerDown，两指张合 onZoom。
 */
public class CameraProgressBar extends View {

    /**
     * The arc covers progress/maxProgress of a full turn, and neither value is clamped.
     */
    private int maxProgress = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnProgressTouchListener listener;
    /**
     * Set by the long-press runnable and reset on each down and up, so an up can tell whether the
     * long press already fired.
     */
    private boolean longClicked;
    /**
     * The finger distance at the last zoom report, used as the baseline for the 10 px threshold.
     */
    private float lastSpan;
    private final Runnable longPress = () -> {
        longClicked = true;
        if (listener != null) listener.onLongClick(this);
    };

    public CameraProgressBar(Context context) {
        super(context);
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressTouchListener(OnProgressTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the side. For example, a 120 px view gives stroke 10, a ring
        // inset by 5 so the stroke stays inside the bounds, and a dot radius of 60 - 20 = 40.
        float stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        rect.set(cx - size / 2 + stroke / 2, cy - size / 2 + stroke / 2, cx + size / 2 - stroke / 2, cy + size / 2 - stroke / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffffff);
        canvas.drawCircle(cx, cy, size / 2 - stroke * 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x88ffffff);
        canvas.drawOval(rect, paint);
        paint.setColor(0xff1E88E5);
        // The arc starts at -90 degrees, the top, and sweeps clockwise; for example, progress 25
        // of 100 sweeps 90 degrees.
        canvas.drawArc(rect, -90, 360f * progress / maxProgress, false, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longClicked = false;
                // The long press fires after the system timeout unless an up or cancel removes it
                // first.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the zoom baseline and reports the position of pointer index 1.
                lastSpan = span(event);
                if (listener != null) listener.onPointerDown(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(event);
                    // For example, with baseline 200, a span of 215 changes by 15 > 10, so it
                    // reports zoom in (true) and the baseline becomes 215; a span of 205 after
                    // that reports nothing.
                    if (Math.abs(span - lastSpan) > 10) {
                        if (listener != null) listener.onZoom(span > lastSpan);
                        lastSpan = span;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (listener != null) {
                    // A cancel after a long press still reports long-click up, but a cancel
                    // without one reports no click.
                    if (longClicked) listener.onLongClickUp(this);
                    else if (event.getActionMasked() == MotionEvent.ACTION_UP) listener.onClick(this);
                }
                longClicked = false;
                break;
        }
        // Consumes every event so that later moves and ups keep arriving at this view.
        return true;
    }

    // 两指间距
    private float span(MotionEvent event) {
        // Uses pointer indexes 0 and 1, so only the first two fingers count.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public interface OnProgressTouchListener {
        void onClick(CameraProgressBar cameraProgressBar);

        void onPointerDown(float x, float y);

        void onLongClick(CameraProgressBar cameraProgressBar);

        void onLongClickUp(CameraProgressBar cameraProgressBar);

        void onZoom(boolean zoom);
    }
}

/*
 * Draws a one-pixel sine line across the view and animates it from a background thread.
 * PhaseThread shifts the phase every 40 ms and sends an empty message to invalidateHandler, which
 * calls invalidate on the thread that built the view. onDraw then redraws the curve from the
 * shared phase, amplitude and size fields. onSizeChanged sets the size and restores the wave
 * parameters, and the thread stops on detach and restarts on attach.
 */
package com.vallalor.smart.recognizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private Paint paint;

    private double phase; // 相位
    private float phaseSpeed; // 相位偏移速度
    private double amplitude; // 振幅
    private double waveFrequency; // 频率。值越大，相邻之间距离越短

    private double yOffset;

    private int width, height, centerY;

    private boolean isActive;

    private Thread phaseThread;

    /**
     * Built with the constructing thread's looper, so redraw requests sent from PhaseThread run
     * there and not on the worker.
     */
    private Handler invalidateHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            invalidate();
            return false;
        }
    });

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Runs on every size change, so a resize also restores the starting amplitude and phase.
     */
    private void resetParams() {
        amplitude = 2;
        // 频率。值越大，相邻之间距离越短
        waveFrequency = 0.02;
        phaseSpeed = 0.5f;
        yOffset = 2;
        phase = 1;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#62f4ff"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(1);
        // Each constructor starts its own thread, which stops when the view is detached and
        // starts again when it is attached. Until onSizeChanged calls resetParams, phaseSpeed and
        // width are 0, so nothing moves or draws.
        phaseThread = new PhaseThread();
        phaseThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (phaseThread == null) {
            phaseThread = new PhaseThread();
            phaseThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The interrupt makes the sleep throw, which ends the loop through the catch. Removing
        // pending messages drops redraws already queued for the detached view.
        phaseThread.interrupt();
        phaseThread = null;
        invalidateHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Joins each pixel column i to i+1. y is measured upward from centerY, hence centerY minus
        // the sine value. With frequency 0.02 one wave spans about 2π / 0.02 ≈ 314 px.
        for (int i = 0; i < width - 1; i++) {
            float startY, stopY;
            startY = (float) (yOffset + amplitude * Math.sin(waveFrequency * i + phase));
            stopY = (float) (yOffset + amplitude * Math.sin(waveFrequency * (i + 1) + phase));
            canvas.drawLine(i, centerY - startY, i + 1, centerY - stopY, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        centerY = h / 2;

        resetParams();
    }

    class PhaseThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    if (!isActive) {
                        // When inactive the amplitude shrinks by 1 per tick down to 2; when active
                        // it jumps straight to 20.
                        if (amplitude>2) {
                            amplitude -= 1;
                        }
                    } else {
                        amplitude = 20;
                    }
                    // With phaseSpeed 0.5 and frequency 0.02, the crests move 0.5 / 0.02 = 25 px
                    // toward larger x on each 40 ms tick.
                    phase -= phaseSpeed;
                    invalidateHandler.sendEmptyMessage(0);
                    Thread.sleep(40);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Draws a single line of text scrolling right to left inside the view's own bounds. A Handler
 * ticks every 15 ms after a first 300 ms delay, moving offsetX left by speed pixels and redrawing,
 * and onDraw paints the text at offsetX with an optional edge fade. Showing the view
 * (setVisibility VISIBLE) measures the text and starts the ticks. Hiding it (GONE) stops them and
 * notifies either a Callback or, in notice mode, SessionState and EventBus. In loop mode, text
 * narrower than the view is placed by gravity and held still; otherwise each pass restarts at the
 * right edge until repeatCount passes are used.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.vallalor.common.R;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.bus.EventBus;
import com.vallalor.lib.mqtt.entity.SystemNotice;
import com.vallalor.lib.util.SystemUtils;

@SuppressWarnings("unused")
public class TvMarqueeText extends AppCompatTextView {

    private int period = 300;
    private float speed = 3f; // 滚动速度，单位为像素/刷新周期
    private int repeatCount = 1; // 重复滚动的次数
    private String text; // 滚动显示的文字
    private boolean loop = false;
    private boolean vague; // 文字两端是否有雾化的效果
    private boolean overflow = false; // 文字宽度是否小于view的宽度
    private float textY; // 文字出现的高度
    private float offsetX; // 滚动的水平偏移位置，即文字当前出现的位置
    private float startX = -1; // 文字开始滚动的位置，如果有设置则offsetX为此值，否则offsetX为容器宽度
    private int containerWidth = 0; // 容器宽度，即view的宽度，同时也会根据不同的显示位置计算出初始偏移位置
    private float textWidth; // 文字本体的宽度
    private int screenWidth;
    private int backgroundColor; // 背景颜色，主要用于渐变时使用
    private int baseTextSize; // 未经过缩放的标准字体大小

    private Callback callback; // 用于通知文字控件显示和隐藏的回调接口
    private boolean stopped; // 控件不可见时置为true，以取消滚动事件
    private boolean noticeMode = false;
    /**
     * A pass ends once the text has moved past the left edge. For example, with textWidth 200 and
     * a 10-character text outside loop mode, the pass ends when offsetX drops below -210. offsetX
     * then returns to containerWidth and repeatCount drops by one. At 0, repeatCount is set back
     * to 1 and a non-loop view goes GONE, while a loop view gets Integer.MAX_VALUE. Otherwise
     * offsetX moves left by speed (3 px by default), and the next tick is posted only while not
     * stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (offsetX < -(loop ? textWidth : textWidth + text.length())) {
                    repeatCount--;
                    invalidate();

                    offsetX = containerWidth;

                    if (repeatCount <= 0) {
                        repeatCount = 1;
                        if (!loop) {
                            setVisibility(GONE);
                        } else {
                            repeatCount = Integer.MAX_VALUE;
                        }
                    } else {
                        if (!stopped) {
                            sendEmptyMessageDelayed(0, 15);
                        }
                    }

                } else {
                    offsetX = offsetX - speed;

                    invalidate();

                    updateNotice();

                    if (!stopped) {
                        sendEmptyMessageDelayed(0, 15);
                    }

                    // In loop mode with text narrower than the view, this removes the tick just
                    // posted, so the text stays at its gravity position.
                    stopScrollIfNeeded();
                }
            }
            super.handleMessage(msg);
        }
    };
    private boolean manual = false;

    public TvMarqueeText(Context context) {
        this(context, null);
    }

    public TvMarqueeText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvMarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Sets the reference size for setTextSizeCustom; setTextBaseSize changes it.
        baseTextSize = getResources().getDimensionPixelSize(
                R.dimen.px44);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.TvMarqueeText);

        // Text is non-null at start, so the handler and onDraw can call methods on it.
        text = a.hasValue(R.styleable.TvMarqueeText_text) ? a.getString(R.styleable.TvMarqueeText_text) : "";
        period = a.getInteger(R.styleable.TvMarqueeText_period, 30);
        vague = a.getBoolean(R.styleable.TvMarqueeText_vague, true);

        // Before the first layout, the start position is the screen width, so the text begins just
        // off the right edge. onLayout later replaces it with the view width.
        offsetX = SystemUtils.getScreenWidth(context);
        screenWidth = (int) offsetX;
        textY = 15;
        backgroundColor = 0;
        a.recycle();
    }

    /**
     * Called on every show. textWidth is refreshed only here, so text set while the view is
     * visible keeps the old width until the next show. In loop mode passes are unlimited and the
     * text starts at 0.
     */
    private void measureText() {
        textWidth = getPaint().measureText(text);
        if (loop) {
            offsetX = 0;
            repeatCount = Integer.MAX_VALUE;
            screenWidth = (int) textWidth;

            // Applies when the view is wider than the text, and gravity then decides the still
            // position. For example, a 500 px view with 200 px text gives startX 150 with CENTER
            // and 300 with RIGHT.
            if (containerWidth > textWidth) {
                float startX;
                overflow = true;

                int gravity = getGravity();
                // Matches whole gravity values only, so a combined value such as
                // LEFT|CENTER_VERTICAL falls to the default start of 0.
                switch (gravity) {
                    case Gravity.LEFT:
                        startX = 0;
                        break;
                    case Gravity.RIGHT:
                        startX = containerWidth - textWidth;
                        break;
                    case Gravity.CENTER:
                        startX = (containerWidth - textWidth) / 2f;
                        break;
                    default:
                        startX = 0;
                        break;
                }
                offsetX = startX;
            } else {
                overflow = false;
            }
        }
    }

    private void stopScrollIfNeeded() {
        if (loop && overflow) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            invalidate();
        }
    }

    /**
     * In notice mode, writes the remaining passes and the current x position into the SystemNotice
     * held by SessionState. It does so only when that notice's message equals the text shown here.
     */
    private void updateNotice() {
        if (noticeMode) {
            SystemNotice notice = SessionState.getInstance().getSystemNotice();
            if (notice != null && getText().toString().equals(notice.message)) {
                notice.repeatCount = repeatCount;
                notice.coordinateX = offsetX;
                SessionState.getInstance().setSystemNotice(notice);
            }
        }
    }

    public void enableNotice() {
        noticeMode = true;
    }

    /**
     * Clears the manual flag and pending start position, and restores speed to 3. It then puts the
     * text back at 0 (loop) or at the right edge and hides the view, which runs the GONE path in
     * setVisibility.
     */
    public void reset() {
        manual = false;
        speed = 3f;
        startX = -1;
        offsetX = loop ? 0f : containerWidth;
        setVisibility(GONE);
    }

    /**
     * Drops every pending tick without changing visibility or the stopped flag.
     */
    public void clearMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Same as reset, but sets manual so that a later layout change does not move offsetX back to
     * the right edge.
     */
    public void restart() {
        reset();
        manual = true;
    }

    /**
     * Returns the marquee string set by setText(String); this is the string drawn and the one
     * compared in updateNotice.
     */
    @Override
    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Computes a baseline that centers the font's box vertically. With height 60, top -40 and
        // bottom 10, the box is 50 px and the margin is (60-50)/2 = 5, so the baseline is 60-5-10
        // = 45.
        textY = (getHeight() - (getHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2)
                - fontMetrics.bottom;
        // The gradient runs from backgroundColor at both edges to the text color between 15% and
        // 85% of the width, fading the text in and out at the sides.
        if (vague) {
            //横向渐变
            LinearGradient lg = new LinearGradient(0, 0, getWidth(), 0,
                    new int[]{
                            backgroundColor,
                            getTextColors().getDefaultColor(),
                            getTextColors().getDefaultColor(), backgroundColor},
                    new float[]{0, 0.15f, 0.85f, 1},
                    Shader.TileMode.CLAMP);
            getPaint().setShader(lg);
        } else {
            getPaint().setShader(null);
        }

        // Keeps text that is partly off either side from drawing outside the view.
        canvas.clipRect(new Rect(0, 0, getWidth(), getHeight()));

        // draw the text on canvas
        if (text != null && !text.equals("")) {
            canvas.drawText(text, offsetX, textY, getPaint());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only on a size or position change. It picks up the background color for the fade
        // (it stays 0 with no background) and the new width. A non-loop, non-manual marquee then
        // restarts from the right edge.
        if (changed) {
            ColorDrawable colorDrawable = (ColorDrawable) getBackground();
            if (colorDrawable != null) {
                backgroundColor = colorDrawable.getColor();
            }
            containerWidth = getWidth();
            if (!loop && !manual) {
                offsetX = containerWidth;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setBaseSpeed(float speed) {
        this.speed = speed;
    }

    public void setCallBack(Callback callBack) {
        this.callback = callBack;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * Multiplies the current speed, so repeated calls compound until reset restores 3. For
     * example, calling with 0 and then 2 gives 3 × 0.4 × 1.6 = 1.92 px per tick. Other values
     * change nothing.
     */
    public void setSpeedCustom(int brandSpeed) {
        if (brandSpeed == 0) {
            speed = speed * 0.4f;
        } else if (brandSpeed == 1) {
            speed = speed * 1.0f;
        } else if (brandSpeed == 2) {
            speed = speed * 1.6f;
        }
    }

    /**
     * Used once at the next VISIBLE and then cleared to -1; -1 means no start position.
     */
    public void setStartedCoordinateX(float startedCoordinateX) {
        this.startX = startedCoordinateX;
    }

    /**
     * Stores only this field; the width is remeasured at the next VISIBLE.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextBaseSize(int resId) {
        baseTextSize = getResources().getDimensionPixelSize(resId);
    }

    /**
     * Values 0, 1 and 2 give 80%, 100% and 120% of baseTextSize. Other values leave the size
     * unchanged.
     */
    public void setTextSizeCustom(int brandSize) {
        if (brandSize == 0) {
            setTextSize(baseTextSize * 0.8f);
        } else if (brandSize == 1) {
            setTextSize(baseTextSize * 1.0f);
        } else if (brandSize == 2) {
            setTextSize(baseTextSize * 1.2f);
        }
    }

    public void setVague(boolean vague) {
        this.vague = vague;
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE marks the view stopped so no tick reposts. It then either clears the notice and
        // posts an event (notice mode) or calls onHide, and finally removes the pending tick.
        if (visibility == GONE) {
            stopped = true;
            if (noticeMode) {
                SessionState.getInstance().setSystemNotice((SystemNotice) null);
                EventBus.getInstance().post(new Object[]{3000002});
            } else if (callback != null) {
                callback.onHide();
            }
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
        } else if (visibility == VISIBLE) {
            measureText();
            if (!noticeMode) {
                if (callback != null) {
                    callback.onShow();
                }
            }
            stopped = false;
            if (startX != -1) {
                offsetX = startX;
                startX = -1;
            }
            if (text != null && !text.equals("")) {
                // The first tick comes 300 ms after showing; a tick still pending is dropped, so
                // only one chain runs.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 300);
                updateNotice();
            }
            stopScrollIfNeeded();
        }
        super.setVisibility(visibility);
    }

    public interface Callback {

        void onShow();

        void onHide();

    }

}

/*
 * Draws a horizontal timeline strip for time-shifted playback. It shows a two-hour window centred
 * on currentTime with five-minute ticks, the programs that start near or in the window, a centre
 * cursor, and a bubble with the current date-time and the selected program's title. The position
 * changes through setTime, resetToNow, or left/right D-pad keys handled in dispatchKeyEvent, which
 * step once or repeat through seekHandler while a key is held. Seeking is clamped between the
 * first program's start and nowTime. Drawing also updates selectedProgram, and on key release the
 * listener gets either that program with an offset or a reset.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.vallalor.common.R;
import com.vallalor.common.entity.response.Program;
import com.vallalor.common.media.DateUtil;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.lib.util.SystemUtils;

import java.util.List;

public class TimeShiftView extends View {
    /**
     * Set to the screen width in initPaints; it drives onMeasure and every x coordinate.
     */
    private int viewWidth;
    private int screenWidth;

    private Paint bgPaint; // 背景
    private Paint baselinePaint; // 时间基线
    private Paint tickPaint; // 时间刻度
    private Paint dotPaint; // 节目定位画笔
    private Paint linePaint; // 节目竖线画笔
    private Paint programTextPaint; // 节目文字画笔
    private Paint currentTextPaint; // 当前节目文字画笔
    private Paint timeTextPaint; // 时间文字画笔
    private Paint cursorPaint; // 光标画笔
    private Paint bubblePaint; // 气泡画笔

    private Program selectedProgram;
    /**
     * Seconds from the current position back to the selected program's start, so it is zero or
     * negative.
     */
    private long selectedOffset;

    private float tickSpacing; // 刻度间隔
    /**
     * In seconds, one hour before currentSeconds, which places the current second at the
     * horizontal middle of the view.
     */
    private long windowStart; // 显示窗口起始时间
    /**
     * Example: a screen 1920 px wide gives 1920 / 7200 ≈ 0.267 px per second, so tickSpacing (300
     * s) is about 80 px.
     */
    private float pixelsPerSecond; // 每秒对应多少像素
    private float baselineY; // 基线Y坐标
    private float tickOffset; // 第一个刻度坐标
    /**
     * Playback position in milliseconds; currentSeconds is this value divided by 1000.
     */
    private long currentTime; // 当前时间
    private long currentSeconds; // 当前秒
    private float textOffsetX = 10;
    private float titleOffsetY = 20;
    private float programTextSize = 26;
    private float timeTextSize = 24;
    private float currentTextSize = 32;
    /**
     * Step length in seconds for seeking. It rises by 0.75 after every step and is reset to 1 on
     * each new press.
     */
    private float speed = 1;
    private boolean isEnglish = false;
    /**
     * -1 means unset, and while it is -1 the left/right keys are ignored. Once set, it is the
     * upper bound in milliseconds that seeking cannot pass.
     */
    private long nowTime = -1;

    public int baselineColor = Color.argb(255, 87, 185, 190);
    public int tickColor = Color.argb(255, 87, 185, 190);
    public int dotColor = Color.argb(255, 243, 217, 190);
    public int bgColor = Color.argb(255, 199, 255, 253);
    public int cursorColor = 0xF0FFFFFF;
    public int textColor = Color.argb(255, 0, 0, 0);
    private List<Program> programs;
    private Integer channelId;

    public TimeShiftView(Context context) {
        super(context);
        initPaints();
    }

    public TimeShiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TimeShiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TimeShiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        screenWidth = SystemUtils.getScreenWidth(getContext());
        isEnglish = SystemUtils.isEnglishLocale(getContext());
        viewWidth = screenWidth;
        baselineY = 135;
        pixelsPerSecond = ((float) viewWidth) / 120 / 60; // 整个宽度对应2小时
        tickSpacing = pixelsPerSecond * 300; // 5分钟一个刻度
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, 240, Color.argb(240, 0, 0, 0), Color.argb(160, 0, 0, 0), Shader.TileMode.CLAMP);
        bgPaint.setShader(linearGradient);
        baselinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        baselinePaint.setColor(baselineColor);
        baselinePaint.setStrokeWidth(6);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeWidth(4);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(dotColor);
        linePaint.setStrokeWidth(4);
        programTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        programTextPaint.setColor(dotColor);
        programTextPaint.setTextSize(programTextSize);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStrokeWidth(8);
        currentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentTextPaint.setColor(textColor);
        currentTextPaint.setTextSize(currentTextSize);
        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(textColor);
        timeTextPaint.setTextSize(timeTextSize);
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bubblePaint.setColor(cursorColor);
    }

    private void drawTicks(Canvas canvas) {
        if (currentSeconds > 0) {
            // 画刻度
            windowStart = currentSeconds - 3600;
            // The first tick falls at the next multiple of 300 s after windowStart. Example:
            // windowStart % 300 = 120 puts it 180 s in, about 48 px at 0.267 px/s. With a
            // remainder of 0 it falls a full 300 s in, not at x 0.
            tickOffset = pixelsPerSecond * (300 - windowStart % 300);
            int count = 0;
            // A tall tick is drawn every six ticks, which is every 30 minutes; hourCount is the
            // tick count at which the next one falls. Example: windowStart % 1800 = 900 gives
            // hourCount 3, so the third tick, 900 s after windowStart, lands on the half hour and
            // is drawn tall.
            int hourCount = 6 - (int) ((windowStart % 1800) / 300);
            float px = 0;
            // px is tested before it is advanced, so the last tick drawn may lie past the right
            // edge, where the canvas clips it.
            while (px < viewWidth) {
                px = tickOffset + tickSpacing * count;
                canvas.drawLine(px, baselineY, px, baselineY - 11, tickPaint);
                count++;
                if (count - hourCount == 0) {
                    canvas.drawLine(px, baselineY, px, baselineY - 29, tickPaint);
                    hourCount += 6;
                }
            }
        }
    }

    private void drawPrograms(Canvas canvas) {
        if (currentSeconds > 0 && programs != null && programs.size() > 0) {
            // 画节目
            windowStart = currentSeconds - 3600;
            long windowEnd = currentSeconds + 3600;
            boolean findAhead = false;
            for (Program program : programs) {
                // Program.dateTime is in milliseconds and is converted to seconds to match
                // currentSeconds.
                long programStart = program.dateTime / 1000;
                // The lower bound reaches 60000 seconds before the window, so a program that began
                // earlier still counts for selection and is drawn at a negative x, off the canvas.
                if (programStart > windowStart - 60000 && programStart < windowEnd) {
                    // Example: a program starting 1800 s after windowStart, at 0.267 px/s, is
                    // drawn at x 480.
                    int px = (int) ((programStart - windowStart) * pixelsPerSecond);
                    canvas.drawCircle(px, baselineY, 10, dotPaint);
                    canvas.drawLine(px, baselineY, px, 240, linePaint);
                    canvas.drawText(program.title, px + textOffsetX, 240 - titleOffsetY, programTextPaint);
                    String dateTime = "";
                    if (program.weekString != null)
                        dateTime = program.weekString + program.time;

                    canvas.drawText(dateTime, px + textOffsetX, 240 - (int) (titleOffsetY * 1.5) - programTextSize, programTextPaint);
                    // With programs in ascending start order, this keeps the last program starting
                    // at or before the current second. The first later program sets findAhead,
                    // which blocks any further update.
                    long selectDiff = programStart - currentSeconds;
                    if (selectDiff <= 0 && !findAhead) {
                        selectedProgram = program;
                        selectedOffset = selectDiff;
                    } else {
                        findAhead = true;
                    }
                }
            }
        }
    }

    private void drawCurrentProgram(Canvas canvas) {
        if (currentSeconds > 0 && programs != null && programs.size() > 0) {
            // 这里画标题
            StringBuilder titleBuilder = new StringBuilder();
            // currentTime is in milliseconds; the formatted string is the top line of the bubble.
            String dateTime = DateUtil.formatDateTime(currentTime);
            float timeTextWidth = measureTextWidth(dateTime, timeTextPaint);
            String programName;
            if(selectedProgram==null){
                programName = getContext().getString(R.string.have_no_program);
            }else {
                programName = selectedProgram.title;
            }
            float programNameWidth = measureTextWidth(programName, currentTextPaint);
            // Both baselines sit above the cursor top at baselineY - 50. The title line sits one
            // time-text size higher than the time line.
            float timeBaseline = baselineY - 50 - timeTextSize / 2;
            float programNameBaseline = baselineY - 50 - currentTextSize / 2 - timeTextSize;
            float textMax=timeTextWidth>programNameWidth?timeTextWidth:programNameWidth;
            // The bubble is centred, as wide as the wider of the two texts plus 20 px on each
            // side, and runs from y 10 to 10 px below the time baseline.
            canvas.drawRoundRect(new RectF(viewWidth / 2 - textMax / 2 - 20, 10,
                    viewWidth / 2 + textMax / 2 + 20, timeBaseline + 10), 10, 10, bubblePaint);
            canvas.drawText(dateTime, viewWidth / 2 - timeTextWidth / 2, timeBaseline, timeTextPaint);
            canvas.drawText(programName, viewWidth / 2 - programNameWidth / 2, programNameBaseline, currentTextPaint);
        }
    }

    /**
     * Adds up the per-character widths from getTextWidths; an empty string gives 0.
     */
    private float measureTextWidth(String text, Paint paint) {
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        float textWidth = 0;
        for (int j = 0; j < widths.length; j++) {
            textWidth += widths[j];
        }
        return textWidth;
    }

    private void drawCursor(Canvas canvas) {
        if (currentSeconds > 0 && programs != null && programs.size() > 0)
            canvas.drawLine(viewWidth / 2, baselineY - 3, viewWidth / 2, baselineY - 50, cursorPaint);

    }

    /**
     * 选取当前最接近的节目
     */
    public void updateSelectedProgram() {
        // Uses the same selection rule as drawPrograms but searches back 11 hours and stops at the
        // first program after the current second. It keeps selectedProgram current while onDraw is
        // not running.
        if (currentSeconds > 0 && programs != null && programs.size() > 0) {
            windowStart = currentSeconds - 3600;
            long windowEnd = currentSeconds + 3600;
            for (Program program : programs) {
                long programStart = program.dateTime / 1000;
                if (programStart > windowStart - 3600 * 11 && programStart < windowEnd) {
                    long selectDiff = programStart - currentSeconds;
                    if (selectDiff <= 0) {
                        selectedProgram = program;
                        selectedOffset = selectDiff;
                    }else {
                        break;
                    }
                }
            }
        }
    }

    // 重置播放时间
    public void setTime(long time) {
        currentTime = time;
        currentSeconds = currentTime / 1000;
        // A view that is not visible is not drawn, so drawPrograms would not refresh the
        // selection; this call does it instead.
        if(getVisibility()!=View.VISIBLE){
            updateSelectedProgram();
        }
        this.postInvalidate();
    }

    /**
     * Only stores the values; the strip is redrawn on the next setTime or key step.
     */
    public void setPrograms(Integer channelId, List<Program> programs) {
        this.programs = programs;
        this.channelId = channelId;
    }

    /**
     * nowTime and currentTime both come from the session's server clock, and the selection is
     * cleared until the next draw or update. No redraw is requested here.
     */
    public void resetToNow() {
        nowTime = SessionState.getInstance().getServerTimeMillis();
        currentTime = SessionState.getInstance().getServerTimeMillis();
        currentSeconds = currentTime / 1000;
        selectedProgram = null;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only left and right are handled, and only once nowTime is set. Every event is still
        // passed on to super afterwards.
        if (nowTime != -1 && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // A long press resets speed and starts a repeating seek that re-posts itself every 10
            // ms through seekHandler.
            if (event.isLongPress()) {
                isLongPressing = true;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    speed = 1;
                    startRewind();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    speed = 1;
                    startFastForward();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                isLongPressing = false;
                seekHandler.removeMessages(-1);
                seekHandler.removeMessages(1);
                if (callback != null) {
                    if ((nowTime - currentTime) > 5000 && selectedProgram != null) {
                        callback.onProgramSelected(selectedProgram, currentSeconds * 1000 - selectedProgram.dateTime);
                    } else {
                        callback.onSeekReset();
                    }
                }
            } else if (!isLongPressing) {
                speed = 1;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    stepBackward();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    stepForward();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    boolean isLongPressing = false;
    /**
     * Message -1 repeats rewind and message 1 repeats fast forward. Each message takes one step
     * and schedules the next only if the step was not clamped, so a repeat ends at a boundary or
     * on key up.
     */
    Handler seekHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == -1) {
                startRewind();
            } else if (msg.what == 1) {
                startFastForward();
            }
            return true;
        }
    });

    private boolean stepBackward() {
        // Steps grow during a repeat: 1 s, then 1.75 s, then 2.5 s, and so on, which makes the
        // seek accelerate.
        currentTime -= (long) (speed * 1000);
        // Clamps to the first program's start, or to nowTime without programs. Returns false
        // there so the rewind repeat stops.
        long firstStart = programs != null && programs.size() > 0 ? programs.get(0).dateTime : nowTime;
        if (currentTime < firstStart) {
            currentTime = firstStart;
        }
        advanceSpeed();
        return currentTime > firstStart;
    }

    /**
     * Shared tail for both directions: it clamps the position to nowTime, refreshes
     * currentSeconds, requests a redraw, and raises speed by 0.75, capped at 7200 s (two hours per
     * step).
     */
    private void advanceSpeed() {
        if (currentTime > nowTime) {
            currentTime = nowTime;
        }
        currentSeconds = currentTime / 1000;
        this.postInvalidate();
        speed += 0.75;
        if (speed > 7200)
            speed = 7200;
    }

    private boolean stepForward() {
        currentTime += (long) (speed * 1000);
        if (currentTime > nowTime) {
            currentTime = nowTime;
        }
        advanceSpeed();
        // Returns false once nowTime is reached, which ends a fast-forward repeat.
        return currentTime < nowTime;
    }

    private void startRewind() {
        if (stepBackward()) {
            seekHandler.sendEmptyMessageDelayed(-1, 10);
        }
    }

    private void startFastForward() {
        if (stepForward()) {
            seekHandler.sendEmptyMessageDelayed(1, 10);
        }
    }

    public Program getSelectProgram() {
        return selectedProgram;
    }

    public void setSelectProgram(Program program) {
        // Any value set here is replaced on the next draw or updateSelectedProgram once programs
        // and a positive time exist.
        selectedProgram = program;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills a fixed band 240 px tall with the vertical gradient. drawPrograms must run before
        // drawCurrentProgram, because it updates the selectedProgram that the bubble shows.
        canvas.drawRect(new Rect(0, 0, viewWidth, 240), bgPaint);
        canvas.drawLine(0, baselineY, viewWidth, baselineY, baselinePaint);
        drawTicks(canvas);
        drawCursor(canvas);
        drawPrograms(canvas);
        drawCurrentProgram(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always reports the screen width by 240 px.
        setMeasuredDimension(viewWidth, 240);
    }

    private OnTimeShiftListener callback;

    public void setTimeShiftViewCallBack(OnTimeShiftListener listener) {
        callback = listener;
    }

    /**
     * Receives the result of a key-driven seek when the left or right key is released.
     */
    public interface OnTimeShiftListener {
        void onSeekReset();

        void onProgramSelected(Program program, long offset);
    }
}

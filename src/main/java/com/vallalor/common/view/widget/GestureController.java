/*
 * Turns touch gestures into taps, volume steps and screen brightness changes. The detector is
 * built with the object, using AppCache.context, and handleTouch feeds it events. init must run
 * first to supply the activity, screen width and listener. onDown records where the finger went
 * down, and each later vertical scroll event changes volume on the right half of the screen or
 * brightness on the left, one step per event.
 */
package com.vallalor.common.view.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.vallalor.lib.cache.AppCache;
import com.vallalor.lib.sys.AudioController;
import com.vallalor.lib.util.SystemUtils;

public class GestureController {

    private Activity activity;
    private Listener listener;

    /**
     * -1 marks brightness as not yet read from the system; the first brightness scroll fetches it.
     */
    private int brightness = -1;
    private int volume = 50;

    /**
     * Set on each vertical scroll and cleared on each down.
     */
    private boolean scrolling;
    private float downX;
    private int screenWidth;

    /**
     * Returns the detector's result, which tells the caller whether the event was consumed.
     */
    public boolean handleTouch(MotionEvent motionEvent) {
        if (detector != null) {
            return detector.onTouchEvent(motionEvent);
        }
        return false;
    }

    //the screen side (volume or brightness) is chosen by the click down position
    public void init(Activity activity, Listener listener) {
        this.activity = activity;
        this.screenWidth = SystemUtils.getScreenWidth(activity);
        // Starting volume is 80% of half the maximum of the 0-100 scale: 40.
        this.volume = (int) (((AudioController.getMaxVolume() / 2) * 0.8F));
        this.listener = listener;
    }

    private GestureDetector detector = new GestureDetector(AppCache.context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (listener != null) {
                listener.onSingleTap();
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Passes only when vertical distance exceeds horizontal, so sideways drags change
            // nothing.
            if ((!(Math.abs(distanceX) > Math.abs(distanceY)) || scrolling) && (Math.abs(distanceY) > Math.abs(distanceX))) {

                scrolling = true;
                // Uses the integer half of the width: 1920 gives 960, so a down at x = 961 or more
                // selects volume.
                if (downX > screenWidth / 2) {

                    // Ignores moves of 3 px or less per event. GestureDetector reports distanceY
                    // as previous minus current y, so a finger moving up gives a positive value
                    // and raises the level.
                    if (Math.abs(distanceY) > 3.0f) {
                        if (distanceY < 0) {
                            // Moves one step per qualifying event, clamped to 0..100. The listener
                            // receives every new value, even when clamping left it unchanged.
                            volume--;
                            if (volume < 0) {
                                volume = 0;
                            }
                        } else {
                            volume++;
                            if (volume > 100) {
                                volume = 100;
                            }
                        }
                        if (listener != null) {
                            listener.onVolumeChanged(volume);
                        }
                    }
                } else {
                    if (Math.abs(distanceY) > 3.0f) {
                        if (brightness == -1) {//if not fetch yet, fetch and set current
                            AudioController.initBrightness(AppCache.context);
                            brightness = AudioController.getBrightness(AppCache.context);
                        }

                        //brightness changes in steps of 5
                        if (distanceY < 0) {
                            brightness -= 5;
                            if (brightness < 0) {
                                brightness = 0;
                            }
                        } else {
                            // Clamps to 0..255, so 253 + 5 becomes 255.
                            brightness += 5;
                            if (brightness > 255) {
                                brightness = 255;
                            }
                        }

                        // Applied directly through AudioController on the activity from init; the
                        // listener is not told.
                        AudioController.setBrightness(activity, brightness);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Sets the side for the whole gesture, since later scroll events compare this
            // position, not the current one.
            downX = e.getX();
            scrolling = false;
            // Falls back to AppCache.context when init has not set a width.
            if (screenWidth == 0) {
                screenWidth = SystemUtils.getScreenWidth(AppCache.context);
            }
            return super.onDown(e);
        }
    });

    public interface Listener {
        void onSingleTap();

        void onVolumeChanged(int volume);
    }
}

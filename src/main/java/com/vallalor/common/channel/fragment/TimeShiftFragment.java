/*
 * Wraps a TimeShiftView and a live icon, passing program lists, times, the selected program, key
 * events and a listener on to the view. The programs and channel id come from the "list" and
 * "channelId" arguments when the view is created, and loadPrograms can replace them later. Each
 * public method null-checks the view it touches, so callers may use the fragment before or after
 * its views exist, and the stored callback lets setCallback run before onCreateView. Showing and
 * hiding post the visibility change through a Handler so it happens on a later pass of the looper.
 */
package com.vallalor.common.channel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallalor.common.R;
import com.vallalor.common.base.WsxtBaseFragment;
import com.vallalor.common.entity.response.Program;
import com.vallalor.common.prefs.SessionState;
import com.vallalor.common.view.TimeShiftView;

import java.util.ArrayList;
import java.util.List;

public class TimeShiftFragment extends WsxtBaseFragment {

    private List<Program> programs;
    /**
     * An Integer so it can hold the getInt result; -1 marks the argument as absent in
     * onCreateView.
     */
    private Integer channelId;
    private ImageView liveIcon;
    /**
     * Kept so a listener set before the view is inflated is still attached in onCreateView.
     */
    private TimeShiftView.OnTimeShiftListener callback;

    private TimeShiftView timeShiftView;

    public void showLiveIcon() {
        if (liveIcon != null) {
            liveIcon.setVisibility(View.VISIBLE);
        }
    }

    public void updateNowTime(long time) {
        if (timeShiftView != null) {
            timeShiftView.setNowTime(time);
        }
    }

    public void dispatchKey(KeyEvent event) {
        if (timeShiftView != null) {
            timeShiftView.dispatchKeyEvent(event);
        }
    }

    public void selectProgram(Program program) {
        if (timeShiftView != null) {
            timeShiftView.setSelectProgram(program);
        }
    }

    public void setCallback(TimeShiftView.OnTimeShiftListener callback) {
        this.callback = callback;
        if (timeShiftView != null) {
            timeShiftView.setTimeShiftViewCallBack(callback);
        }
    }

    /**
     * The values are stored either way, but the view only gets them when it exists and the list is
     * non-empty; an empty or null list leaves the view's programs as they were.
     */
    public void loadPrograms(ArrayList<Program> programs, Integer channelId) {
        this.programs = programs;
        this.channelId = channelId;
        if (timeShiftView != null && programs != null && programs.size() > 0) {
            timeShiftView.setPrograms(channelId, programs);
            timeShiftView.updateSelectedProgram();
        }
    }

    public void hideLiveIcon() {
        if (liveIcon != null) {
            liveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * With a program selected, time is an offset from its dateTime. For example, dateTime
     * 1,000,000 and time 30,000 give 1,030,000. With none selected, time is the position itself and
     * is used to pick a selection.
     */
    public void updateTime(long time) {
        if (timeShiftView != null) {
            if (timeShiftView.getSelectProgram() == null) {
                timeShiftView.setTime(time);
                timeShiftView.updateSelectedProgram();
            } else {
                timeShiftView.setTime(timeShiftView.getSelectProgram().dateTime + time);
            }
        }
    }

    /**
     * When the view is not yet visible, this refreshes the now-time from the server clock and,
     * with no program selected, moves the position to now and picks a selection from it.
     */
    public void showTimeShift() {
        if (timeShiftView != null) {
            if (timeShiftView.getVisibility() != View.VISIBLE) {
                long time = SessionState.getInstance().getServerTimeMillis();
                updateNowTime(time);
                if (timeShiftView.getSelectProgram() == null) {
                    updateTime(time);
                }
            }
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one; the change runs after the current message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    timeShiftView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Posted the same way as showTimeShift, so a show and a hide called in a row take effect in
     * that order.
     */
    public void hideTimeShift() {
        if (timeShiftView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    timeShiftView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hands the return to the live position to the view itself; the fragment keeps no time state
     * of its own.
     */
    public void stopTimeShift() {
        if (timeShiftView != null) {
            timeShiftView.resetToNow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shift_time, container, false);

        programs = (ArrayList<Program>) getArguments().getSerializable("list");
        // Defaults to -1 when the argument is missing, which skips setPrograms below.
        channelId = getArguments().getInt("channelId", -1);
        liveIcon = (ImageView) view.findViewById(R.id.iv_live_play_icon);
        timeShiftView = (TimeShiftView) view.findViewById(R.id.tsv_live);
        if (programs != null && programs.size() > 0 && channelId != -1) {
            timeShiftView.setPrograms(channelId, programs);
        }

        // Applies the callback stored by setCallback, which is null if none was set yet.
        timeShiftView.setTimeShiftViewCallBack(callback);
        updateNowTime(SessionState.getInstance().getServerTimeMillis());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (timeShiftView != null) {
            // postInvalidate queues a redraw now that the view is attached, so the programs set in
            // onCreateView get drawn.
            timeShiftView.postInvalidate();
        }
    }
}

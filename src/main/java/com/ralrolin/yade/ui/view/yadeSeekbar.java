/*
 * Throttles user drags on a SeekBar: the first user-made progress change starts a Timer that fires
 * at once and then every 600 ms. Each tick hands the latest progress to a Handler on the
 * constructing thread, which forwards it to the listener from setProgressChanged only if it
 * differs from the last forwarded value. Ending the touch or detaching the view cancels the timer
 * and forwards onStopTrackingTouch through the same handler, so it follows any value already
 * queued. The listener's onStartTrackingTouch is never called here.
 */
package com.ralrolin.yade.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.ralrolin.yade.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("AppCompatCustomView")
public class yadeSeekbar extends SeekBar {

    OnSeekBarChangeListener progressListener = null;
    Context      context;
    Handler      handler              = new Handler();
    Timer        timer;
    int          lastProgress;
    int          targetProgress = 0;
    final int sampleCount    = 6;

    public yadeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public yadeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.timer = null;
        this.lastProgress = 0;
        this.context = context;

        // Installed on the superclass so this view sees raw changes; setting another listener
        // through setOnSeekBarChangeListener would replace it and bypass the throttling.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar _sb, int _progress, boolean _fromUser) {
                if (_fromUser) {
                    LogUtils.warn("yadeSeekbar", "onProgressChanged"+_progress);
                    startTimer(_progress, _fromUser);
                }
            }

            public void onStartTrackingTouch(SeekBar _sb) {

            }

            public void onStopTrackingTouch(SeekBar _sb) {
                int p = _sb.getProgress();
                stopTimer(p);
            }
        });
    }

    // call this once when initialize this UI control
    public void setProgressChanged(OnSeekBarChangeListener _listener) {
        this.progressListener = _listener;
    }

    void postProgress(final int _progress, final boolean _fromUser) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String msg;

                if (lastProgress != _progress) {
                    if (progressListener != null) {
                        // -1 is the stop marker from stopTimer; lastProgress then becomes -1, and
                        // startTimer resets it to 0 before the next drag.
                        if (_progress == -1) {
                            progressListener.onStopTrackingTouch(yadeSeekbar.this);
                        }
                        else {
                            progressListener.onProgressChanged(yadeSeekbar.this, _progress, _fromUser);
                        }
                    }
                    lastProgress = _progress;
                    msg = "old_progress != progress";
                }
                else {
                    msg = "old_progress == progress" + _progress;
                }

                LogUtils.warn("yadeSeekbar", msg);
            }
        });
    }

    public boolean isTimerRunning() {
        return (this.timer != null);
    }

    void startTimer(final int _progress, final boolean _fromUser) {
        // Updated on every user change even while a timer runs, so each tick sends only the newest
        // value; e.g. changes to 10, 25 and 40 forward 10 on the immediate tick and just 40 at the
        // 600 ms tick.
        this.targetProgress = _progress;
        if (this.timer == null) {
            this.timer = new Timer();
            // Reset so the immediate first tick forwards the new value, unless that value is 0,
            // which counts as unchanged and is not forwarded.
            this.lastProgress = 0;
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    postProgress(targetProgress, _fromUser);
                    LogUtils.warn("yadeSeekbar", "_timer.schedule");
                }
            }, 0, 600);
            LogUtils.warn("yadeSeekbar", "create timer");
        }
    }

    void stopTimer(int _progress) {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;

            this.postProgress(-1, true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopTimer(0);
    }

}

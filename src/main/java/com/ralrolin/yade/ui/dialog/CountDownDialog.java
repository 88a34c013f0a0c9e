/*
 * Shows a circular progress bar that climbs from 0 to 100 in steps of 10 and announces the end on
 * the app's RxBus. Two sources advance it under a lock on the dialog: a Timer ticking once a
 * second on its own thread, and TAG_COUNTDOWN_REFRESH events from the bus. Whichever step reaches
 * 100 stops the timer and sends TAG_COUNTDOWN_REFRESH_END. Creating the view resets progress and
 * starts both sources; leaving the window unbinds, cancels the timer and drops the subscription.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.Timer;
import java.util.TimerTask;

import lib.ui.dialog.widget.base.BaseDialog;
import rx.Subscription;
import rx.functions.Action1;

public class CountDownDialog extends BaseDialog<CountDownDialog> {

    @BindView(R.id.circular_progress_bar)
    ProgressBar circular_progress_bar;

    String tag = "debugtag";

    /**
     * The constructor casts the context, so it must be a BaseActivity or construction throws
     * ClassCastException.
     */
    BaseActivity activity = null;

    protected Unbinder unbinder;
    public CountDownDialog(Context context) {

        super(context);
        activity = (BaseActivity)context;
    }

    /**
     * Shared by the timer thread and the bus subscriber; both read and change it only inside
     * synchronized (CountDownDialog.this).
     */
    int progress = 0;
    Subscription refreshSubscription = null;
    private void observeRefreshEvents() {
        // Each call adds a subscriber, released when the dialog leaves the window. It is composed
        // with the activity passed in, not with the dialog.
        refreshSubscription = RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(activity))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            if (((BaseEvent) event).getKey().equals("TAG_COUNTDOWN_REFRESH")) {
                                synchronized (CountDownDialog.this) {
                                    // Stops increments past 100, so a refresh arriving after the
                                    // end changes nothing.
                                    if (progress < 100) {
                                        progress += 10;

                                        updateProgress(progress);
                                        // With steps of 10 from 0, the tenth advance lands exactly
                                        // on 100 and ends the countdown. The END event goes out
                                        // only once per reset, because later calls fail the guard
                                        // above.
                                        if (progress >= 100) {
                                            cancelTimer();
                                            // The END event also comes back to this subscriber,
                                            // but its key differs, so it is ignored here.
                                            RxBus.INSTANCE.send(new BaseEvent("TAG_COUNTDOWN_REFRESH_END"));
                                        }
                                    }
                                }

                        }

                    }
                }});
    }


    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.dialog_countdown, null);
        unbinder = ButterKnife.bind(this,inflate);

        widthScale(0.85f);
        // Reset before starting, so a dialog shown again counts from 0.
        progress = 0;
        updateProgress(progress);
        observeRefreshEvents();
        startTimer();
        return inflate;
    }


    @Override
    public void setUiBeforeShow() {

    }
    public void cancelTimer() {

        // After the first call the field is null, so repeated calls do nothing. Cancel stops
        // future ticks, but a tick already running finishes.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
    Timer timer = null;

    void startTimer() {

        // Only one timer exists at a time; a call while one is running does nothing.
        if (this.timer == null) {

            this.timer = new Timer();

            // Delay 0 and period 1000 ms: the first tick runs at once. With no refresh events,
            // progress reaches 100 on the tenth tick, about 9 seconds in.
            this.timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    LogUtils.warn(tag, "timer countdown");
                    synchronized (CountDownDialog.this) {
                        if (progress < 100) {
                            progress += 10;

                            updateProgress(progress);
                            if (progress >= 100) {
                                // Called from inside the task, cancel stops later ticks while this
                                // one completes.
                                cancelTimer();
                                RxBus.INSTANCE.send(new BaseEvent("TAG_COUNTDOWN_REFRESH_END"));
                            }
                        }
                    }
                }
            }, 0, 1000);

            LogUtils.warn(this.tag, "create timer");
        }
    }
    public void updateProgress(int progress)
    {
        // Unbind nulls this field before the timer is cancelled, and a tick can still arrive from
        // the timer thread, so a missing bar is skipped.
        if (circular_progress_bar != null)
            circular_progress_bar.setProgress(progress);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (unbinder != null) {
            unbinder.unbind();
        }

        cancelTimer();

        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

}

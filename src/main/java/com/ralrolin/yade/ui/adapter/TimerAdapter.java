/*
 * Lists timers with a name, an HH:MM time, either a date line or seven day labels, an on/off
 * switch image and an optional delete icon. The adapter owns the timers list. setTimers refills it
 * and redraws, while addTimer, removeTimer and removeTimerById change it without redrawing, so the
 * caller must notify the adapter afterwards. deleteVisible is read at bind time. Taps on the row,
 * the switch and the delete icon all go to one click listener with the tapped view and position,
 * and the listener tells them apart by the view.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.utils.LogUtils;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TimerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String logTag = "solotiger";
    public boolean deleteVisible = false;//编辑状态
    /**
     * The constructor sets this to a fresh list, and setTimers changes its contents instead of
     * replacing it.
     */
    public List<Timer> timers = null;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;

    public TimerAdapter(Context context,OnItemClickListener clickListener ) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        timers =new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return timers == null ? 0 : timers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimerViewHolder) {
            // deleteVisible is read only when a row binds, so after changing it the list must be
            // redrawn to show or hide delete icons.
            Timer timer = this.getTimer(position);
            ((TimerViewHolder) holder).bind(timer,deleteVisible);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimerViewHolder(inflater.inflate(R.layout.item_timer, parent, false),clickListener);
    }


    private static class TimerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView switchIcon;
        private ImageView deleteIcon;
        private TextView nameView;
        private TextView timeView;
        private TextView dateView;
        private TextView dayLabel6;
        private TextView dayLabel5;
        private TextView dayLabel4;
        private TextView dayLabel3;
        private TextView dayLabel2;
        private TextView dayLabel1;
        private TextView dayLabel0;
        private LinearLayout dayLayout;
        private LinearLayout weekLayout;
        private final OnItemClickListener clickListener;

        TimerViewHolder(View view,OnItemClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;

            switchIcon = (ImageView) view.findViewById(R.id.iv_switch);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_del);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            // The labels are wired in reverse: dayLabel6 is tv_1 and dayLabel0 is tv_7. So week[6]
            // controls the first label in the layout and week[0] the last.
            dayLabel6 = (TextView) view.findViewById(R.id.tv_1);
            dayLabel5 = (TextView) view.findViewById(R.id.tv_2);
            dayLabel4 = (TextView) view.findViewById(R.id.tv_3);
            dayLabel3 = (TextView) view.findViewById(R.id.tv_4);
            dayLabel2 = (TextView) view.findViewById(R.id.tv_5);
            dayLabel1 = (TextView) view.findViewById(R.id.tv_6);
            dayLabel0 = (TextView) view.findViewById(R.id.tv_7);
            dayLayout = (LinearLayout) view.findViewById(R.id.ll_day);
            weekLayout = (LinearLayout) view.findViewById(R.id.ll_week);
            dateView = (TextView) view.findViewById(R.id.tv_day);
            view.setOnClickListener(this);
        }

        public void bind(Timer timer, boolean deleteVisible) {
            App app = App.getInstance();
            nameView.setText(timer.getName());
            // %02d pads to two digits, e.g. hour 7 and minute 5 give "07:05".
            timeView.setText(String.format("%02d",timer.getHour())+":"+ String.format("%02d",timer.getMinute()));

            // REPEAT_DAY shows a single date formatted as "%d %02d %02d", e.g. year 5, month 3,
            // day 9 give "5 03 09". Any other repeat type shows the weekday row instead.
            if (timer.repeat_type == Timer.REPEAT_DAY) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.GONE);
                dateView.setText(String.format("%d %02d %02d" ,timer.getYear(),timer.getMonth(),timer.getDay()));
            } else {
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.VISIBLE);
                int[] week = timer.repeat_week;
                // Only a 7-element array is applied; any other length leaves the labels as they
                // are. An entry of 0 hides that day, and any other value shows it.
                if (week.length == 7) {
                    // All seven labels are reset to visible first, because a recycled row may
                    // still hide days from another timer.
                    dayLabel6.setVisibility(View.VISIBLE);
                    dayLabel5.setVisibility(View.VISIBLE);
                    dayLabel4.setVisibility(View.VISIBLE);
                    dayLabel3.setVisibility(View.VISIBLE);
                    dayLabel2.setVisibility(View.VISIBLE);
                    dayLabel1.setVisibility(View.VISIBLE);
                    dayLabel0.setVisibility(View.VISIBLE);
                    if (week[6] == 0) {
                        dayLabel6.setVisibility(View.GONE);
                    }
                    if (week[5] == 0) {
                        dayLabel5.setVisibility(View.GONE);
                    }
                    if (week[4] == 0) {
                        dayLabel4.setVisibility(View.GONE);
                    }
                    if (week[3] == 0) {
                        dayLabel3.setVisibility(View.GONE);
                    }
                    if (week[2] == 0) {
                        dayLabel2.setVisibility(View.GONE);
                    }
                    if (week[1] == 0) {
                        dayLabel1.setVisibility(View.GONE);
                    }
                    if (week[0] == 0) {
                        dayLabel0.setVisibility(View.GONE);
                    }
                }
            }

            // Enabled timers get gray text and the open switch image, disabled ones get the blackx
            // colour and the closed image. Both branches set every view so recycled rows never mix
            // states.
            if (timer.isEnabled()) {
                dayLabel6.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dayLabel5.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dayLabel4.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dayLabel3.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dayLabel2.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dayLabel1.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dayLabel0.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                timeView.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                dateView.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                nameView.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color));
                this.switchIcon.setImageResource(R.drawable.btn_chooseopen);
            } else {
                dayLabel6.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dayLabel5.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dayLabel4.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dayLabel3.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dayLabel2.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dayLabel1.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dayLabel0.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                timeView.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                dateView.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                nameView.setTextColor(ContextCompat.getColor(app, R.color.common_font_blackx_color));
                this.switchIcon.setImageResource(R.drawable.btn_chooseclose);
            }

            // Switch taps reach the same listener as row taps, with the switch itself as the view.
            this.switchIcon.setOnClickListener(this);

            // The delete icon gets its listener only when shown. A holder that showed it once
            // keeps the listener, but a GONE view receives no touches.
            if (deleteVisible) {
                deleteIcon.setVisibility(View.VISIBLE);
                this.deleteIcon.setOnClickListener(this);
            }else{
                deleteIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = clickListener;
            if (listener != null) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }

    public void setTimers(List<Timer> list) {
        timers.clear();
        timers.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying the adapter, so the caller must refresh the view.
     */
    public void addTimer(Timer timer) {
        timers.add(timer);
    }

    public Timer getTimer(int position) {
        return timers.get(position);
    }

    /**
     * Removes the first timer with a matching id and stops. The break matters because continuing a
     * for-each loop after list.remove can throw ConcurrentModificationException.
     */
    public void  removeTimerById(int id){
        for (Timer timer: timers) {
            if (timer.get_id()==id)
            {
                timers.remove(timer);
                LogUtils.warn("solotiger", "remote timer_" + id);
                break;
            }
        }
    }

    /**
     * Removes the first timer equal to the argument and leaves the list unchanged if none is
     * equal. There is no redraw here.
     */
    public void  removeTimer(Timer timer){
        timers.remove(timer);
    }
}

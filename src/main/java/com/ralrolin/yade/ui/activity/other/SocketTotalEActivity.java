/*
 * Android screen that charts the power history of one channel of a device as a horizontally
 * scrolling bar chart, with a matching row of labels below it and four ranges: hourly, daily,
 * weekly and monthly. Each load method fetches a list of readings through PowerSocketApi inside an
 * Rx Observable, records the largest reading in maxValue, then builds ChartItem entries with blank
 * padding at both ends, scales them to bar heights and adds one bar to ll_main and one label to
 * ll_day per entry. Bar child i and label child i always describe the same entry, and
 * highlightItemView depends on that pairing. Tapping a bar, or scrolling until a bar sits at the
 * screen centre, selects it: the bar turns white, its label turns orange and the label and value
 * appear in the header text views. onCreate must fill in screenWidth, itemSpacing and
 * maxBarHeightPx before the first load, because every bar width and height is computed from them.
 */
package com.ralrolin.yade.ui.activity.other;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.chart.bar.model.ChartItem;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.PowerSocketApi;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.ScrollListenerHorizontalScrollView;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 插排e
 */
public class SocketTotalEActivity extends BaseActivity {

    Handler handler = new Handler();

    /**
     * Looked up from the "did" intent extra in onCreate; when it stays null, no sizes are
     * measured, no data is loaded and no scroll listener is attached.
     */
    Device device = null;
    /**
     * Pixel value of 4dp, set in onCreate; it is subtracted once per gap in the bar-width formula
     * and added to each label's width.
     */
    int itemSpacing = 0;
    /**
     * Bar width in pixels; each loader recomputes it before adding views, so 50 applies only if a
     * bar is added before any load finishes.
     */
    int itemWidth = 50;
    int screenWidth = 0;
    /**
     * Divisor for bar heights. computeMaxValue replaces it with the largest reading of the latest
     * non-empty query, so the tallest bar of each range reaches maxBarHeightPx.
     */
    double maxValue = 200;
    int maxBarHeightDp = 250;
    /**
     * maxBarHeightDp converted to pixels in onCreate; this stays 0 until then, which would make
     * every bar height 0.
     */
    int maxBarHeightPx = 0;
    /**
     * Number of bars meant to fit across the screen: 13 for hourly and daily, 7 for weekly, 5 for
     * monthly. For example, with screenWidth 1080 and itemSpacing 12, 13 columns give (1080 -
     * 12*12) / 13 = 72px bars.
     */
    int columnCount = 13;//电流柱条数量

    /**
     * Taken from the "channel" intent extra, with -1 when the extra is absent, and passed
     * unchanged to every history query.
     */
    int channel = -1;

    @BindView(R.id.iv_day)
    ImageView iv_day;
    @BindView(R.id.iv_hour)
    ImageView iv_hour;
    @BindView(R.id.iv_month)
    ImageView iv_month;
    @BindView(R.id.iv_week)
    ImageView iv_week;

    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_hour)
    TextView tv_hour;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_week)
    TextView tv_week;

    @BindView(R.id.rl_month)
    RelativeLayout rl_month;
    @BindView(R.id.rl_week)
    RelativeLayout rl_week;
    @BindView(R.id.tv_cur_power)
    TextView tv_cur_power;
    @BindView(R.id.tv_power)
    TextView tv_power;

    @BindView(R.id.ll_main)
    LinearLayout ll_main;
    @BindView(R.id.ll_day)
    LinearLayout ll_day;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.rl_date)
    LinearLayout rl_date;
    @BindView(R.id.hs)
    ScrollListenerHorizontalScrollView hs;
    /**
     * Label view currently drawn in orange; highlightDay compares against it to skip repeat work
     * and to turn the previous label gray.
     */
    View selectedDayView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_socket_total_e;
    }

    /**
     * Adds one bar view to ll_main and one label view to ll_day for the same item, which keeps the
     * two rows index-aligned. The bar view's tag holds its ChartItem, and the inner image's tag
     * holds an int selection flag (0 normal, 1 selected) that updateCenterItem reads when
     * resetting bars.
     */
    void addBarItem(final ChartItem item) {
        final View view1 = getLayoutInflater().inflate(R.layout.cdl_item, ll_main, false);
        ImageView flow_img = (ImageView) view1.findViewById(R.id.flow_img);
        flow_img.getLayoutParams().width = itemWidth;
        flow_img.getLayoutParams().height = item.height;
        flow_img.setTag(0);
        view1.setTag(item);
        ll_main.addView(view1);

        // A tap first repaints every bar in the default colour with flag 0, so at most one bar
        // stays white, then hands the tapped view to onBarItemSelected.
        view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ChartItem chartItem = (ChartItem) view.getTag();
                // Padding entries carry an empty label, so tapping one of the blank bars at either
                // end changes nothing.
                if (chartItem.label.length() <= 0) return;
                //reset items
                for (int i = 0; i < ll_main.getChildCount(); i++) {
                    View other = ll_main.getChildAt(i);
                    ImageView flow_img = (ImageView) other.findViewById(R.id.flow_img);
                    flow_img.setBackgroundColor(getResources().getColor(R.color.cdl_item));

                    flow_img.setTag(0);
                }

                onBarItemSelected(view);
            }
        });

        final View dayView = getLayoutInflater().inflate(R.layout.cdl_day_item, ll_day, false);
        TextView tv_day = (TextView) dayView.findViewById(R.id.tv_day);
        // The label is one spacing wider than its bar so the label row advances by the same step
        // as the bar row.
        tv_day.getLayoutParams().width = itemWidth + itemSpacing;
        tv_day.setText(item.label);
        tv_day.setTextColor(getResources().getColor(R.color.common_font_color));
        ll_day.addView(dayView);
    }

    /**
     * Returns the Monday of the Monday-to-Sunday week containing date, keeping its time of day.
     */
    Date getWeekStart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK numbers Sunday as 1 no matter what the first day of week is. Without this
        // step, Sunday would give MONDAY(2) - 1 = +1 and jump forward to the next Monday. Moving
        // back to Saturday (7) instead gives 2 - 7 = -5, which lands on the correct Monday.
        if (Calendar.SUNDAY == cal.get(Calendar.DAY_OF_WEEK)) {
            cal.add(Calendar.DATE, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // Adds the difference between Monday and the current weekday, e.g. Wednesday (4) gives 2 -
        // 4 = -2 days.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        return cal.getTime();
    }

    /**
     * Daily range: one bar per day for the last 31 days, ending with today.
     */
    void loadDailyData() {
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<Double>>() {
            @Override
            public void call(Subscriber<? super List<Double>> subscriber) {

                // The maximum is computed here, before onNext, so maxValue is already updated when
                // the subscriber scales the bars.
                List<Double> datas = PowerSocketApi.getInstance().queryPowerHistory(device, channel, PowerSocketApi.typeForty);
                computeMaxValue(datas);
                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Double>>() {
            @Override
            public void call(List<Double> datas) {
                getDialogHelper().dismissLoading();
                columnCount = 13;
                // Labels use the default-locale "M/d" form; only the final label is replaced with
                // fixed English text.
                SimpleDateFormat format = new SimpleDateFormat("M/d");
                Date date = new Date();

                String string = format.format(date);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                String string2 = format.format(calendar.getTime());
                // Starts 31 days back; the loop then steps forward one day before each label, so
                // the 31 labels run from 30 days ago to today.
                calendar.add(calendar.DATE, -31);

                int column = 31;
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < column; i++) {
                    calendar.add(calendar.DATE, 1);
                    String format1 = format.format(calendar.getTime());
                    strings.add(format1);
                }
                // The last label, today's date, is replaced by "Today".
                strings.remove(strings.size() - 1);
                strings.add("Today");

                List<ChartItem> itemList = new ArrayList<ChartItem>();
                // The chart is filled only when at least 31 readings arrive; a null or shorter
                // list leaves both rows empty. The list holds 43 entries: indexes 0-5 and 37-42
                // are blank padding, and index i from 6 to 36 takes label and reading i - 6, so
                // reading 0 pairs with the oldest day. With 13 columns, the centre column has 6
                // columns on each side, so 6 blanks let the first and last real bars scroll to the
                // centre.
                if (datas != null && datas.size() >= column) {
                    for (int i = 0; i < column + 12; i++) {
                        ChartItem item = new ChartItem();
                        if (i > 5 && (i - 6) < strings.size()) {
                            //day of month
                            item.label = strings.get(i - 6);
                            item.value = datas.get(i - 6);
                        } else {
                            item.value = 0;
                            item.label = "";
                        }
                        itemList.add(item);
                    }
                }

                for (ChartItem chartItem : itemList) {
                    double pp = chartItem.value * 1.0;
                    // Height is proportional to the largest reading, e.g. a reading of 60 with
                    // maxValue 120 and maxBarHeightPx 750 gives 375px. If every reading is 0, the
                    // division yields NaN, which casts to a height of 0.
                    chartItem.height = (int) ((pp / maxValue) * maxBarHeightPx);
                }
                // Width is set after the heights but before addBarItem, which reads itemWidth for
                // every bar and label it inflates.
                itemWidth = (int) ((screenWidth - (columnCount - 1) * itemSpacing) * 1.0 / columnCount);

                for (ChartItem item : itemList) {
                    addBarItem(item);
                }

                // Starts the view at the newest entries on the right.
                scrollToEnd();
            }
        });
    }

    /**
     * Hourly range: one bar per hour for the last 24 hours. This is also the range onCreate loads
     * first.
     */
    void loadHourlyData() {
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<Double>>() {
            @Override
            public void call(Subscriber<? super List<Double>> subscriber) {

                List<Double> datas = PowerSocketApi.getInstance().queryPowerHistory(device, channel, PowerSocketApi.typeFifty);
                computeMaxValue(datas);
                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Double>>() {
            @Override
            public void call(List<Double> datas) {
                getDialogHelper().dismissLoading();
                columnCount = 13;
                // Labels are the hour of day, 0-23, in 24-hour form.
                SimpleDateFormat format = new SimpleDateFormat("H");
                Date date = new Date();

                String string = format.format(date);

                int numberOfHour = 24;

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                String string2 = format.format(calendar.getTime());
                // Starts 24 hours back and steps one hour before each label, so the labels cover
                // 23 hours ago through the current hour.
                calendar.add(calendar.HOUR, -24);

                List<String> strings = new ArrayList<>();
                for (int i = 0; i < numberOfHour; i++) {
                    calendar.add(calendar.HOUR, 1);
                    String format1 = format.format(calendar.getTime());
                    strings.add(format1);
                }
                // The current hour's label becomes "Now".
                strings.remove(strings.size() - 1);
                strings.add("Now");

                List<ChartItem> itemList = new ArrayList<ChartItem>();
                if (datas != null && datas.size() >= numberOfHour) {
                    // Requires at least 24 readings. It builds 36 entries, with 6 blanks on each
                    // side of 24 real ones, using the same 13-column centring rule as the daily
                    // range.
                    for (int i = 0; i < numberOfHour + 12; i++) {
                        ChartItem item = new ChartItem();
                        if (i > 5 && (i - 6) < strings.size()) {
                            item.label = strings.get(i - 6);
                            item.value = datas.get(i - 6);
                        } else {
                            item.value = 0;
                            item.label = "";
                        }
                        itemList.add(item);
                    }
                }

                for (ChartItem chartItem : itemList) {
                    double pp = chartItem.value * 1.0;
                    chartItem.height = (int) ((pp / maxValue) * maxBarHeightPx);
                }
                itemWidth = (int) ((screenWidth - (columnCount - 1) * itemSpacing) * 1.0 / columnCount);

                for (ChartItem item : itemList) {
                    addBarItem(item);
                }

                scrollToEnd();
            }
        });
    }

    /**
     * The four range cases each clear both rows together, which keeps bar and label indexes
     * aligned. Each one then marks its own icon as selected with orange text, resets the other
     * three to gray, and starts the matching load.
     */
    @Override
    @OnClick(R.id.tv_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_date:
                // Old bars are removed before loading because addBarItem only ever appends.
                ll_main.removeAllViews();
                ll_day.removeAllViews();
                iv_hour.setImageResource(R.drawable.total_e_24);
                tv_hour.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_day.setImageResource(R.drawable.total_e_1_s);
                tv_day.setTextColor(getResources().getColor(R.color.common_font_orange_color));
                iv_week.setImageResource(R.drawable.total_e_7);
                tv_week.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_month.setImageResource(R.drawable.total_e_30);
                tv_month.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                loadDailyData();
                break;
            case R.id.rl_left:
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;
            case R.id.rl_hour:
                ll_main.removeAllViews();
                ll_day.removeAllViews();
                iv_hour.setImageResource(R.drawable.total_e_24_s);
                tv_hour.setTextColor(getResources().getColor(R.color.common_font_orange_color));
                iv_day.setImageResource(R.drawable.total_e_1);
                tv_day.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_week.setImageResource(R.drawable.total_e_7);
                tv_week.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_month.setImageResource(R.drawable.total_e_30);
                tv_month.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                loadHourlyData();
                break;
            case R.id.rl_month:
                ll_main.removeAllViews();
                ll_day.removeAllViews();
                iv_hour.setImageResource(R.drawable.total_e_24);
                tv_hour.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_day.setImageResource(R.drawable.total_e_1);
                tv_day.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_week.setImageResource(R.drawable.total_e_7);
                tv_week.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_month.setImageResource(R.drawable.total_e_30_s);
                tv_month.setTextColor(getResources().getColor(R.color.common_font_orange_color));
                loadMonthlyData();
                break;
            case R.id.rl_week:
                ll_main.removeAllViews();
                ll_day.removeAllViews();
                iv_hour.setImageResource(R.drawable.total_e_24);
                tv_hour.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_day.setImageResource(R.drawable.total_e_1);
                tv_day.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                iv_week.setImageResource(R.drawable.total_e_7_s);
                tv_week.setTextColor(getResources().getColor(R.color.common_font_orange_color));
                iv_month.setImageResource(R.drawable.total_e_30);
                tv_month.setTextColor(getResources().getColor(R.color.common_font_gray_color));
                loadWeeklyData();
                break;
        }
    }

    /**
     * Views are bound in super.onCreate, so the fields used below can be read after that call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightText.setVisibility(View.GONE);

        // A missing "did" extra becomes -1 and is passed to DeviceDao as is.
        int did = getIntent().getIntExtra("did", -1);
        channel = getIntent().getIntExtra("channel", -1);
        device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {
            tv_t_title.setText(getResources().getString(R.string.socket_total_e_title));

            // Sizes are measured before loadHourlyData because its subscriber divides screenWidth
            // into columns and scales heights by maxBarHeightPx.
            screenWidth = ScreenUtil.getPortraitWidth(SocketTotalEActivity.this);
            itemSpacing = ScreenUtil.dpToPx(SocketTotalEActivity.this, 4.0F);
            maxBarHeightPx = ScreenUtil.dpToPx(SocketTotalEActivity.this, maxBarHeightDp);

            // The chart opens in the hourly range.
            loadHourlyData();

            hs = (ScrollListenerHorizontalScrollView) findViewById(R.id.hs);
            hs.setHandler(new Handler());
            // While the chart is moving, the bar at the centre is highlighted without scrolling.
            // Once scrolling stops (IDLE), the same lookup runs with animation, so the chosen bar
            // snaps to the screen centre.
            hs.setOnScrollStateChangedListener(new ScrollListenerHorizontalScrollView.ScrollStateListener() {
                @Override
                public void onScrollStateChanged(ScrollListenerHorizontalScrollView.ScrollType newState) {
                    if (newState == ScrollListenerHorizontalScrollView.ScrollType.IDLE) {
                        Log.d("scroll", "end to setset_center");
                        SocketTotalEActivity.this.updateCenterItem(true);
                    }
                }

                @Override
                public void onScrolled() {
                    SocketTotalEActivity.this.updateCenterItem(false);
                }
            });
        }
        registerEventListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Monthly range: one bar per calendar month for the last 12 months, including the current one.
     */
    void loadMonthlyData() {
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<Double>>() {
            @Override
            public void call(Subscriber<? super List<Double>> subscriber) {

                List<Double> datas = PowerSocketApi.getInstance().queryPowerHistory(device, channel, PowerSocketApi.typeTwenty);
                computeMaxValue(datas);
                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Double>>() {
            @Override
            public void call(List<Double> datas) {
                getDialogHelper().dismissLoading();
                // Five columns, so 2 blank entries on each side are enough to bring the first and
                // last months to the centre.
                columnCount = 5;
                SimpleDateFormat format = new SimpleDateFormat("M/d");
                Date date = new Date();

                String string = format.format(date);

                int numberOfMonth = 12;

                format = new SimpleDateFormat("MMM", Locale.ENGLISH);
                format.format(date);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Labels are English short month names, starting 11 months back and moving forward
                // one month per label to the current month.
                calendar.add(calendar.MONTH, -(numberOfMonth - 1));//从11个月前开始

                List<String> strings = new ArrayList<>();
                for (int i = 0; i < numberOfMonth; i++) {
                    String format1 = format.format(calendar.getTime());
                    strings.add(format1);
                    calendar.add(calendar.MONTH, 1);
                }
                // Swaps the last two labels for fixed text. From [m-11 … m-1, m], removing index
                // 10 gives [m-11 … m-2, m]. Inserting at index 10 gives [… m-2, "Last Month", m],
                // and the final two steps replace m with "This Month".
                strings.remove(strings.size() - 2);//删除上月
                strings.add(strings.size() - 1, "Last Month");//添加上月
                strings.remove(strings.size() - 1);//删除本月
                strings.add("This Month");//添加最后1个月为本月

                List<ChartItem> itemList = new ArrayList<ChartItem>();
                if (datas != null && datas.size() >= numberOfMonth) {
                    // Requires at least 12 readings. It builds 16 entries, with indexes 2-13
                    // holding reading i - 2 and 2 blanks at each end.
                    for (int i = 0; i < numberOfMonth + 4; i++) {
                        ChartItem item = new ChartItem();
                        if (i > 1 && (i - 2) < strings.size()) {
                            item.label = strings.get(i - 2);
                            item.value = datas.get(i - 2);
                        } else {
                            item.value = 0;
                            item.label = "";
                        }
                        itemList.add(item);
                    }
                }

                for (ChartItem chartItem : itemList) {
                    double pp = chartItem.value * 1.0;
                    chartItem.height = (int) ((pp / maxValue) * maxBarHeightPx);
                }
                itemWidth = (int) ((screenWidth - (columnCount - 1) * itemSpacing) * 1.0 / columnCount);

                for (ChartItem item : itemList) {
                    addBarItem(item);
                }

                scrollToEnd();
            }
        });
    }

    /**
     * Weekly range: one bar per Monday-to-Sunday week for the last 12 weeks, including the current
     * week.
     */
    void loadWeeklyData() {
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<Double>>() {
            @Override
            public void call(Subscriber<? super List<Double>> subscriber) {

                List<Double> datas = PowerSocketApi.getInstance().queryPowerHistory(device, channel, PowerSocketApi.typeThirty);
                computeMaxValue(datas);
                subscriber.onNext(datas);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Double>>() {
            @Override
            public void call(List<Double> datas) {
                getDialogHelper().dismissLoading();
                // Seven columns, so 3 blank entries on each side let the end weeks reach the
                // centre column.
                columnCount = 7;
                SimpleDateFormat format = new SimpleDateFormat("M/d");
                Date date = new Date();

                String string = format.format(date);

                int numberOfWeek = 12;

                // Week boundaries come from getWeekStart, so a Sunday still counts as part of the
                // week that began the previous Monday.
                Date weekStart = getWeekStart(date);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(weekStart);//从本周第一天开始
                // Moves back 11 whole weeks, so the 12 labels end with the current week.
                calendar.add(calendar.DATE, -(numberOfWeek - 1) * 7);//往前推11周
                Date time = calendar.getTime();

                List<String> strings = new ArrayList<>();
                // Each label reads "start-end", with end being start plus 6 days. The extra day
                // added after it lands on the next Monday, so consecutive weeks neither overlap
                // nor leave gaps.
                for (int i = 0; i < numberOfWeek; i++) {
                    Date start = calendar.getTime();
                    calendar.add(calendar.DATE, 6);//本周第一天加6天为本周最后一天
                    Date end = calendar.getTime();
                    String format1 = format.format(start) + "-" + format.format(end);
                    strings.add(format1);
                    calendar.add(calendar.DATE, 1);//下一个周开始日
                }
                // Same swap as the monthly range: the second-to-last label becomes "Last Week" and
                // the last becomes "This Week".
                strings.remove(strings.size() - 2);//删除上周
                strings.add(strings.size() - 1, "Last Week");//添加上周
                strings.remove(strings.size() - 1);//删除本周
                strings.add("This Week");//添加最后1个周为本周

                List<ChartItem> itemList = new ArrayList<ChartItem>();
                if (datas != null && datas.size() >= numberOfWeek) {
                    // Requires at least 12 readings. It builds 18 entries, with indexes 3-14
                    // holding reading i - 3 and 3 blanks at each end.
                    for (int i = 0; i < numberOfWeek + 6; i++) {
                        ChartItem item = new ChartItem();
                        if (i > 2 && (i - 3) < strings.size()) {
                            item.label = strings.get(i - 3);
                            item.value = datas.get(i - 3);
                        } else {
                            item.value = 0;
                            item.label = "";
                        }
                        itemList.add(item);
                    }
                }

                for (ChartItem chartItem : itemList) {
                    double pp = chartItem.value * 1.0;
                    chartItem.height = (int) ((pp / maxValue) * maxBarHeightPx);
                }
                itemWidth = (int) ((screenWidth - (columnCount - 1) * itemSpacing) * 1.0 / columnCount);

                for (ChartItem item : itemList) {
                    addBarItem(item);
                }

                scrollToEnd();
            }
        });
    }

    void registerEventListener() {
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object baseEvent) {
                if (baseEvent instanceof BaseEvent) {
                    BaseEvent event = (BaseEvent) baseEvent;

                }
            }
        });
    }

    void scrollToEnd() {
        // Queued with post so the scroll runs after the current main-thread work, once the bars
        // just appended can be measured for the full scroll width.
        hs.post(new Runnable() {
            @Override
            public void run() {
                hs.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Picks the bar under the horizontal screen centre, whites it out, highlights its label and
     * shows its label and value. When needAnimate is true, it also scrolls that bar's centre onto
     * the screen centre. Bar coordinates are global screen coordinates, while centerX is half the
     * portrait width.
     */
    void updateCenterItem(boolean needAnimate) {
        int centerX = screenWidth / 2;

        List<View> vs = new ArrayList<>();
        List<View> goneViews = new ArrayList<>();
        // Only bars whose visible rectangle is as wide and as tall as the measured view count as
        // candidates, so a bar cut off at either screen edge is never picked.
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            View view = ll_main.getChildAt(i);
            Rect r = new Rect();
            boolean vv = view.getGlobalVisibleRect(r);
            if (!vv) {
                goneViews.add(view);
            } else if (r.width() < view.getMeasuredWidth()) {
                goneViews.add(view);
            } else if (r.height() < view.getMeasuredHeight()) {
                goneViews.add(view);
            } else {
                vs.add(view);
            }
        }

        View selectedView = null;
        for (int i = 0; i < vs.size(); i++) {
            View view = vs.get(i);
            Rect rect = new Rect();
            boolean v = view.getGlobalVisibleRect(rect);

            // The test point sits 10px above the bar's bottom edge, which stays inside the
            // rectangle because Rect.contains excludes the bottom edge. Only the first candidate
            // containing it is used.
            if (v && rect.contains(centerX, rect.bottom - 10)) {
                selectedView = view;
                ImageView flow_img = (ImageView) view.findViewById(R.id.flow_img);

                flow_img.setBackgroundColor(getResources().getColor(R.color.white));
                flow_img.setTag(1);

                highlightItemView(view);

                if (needAnimate) {
                    // Distance from the bar's centre to the screen centre, e.g. a bar spanning
                    // 500-572 has centre 536, so with screenWidth 1080 the offset is 536 - 540 =
                    // -4 and the chart scrolls left 4px.
                    int offset = rect.right - rect.width() / 2 - screenWidth / 2;
                    hs.smoothScrollBy(offset, 0);
                }
                break;
            }
        }

        //no item under the center: fall back to the middle visible item
        if (selectedView == null && vs.size() > 0) {
            // When no fully visible bar covers the centre, for instance when it falls in a gap
            // between bars, the middle candidate in list order is used instead.
            int centerPos = vs.size() / 2;
            if (vs.size() > centerPos) {
                selectedView = vs.get(centerPos);

                Rect rect = new Rect();
                selectedView.getGlobalVisibleRect(rect);
                ImageView flow_img = (ImageView) selectedView.findViewById(R.id.flow_img);
                flow_img.setBackgroundColor(getResources().getColor(R.color.white));
                flow_img.setTag(1);

                highlightItemView(selectedView);
                if (needAnimate) {
                    int offset = rect.right - rect.width() / 2 - screenWidth / 2;
                    hs.smoothScrollBy(offset, 0);
                }
            }
        }

        // The value is shown as Java's default text for a double, e.g. 12.5 prints as "12.5".
        if (selectedView != null) {
            ChartItem item = (ChartItem) selectedView.getTag();
            tv_cur_power.setText(item.label);
            tv_power.setText("" + item.value);
        }

        //reset other items
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            View other = ll_main.getChildAt(i);
            if (other == selectedView) continue;
            ImageView flow_img = (ImageView) other.findViewById(R.id.flow_img);
            // Only bars flagged 1 are repainted, so bars already in the default colour are left
            // alone.
            if ((int) flow_img.getTag() == 1) {
                flow_img.setBackgroundColor(getResources().getColor(R.color.cdl_item));
                flow_img.setTag(0);
            }
        }
    }

    /**
     * index is a position in ll_main; it can be used directly in ll_day because both rows receive
     * one child per entry in the same order.
     */
    void highlightDay(int index) {
        View view = ll_day.getChildAt(index);
        // Selecting the same label again returns early, so no color is changed.
        if (view.equals(selectedDayView)) return;
        TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_day.setTextColor(getResources().getColor(R.color.common_font_orange_color));
        if (selectedDayView != null) {
            tv_day = (TextView) selectedDayView.findViewById(R.id.tv_day);
            tv_day.setTextColor(getResources().getColor(R.color.common_font_gray_color));
        }
        selectedDayView = view;
        LogUtils.warn("socket", index + "=index");
    }

    /**
     * Turns a bar view into its row position and highlights the label at that position; if the
     * view is not a child of ll_main, nothing changes.
     */
    void highlightItemView(View v) {
        for (int i = 0; i < ll_main.getChildCount(); i++) {
            View other = ll_main.getChildAt(i);
            if (v.equals(other)) {
                highlightDay(i);
                return;
            }
        }
    }

    /**
     * The scan starts from 0, so a list of only zero or negative readings sets maxValue to 0. A
     * null or empty list leaves the previous range's maximum in place. Example: [3.5, 120, 80]
     * sets maxValue to 120.
     */
    void computeMaxValue(List<Double> datas) {
        if (datas != null && datas.size() > 0) {
            double maxv = 0;
            for (double v : datas) {
                if (v > maxv) {
                    maxv = v;
                }
            }
            maxValue = maxv;
        }
    }

    /**
     * Handles a tap after the click listener has reset every bar. It marks this bar selected,
     * syncs its label and the header texts, then scrolls so the bar's image is centred.
     */
    void onBarItemSelected(View v) {
        ChartItem cItem = (ChartItem) v.getTag();

        ImageView flow_img = (ImageView) v.findViewById(R.id.flow_img);

        flow_img.setBackgroundColor(getResources().getColor(R.color.white));
        flow_img.setTag(1);//select

        highlightItemView(v);

        tv_cur_power.setText(cItem.label);
        tv_power.setText("" + cItem.value);
        //scroll to this view
        Rect r = new Rect();
        // The offset is measured on the image inside the bar rather than the whole item view; no
        // scroll happens when the image has no visible area.
        boolean vv = flow_img.getGlobalVisibleRect(r);
        if (vv) {
            int offset = r.right - r.width() / 2 - screenWidth / 2;
            hs.smoothScrollBy(offset, 0);
        }
    }
}

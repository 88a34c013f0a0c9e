/*
 * Holds one timer's settings: date and time, repeat pattern, target scene, on/off state and
 * brightness, plus in-memory DeviceTimer entries and a device-id map. The repeat days exist in two
 * forms: a hexadecimal string in repeat and the seven-slot repeat_week array. set_repeat_days
 * fills the array from the string, and get_repeart_bytestr turns the array into an eight-digit
 * string with a leading "0". set_cur_date stamps the date and time fields from the device's
 * current local clock.
 */
package com.ralrolin.yade.biz.model.db;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.ralrolin.yade.biz.model.base.DBBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Timer extends DBBase {

    /**
     * REPEAT_DAY is 1, and REPEAT_WEEK is never assigned here, so it holds the int default 0;
     * set_repeat_days acts only when repeat_type equals REPEAT_WEEK.
     */
    public static int REPEAT_DAY = 1;
    public static int REPEAT_WEEK;

    private int index;
    private int placeid;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * A hexadecimal string that set_repeat_days parses into repeat_week.
     */
    private String repeat;
    private boolean enabled;
    private int sceneid;// scene Id
    private boolean bOnOff;
    private int bright;
    private String name;
    private String strIndex;
    private String key;

    public List<DeviceTimer> deviceTimers = new ArrayList<>();

    public int timerId;
    public int deviceId;

    /**
     * A new Timer starts as REPEAT_DAY, so set_repeat_days changes nothing until repeat_type is
     * set to REPEAT_WEEK.
     */
    public int repeat_type = REPEAT_DAY;
    public HashMap<Integer, Integer> map_did_tid = new HashMap<>();// deviceid
                                                                   // ,dt_id

    public int t_id = 0;
    public int[] repeat_week = new int[7];// 周日，周一..周六(1表示重复，0不重复)

    public int getBright() {
        return bright;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public int getPlaceid() {
        return placeid;
    }

    public String getRepeat() {
        return repeat;
    }

    public int getSceneid() {
        return sceneid;
    }

    public String getStrIndex() {
        return strIndex;
    }

    public int getYear() {
        return year;
    }

    /**
     * 重复标识："0" 加上 repeat_week 的七位
     */
    public String get_repeart_bytestr() {
        // Example: repeat_week {1,0,0,0,0,0,1} gives "01000001"; the fixed leading "0" takes the
        // top position that set_repeat_days skips when parsing back.
        String repeart_bytestr;

        repeart_bytestr = "0" + String.valueOf(repeat_week[0]);
        repeart_bytestr += String.valueOf(repeat_week[1]);
        repeart_bytestr += String.valueOf(repeat_week[2]);
        repeart_bytestr += String.valueOf(repeat_week[3]);
        repeart_bytestr += String.valueOf(repeat_week[4]);
        repeart_bytestr += String.valueOf(repeat_week[5]);
        repeart_bytestr += String.valueOf(repeat_week[6]);
        return repeart_bytestr;
    }

    public void set_repeat_by_ios_bytestr() {
    }

    public boolean isBOnOff() {
        return bOnOff;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setBOnOff(boolean bOnOff) {
        this.bOnOff = bOnOff;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setSceneid(int sceneid) {
        this.sceneid = sceneid;
    }

    public void setStrIndex(String strIndex) {
        this.strIndex = strIndex;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void set_cur_date() {
        // The date is formatted as text and split on "-" into three parts; parseInt drops leading
        // zeros, so a month of "03" becomes 3, and months run 1..12.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = formatter.format(new Date());
        String[] dateSplits = curDate.split("-");
        setYear(Integer.parseInt(dateSplits[0]));
        setMonth(Integer.parseInt(dateSplits[1]));
        setDay(Integer.parseInt(dateSplits[2]));

        // The time comes from a second new Date(), formatted in 24-hour HH:mm and split on ":"
        // into hour and minute.
        formatter = new SimpleDateFormat("HH:mm");
        curDate = formatter.format(new Date());
        dateSplits = curDate.split(":");

        setHour(Integer.parseInt(dateSplits[0]));
        setMinute(Integer.parseInt(dateSplits[1]));
    }

    /**
     * 由十六进制的 repeat 解析出 repeat_week（跳过最高位）
     */
    public void set_repeat_days() {

        // Does nothing when repeat is null or empty, or when repeat_type is not REPEAT_WEEK; a
        // repeat that is not valid hexadecimal makes parseInt throw NumberFormatException.
        if (repeat != null && !repeat.isEmpty() && repeat_type == REPEAT_WEEK) {
            // The parsed value is cast to byte, keeping only its low eight bits. Example: repeat
            // "41" is 65; if byteToBits yields "01000001", repeat_week becomes 1,0,0,0,0,0,1.
            String bin = CsrMeshApiWrapper.byteToBits((byte) Integer.parseInt(repeat, 16));
            // Character 0 is skipped and character i goes to repeat_week[i - 1], each parsed as
            // one digit, so an eight-character string fills all seven days.
            for (int i = 1; i < bin.toCharArray().length; i++) {
                repeat_week[i - 1] = Integer.parseInt(String.valueOf(bin.charAt(i)));
            }
        }

    }
}

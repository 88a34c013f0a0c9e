/*
 * Models a colour scene for a place: name, brightness, speed, a single colour, a saturation level
 * in color_sta, an icon index and an optional comma-separated list of colours held as decimal int
 * strings. is_custom decides from that list, through HexUtil.isEmpty, whether the scene is custom.
 * update_color_array recolours every entry in the list to the saturation given by color_sta, and
 * get_interval maps speed onto a range between 5 and 0.5. getResid resolves resIndex through
 * RgbSceneDao's default_icons map.
 */
package com.ralrolin.yade.biz.model.db;

import android.graphics.Color;

import com.ralrolin.yade.biz.dao.RgbSceneDao;
import com.ralrolin.yade.biz.model.base.DBBase;
import com.ralrolin.yade.utils.HexUtil;

public class RgbScene extends DBBase {

    private String name;
    private int bright;
    private int speed;
    private int color;

    private int color_sta;
    private int resIndex;
    private String bgImage;
    private int placeid;
    private String color_array;

    private int csrDeviceId;


    /**
     * Public working fields; csr_deviceid is a separate field from the csrDeviceId behind
     * getCsrDeviceId and setCsrDeviceId.
     */
    public int pid = 0;
    public int csr_deviceid = 0;
    public int state_click = 0;


    public int getColor_sta() {
        return color_sta;
    }

    public void setColor_sta(int color_sta) {
        this.color_sta = color_sta;
    }

    public void setCsrDeviceId(int csrDeviceId) {
        this.csrDeviceId = csrDeviceId;
    }

    public int getCsrDeviceId() {
        return csrDeviceId;
    }

    public String getColor_array() {
        return color_array;
    }

    public void setColor_array(String color_array) {
        this.color_array = color_array;
    }

    /**
     * Joins with commas and no trailing comma: {"1","2","3"} becomes "1,2,3". An empty array
     * throws ArrayIndexOutOfBoundsException at colors[n-1], and a null element is appended as the
     * text "null".
     */
    public void set_colors(String colors[]) {
        this.color_array = "";
        int n = colors.length;
        for(int i = 0; i < n-1; i++) {
            this.color_array += colors[i]+",";
        }
        this.color_array += colors[n-1];
        setColor_array(this.color_array);
    }
    public boolean is_custom() {
        return !HexUtil.isEmpty(color_array);
    }
    /**
     * Bounds of get_interval, which gives max_interval at speed 0 and min_interval at speed 100.
     */
    double max_interval = 5;
    double min_interval = 0.5;

    /**
     * Linear in speed: 0 gives 5.0, 50 gives 2.75 and 100 gives 0.5. Speeds outside 0–100 leave
     * that range, so 200 gives -4.0.
     */
    public double get_interval() {
        return max_interval -  1*speed/100.0*(max_interval-min_interval);
    }
    /**
     * Returns the mapped icon resource, or -1 when resIndex is not a key of default_icons.
     */
    public int getResid() {
        RgbSceneDao dao = RgbSceneDao.INSTANCE;
        if(dao.default_icons.containsKey(getResIndex())) {
            return dao.default_icons.get(getResIndex());
        } else {
            return -1;
        }
    }

    /**
     * Each stored colour keeps its hue while its saturation is replaced by
     * Device.get_color_sta(color_sta) and its value is forced to 1. A saturation of exactly 0
     * becomes 0.01 and anything above 1 becomes 1. The list is written back only after the loop,
     * so an entry that parseInt rejects throws and leaves color_array unchanged.
     */
    public void update_color_array() {
        if(is_custom()) {
            if(color_array != null && color_array.length() > 0) {
                String colorStrings[] = getColor_array().split(",");
                if(colorStrings != null && colorStrings.length > 0) {
                    String colors[] = new String[colorStrings.length];
                    for(int i = 0; i < colorStrings.length; i++) {
                        int color = Integer.parseInt(colorStrings[i]);
                        float[] hsv = new float[3];
                        Color.colorToHSV(color,hsv);
                        float h = hsv[0];
                        float new_s = Device.get_color_sta(color_sta);
                        float[] hsv1 = new float[3];
                        hsv1[0] = hsv[0];
                        if(new_s == 0) new_s = 0.01f;
                        if(new_s>1) new_s = 1;
                        hsv1[1] = new_s;
                        hsv1[2]  = 1f;
                        colors[i]  =  ""+Color.HSVToColor(hsv1);
                    }
                    set_colors(colors);
                }
            }
        }
    }

    public String getBgImage() {
        return bgImage;
    }

    public int getBright() {
        return bright;
    }

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public int getPlaceid() {
        return placeid;
    }

    public int getResIndex() {
        return resIndex;
    }

    public int getSpeed() {
        return speed;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}

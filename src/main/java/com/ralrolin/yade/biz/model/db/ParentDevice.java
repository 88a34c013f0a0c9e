/*
 * Models one device placed on a layout: ids, a channel string, position and size as fractions,
 * colour, brightness, fan state and on/off plus brightness for up to three channels. Most
 * accessors are plain. setBOnOff, setBrightEx and setFan_speed_ios derive one field from another,
 * and getChannel normalises a single-digit channel to two digits. setchannel_onoff and set_value
 * choose, from channel_type and a command string, whether a change lands on the main bOnOff/bright
 * pair or on the chanel1–3 fields. Channel 1 has no brightness field of its own and shares bright
 * with the main pair.
 */
package com.ralrolin.yade.biz.model.db;

import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.biz.model.base.DBBase;

import java.util.ArrayList;
import java.util.List;

public class ParentDevice extends DBBase {
    private int parent_id;
    /**
     * A new instance starts with parent_type 2 rather than the int default 0.
     */
    private int parent_type = 2;
    private int device_id;
    private int csr_device_id;
    private String channel;
    private double sizerate;
    private double toprate;
    private double leftrate;
    private int rgb_color;
    private int cw_color_temp;
    private int bright;
    private boolean bOnOff;
    private int resIndex;
    private int fan_speed;
    private boolean fanbOnOff;

    /**
     * These working values are public fields with no getters or setters, unlike the private fields
     * around them.
     */
    public int gid_tmp;
    public double boundRatio_tmp;
    public double centerXRatio_tmp;
    public double centerYRatio_tmp;
    public int channel_count;
    public int d_channel;

    private String name1;
    private String name2;
    private String param1;
    private String param2;
    private String param3;
    private int support;
    private boolean chanel1_onoff;
    private boolean chanel2_onoff;
    private boolean chanel3_onoff;
    private int chanel2_bright;
    private int chanel3_bright;
    private int musicIndex;


    /**
     * Defaults for a new instance: no linked device, not marked as added, and an empty selection
     * list that is ready for adds.
     */
    public Device device = null;
    public boolean is_add = false;
    public List<Integer> lst_selected_ios = new ArrayList<>();


    public int getBright() {
        return bright;
    }

    public int getChanel2_bright() {
        return chanel2_bright;
    }

    public int getChanel3_bright() {
        return chanel3_bright;
    }

    /**
     * Pads a one-character numeric channel and stores the padded form back, so "5" becomes "05"
     * and later calls return "05". "12" and "-3" are returned unchanged because they have two
     * characters. A null or non-numeric channel makes parseInt throw; the stack trace is printed
     * and the stored value is returned untouched.
     */
    public String getChannel() {
        try{
            int c = Integer.parseInt(channel);
            if(c < 10 && channel.length() == 1) {
                channel = "0"+ c;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return channel;
    }

    public int getCsr_device_id() {
        return csr_device_id;
    }

    public int getCw_color_temp() {
        return cw_color_temp;
    }

    public int getDevice_id() {
        return device_id;
    }

    public int getFan_speed() {
        return fan_speed;
    }

    public double getLeftrate() {
        return leftrate;
    }

    public int getMusicIndex() {
        return musicIndex;
    }

    public String getName1() {
        return name1;
    }

    public String getName2() {
        return name2;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public int getParent_id() {
        return parent_id;
    }

    public int getParent_type() {
        return parent_type;
    }

    public int getResIndex() {
        return resIndex;
    }

    public int getRgb_color() {
        return rgb_color;
    }

    public double getSizerate() {
        return sizerate;
    }

    public int getSupport() {
        return support;
    }

    public double getToprate() {
        return toprate;
    }

    public boolean isBOnOff() {
        return bOnOff;
    }

    public boolean isChanel1_onoff() {
        return chanel1_onoff;
    }

    public boolean isChanel2_onoff() {
        return chanel2_onoff;
    }

    public boolean isChanel3_onoff() {
        return chanel3_onoff;
    }

    public boolean isFanbOnOff() {
        return fanbOnOff;
    }

    /**
     * Turning on a device whose bright is 0 raises bright to 5, so an "on" device never reports
     * zero brightness. Turning it off keeps the last brightness.
     */
    public void setBOnOff(boolean bOnOff) {
        this.bOnOff = bOnOff;
        if(bOnOff && bright ==0) {
            bright = 5;
        }
    }

    public void setBright(int bright) {
        this.bright = bright;
    }
    /**
     * Derives the on/off flag from the brightness: 0 means off and any other value, negatives
     * included, means on. Unlike setBOnOff, it never bumps brightness.
     */
    public void setBrightEx(int bright) {
        this.bright = bright;
        this.bOnOff = bright ==0 ?false:true;
    }

    public void setChanel1_onoff(boolean chanel1_onoff) {
        this.chanel1_onoff = chanel1_onoff;
    }

    public void setChanel2_bright(int chanel2_bright) {
        this.chanel2_bright = chanel2_bright;
    }

    public void setChanel2_onoff(boolean chanel2_onoff) {
        this.chanel2_onoff = chanel2_onoff;
    }

    public void setChanel3_bright(int chanel3_bright) {
        this.chanel3_bright = chanel3_bright;
    }

    public void setChanel3_onoff(boolean chanel3_onoff) {
        this.chanel3_onoff = chanel3_onoff;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCsr_device_id(int csr_device_id) {
        this.csr_device_id = csr_device_id;
    }

    public void setCw_color_temp(int cw_color_temp) {
        this.cw_color_temp = cw_color_temp;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setFan_speed(int fan_speed) {
        this.fan_speed = fan_speed;
    }

    /**
     * Maps level 1 to speed 50 and level 2 to 100; any other level leaves fan_speed unchanged.
     */
    public void setFan_speed_ios(int level) {
        if(level==1) {
            setFan_speed(50);
        } else if(level==2) {
            setFan_speed(100);
        }
    }
    public void setFanbOnOff(boolean fanbOnOff) {
        this.fanbOnOff = fanbOnOff;
    }

    public void setLeftrate(double leftrate) {
        this.leftrate = leftrate;
    }

    public void setMusicIndex(int musicIndex) {
        this.musicIndex = musicIndex;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setParent_type(int parent_type) {
        this.parent_type = parent_type;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public void setRgb_color(int rgb_color) {
        this.rgb_color = rgb_color;
    }

    public void setSizerate(double sizerate) {
        this.sizerate = sizerate;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public void setToprate(double toprate) {
        this.toprate = toprate;
    }


    /**
     * channel_type 1 goes through setBOnOff, so switching on may set bright to 5. Otherwise ch 1
     * and 2 pick those channels, and every other ch value, including 0 or 4, falls through to
     * channel 3.
     */
    public void setchannel_onoff(int channel_type, int ch, boolean onoff) {
        if(channel_type == 1) {
                setBOnOff(onoff);
        }  else {
            if(ch==1) {
                setChanel1_onoff(onoff);
            } else if(ch==2) {
                setChanel2_onoff(onoff);
            } else {
                setChanel3_onoff(onoff);
            }
        }
    }
    /**
     * With channel_type 1, setBright runs after setBOnOff, so the given value overrides the
     * default of 5: onoff true with value 0 ends at bright 0. Otherwise cmd is matched against
     * DeviceController constants: TYPE_1 sets channel 1 using the shared bright, TYPE_2 sets
     * channel 2, TYPE_4 sets channel 3, TYPE_3 sets channels 1 and 2, and TYPE_7 sets all three to
     * the same state and value. An unmatched cmd changes nothing, and a null cmd throws
     * NullPointerException whenever channel_type is not 1.
     */
    public void set_value(int channel_type, String cmd, boolean onoff , int value) {
        if(channel_type == 1) {
            setBOnOff(onoff);
            setBright(value);
        } else if(cmd.equals(DeviceController.CMD_TYPE_1)) {
            setChanel1_onoff(onoff);
            setBright(value);
        } else if(cmd.equals(DeviceController.CMD_TYPE_2)) {
            setChanel2_onoff(onoff);
            setChanel2_bright(value);
        } else if(cmd.equals(DeviceController.CMD_TYPE_4)) {
            setChanel3_onoff(onoff);
            setChanel3_bright(value);
        } else if(cmd.equals(DeviceController.CMD_TYPE_3)) {
            setChanel1_onoff(onoff);
            setBright(value);
            setChanel2_onoff(onoff);
            setChanel2_bright(value);
        } else if(cmd.equals(DeviceController.CMD_TYPE_7)) {
            setChanel1_onoff(onoff);
            setBright(value);
            setChanel2_onoff(onoff);
            setChanel2_bright(value);
            setChanel3_onoff(onoff);
            setChanel3_bright(value);
        }
    }
}

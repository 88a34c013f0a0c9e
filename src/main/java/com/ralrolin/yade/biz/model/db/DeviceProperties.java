/*
 * Declares one DBFlow Property handle per stored Device column, each built from Device.class and a
 * column name, for use in typed queries and conditions. Every handle is a static final field
 * created once when the class initializes, so all callers share the same instances. Two alias
 * fields point at existing handles instead of new ones. The array at the end collects the distinct
 * handles into one ordered list, and the private constructor leaves the class as a pure holder of
 * constants.
 */
package com.ralrolin.yade.biz.model.db;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of the Device table (T_Device), one per stored field of Device, named like the
 * field. _id/idProperty, placeid/placeId and csrDeviceId/csrDeviceIdProperty are the same column
 * under the two names callers use. DeviceAdapter reads and writes them in the order of
 * allProperties. shortName, nameRemote, isChecked and time_stamp are held in memory only.
 */
public final class DeviceProperties {
  /**
   * The only column whose name lacks the "c_" prefix. idProperty below gets this exact object, not
   * a copy, so a query built with either field refers to one column, and renaming "_id" here
   * renames both.
   */
  public static final Property<Integer> _id = new Property<Integer>(Device.class, "_id");
  public static final Property<Integer> idProperty = _id;
  /**
   * From here on each column name is "c_" plus the field name, for example fan_speed becomes
   * "c_fan_speed". The type argument only fixes what values typed conditions accept. It does not
   * change the stored column name.
   */
  public static final Property<Integer> type = new Property<Integer>(Device.class, "c_type");
  public static final Property<String> name = new Property<String>(Device.class, "c_name");
  public static final Property<String> subName = new Property<String>(Device.class, "c_subName");
  public static final Property<String> bgImage = new Property<String>(Device.class, "c_bgImage");
  public static final Property<Integer> resIndex = new Property<Integer>(Device.class, "c_resIndex");
  public static final Property<Integer> rgb_color = new Property<Integer>(Device.class, "c_rgb_color");
  /**
   * placeId near the end of the class aliases this field. A new Property here would give the two
   * names separate objects.
   */
  public static final Property<Integer> placeid = new Property<Integer>(Device.class, "c_placeid");
  /**
   * Same role as placeid: csrDeviceIdProperty later reuses this object, so both names resolve to
   * "c_csrDeviceId".
   */
  public static final Property<Integer> csrDeviceId = new Property<Integer>(Device.class, "c_csrDeviceId");
  /**
   * The six-way groups that follow (ids, types, names, button names) use suffixes 1 to 6. Each
   * suffix is its own column, so the Integer, String and String types differ per group, not per
   * slot.
   */
  public static final Property<Integer> deviceid_1 = new Property<Integer>(Device.class, "c_deviceid_1");
  public static final Property<Integer> deviceid_2 = new Property<Integer>(Device.class, "c_deviceid_2");
  public static final Property<Integer> deviceid_3 = new Property<Integer>(Device.class, "c_deviceid_3");
  public static final Property<Integer> deviceid_4 = new Property<Integer>(Device.class, "c_deviceid_4");
  public static final Property<Integer> deviceid_5 = new Property<Integer>(Device.class, "c_deviceid_5");
  public static final Property<Integer> deviceid_6 = new Property<Integer>(Device.class, "c_deviceid_6");
  public static final Property<Integer> deviceType1 = new Property<Integer>(Device.class, "c_deviceType1");
  public static final Property<Integer> deviceType2 = new Property<Integer>(Device.class, "c_deviceType2");
  public static final Property<Integer> deviceType3 = new Property<Integer>(Device.class, "c_deviceType3");
  public static final Property<Integer> deviceType4 = new Property<Integer>(Device.class, "c_deviceType4");
  public static final Property<Integer> deviceType5 = new Property<Integer>(Device.class, "c_deviceType5");
  public static final Property<Integer> deviceType6 = new Property<Integer>(Device.class, "c_deviceType6");
  public static final Property<String> deviceName1 = new Property<String>(Device.class, "c_deviceName1");
  public static final Property<String> deviceName2 = new Property<String>(Device.class, "c_deviceName2");
  public static final Property<String> deviceName3 = new Property<String>(Device.class, "c_deviceName3");
  public static final Property<String> deviceName4 = new Property<String>(Device.class, "c_deviceName4");
  public static final Property<String> deviceName5 = new Property<String>(Device.class, "c_deviceName5");
  public static final Property<String> deviceName6 = new Property<String>(Device.class, "c_deviceName6");
  public static final Property<String> deviceBtnName1 = new Property<String>(Device.class, "c_deviceBtnName1");
  public static final Property<String> deviceBtnName2 = new Property<String>(Device.class, "c_deviceBtnName2");
  public static final Property<String> deviceBtnName3 = new Property<String>(Device.class, "c_deviceBtnName3");
  public static final Property<String> deviceBtnName4 = new Property<String>(Device.class, "c_deviceBtnName4");
  public static final Property<String> deviceBtnName5 = new Property<String>(Device.class, "c_deviceBtnName5");
  public static final Property<String> deviceBtnName6 = new Property<String>(Device.class, "c_deviceBtnName6");
  /**
   * These two columns, and deviceid_7 to deviceid_9, sit after the six-way groups. allProperties
   * lists them in this same position, after deviceBtnName6.
   */
  public static final Property<String> deviceName9 = new Property<String>(Device.class, "c_deviceName9");
  public static final Property<Integer> deviceType9 = new Property<Integer>(Device.class, "c_deviceType9");
  public static final Property<Integer> deviceid_7 = new Property<Integer>(Device.class, "c_deviceid_7");
  public static final Property<Integer> deviceid_8 = new Property<Integer>(Device.class, "c_deviceid_8");
  public static final Property<Integer> deviceid_9 = new Property<Integer>(Device.class, "c_deviceid_9");
  /**
   * The four direction-suffixed id columns are separate from the plain top and left columns
   * declared near the end. deviceid_top is "c_deviceid_top", while top is "c_top".
   */
  public static final Property<Integer> deviceid_top = new Property<Integer>(Device.class, "c_deviceid_top");
  public static final Property<Integer> deviceid_right = new Property<Integer>(Device.class, "c_deviceid_right");
  public static final Property<Integer> deviceid_bottom = new Property<Integer>(Device.class, "c_deviceid_bottom");
  public static final Property<Integer> deviceid_left = new Property<Integer>(Device.class, "c_deviceid_left");
  public static final Property<String> uuid = new Property<String>(Device.class, "c_uuid");
  public static final Property<String> dmkey = new Property<String>(Device.class, "c_dmkey");
  public static final Property<String> special_data_json = new Property<String>(Device.class, "c_special_data_json");
  public static final Property<Integer> uuidHash = new Property<Integer>(Device.class, "c_uuidHash");
  public static final Property<Integer> hardware_version = new Property<Integer>(Device.class, "c_hardware_version");
  public static final Property<Integer> ble_hardware_version = new Property<Integer>(Device.class, "c_ble_hardware_version");
  public static final Property<Integer> mcu_s_version = new Property<Integer>(Device.class, "c_mcu_s_version");
  public static final Property<Integer> sonos_wifi_cmd_version = new Property<Integer>(Device.class, "c_sonos_wifi_cmd_version");
  public static final Property<Integer> fire_version = new Property<Integer>(Device.class, "c_fire_version");
  public static final Property<Integer> mcu_new_version = new Property<Integer>(Device.class, "c_mcu_new_version");
  public static final Property<String> mcu_url_bin = new Property<String>(Device.class, "c_mcu_url_bin");
  public static final Property<Integer> user_version = new Property<Integer>(Device.class, "c_user_version");
  /**
   * The first Boolean-typed handle. Conditions on it take Boolean values, while the neighbouring
   * bright, maxlevel and minlevel take Integer.
   */
  public static final Property<Boolean> bOnOff = new Property<Boolean>(Device.class, "c_bOnOff");
  public static final Property<Integer> bright = new Property<Integer>(Device.class, "c_bright");
  public static final Property<Integer> maxlevel = new Property<Integer>(Device.class, "c_maxlevel");
  public static final Property<Integer> minlevel = new Property<Integer>(Device.class, "c_minlevel");
  public static final Property<Integer> r = new Property<Integer>(Device.class, "c_r");
  public static final Property<Integer> g = new Property<Integer>(Device.class, "c_g");
  public static final Property<Integer> b = new Property<Integer>(Device.class, "c_b");
  public static final Property<Integer> cw_color_temp = new Property<Integer>(Device.class, "c_cw_color_temp");
  /**
   * The four power columns are the only Double-typed handles. A comparison such as power1 against
   * 5 must be written with a double value such as 5.0 or a Double.
   */
  public static final Property<Double> power1 = new Property<Double>(Device.class, "c_power1");
  public static final Property<Double> power2 = new Property<Double>(Device.class, "c_power2");
  public static final Property<Double> powerday1 = new Property<Double>(Device.class, "c_powerday1");
  public static final Property<Double> powerday2 = new Property<Double>(Device.class, "c_powerday2");
  public static final Property<Boolean> children_mode1 = new Property<Boolean>(Device.class, "c_children_mode1");
  public static final Property<Boolean> children_mode2 = new Property<Boolean>(Device.class, "c_children_mode2");
  public static final Property<Boolean> chanel1_onoff = new Property<Boolean>(Device.class, "c_chanel1_onoff");
  public static final Property<Boolean> chanel2_onoff = new Property<Boolean>(Device.class, "c_chanel2_onoff");
  public static final Property<Boolean> chanel3_onoff = new Property<Boolean>(Device.class, "c_chanel3_onoff");
  public static final Property<Integer> curtain_type = new Property<Integer>(Device.class, "c_curtain_type");
  public static final Property<Integer> chanel2_bright = new Property<Integer>(Device.class, "c_chanel2_bright");
  public static final Property<Integer> chanel3_bright = new Property<Integer>(Device.class, "c_chanel3_bright");
  public static final Property<Boolean> curtain_is_calibrated = new Property<Boolean>(Device.class, "c_curtain_is_calibrated");
  public static final Property<Boolean> curtain_is_calibrated2 = new Property<Boolean>(Device.class, "c_curtain_is_calibrated2");
  public static final Property<Boolean> curtain_switch = new Property<Boolean>(Device.class, "c_curtain_switch");
  public static final Property<Integer> fan_speed = new Property<Integer>(Device.class, "c_fan_speed");
  public static final Property<Boolean> fanbOnOff = new Property<Boolean>(Device.class, "c_fanbOnOff");
  /**
   * Typed Long, so a typed comparison value must be a long. A plain int literal such as 7 does not
   * autobox to Long and fails to compile, while 7L works.
   */
  public static final Property<Long> uuidHigh = new Property<Long>(Device.class, "c_uuidHigh");
  public static final Property<Long> uuidLow = new Property<Long>(Device.class, "c_uuidLow");
  public static final Property<Integer> lux = new Property<Integer>(Device.class, "c_lux");
  public static final Property<Integer> orderIndex = new Property<Integer>(Device.class, "c_orderIndex");
  public static final Property<Integer> support = new Property<Integer>(Device.class, "c_support");
  /**
   * These two columns are distinct from deviceid_top and the other direction-suffixed columns
   * above. They are the last two entries of allProperties.
   */
  public static final Property<Integer> top = new Property<Integer>(Device.class, "c_top");
  public static final Property<Integer> left = new Property<Integer>(Device.class, "c_left");
  /**
   * Must stay below placeid. Java rejects a simple-name forward reference in a static initializer,
   * so moving this line above its target is a compile error. It holds the same object, so it adds
   * no column.
   */
  public static final Property<Integer> placeId = placeid;
  /**
   * Same rule as placeId: it reuses the csrDeviceId object and must be declared after it.
   */
  public static final Property<Integer> csrDeviceIdProperty = csrDeviceId;

  /**
   * Holds 86 entries, one for each field from _id through left except the three aliases, so no
   * column appears twice. The entries run in the fields' declaration order, with _id at index 0
   * and left at index 85. A new column needs both a field above and an entry here at the matching
   * position. Only the array reference is final, so the slots themselves can still be reassigned.
   */
  public static final IProperty[] allProperties = new IProperty[]{_id, type, name, subName, bgImage, resIndex, rgb_color, placeid, csrDeviceId, deviceid_1, deviceid_2, deviceid_3, deviceid_4, deviceid_5, deviceid_6, deviceType1, deviceType2, deviceType3, deviceType4, deviceType5, deviceType6, deviceName1, deviceName2, deviceName3, deviceName4, deviceName5, deviceName6, deviceBtnName1, deviceBtnName2, deviceBtnName3, deviceBtnName4, deviceBtnName5, deviceBtnName6, deviceName9, deviceType9, deviceid_7, deviceid_8, deviceid_9, deviceid_top, deviceid_right, deviceid_bottom, deviceid_left, uuid, dmkey, special_data_json, uuidHash, hardware_version, ble_hardware_version, mcu_s_version, sonos_wifi_cmd_version, fire_version, mcu_new_version, mcu_url_bin, user_version, bOnOff, bright, maxlevel, minlevel, r, g, b, cw_color_temp, power1, power2, powerday1, powerday2, children_mode1, children_mode2, chanel1_onoff, chanel2_onoff, chanel3_onoff, curtain_type, chanel2_bright, chanel3_bright, curtain_is_calibrated, curtain_is_calibrated2, curtain_switch, fan_speed, fanbOnOff, uuidHigh, uuidLow, lux, orderIndex, support, top, left};

  /**
   * Every member is static, so no instance is ever needed. Making the only constructor private
   * stops code outside this class from creating one.
   */
  private DeviceProperties() {
  }
}

/*
 * Maps Device objects to and from rows of the SQLite table T_Device for the DBFlow ORM. Every
 * write path funnels through bindToInsertStatement or bindToInsertValues, and the wrappers around
 * them add the _id key before or after the shared column block. Each SQL string below has its
 * placeholders in that same order. The read path, loadFromCursor, looks each column up by name, so
 * it does not depend on that order. exists and getPrimaryConditionClause both key on _id alone,
 * and the only state involved is the Device instance passed into each call.
 */
package com.ralrolin.yade.biz.model.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps Device to table T_Device. Columns are _id, then those of DeviceProperties.allProperties
 * in that order, which every bind method and query string below follows. Booleans are stored as
 * 1 or 0 in INTEGER columns; uuidHigh and uuidLow need the full 64 bits.
 */
public final class DeviceAdapter extends ModelAdapter<Device> {

  /**
   * The database definition is passed straight to ModelAdapter, which keeps it; this class holds
   * no fields of its own, so each call depends only on its arguments.
   */
  public DeviceAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Device> getModelClass() {
    return Device.class;
  }

  @Override
  public final String getTableName() {
    // The name is returned already wrapped in backquotes, so callers that splice it into SQL must
    // not quote it a second time.
    return "`T_Device`";
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backquotes and leaves an already quoted one alone. For
    // example, c_name and `c_name` both become `c_name`, which is the form the property names use.
    final String quotedColumnName = QueryBuilder.quoteIfNeeded(columnName);
    // Entries of allProperties may have been named with their table (withTable), so the column
    // is matched at the end of the name.
    for (IProperty property : DeviceProperties.allProperties) {
      String name = property.toString();
      // A match is either the whole quoted name or the quoted name after a dot. For example, a
      // request for c_name matches both `c_name` and `T_Device`.`c_name`, and the first matching
      // entry in allProperties wins.
      if (name.equals(quotedColumnName) || name.endsWith("." + quotedColumnName)) {
        return (Property) property;
      }
    }
    // An unknown or misspelled column, or a column from another table, never falls back to a
    // default; it ends the lookup with this exception.
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // The shared array itself is returned, so any change a caller makes to its elements is seen by
    // getProperty and every later caller.
    return DeviceProperties.allProperties;
  }

  @Override
  public final Number getAutoIncrementingId(Device model) {
    // This value doubles as the "not yet saved" marker: exists treats 0 or a negative _id as no
    // row, without querying.
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Unlike the table and column names used in the SQL strings, this name is returned without
    // backquotes.
    return "_id";
  }

  @Override
  public final void updateAutoIncrement(Device model, Number id) {
    // The row id arrives as a Number and is narrowed with intValue, because _id is an int. An id
    // above Integer.MAX_VALUE would wrap to a negative value, and exists would then report the
    // model as not stored.
    model._id = id.intValue();
  }

  @Override
  public final Device newInstance() {
    return new Device();
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Device model) {
    // This method pairs with getCompiledStatementQuery, whose first placeholder is _id. The
    // primary key is bound explicitly here, so a save through this statement writes the model's
    // current id rather than letting SQLite choose one.
    statement.bindLong(1, model._id);
    // Passing start 1 shifts every data column one slot right, past the _id at index 1. For
    // example, c_type lands at 1+1=2 and c_left at 85+1=86, which is exactly the 86 placeholders
    // of the compiled query.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Device model, int start) {
    // Each index is the column's position in the 85-column block plus start. With start 0 the
    // block fills placeholders 1 to 85 of getInsertStatementQuery, which leaves _id for
    // AUTOINCREMENT to assign. With start 1 it fills 2 to 86 after an explicitly bound _id.
    statement.bindLong(1 + start, model.getType());
    // The String columns use bindStringOrNull, so a null name is stored as SQL NULL rather than
    // failing the bind. loadFromCursor reads such a NULL back through getStringOrDefault.
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getSubName());
    statement.bindStringOrNull(4 + start, model.getBgImage());
    statement.bindLong(5 + start, model.getResIndex());
    statement.bindLong(6 + start, model.getRgb_color());
    statement.bindLong(7 + start, model.getPlaceid());
    statement.bindLong(8 + start, model.getCsrDeviceId());
    statement.bindLong(9 + start, model.getDeviceid_1());
    statement.bindLong(10 + start, model.getDeviceid_2());
    statement.bindLong(11 + start, model.getDeviceid_3());
    statement.bindLong(12 + start, model.getDeviceid_4());
    statement.bindLong(13 + start, model.getDeviceid_5());
    statement.bindLong(14 + start, model.getDeviceid_6());
    statement.bindLong(15 + start, model.getDeviceType1());
    statement.bindLong(16 + start, model.getDeviceType2());
    statement.bindLong(17 + start, model.getDeviceType3());
    statement.bindLong(18 + start, model.getDeviceType4());
    statement.bindLong(19 + start, model.getDeviceType5());
    statement.bindLong(20 + start, model.getDeviceType6());
    statement.bindStringOrNull(21 + start, model.getDeviceName1());
    statement.bindStringOrNull(22 + start, model.getDeviceName2());
    statement.bindStringOrNull(23 + start, model.getDeviceName3());
    statement.bindStringOrNull(24 + start, model.getDeviceName4());
    statement.bindStringOrNull(25 + start, model.getDeviceName5());
    statement.bindStringOrNull(26 + start, model.getDeviceName6());
    statement.bindStringOrNull(27 + start, model.getDeviceBtnName1());
    statement.bindStringOrNull(28 + start, model.getDeviceBtnName2());
    statement.bindStringOrNull(29 + start, model.getDeviceBtnName3());
    statement.bindStringOrNull(30 + start, model.getDeviceBtnName4());
    statement.bindStringOrNull(31 + start, model.getDeviceBtnName5());
    statement.bindStringOrNull(32 + start, model.getDeviceBtnName6());
    statement.bindStringOrNull(33 + start, model.getDeviceName9());
    statement.bindLong(34 + start, model.getDeviceType9());
    statement.bindLong(35 + start, model.getDeviceid_7());
    statement.bindLong(36 + start, model.getDeviceid_8());
    statement.bindLong(37 + start, model.getDeviceid_9());
    statement.bindLong(38 + start, model.getDeviceid_top());
    statement.bindLong(39 + start, model.getDeviceid_right());
    statement.bindLong(40 + start, model.getDeviceid_bottom());
    statement.bindLong(41 + start, model.getDeviceid_left());
    statement.bindStringOrNull(42 + start, model.getUuid());
    statement.bindStringOrNull(43 + start, model.getDmkey());
    statement.bindStringOrNull(44 + start, model.getSpecial_data_json());
    // The int and short values go through bindLong, which widens them without loss. The declared
    // INTEGER affinity keeps them as integers in SQLite.
    statement.bindLong(45 + start, model.getUuidHash());
    statement.bindLong(46 + start, model.getHardware_version());
    statement.bindLong(47 + start, model.getBle_hardware_version());
    statement.bindLong(48 + start, model.getMcu_s_version());
    statement.bindLong(49 + start, model.getSonos_wifi_cmd_version());
    statement.bindLong(50 + start, model.getFire_version());
    statement.bindLong(51 + start, model.getMcu_new_version());
    statement.bindStringOrNull(52 + start, model.getMcu_url_bin());
    statement.bindLong(53 + start, model.getUser_version());
    // Boolean columns have no native SQLite type, so true is written as 1 and false as 0.
    // loadFromCursor decodes them with getBoolean, so both sides must keep this encoding.
    statement.bindLong(54 + start, model.isBOnOff() ? 1L : 0L);
    statement.bindLong(55 + start, model.getBright());
    statement.bindLong(56 + start, model.getMaxlevel());
    statement.bindLong(57 + start, model.getMinlevel());
    statement.bindLong(58 + start, model.getR());
    statement.bindLong(59 + start, model.getG());
    statement.bindLong(60 + start, model.getB());
    statement.bindLong(61 + start, model.getCw_color_temp());
    // The four power readings are bound as doubles to match their REAL columns. Binding them as
    // long would truncate the fraction, for example 12.75 would become 12.
    statement.bindDouble(62 + start, model.getPower1());
    statement.bindDouble(63 + start, model.getPower2());
    statement.bindDouble(64 + start, model.getPowerday1());
    statement.bindDouble(65 + start, model.getPowerday2());
    statement.bindLong(66 + start, model.isChildren_mode1() ? 1L : 0L);
    statement.bindLong(67 + start, model.isChildren_mode2() ? 1L : 0L);
    statement.bindLong(68 + start, model.isChanel1_onoff() ? 1L : 0L);
    statement.bindLong(69 + start, model.isChanel2_onoff() ? 1L : 0L);
    statement.bindLong(70 + start, model.isChanel3_onoff() ? 1L : 0L);
    statement.bindLong(71 + start, model.getCurtain_type());
    statement.bindLong(72 + start, model.getChanel2_bright());
    statement.bindLong(73 + start, model.getChanel3_bright());
    statement.bindLong(74 + start, model.isCurtain_is_calibrated() ? 1L : 0L);
    statement.bindLong(75 + start, model.isCurtain_is_calibrated2() ? 1L : 0L);
    statement.bindLong(76 + start, model.isCurtain_switch() ? 1L : 0L);
    statement.bindLong(77 + start, model.getFan_speed());
    statement.bindLong(78 + start, model.isFanbOnOff() ? 1L : 0L);
    // uuidHigh and uuidLow go through bindLong at full width. Their counterpart reads in
    // loadFromCursor use getLongOrDefault rather than getIntOrDefault, so the upper 32 bits
    // survive a round trip.
    statement.bindLong(79 + start, model.getUuidHigh());
    statement.bindLong(80 + start, model.getUuidLow());
    statement.bindLong(81 + start, model.getLux());
    statement.bindLong(82 + start, model.getOrderIndex());
    statement.bindLong(83 + start, model.getSupport());
    statement.bindLong(84 + start, model.getTop());
    // c_left is the last column, at index 85+start. Any column added to the table must be appended
    // in the same position here, in bindToInsertValues, in all three SQL strings and in
    // loadFromCursor, or every later placeholder index shifts.
    statement.bindLong(85 + start, model.getLeft());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, Device model) {
    // The keys carry backquotes, so they match the quoted identifiers used by getCreationQuery and
    // the other SQL strings. Putting _id first makes the resulting values a full row image,
    // including the primary key.
    contentValues.put("`_id`", model._id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Device model) {
    // This is the ContentValues twin of bindToInsertStatement. It has no start offset, because
    // ContentValues are keyed by column name rather than position, and it leaves out _id so an
    // insert built from it lets AUTOINCREMENT choose the key.
    contentValues.put("`c_type`", model.getType());
    contentValues.put("`c_name`", model.getName());
    contentValues.put("`c_subName`", model.getSubName());
    contentValues.put("`c_bgImage`", model.getBgImage());
    contentValues.put("`c_resIndex`", model.getResIndex());
    contentValues.put("`c_rgb_color`", model.getRgb_color());
    contentValues.put("`c_placeid`", model.getPlaceid());
    contentValues.put("`c_csrDeviceId`", model.getCsrDeviceId());
    contentValues.put("`c_deviceid_1`", model.getDeviceid_1());
    contentValues.put("`c_deviceid_2`", model.getDeviceid_2());
    contentValues.put("`c_deviceid_3`", model.getDeviceid_3());
    contentValues.put("`c_deviceid_4`", model.getDeviceid_4());
    contentValues.put("`c_deviceid_5`", model.getDeviceid_5());
    contentValues.put("`c_deviceid_6`", model.getDeviceid_6());
    contentValues.put("`c_deviceType1`", model.getDeviceType1());
    contentValues.put("`c_deviceType2`", model.getDeviceType2());
    contentValues.put("`c_deviceType3`", model.getDeviceType3());
    contentValues.put("`c_deviceType4`", model.getDeviceType4());
    contentValues.put("`c_deviceType5`", model.getDeviceType5());
    contentValues.put("`c_deviceType6`", model.getDeviceType6());
    contentValues.put("`c_deviceName1`", model.getDeviceName1());
    contentValues.put("`c_deviceName2`", model.getDeviceName2());
    contentValues.put("`c_deviceName3`", model.getDeviceName3());
    contentValues.put("`c_deviceName4`", model.getDeviceName4());
    contentValues.put("`c_deviceName5`", model.getDeviceName5());
    contentValues.put("`c_deviceName6`", model.getDeviceName6());
    contentValues.put("`c_deviceBtnName1`", model.getDeviceBtnName1());
    contentValues.put("`c_deviceBtnName2`", model.getDeviceBtnName2());
    contentValues.put("`c_deviceBtnName3`", model.getDeviceBtnName3());
    contentValues.put("`c_deviceBtnName4`", model.getDeviceBtnName4());
    contentValues.put("`c_deviceBtnName5`", model.getDeviceBtnName5());
    contentValues.put("`c_deviceBtnName6`", model.getDeviceBtnName6());
    contentValues.put("`c_deviceName9`", model.getDeviceName9());
    contentValues.put("`c_deviceType9`", model.getDeviceType9());
    contentValues.put("`c_deviceid_7`", model.getDeviceid_7());
    contentValues.put("`c_deviceid_8`", model.getDeviceid_8());
    contentValues.put("`c_deviceid_9`", model.getDeviceid_9());
    contentValues.put("`c_deviceid_top`", model.getDeviceid_top());
    contentValues.put("`c_deviceid_right`", model.getDeviceid_right());
    contentValues.put("`c_deviceid_bottom`", model.getDeviceid_bottom());
    contentValues.put("`c_deviceid_left`", model.getDeviceid_left());
    contentValues.put("`c_uuid`", model.getUuid());
    contentValues.put("`c_dmkey`", model.getDmkey());
    contentValues.put("`c_special_data_json`", model.getSpecial_data_json());
    contentValues.put("`c_uuidHash`", model.getUuidHash());
    contentValues.put("`c_hardware_version`", model.getHardware_version());
    contentValues.put("`c_ble_hardware_version`", model.getBle_hardware_version());
    contentValues.put("`c_mcu_s_version`", model.getMcu_s_version());
    contentValues.put("`c_sonos_wifi_cmd_version`", model.getSonos_wifi_cmd_version());
    contentValues.put("`c_fire_version`", model.getFire_version());
    contentValues.put("`c_mcu_new_version`", model.getMcu_new_version());
    contentValues.put("`c_mcu_url_bin`", model.getMcu_url_bin());
    contentValues.put("`c_user_version`", model.getUser_version());
    // In ContentValues a boolean is put as the Integer 1 or 0 rather than as a Boolean. This
    // stores the same value that bindToInsertStatement writes, so rows look alike whichever path
    // wrote them.
    contentValues.put("`c_bOnOff`", model.isBOnOff() ? 1 : 0);
    contentValues.put("`c_bright`", model.getBright());
    contentValues.put("`c_maxlevel`", model.getMaxlevel());
    contentValues.put("`c_minlevel`", model.getMinlevel());
    contentValues.put("`c_r`", model.getR());
    contentValues.put("`c_g`", model.getG());
    contentValues.put("`c_b`", model.getB());
    contentValues.put("`c_cw_color_temp`", model.getCw_color_temp());
    // Putting the double directly keeps the REAL column's fractional part, just as bindDouble does
    // in the statement path.
    contentValues.put("`c_power1`", model.getPower1());
    contentValues.put("`c_power2`", model.getPower2());
    contentValues.put("`c_powerday1`", model.getPowerday1());
    contentValues.put("`c_powerday2`", model.getPowerday2());
    contentValues.put("`c_children_mode1`", model.isChildren_mode1() ? 1 : 0);
    contentValues.put("`c_children_mode2`", model.isChildren_mode2() ? 1 : 0);
    contentValues.put("`c_chanel1_onoff`", model.isChanel1_onoff() ? 1 : 0);
    contentValues.put("`c_chanel2_onoff`", model.isChanel2_onoff() ? 1 : 0);
    contentValues.put("`c_chanel3_onoff`", model.isChanel3_onoff() ? 1 : 0);
    contentValues.put("`c_curtain_type`", model.getCurtain_type());
    contentValues.put("`c_chanel2_bright`", model.getChanel2_bright());
    contentValues.put("`c_chanel3_bright`", model.getChanel3_bright());
    contentValues.put("`c_curtain_is_calibrated`", model.isCurtain_is_calibrated() ? 1 : 0);
    contentValues.put("`c_curtain_is_calibrated2`", model.isCurtain_is_calibrated2() ? 1 : 0);
    contentValues.put("`c_curtain_switch`", model.isCurtain_switch() ? 1 : 0);
    contentValues.put("`c_fan_speed`", model.getFan_speed());
    contentValues.put("`c_fanbOnOff`", model.isFanbOnOff() ? 1 : 0);
    // The long values are put without narrowing, so the two halves keep all 64 bits in this path
    // as well.
    contentValues.put("`c_uuidHigh`", model.getUuidHigh());
    contentValues.put("`c_uuidLow`", model.getUuidLow());
    contentValues.put("`c_lux`", model.getLux());
    contentValues.put("`c_orderIndex`", model.getOrderIndex());
    contentValues.put("`c_support`", model.getSupport());
    contentValues.put("`c_top`", model.getTop());
    contentValues.put("`c_left`", model.getLeft());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Device model) {
    // This index matches the first SET placeholder, `_id`=?, in getUpdateStatementQuery, so an
    // update rewrites the key with its own current value.
    statement.bindLong(1, model._id);
    // With start 1 the data columns fill placeholders 2 through 86, following the SET order of the
    // update query.
    bindToInsertStatement(statement, model, 1);
    // Index 87 is the WHERE `_id`=? placeholder, which comes after 1 for _id and 85 data columns.
    // For a model with _id 5, the update touches only the row whose _id is 5; if no such row
    // exists, nothing changes.
    statement.bindLong(87, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Device model) {
    // The delete query has a single placeholder, so only the key is bound. Any other field of the
    // model has no effect on which row is removed.
    statement.bindLong(1, model._id);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Device model) {
    // The clause holds one AND condition, _id equal to the model's id. A model whose _id is still
    // 0 produces a condition that matches only a row stored with key 0.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(DeviceProperties._id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // This query lists 85 columns and 85 placeholders and leaves out _id, so SQLite's
    // AUTOINCREMENT assigns the key. It is meant for bindToInsertStatement with start 0, where
    // indices 1 to 85 line up with these placeholders.
    return "INSERT INTO `T_Device`(`c_type`,`c_name`,`c_subName`,`c_bgImage`,`c_resIndex`,`c_rgb_color`,`c_placeid`,`c_csrDeviceId`,`c_deviceid_1`,`c_deviceid_2`,`c_deviceid_3`,`c_deviceid_4`,`c_deviceid_5`,`c_deviceid_6`,`c_deviceType1`,`c_deviceType2`,`c_deviceType3`,`c_deviceType4`,`c_deviceType5`,`c_deviceType6`,`c_deviceName1`,`c_deviceName2`,`c_deviceName3`,`c_deviceName4`,`c_deviceName5`,`c_deviceName6`,`c_deviceBtnName1`,`c_deviceBtnName2`,`c_deviceBtnName3`,`c_deviceBtnName4`,`c_deviceBtnName5`,`c_deviceBtnName6`,`c_deviceName9`,`c_deviceType9`,`c_deviceid_7`,`c_deviceid_8`,`c_deviceid_9`,`c_deviceid_top`,`c_deviceid_right`,`c_deviceid_bottom`,`c_deviceid_left`,`c_uuid`,`c_dmkey`,`c_special_data_json`,`c_uuidHash`,`c_hardware_version`,`c_ble_hardware_version`,`c_mcu_s_version`,`c_sonos_wifi_cmd_version`,`c_fire_version`,`c_mcu_new_version`,`c_mcu_url_bin`,`c_user_version`,`c_bOnOff`,`c_bright`,`c_maxlevel`,`c_minlevel`,`c_r`,`c_g`,`c_b`,`c_cw_color_temp`,`c_power1`,`c_power2`,`c_powerday1`,`c_powerday2`,`c_children_mode1`,`c_children_mode2`,`c_chanel1_onoff`,`c_chanel2_onoff`,`c_chanel3_onoff`,`c_curtain_type`,`c_chanel2_bright`,`c_chanel3_bright`,`c_curtain_is_calibrated`,`c_curtain_is_calibrated2`,`c_curtain_switch`,`c_fan_speed`,`c_fanbOnOff`,`c_uuidHigh`,`c_uuidLow`,`c_lux`,`c_orderIndex`,`c_support`,`c_top`,`c_left`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This query is the same as the insert query with `_id` added first, making 86 placeholders.
    // It is filled by bindToStatement, which binds _id at 1 and the rest from 2 to 86.
    return "INSERT INTO `T_Device`(`_id`,`c_type`,`c_name`,`c_subName`,`c_bgImage`,`c_resIndex`,`c_rgb_color`,`c_placeid`,`c_csrDeviceId`,`c_deviceid_1`,`c_deviceid_2`,`c_deviceid_3`,`c_deviceid_4`,`c_deviceid_5`,`c_deviceid_6`,`c_deviceType1`,`c_deviceType2`,`c_deviceType3`,`c_deviceType4`,`c_deviceType5`,`c_deviceType6`,`c_deviceName1`,`c_deviceName2`,`c_deviceName3`,`c_deviceName4`,`c_deviceName5`,`c_deviceName6`,`c_deviceBtnName1`,`c_deviceBtnName2`,`c_deviceBtnName3`,`c_deviceBtnName4`,`c_deviceBtnName5`,`c_deviceBtnName6`,`c_deviceName9`,`c_deviceType9`,`c_deviceid_7`,`c_deviceid_8`,`c_deviceid_9`,`c_deviceid_top`,`c_deviceid_right`,`c_deviceid_bottom`,`c_deviceid_left`,`c_uuid`,`c_dmkey`,`c_special_data_json`,`c_uuidHash`,`c_hardware_version`,`c_ble_hardware_version`,`c_mcu_s_version`,`c_sonos_wifi_cmd_version`,`c_fire_version`,`c_mcu_new_version`,`c_mcu_url_bin`,`c_user_version`,`c_bOnOff`,`c_bright`,`c_maxlevel`,`c_minlevel`,`c_r`,`c_g`,`c_b`,`c_cw_color_temp`,`c_power1`,`c_power2`,`c_powerday1`,`c_powerday2`,`c_children_mode1`,`c_children_mode2`,`c_chanel1_onoff`,`c_chanel2_onoff`,`c_chanel3_onoff`,`c_curtain_type`,`c_chanel2_bright`,`c_chanel3_bright`,`c_curtain_is_calibrated`,`c_curtain_is_calibrated2`,`c_curtain_switch`,`c_fan_speed`,`c_fanbOnOff`,`c_uuidHigh`,`c_uuidLow`,`c_lux`,`c_orderIndex`,`c_support`,`c_top`,`c_left`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list assigns _id and then the 85 data columns, 86 placeholders in all, and the WHERE
    // clause adds placeholder 87. bindToUpdateStatement depends on this exact count.
    return "UPDATE `T_Device` SET `_id`=?,`c_type`=?,`c_name`=?,`c_subName`=?,`c_bgImage`=?,`c_resIndex`=?,`c_rgb_color`=?,`c_placeid`=?,`c_csrDeviceId`=?,`c_deviceid_1`=?,`c_deviceid_2`=?,`c_deviceid_3`=?,`c_deviceid_4`=?,`c_deviceid_5`=?,`c_deviceid_6`=?,`c_deviceType1`=?,`c_deviceType2`=?,`c_deviceType3`=?,`c_deviceType4`=?,`c_deviceType5`=?,`c_deviceType6`=?,`c_deviceName1`=?,`c_deviceName2`=?,`c_deviceName3`=?,`c_deviceName4`=?,`c_deviceName5`=?,`c_deviceName6`=?,`c_deviceBtnName1`=?,`c_deviceBtnName2`=?,`c_deviceBtnName3`=?,`c_deviceBtnName4`=?,`c_deviceBtnName5`=?,`c_deviceBtnName6`=?,`c_deviceName9`=?,`c_deviceType9`=?,`c_deviceid_7`=?,`c_deviceid_8`=?,`c_deviceid_9`=?,`c_deviceid_top`=?,`c_deviceid_right`=?,`c_deviceid_bottom`=?,`c_deviceid_left`=?,`c_uuid`=?,`c_dmkey`=?,`c_special_data_json`=?,`c_uuidHash`=?,`c_hardware_version`=?,`c_ble_hardware_version`=?,`c_mcu_s_version`=?,`c_sonos_wifi_cmd_version`=?,`c_fire_version`=?,`c_mcu_new_version`=?,`c_mcu_url_bin`=?,`c_user_version`=?,`c_bOnOff`=?,`c_bright`=?,`c_maxlevel`=?,`c_minlevel`=?,`c_r`=?,`c_g`=?,`c_b`=?,`c_cw_color_temp`=?,`c_power1`=?,`c_power2`=?,`c_powerday1`=?,`c_powerday2`=?,`c_children_mode1`=?,`c_children_mode2`=?,`c_chanel1_onoff`=?,`c_chanel2_onoff`=?,`c_chanel3_onoff`=?,`c_curtain_type`=?,`c_chanel2_bright`=?,`c_chanel3_bright`=?,`c_curtain_is_calibrated`=?,`c_curtain_is_calibrated2`=?,`c_curtain_switch`=?,`c_fan_speed`=?,`c_fanbOnOff`=?,`c_uuidHigh`=?,`c_uuidLow`=?,`c_lux`=?,`c_orderIndex`=?,`c_support`=?,`c_top`=?,`c_left`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The row is matched on the primary key alone, which bindToDeleteStatement binds at index 1.
    return "DELETE FROM `T_Device` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this statement a no-op once T_Device is present, so a table created
    // earlier keeps its old column set. A column added here appears only in newly created tables.
    // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `T_Device`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `c_type` INTEGER, `c_name` TEXT, `c_subName` TEXT, `c_bgImage` TEXT, `c_resIndex` INTEGER, `c_rgb_color` INTEGER, `c_placeid` INTEGER, `c_csrDeviceId` INTEGER, `c_deviceid_1` INTEGER, `c_deviceid_2` INTEGER, `c_deviceid_3` INTEGER, `c_deviceid_4` INTEGER, `c_deviceid_5` INTEGER, `c_deviceid_6` INTEGER, `c_deviceType1` INTEGER, `c_deviceType2` INTEGER, `c_deviceType3` INTEGER, `c_deviceType4` INTEGER, `c_deviceType5` INTEGER, `c_deviceType6` INTEGER, `c_deviceName1` TEXT, `c_deviceName2` TEXT, `c_deviceName3` TEXT, `c_deviceName4` TEXT, `c_deviceName5` TEXT, `c_deviceName6` TEXT, `c_deviceBtnName1` TEXT, `c_deviceBtnName2` TEXT, `c_deviceBtnName3` TEXT, `c_deviceBtnName4` TEXT, `c_deviceBtnName5` TEXT, `c_deviceBtnName6` TEXT, `c_deviceName9` TEXT, `c_deviceType9` INTEGER, `c_deviceid_7` INTEGER, `c_deviceid_8` INTEGER, `c_deviceid_9` INTEGER, `c_deviceid_top` INTEGER, `c_deviceid_right` INTEGER, `c_deviceid_bottom` INTEGER, `c_deviceid_left` INTEGER, `c_uuid` TEXT, `c_dmkey` TEXT, `c_special_data_json` TEXT, `c_uuidHash` INTEGER, `c_hardware_version` INTEGER, `c_ble_hardware_version` INTEGER, `c_mcu_s_version` INTEGER, `c_sonos_wifi_cmd_version` INTEGER, `c_fire_version` INTEGER, `c_mcu_new_version` INTEGER, `c_mcu_url_bin` TEXT, `c_user_version` INTEGER, `c_bOnOff` INTEGER, `c_bright` INTEGER, `c_maxlevel` INTEGER, `c_minlevel` INTEGER, `c_r` INTEGER, `c_g` INTEGER, `c_b` INTEGER, `c_cw_color_temp` INTEGER, `c_power1` REAL, `c_power2` REAL, `c_powerday1` REAL, `c_powerday2` REAL, `c_children_mode1` INTEGER, `c_children_mode2` INTEGER, `c_chanel1_onoff` INTEGER, `c_chanel2_onoff` INTEGER, `c_chanel3_onoff` INTEGER, `c_curtain_type` INTEGER, `c_chanel2_bright` INTEGER, `c_chanel3_bright` INTEGER, `c_curtain_is_calibrated` INTEGER, `c_curtain_is_calibrated2` INTEGER, `c_curtain_switch` INTEGER, `c_fan_speed` INTEGER, `c_fanbOnOff` INTEGER, `c_uuidHigh` INTEGER, `c_uuidLow` INTEGER, `c_lux` INTEGER, `c_orderIndex` INTEGER, `c_support` INTEGER, `c_top` INTEGER, `c_left` INTEGER)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Device model) {
    // Columns are fetched by name, so a cursor from a query that returns fewer columns or a
    // different order still loads. For a missing or NULL column, the OrDefault getters fall back
    // to the library default instead of throwing.
    model._id = cursor.getIntOrDefault("_id");
    model.setType(cursor.getIntOrDefault("c_type"));
    // A NULL text column comes back from getStringOrDefault as the default instead of failing. The
    // setter is still called, so it overwrites whatever name the model held before.
    model.setName(cursor.getStringOrDefault("c_name"));
    model.setSubName(cursor.getStringOrDefault("c_subName"));
    model.setBgImage(cursor.getStringOrDefault("c_bgImage"));
    model.setResIndex(cursor.getIntOrDefault("c_resIndex"));
    model.setRgb_color(cursor.getIntOrDefault("c_rgb_color"));
    model.setPlaceid(cursor.getIntOrDefault("c_placeid"));
    model.setCsrDeviceId(cursor.getIntOrDefault("c_csrDeviceId"));
    model.setDeviceid_1(cursor.getIntOrDefault("c_deviceid_1"));
    model.setDeviceid_2(cursor.getIntOrDefault("c_deviceid_2"));
    model.setDeviceid_3(cursor.getIntOrDefault("c_deviceid_3"));
    model.setDeviceid_4(cursor.getIntOrDefault("c_deviceid_4"));
    model.setDeviceid_5(cursor.getIntOrDefault("c_deviceid_5"));
    model.setDeviceid_6(cursor.getIntOrDefault("c_deviceid_6"));
    model.setDeviceType1(cursor.getIntOrDefault("c_deviceType1"));
    model.setDeviceType2(cursor.getIntOrDefault("c_deviceType2"));
    model.setDeviceType3(cursor.getIntOrDefault("c_deviceType3"));
    model.setDeviceType4(cursor.getIntOrDefault("c_deviceType4"));
    model.setDeviceType5(cursor.getIntOrDefault("c_deviceType5"));
    model.setDeviceType6(cursor.getIntOrDefault("c_deviceType6"));
    model.setDeviceName1(cursor.getStringOrDefault("c_deviceName1"));
    model.setDeviceName2(cursor.getStringOrDefault("c_deviceName2"));
    model.setDeviceName3(cursor.getStringOrDefault("c_deviceName3"));
    model.setDeviceName4(cursor.getStringOrDefault("c_deviceName4"));
    model.setDeviceName5(cursor.getStringOrDefault("c_deviceName5"));
    model.setDeviceName6(cursor.getStringOrDefault("c_deviceName6"));
    model.setDeviceBtnName1(cursor.getStringOrDefault("c_deviceBtnName1"));
    model.setDeviceBtnName2(cursor.getStringOrDefault("c_deviceBtnName2"));
    model.setDeviceBtnName3(cursor.getStringOrDefault("c_deviceBtnName3"));
    model.setDeviceBtnName4(cursor.getStringOrDefault("c_deviceBtnName4"));
    model.setDeviceBtnName5(cursor.getStringOrDefault("c_deviceBtnName5"));
    model.setDeviceBtnName6(cursor.getStringOrDefault("c_deviceBtnName6"));
    model.setDeviceName9(cursor.getStringOrDefault("c_deviceName9"));
    model.setDeviceType9(cursor.getIntOrDefault("c_deviceType9"));
    model.setDeviceid_7(cursor.getIntOrDefault("c_deviceid_7"));
    model.setDeviceid_8(cursor.getIntOrDefault("c_deviceid_8"));
    model.setDeviceid_9(cursor.getIntOrDefault("c_deviceid_9"));
    model.setDeviceid_top(cursor.getIntOrDefault("c_deviceid_top"));
    model.setDeviceid_right(cursor.getIntOrDefault("c_deviceid_right"));
    model.setDeviceid_bottom(cursor.getIntOrDefault("c_deviceid_bottom"));
    model.setDeviceid_left(cursor.getIntOrDefault("c_deviceid_left"));
    model.setUuid(cursor.getStringOrDefault("c_uuid"));
    model.setDmkey(cursor.getStringOrDefault("c_dmkey"));
    model.setSpecial_data_json(cursor.getStringOrDefault("c_special_data_json"));
    model.setUuidHash(cursor.getIntOrDefault("c_uuidHash"));
    model.setHardware_version(cursor.getIntOrDefault("c_hardware_version"));
    model.setBle_hardware_version(cursor.getIntOrDefault("c_ble_hardware_version"));
    model.setMcu_s_version(cursor.getIntOrDefault("c_mcu_s_version"));
    model.setSonos_wifi_cmd_version(cursor.getIntOrDefault("c_sonos_wifi_cmd_version"));
    model.setFire_version(cursor.getIntOrDefault("c_fire_version"));
    model.setMcu_new_version(cursor.getIntOrDefault("c_mcu_new_version"));
    model.setMcu_url_bin(cursor.getStringOrDefault("c_mcu_url_bin"));
    model.setUser_version(cursor.getIntOrDefault("c_user_version"));
    // The boolean columns have no OrDefault getter in use here. The column index is looked up once
    // and -1 means the cursor lacks the column, which is why each boolean takes two lines.
    int index_bOnOff = cursor.getColumnIndex("c_bOnOff");
    // The three-part test short-circuits. A missing column (index -1) or a NULL value yields false
    // without calling getBoolean, and only a present, non-null value is decoded. For example, a
    // row written with 1 reads back as true.
    model.setBOnOff(index_bOnOff != -1 && !cursor.isNull(index_bOnOff) && cursor.getBoolean(index_bOnOff));
    model.setBright(cursor.getIntOrDefault("c_bright"));
    model.setMaxlevel(cursor.getIntOrDefault("c_maxlevel"));
    model.setMinlevel(cursor.getIntOrDefault("c_minlevel"));
    model.setR(cursor.getIntOrDefault("c_r"));
    model.setG(cursor.getIntOrDefault("c_g"));
    model.setB(cursor.getIntOrDefault("c_b"));
    model.setCw_color_temp(cursor.getIntOrDefault("c_cw_color_temp"));
    // The power columns are read as doubles to match their REAL type and the bindDouble calls, so
    // fractional readings are kept.
    model.setPower1(cursor.getDoubleOrDefault("c_power1"));
    model.setPower2(cursor.getDoubleOrDefault("c_power2"));
    model.setPowerday1(cursor.getDoubleOrDefault("c_powerday1"));
    model.setPowerday2(cursor.getDoubleOrDefault("c_powerday2"));
    int index_children_mode1 = cursor.getColumnIndex("c_children_mode1");
    model.setChildren_mode1(index_children_mode1 != -1 && !cursor.isNull(index_children_mode1) && cursor.getBoolean(index_children_mode1));
    int index_children_mode2 = cursor.getColumnIndex("c_children_mode2");
    model.setChildren_mode2(index_children_mode2 != -1 && !cursor.isNull(index_children_mode2) && cursor.getBoolean(index_children_mode2));
    int index_chanel1_onoff = cursor.getColumnIndex("c_chanel1_onoff");
    model.setChanel1_onoff(index_chanel1_onoff != -1 && !cursor.isNull(index_chanel1_onoff) && cursor.getBoolean(index_chanel1_onoff));
    int index_chanel2_onoff = cursor.getColumnIndex("c_chanel2_onoff");
    model.setChanel2_onoff(index_chanel2_onoff != -1 && !cursor.isNull(index_chanel2_onoff) && cursor.getBoolean(index_chanel2_onoff));
    int index_chanel3_onoff = cursor.getColumnIndex("c_chanel3_onoff");
    model.setChanel3_onoff(index_chanel3_onoff != -1 && !cursor.isNull(index_chanel3_onoff) && cursor.getBoolean(index_chanel3_onoff));
    model.setCurtain_type(cursor.getIntOrDefault("c_curtain_type"));
    model.setChanel2_bright(cursor.getIntOrDefault("c_chanel2_bright"));
    model.setChanel3_bright(cursor.getIntOrDefault("c_chanel3_bright"));
    int index_curtain_is_calibrated = cursor.getColumnIndex("c_curtain_is_calibrated");
    model.setCurtain_is_calibrated(index_curtain_is_calibrated != -1 && !cursor.isNull(index_curtain_is_calibrated) && cursor.getBoolean(index_curtain_is_calibrated));
    int index_curtain_is_calibrated2 = cursor.getColumnIndex("c_curtain_is_calibrated2");
    model.setCurtain_is_calibrated2(index_curtain_is_calibrated2 != -1 && !cursor.isNull(index_curtain_is_calibrated2) && cursor.getBoolean(index_curtain_is_calibrated2));
    int index_curtain_switch = cursor.getColumnIndex("c_curtain_switch");
    model.setCurtain_switch(index_curtain_switch != -1 && !cursor.isNull(index_curtain_switch) && cursor.getBoolean(index_curtain_switch));
    model.setFan_speed(cursor.getIntOrDefault("c_fan_speed"));
    int index_fanbOnOff = cursor.getColumnIndex("c_fanbOnOff");
    model.setFanbOnOff(index_fanbOnOff != -1 && !cursor.isNull(index_fanbOnOff) && cursor.getBoolean(index_fanbOnOff));
    // Reading with getLongOrDefault keeps the full 64-bit value. getIntOrDefault, as used for the
    // neighbouring columns, would cut the value to its low 32 bits.
    model.setUuidHigh(cursor.getLongOrDefault("c_uuidHigh"));
    model.setUuidLow(cursor.getLongOrDefault("c_uuidLow"));
    model.setLux(cursor.getIntOrDefault("c_lux"));
    model.setOrderIndex(cursor.getIntOrDefault("c_orderIndex"));
    model.setSupport(cursor.getIntOrDefault("c_support"));
    model.setTop(cursor.getIntOrDefault("c_top"));
    model.setLeft(cursor.getIntOrDefault("c_left"));
  }

  @Override
  public final boolean exists(Device model, DatabaseWrapper wrapper) {
    // The _id > 0 test short-circuits, so an unsaved model with _id 0 is reported as absent
    // without touching the database. Otherwise a count query filtered by getPrimaryConditionClause
    // runs on the given wrapper, and the result says whether it found any row.
    return model._id > 0 && SQLite.selectCountOf()
        .from(Device.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

}

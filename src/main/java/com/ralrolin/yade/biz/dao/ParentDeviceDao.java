/*
 * Manages the ParentDevice link table. Each row ties a Device table id to a parent id under a
 * numeric parent type and can hold a snapshot of device state: on/off, brightness, fan, colour and
 * channels. Among the shown callers, type 2 marks group membership, type 3 galleries and type 5
 * places. saveParentDevice copies state from Device objects into new links. updateDevice and
 * updateDeviceForScene copy it back onto in-memory Device objects. Join queries fetch devices
 * through their links, and the Delete helpers remove links by combinations of parent, type, device
 * and channel.
 */
package com.ralrolin.yade.biz.dao;

import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceProperties;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.ParentDeviceAdapter;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.biz.model.db.SonosItemAdapter;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

public enum ParentDeviceDao {
    INSTANCE;
    //save device to ParentDevice Table
    public List<ParentDevice> addParentDevice(int parent_id,int parent_type,List<Device> devices){
        return saveParentDevice(parent_id,parent_type,devices,false);
    }
    /**
     * Creates a bare link with the default size rate and no device state copied.
     */
    public void addParentDevice(int parent_id,int parent_type,int device_id){
        ParentDevice pd = new ParentDevice();
        // sizerate gets the default size rate only when the new entry still holds 0.
        if (pd.getSizerate()==0){
            pd.setSizerate(AppConstants.defaultSizeRate);
        }
        pd.setParent_type(parent_type);
        pd.setParent_id(parent_id);
        pd.setDevice_id(device_id);
        pd.save();
    }
    /**
     * Returns the first device with this mesh id linked under the given parent and type, or null
     * when nothing matches or the query throws.
     */
    public Device getDevice(int parent_id, int parent_type, int device_csr_id){
        try {
            IProperty[] allproty = DeviceProperties.allProperties;
            // Each shared property is replaced in place with its table-qualified form, so the
            // select list names Device's columns in the join.
            for (int i=0;i<allproty.length;i++) {
                allproty[i] = allproty[i].withTable();
            }
            List<Device> dlist = new Select(allproty).from(Device.class).innerJoin(ParentDevice.class).on(DeviceProperties.idProperty.withTable().eq(ParentDeviceAdapter.deviceId)).where(ParentDeviceAdapter.parentId.eq(parent_id),ParentDeviceAdapter.parentType.eq(parent_type),DeviceProperties.csrDeviceIdProperty.eq(device_csr_id)).queryList();
            if (dlist!=null){
                if (dlist.size()>0) {
                    return dlist.get(0);
                }
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice e:"+e.toString());
        }
        return null;
    }
    /**
     * distinct lists a device once even if it is linked twice under the same parent. The result
     * may be an empty list, and it is null on exception.
     */
    public List<Device> getDevice(int parent_id, int parent_type){
        try {
            List<Device> dlist2 = new Select().from(Device.class).queryList();
            IProperty[] allproty = DeviceProperties.allProperties;
            for (int i=0;i<allproty.length;i++) {
                allproty[i] = allproty[i].withTable();
            }
            List<Device> dlist = new Select(allproty).distinct().from(Device.class).innerJoin(ParentDevice.class).on(DeviceProperties.idProperty.withTable().eq(ParentDeviceAdapter.deviceId)).where(ParentDeviceAdapter.parentId.eq(parent_id),ParentDeviceAdapter.parentType.eq(parent_type)).queryList();
            if (dlist!=null){
                return dlist;
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice e:"+e.toString());
        }
        return null;
    }
    /**Finds a device of the current place by its table id.*/
    public Device getDeviceFromDeviceTableId(int parent_id, int parent_type,int device_id){
        Device result = null;
        List<Device> devlist = getDevice(PlaceDao.INSTANCE.get_cur_place_id(),5);
        for (Device d : devlist){
            if (d._id==device_id){
                result=d;
                break;
            }
        }
        return result;
    }
    public Device get_device(ParentDevice pd){
        // Looks up the Device row by the link's device id. querySingle gives null when no row
        // exists.
        return new Select().from(Device.class).where(DeviceProperties.idProperty.eq(pd.getDevice_id())).querySingle();
    }
    /**
     * Same as the int-only addParentDevice but returns the saved entry to the caller.
     */
    public ParentDevice save_pd(int parent_id,int device_id,int parent_type){
        ParentDevice pd = new ParentDevice();
        if (pd.getSizerate()==0){
            pd.setSizerate(AppConstants.defaultSizeRate);
        }
        pd.setParent_type(parent_type);
        pd.setParent_id(parent_id);
        pd.setDevice_id(device_id);
        pd.save();
        return pd;
    }
    /**
     * Has no parent id filter, so this returns the first device with this mesh id that belongs to
     * any group (type 2) link.
     */
    public Device getGroupDevice(int csr_dev_id){
        try {
            IProperty[] allproty = DeviceProperties.allProperties;
            for (int i=0;i<allproty.length;i++) {
                allproty[i] = allproty[i].withTable();
            }
            List<Device> dlist = new Select(allproty).from(Device.class).innerJoin(ParentDevice.class).on(DeviceProperties.idProperty.withTable().eq(ParentDeviceAdapter.deviceId)).where(ParentDeviceAdapter.parentType.eq(2),DeviceProperties.csrDeviceIdProperty.eq(csr_dev_id)).queryList();
            if (dlist!=null){
                if (dlist.size()>0) {
                    return dlist.get(0);
                }
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice e:"+e.toString());
        }
        return null;
    }
    /**
     * Returns the first link matching parent, device and type, or null when none matches or the
     * query throws.
     */
    public ParentDevice getParentDevice(int parent_id,int device_id,int parent_type){
        try {
            List<ParentDevice> mlist = new Select().from(ParentDevice.class).where(ParentDeviceAdapter.parentId.eq(parent_id), ParentDeviceAdapter.deviceId.eq(device_id), ParentDeviceAdapter.parentType.eq(parent_type)).queryList();
            if (mlist!=null){
                if (mlist.size()>0)
                    return mlist.get(0);
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice 1 e:"+e.toString());
        }
        return null;
    }
    /**
     * Fetches one link by its own ID. Exceptions are printed and give null.
     */
    public ParentDevice getParentDevice(int id){
        try {
            return new Select().from(ParentDevice.class).where(ParentDeviceAdapter.ID.eq(id)).querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public List<ParentDevice> getParentDevice(){
        try {
            List<ParentDevice> mlist = new Select().from(ParentDevice.class).queryList();
            if (mlist!=null)
                return mlist;
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice 2 e:"+e.toString());
        }
        return null;
    }
    public List<ParentDevice> getParentDevice(int parent_id,int parent_type){
        try {
            List<ParentDevice> mlist = new Select().from(ParentDevice.class).where(ParentDeviceAdapter.parentId.eq(parent_id), ParentDeviceAdapter.parentType.eq(parent_type)).queryList();
            if (mlist!=null){
                return mlist;
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice 1 e:"+e.toString());
        }
        return null;
    }
    /**
     * Reads SonosItem rows for the current place and this mesh id; ParentDevice is not touched.
     */
    public List<SonosItem> getSonosItem(int csr_dev_id){
        try {
            int place_id = PlaceDao.INSTANCE.get_cur_place_id();
            List<SonosItem> mlist = new Select().from(SonosItem.class).where(SonosItemAdapter.placeId.eq(place_id), SonosItemAdapter.csrDeviceId.eq(csr_dev_id)).queryList();
            if (mlist!=null){
                return mlist;
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice 1 e:"+e.toString());
        }
        return null;
    }
    /**
     * True when the device appears in any type 2 link. Having no rows, an exception or a null
     * device, whose NullPointerException is caught, all give false.
     */
    public boolean isExist(Device device){
        try {
            List<ParentDevice> mlist = new Select().from(ParentDevice.class).where(ParentDeviceAdapter.parentType.eq(2),ParentDeviceAdapter.deviceId.eq(device.get_id())).queryList();
            if (mlist!=null){
                if (!mlist.isEmpty())
                    return true;
            }
        }catch (Exception e){
            LogUtils.debug("ParentDeviceDao","getParentDevice 1 e:"+e.toString());
        }
        return false;
    }
    /** Removes a group and moves its devices to the current place. */
    public void remove_group(Device d){
        // Only devices of type 0 are handled; any other type makes this a no-op. The group's type
        // 2 links go first, then the group's own row. Its in-memory deviceList is then linked to
        // the current place as type 5, appended beside existing place links.
        if (d.getType()==0) {
            new Delete().from(ParentDevice.class).where(ParentDeviceAdapter.parentId.eq(d.get_id()),ParentDeviceAdapter.parentType.eq(2)).execute();
            d.delete();
            INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, d.deviceList);
        }
    }
    /**
     * Deletes every link of this device, under all parents and types.
     */
    public void remove_pdevice(int device_id){
        new Delete().from(ParentDevice.class).where(ParentDeviceAdapter.deviceId.eq(device_id)).execute();
    }
    public void remove_pdevice(int group_id,int type,int dev_id){
        new Delete().from(ParentDevice.class).where(ParentDeviceAdapter.parentId.eq(group_id),ParentDeviceAdapter.deviceId.eq(dev_id),ParentDeviceAdapter.parentType.eq(type)).execute();
    }
    public void remove_pdevice(int group_id,int type){
        new Delete().from(ParentDevice.class).where(ParentDeviceAdapter.parentId.eq(group_id),ParentDeviceAdapter.parentType.eq(type)).execute();
    }
    /**
     * Narrowest delete: only the link for this exact channel string goes.
     */
    public void remove_pdevice(int group_id,int type,int dev_id,String channel){
        new Delete().from(ParentDevice.class).where(ParentDeviceAdapter.parentId.eq(group_id),ParentDeviceAdapter.deviceId.eq(dev_id),ParentDeviceAdapter.channel.eq(channel),ParentDeviceAdapter.parentType.eq(type)).execute();
    }
    /**
     * Each link updates the first device with the same id, via updateDevice. Devices without a
     * link stay as they were, and the same list object is returned.
     */
    public List<Device> updateParentDevices(List<ParentDevice> pdlist,List<Device> dlist){
        for (ParentDevice aPdlist : pdlist) {
            for (Device adlist : dlist) {
                if (aPdlist.getDevice_id() == adlist.get_id()) {
                    updateDevice(aPdlist, adlist);
                    break;
                }
            }
        }
        return dlist;
    }
    /**
     * Every matching link is applied, not just the first, so later links override the state
     * fields. Channels are merged through updateDeviceForScene. Example: two links for one device
     * with channels "1" and "2" leave the device with addStrings applied to "1" and then "2".
     */
    public List<Device> updateDevices(List<ParentDevice> pdlist,List<Device> dlist){
        for (Device adlist : dlist) {
            for (ParentDevice aPdlist : pdlist) {
                if (aPdlist.getDevice_id() == adlist.get_id()) {
                    updateDeviceForScene(aPdlist, adlist);
                }
            }
        }
        return dlist;
    }
    public List<ParentDevice> saveParentDevice(int parent_id,int parent_type,List<Device> devices){
        return saveParentDevice(parent_id,parent_type,devices,true);
    }
    /**
     * Existing links are deleted first only when remove_safe is set and the type is not 3. For
     * example, saveParentDevice(4, 2, list) replaces group 4's links, while type 3 links are
     * always appended. One new row is saved per device, in list order.
     */
    public List<ParentDevice> saveParentDevice(int parent_id,int parent_type,List<Device> devices,boolean remove_safe){
        List<ParentDevice> pmlist = new ArrayList<>();
        if (remove_safe&&parent_type!=3)
            remove_pdevice(parent_id,parent_type);
        for (Device d : devices){
            ParentDevice pm = new ParentDevice();
            if (pm.getSizerate()==0){
                pm.setSizerate(AppConstants.defaultSizeRate);
            }
            pm.setParent_type(parent_type);
            pm.setParent_id(parent_id);
            pm.setDevice_id(d.get_id());
            pm.setBOnOff(d.isBOnOff());
            pm.setBright(d.getBright());

            pm.setFan_speed(d.getFan_speed());
            pm.setFanbOnOff(d.isFanbOnOff());

            pm.setCw_color_temp(d.getCw_color_temp());
            pm.setRgb_color(d.getRgb_color());

            // Stores the device's currently chosen channel string on the link.
            pm.setChannel(d.str_choose_channel);
            pm.setChanel1_onoff(d.isChanel1_onoff());
            pm.setChanel2_onoff(d.isChanel2_onoff());
            pm.setChanel3_onoff(d.isChanel3_onoff());
            pm.setChanel2_bright(d.getChanel2_bright());
            pm.setChanel3_bright(d.getChanel3_bright());
            pm.setSupport(d.getSupport());
            pm.save();
            pmlist.add(pm);
        }
        return pmlist;
    }
    /*Update the device's state.*/
    public Device updateDevice(ParentDevice pm,Device device){
        device.setBOnOff(pm.isBOnOff());
        device.setBright(pm.getBright());

        device.setFanbOnOff(pm.isFanbOnOff());
        device.setFan_speed(pm.getFan_speed());

        device.setChecked(true);

        device.str_choose_channel = pm.getChannel();
        device.setChanel1_onoff(pm.isChanel1_onoff());
        device.setChanel2_onoff(pm.isChanel2_onoff());
        device.setChanel3_onoff(pm.isChanel3_onoff());
        device.setChanel2_bright(pm.getChanel2_bright());
        device.setChanel3_bright(pm.getChanel3_bright());

        device.setCw_color_temp(pm.getCw_color_temp());
        device.setRgb_color(pm.getRgb_color());

        device.parent_device_id=pm.get_id();

        device.log();
        return device;
    }

    /**
     * Update device, scene use.
     */
    public Device updateDeviceForScene(ParentDevice pm,Device device){
        device.setBOnOff(pm.isBOnOff());
        device.setBright(pm.getBright());

        device.setFanbOnOff(pm.isFanbOnOff());
        device.setFan_speed(pm.getFan_speed());

        device.setChecked(true);
        device.setChanel1_onoff(pm.isChanel1_onoff());
        device.setChanel2_onoff(pm.isChanel2_onoff());
        device.setChanel3_onoff(pm.isChanel3_onoff());
        device.setChanel2_bright(pm.getChanel2_bright());
        device.setChanel3_bright(pm.getChanel3_bright());

        device.setCw_color_temp(pm.getCw_color_temp());
        device.setRgb_color(pm.getRgb_color());

        device.parent_device_id=pm.get_id();

        //merge the entry's channel into the channels already chosen
        device.str_choose_channel=device.str_choose_channel!=null&&!"".equals(device.str_choose_channel)? DeviceController.addStrings(device.str_choose_channel,pm.getChannel()):pm.getChannel();
        device.log();
        return device;
    }
    /**
     * Resolves the link by its id first. When none exists it returns null and leaves d unchanged.
     */
    public Device updateDevice(int pid,Device d){
        ParentDevice pd = getParentDevice(pid);
        if (pd!=null) {
            return updateDevice(pd,d);
        }
        return null;
    }
}

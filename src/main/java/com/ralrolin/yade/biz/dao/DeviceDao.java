/*
 * Serves as the single data-access object for the devices, groups, remotes, scenes, galleries and
 * timers of the current place. These live in DBFlow tables and are tied together by ParentDevice
 * link rows, whose parent type marks what kind of parent a row hangs under (5 a place, 2 a group,
 * 1 a scene, 3 a gallery, as used here). Many queries read the current place id from PlaceDao and
 * call load_group_state, so each group's deviceList, on/off state and brightness are fresh when
 * returned. Share support writes the place as one JSON document and reads it back. It also streams
 * an iOS share file through fastjson, remapping exported ids to new table ids before saving links.
 * init fills the icon maps.
 */
package com.ralrolin.yade.biz.dao;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.TimerManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceProperties;
import com.ralrolin.yade.biz.model.db.DeviceTimer;
import com.ralrolin.yade.biz.model.db.DeviceTimerAdapter;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.GalleryAdapter;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.ParentDeviceAdapter;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.db.PlaceAdapter;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.biz.model.db.RgbSceneAdapter;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SceneAdapter;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.db.TimerAdapter;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.NewDeviceActivity;
import com.ralrolin.yade.ui.activity.other.ShareHelper;
import com.ralrolin.yade.ui.adapter.ItemInfo;
import com.ralrolin.yade.utils.BitmapUtils;
import com.ralrolin.yade.utils.FileUtils;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The single INSTANCE makes this a process-wide singleton, so the icon maps and the
 * disabled-device list are shared by every caller; nothing here synchronizes access to them.
 */
public enum DeviceDao {
    INSTANCE;
    /**
     * Bounds handed to NewDeviceActivity.randomInRange when get_newgroupid draws a fresh group id;
     * 0x7fff is 32767, the largest positive 16-bit signed value, and the lower bound keeps 0 out
     * of the requested range.
     */
    public static final int MAX_GROUPID_IN_RANGE	= 0x7fff;
    public static final int FIRST_GROUPID_IN_RANGE	= 0x0001;

    /**
     * Fixed model-specific keys into deviceIcons; init maps each one it uses to the icon_device
     * drawable carrying the same number, except ICON_PIR, which gets its own drawable.
     */
    public static final int ICON_S_D_R_C 		= 112;
    public static final int ICON_F350IB			= 113;
    public static final int ICON_SL02AB			= 114;
    public static final int ICON_DT82TV			= 115;
    public static final int ICON_MTCPB_M2		= 116;
    public static final int ICON_TR6B_EM		= 117;
    public static final int ICON_PR6B_EM		= 118;
    public static final int ICON_D_S350B		= 119;
    public static final int ICON_D350SB			= 120;
    public static final int ICON_MRT12B			= 122;
    public static final int ICON_MS_MD			= 123;
    public static final int ICON_PIR			= 124;

	public static final int ICON_TS_TD_TR			= 101;
	public static final int ICON_TR12_13_15			= 102;
	public static final int ICON_TP10B				= 103;
	public static final int ICON_PS_PD_PR			= 104;
	public static final int ICON_PP10B				= 105;
	public static final int ICON_IEM				= 106;
	public static final int ICON_LIM_45B_TW			= 107;
	public static final int ICON_IE					= 108;
	public static final int ICON_C3AB				= 109;
	public static final int ICON_C2AB_RGBCW			= 110;
    public static final int ICON_RB01_D				= 111;

    /**
     * Unlike the blocks above these five are static but not final; each is used as a key in both
     * deviceIcons and sceneDeviceIcons, and ICON_SCENE_CURTAIN is also the icon index given to
     * type 7 scene members when an iOS share is imported.
     */
    public static int ICON_SWITCH2					= 25;
    public static int ICON_SWITCH3					= 26;
    public static int ICON_DIMMER3					= 27;
    public static int ICON_SONOS					= 28;
    public static int ICON_SCENE_CURTAIN			= 29;

    
    /**
     * Preference key under which save_devicelist_order stores the comma-separated device table
     * ids.
     */
    public static String DEVICELIST_ORDER			= "DEVICELIST_ORDER";

	/**
	 * Top-level keys of the Android share document; write_android_share_json writes these sections
	 * and read_android_share_json reads them back, while KEY_DEVICETIMER_LIST is nested inside
	 * each timer object rather than sitting at top level.
	 */
	public static String KEY_DEVICES_LIST 		= "KEY_DEVICES_LIST"; //所有device信息
	public static String KEY_RGB_SCENE_LIST 	= "KEY_RGB_SCENE_LIST"; //所有rgb scene信息
	public static String KEY_CUR_PLACE			= "KEY_CUR_PLACE"; //place信息
	public static String KEY_PLACES_LIST		= "KEY_PLACES_LIST";
	public static String KEY_PARENTDEVICE_LIST	= "KEY_PARENTDEVICE_LIST"; //所有ParentDevice信息
	public static String KEY_GALLERY_LIST	    = "KEY_GALLERY_LIST"; //所有Gallery信息
	public static String KEY_SCENE_LIST	        = "KEY_SCENE_LIST"; //所有Scene信息
	public static String KEY_TIMER_LIST			= "KEY_TIMER_LIST"; //所有Timer信息
	public static String KEY_DEVICETIMER_LIST	= "KEY_DEVICETIMER_LIST"; //所有DeviceTimer信息
	public static String KEY_DEVICESCENE_LIST	= "KEY_DEVICESCENE_LIST";
	
	/**
	 * Log tag used by most log calls in this class.
	 */
	String TAG = "solotiger";

    
    /**
     * Icon lookup tables, empty until init runs. groupIcons, groupIcons_x and groupSelectedIcons
     * use area indexes 0 to 16, default_group_icons only 0 to 4, and deviceIcons and
     * sceneDeviceIcons use the device icon keys declared in this class; sceneDeviceIcons holds
     * only the keys that also have a scene icon, so a get on it can return null.
     */
    public Map<Integer, Integer> default_group_icons = new HashMap<Integer, Integer>();
    public Map<Integer, Integer> groupSelectedIcons = new HashMap<Integer, Integer>();
    public Map<Integer, Integer> groupIcons 		= new HashMap<Integer, Integer>();
    public Map<Integer, Integer> groupIcons_x 		= new HashMap<Integer, Integer>();
    public Map<Integer, Integer> deviceIcons 		= new HashMap<Integer, Integer>();
    public Map<Integer, Integer> sceneDeviceIcons 	= new HashMap<Integer, Integer>();

    /**
     * Csr device ids currently marked disabled; add_disable_device keeps the list free of
     * duplicates, and is_disable_device is a linear contains check over it.
     */
    List<Integer> lst_disable_device = new ArrayList<Integer>();
    
    /**
     * Instance-level icon keys read through INSTANCE; ICON_CURTAIN and its open and close variants
     * share the values 7 to 9 with the plain numeric keys that init puts into deviceIcons.
     */
    public int ICON_dimmer					= 0;
    public int ICON_CURTAIN 				= 7;
    public int ICON_CURTAIN_OPEN			= 8;
    public int ICON_CURTAIN_CLOSE 			= 9;
    public int ICON_SELECT_CURTAIN_HH3		= 17;
    public int ICON_SELECT_CURTAIN_VV4		= 18;
    public int ICON_RB01					= 19;
    public int ICON_RB05					= 20;
    public int ICON_DIMMER2					= 21;
    public int ICON_CURTAIN2				= 22;
    public int ICON_CONTROL_PANEL			= 23;
    public int ICON_SOCKET					= 24;
    
    /**
     * Joins the disabled ids with spaces, so a list holding 3 and 17 logs "3 17 ", and logs
     * nothing at all when the list is empty.
     */
    void log_disable_devices(){
    	Iterator<Integer> it = lst_disable_device.iterator();
		String str = "";
		while(it.hasNext()){
			str = str + it.next() + " ";
		}
		if(str.length() > 0){
			LogUtils.warn("csr", "" + str);
		}
    }
    /**
     * Adding an id already present leaves the list unchanged, but the whole list is still logged
     * after the call.
     */
    public void add_disable_device(int csr_device_id){
		LogUtils.warn("csr add", "" + csr_device_id);
    	if(!lst_disable_device.contains(csr_device_id)){
    		lst_disable_device.add(csr_device_id);
    	}
		Iterator<Integer> it = lst_disable_device.iterator();
		String str = "";
		while(it.hasNext()){
			str = str + it.next() + " ";
		}
		LogUtils.warn("csr", "" + str);
    }
    public void remove_disable_device(int csr_device_id){
		LogUtils.warn("csr remove", "" + csr_device_id);
    	// Integer.valueOf forces the remove(Object) overload, so the id is removed by value;
    	// passing the bare int would select remove(int index) and remove by position instead.
    	lst_disable_device.remove(Integer.valueOf(csr_device_id));
    	log_disable_devices();
    	Iterator<Integer> it = lst_disable_device.iterator();
		String str = "";
		while(it.hasNext()){
			str = str + it.next() + " ";
		}
		if(str.length() > 0){
			LogUtils.warn("csr", "" + str);
		}
    }
    public void clear_disable_device(){
		LogUtils.debug("solotiger", "清空disableDevice列表");
    	lst_disable_device.clear();
    }
    /**
     * True only for ids added since the last clear and not removed since.
     */
    public boolean is_disable_device(int csr_device_id){
    	return lst_disable_device.contains(csr_device_id);
    }

    /**
     * Reads a four-hex-digit id stored low byte first: the two byte pairs are swapped before
     * parsing, so "3412" becomes "1234", which is 0x1234 or 4660. Any length other than 4 returns
     * 0, and a non-hex character makes parseInt throw NumberFormatException to the caller.
     */
    public static int format_csrid(String id)
    {
        if(id.length() == 4)
        {
            String s = id.substring(2, 4) + id.substring(0, 2);
            return Integer.parseInt(s, 16);
        }
        return 0;
    }

    /**
     * Reads a whole text file into one string, joining lines without their line breaks and
     * decoding with the platform default charset. On any failure the stack trace is printed and
     * whatever was read so far is returned, which is "" when the file could not be opened.
     */
    public static String getFileFromSD(String path)
    {
        String result = "";
        try (FileInputStream f = new FileInputStream(path);
             BufferedReader bis = new BufferedReader(new InputStreamReader(
                    f)))
        {
            String line = "";
            while ((line = bis.readLine()) != null)
            {
                result += line;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binds key 1 of the device to the csr id held in the first four hex characters of its
     * remote_branch, read low byte first by format_csrid, then persists the change with update().
     * An empty or null branch leaves the device untouched; a branch of one to three characters
     * makes substring throw.
     */
    private void set_tr6bm_remote_key(Device device){
    	String remote_branch = device.remote_branch;
    	if(TextUtils.isEmpty(remote_branch))
    		return;
    	device.set_deviceid_by_remote(format_csrid(remote_branch.substring(0, 4)), 0, "", 1);
    	device.update();
    }

    /**
     * Creates an unsaved Device already tied to the current place; the caller still has to save
     * it.
     */
    public Device NewDevice(){
    	Device device = new Device();
    	device.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
    	return device;
    }

    /**
     * Deletes the Device row by table id only; ParentDevice links that point at this row are not
     * touched here.
     */
    public void delete_remote(Device device){
    	new Delete().from(Device.class).where(DeviceProperties._id.eq(device.get_id())).execute();
    }
    
	/**
	 * Type 4 rows of the current place, the type that this class's own filters mark as remotes.
	 */
	public List<Device> getRemotes(){
		return getRemotes(4);
	}
    
	/**
	 * Filters the flattened single-device list, so a music controller that sits in a group is
	 * found through that group as well.
	 */
	public List<Device> getMusicContollerDevices(){
		List<Device> devices = new ArrayList<Device>();
		for(Device d : getSingleDevices()){
			if(d.isMusicController()){
				devices.add(d);
			}
		}
		
		return devices;
	}

	/**
	 * Linear search for the link carrying both the given parent id and device id; the first match
	 * wins when duplicates exist, and null means no such link.
	 */
	ParentDevice getParentDevice(List<ParentDevice> pds, int parent_id, int device_id){
		for(ParentDevice pd : pds){
			if(pd.getParent_id() == parent_id && pd.getDevice_id() == device_id){
				return pd;
			}
		}
		return null;
	}

	/**
	 * Returns the index-th four-hex-character field of remote_branch; fields start at offset 2 and
	 * are 6 characters apart, and each is read low byte first. For index 1, start is 8, and
	 * characters 8 to 11 reading "0a00" are swapped pairwise into "000a", giving 10. An empty
	 * branch, one too short to hold the field, or unparsable hex returns 0, so 0 also stands for
	 * no index.
	 */
	int getRCIndexFromRemoteBranch(Device remote, int index)
	{
		if(TextUtils.isEmpty(remote.remote_branch)) return 0;
		int start = 6*index+2;
		if(remote.remote_branch.length() < start+4) return 0;
		String rcIndex = remote.remote_branch.substring(start+2, start+4)
				+remote.remote_branch.substring(start, start+2);
		try
		{
			return Integer.parseInt(rcIndex, 16);
		}
		catch (Exception e)
		{
			Log.e(TAG, "getRCIndexFromRemoteBranch", e);
		}
		return 0;
	}
        /**
         * Chooses the candidate devices by the remote's model: gr12b gets get_cw_devices, gr13b
         * get_rgb_devices, gr15b get_rgb_or_cw_devices, and any other remote every single device
         * of the place.
         */
        public List<Device> get_gr_remote_select_devices(Device gr_remote){
    	List<Device> devices = new ArrayList<Device>();
    	
		if(gr_remote.is_gr12b()){
			devices = get_cw_devices();
		}else if(gr_remote.is_gr13b()){
			devices = get_rgb_devices();
		}else if(gr_remote.is_gr15b()){
			devices = get_rgb_or_cw_devices();
		}else{
			devices = getSingleDevices();
		}
		
		return devices;
    }

	/**
	 * Groups (type 0) among the current place's direct children whose get_share_bgimg is non-null.
	 */
	public List<Device> get_share_groups(){
		List<Device> groups = new ArrayList<Device>();
		int placeid = PlaceDao.INSTANCE.get_cur_place_id();
		List<Device>  devices = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);
		for(Device d : devices){
			if(d.getType() == 0){
				if(d.get_share_bgimg() != null)
					groups.add(d);
			}
		}
		
		return groups;
	}
	
	/**
	 * Fills every icon map with fixed drawables; a second call only puts the same entries again.
	 * It finishes by calling RgbSceneDao.INSTANCE.init().
	 */
	public void init(){
		groupIcons_x.put(0, R.drawable.area_livingroom_x);
		groupIcons_x.put(1, R.drawable.area_bedroom_x);
		groupIcons_x.put(2, R.drawable.area_dining_room_x);
		groupIcons_x.put(3, R.drawable.area_washroom_x);
		groupIcons_x.put(4, R.drawable.area_kitchen_x);
		groupIcons_x.put(5, R.drawable.area_studyroom_x);
		groupIcons_x.put(6, R.drawable.area_pantry_x);
		groupIcons_x.put(7, R.drawable.area_stair_x);
		groupIcons_x.put(8, R.drawable.area_basement_x);
		groupIcons_x.put(9, R.drawable.area_gymnasium_x);
		groupIcons_x.put(10, R.drawable.area_garden_x);
		groupIcons_x.put(11, R.drawable.area_gazebo_x);
		groupIcons_x.put(12, R.drawable.area_balcony_x);
		groupIcons_x.put(13, R.drawable.area_bar_counter_x);
		groupIcons_x.put(14, R.drawable.area_mettingroom_x);
		groupIcons_x.put(15, R.drawable.area_garage_x);
		groupIcons_x.put(16, R.drawable.area_corridor_x);
		
		// Same area indexes as groupIcons_x, each mapped to the plain area drawable.
		groupIcons.put(0, R.drawable.area_livingroom);
		groupIcons.put(1, R.drawable.area_bedroom);
		groupIcons.put(2, R.drawable.area_dining_room);
		groupIcons.put(3, R.drawable.area_washroom);
		groupIcons.put(4, R.drawable.area_kitchen);
		groupIcons.put(5, R.drawable.area_studyroom);
		groupIcons.put(6, R.drawable.area_pantry);
		groupIcons.put(7, R.drawable.area_stair);
		groupIcons.put(8, R.drawable.area_basement);
		groupIcons.put(9, R.drawable.area_gymnasium);
		groupIcons.put(10, R.drawable.area_garden);
		groupIcons.put(11, R.drawable.area_gazebo);
		groupIcons.put(12, R.drawable.area_balcony);
		groupIcons.put(13, R.drawable.area_bar_counter);
		groupIcons.put(14, R.drawable.area_mettingroom);
		groupIcons.put(15, R.drawable.area_garage);
		groupIcons.put(16, R.drawable.area_corridor);

		groupSelectedIcons.put(0, R.drawable.icon_livingroom);
		groupSelectedIcons.put(1, R.drawable.icon_bedroom);
		groupSelectedIcons.put(2, R.drawable.icon_dining_room);
		groupSelectedIcons.put(3, R.drawable.icon_washroom);
		groupSelectedIcons.put(4, R.drawable.icon_kitchen);
		groupSelectedIcons.put(5, R.drawable.icon_studyroom);
		groupSelectedIcons.put(6, R.drawable.icon_pantry);
		groupSelectedIcons.put(7, R.drawable.icon_stair);
		groupSelectedIcons.put(8, R.drawable.icon_basement);
		groupSelectedIcons.put(9, R.drawable.icon_gymnasium);
		groupSelectedIcons.put(10, R.drawable.icon_garden);
		groupSelectedIcons.put(11, R.drawable.icon_gazebo);
		groupSelectedIcons.put(12, R.drawable.icon_balcony);
		groupSelectedIcons.put(13, R.drawable.icon_bar_counter);
		groupSelectedIcons.put(14, R.drawable.icon_mettingroom);
		groupSelectedIcons.put(15, R.drawable.icon_garage);
		groupSelectedIcons.put(16, R.drawable.icon_corridor);

		// Covers only the first five area indexes, 0 to 4.
		default_group_icons.put(0, R.drawable.area_livingroom);
		default_group_icons.put(1, R.drawable.area_bedroom);
		default_group_icons.put(2, R.drawable.area_dining_room);
		default_group_icons.put(3, R.drawable.area_washroom);
		default_group_icons.put(4, R.drawable.area_kitchen);
			
		// Plain numeric keys 0 to 16; several keys share a drawable, such as 7 and 8 for the
		// curtain or 3 and 12 for the remote, and only some keys also receive a scene icon.
		deviceIcons.put(0, R.drawable.device_dimmer);
		sceneDeviceIcons.put(0, R.drawable.icon_dimmer1);
		deviceIcons.put(1, R.drawable.device_lamp);
		deviceIcons.put(2, R.drawable.device_switch);
		sceneDeviceIcons.put(2, R.drawable.icon_switch);
		deviceIcons.put(3, R.drawable.device_remote);
		deviceIcons.put(4, R.drawable.device_remote2);
		deviceIcons.put(5, R.drawable.device_light);
		deviceIcons.put(6, R.drawable.device_fan);
		sceneDeviceIcons.put(6, R.drawable.icon_fan1);
		deviceIcons.put(7, R.drawable.device_curtain);
		deviceIcons.put(8, R.drawable.device_curtain);
		deviceIcons.put(9, R.drawable.curtain_close);
		deviceIcons.put(10, R.drawable.device_rgb);
		sceneDeviceIcons.put(10, R.drawable.icon_rgb);
		deviceIcons.put(11, R.drawable.device_socket2);
		sceneDeviceIcons.put(11, R.drawable.icon_socket2);
		deviceIcons.put(12, R.drawable.device_remote);
		deviceIcons.put(13, R.drawable.device_rb08);
		deviceIcons.put(14, R.drawable.setting_gr12b);
		deviceIcons.put(15, R.drawable.setting_gr13b);
		deviceIcons.put(16, R.drawable.setting_gr150);

		// Keys 17 to 24 come from the instance fields declared above.
		deviceIcons.put(ICON_SELECT_CURTAIN_HH3, R.drawable.select_curtain_hh);
		deviceIcons.put(ICON_SELECT_CURTAIN_VV4, R.drawable.select_curtain_vv);
    	deviceIcons.put(ICON_RB01, R.drawable.device_rb01);
    	deviceIcons.put(ICON_RB05, R.drawable.device_rb05);
    	deviceIcons.put(ICON_DIMMER2, R.drawable.device_dimmer2);
    	sceneDeviceIcons.put(ICON_DIMMER2, R.drawable.icon_dimmer2);
    	deviceIcons.put(ICON_CURTAIN2, R.drawable.device_curtain2);
    	deviceIcons.put(ICON_CONTROL_PANEL, R.drawable.device_control_panel);
    	deviceIcons.put(ICON_SOCKET, R.drawable.device_socket);
    	sceneDeviceIcons.put(ICON_SOCKET, R.drawable.icon_socket);
    	
    	
    	deviceIcons.put(ICON_SWITCH2, R.drawable.device_switch2);
    	sceneDeviceIcons.put(ICON_SWITCH2, R.drawable.icon_switch2);
    	deviceIcons.put(ICON_SWITCH3, R.drawable.device_switch3);
    	sceneDeviceIcons.put(ICON_SWITCH3, R.drawable.icon_switch3);
    	deviceIcons.put(ICON_DIMMER3, R.drawable.device_dimmer3);
    	sceneDeviceIcons.put(ICON_DIMMER3, R.drawable.icon_dimmer3);
    	deviceIcons.put(ICON_SONOS, R.drawable.device_sonos);
    	sceneDeviceIcons.put(ICON_SONOS, R.drawable.icon_sonos);
    	deviceIcons.put(ICON_SCENE_CURTAIN, R.drawable.device_curtain);
    	sceneDeviceIcons.put(ICON_SCENE_CURTAIN, R.drawable.icon_curtain);
    	
    	// Model keys 101 to 124; each maps to the drawable numbered like the key, except ICON_PIR.
    	deviceIcons.put(ICON_TS_TD_TR, R.drawable.icon_device_101);
    	deviceIcons.put(ICON_TR12_13_15, R.drawable.icon_device_102);
    	deviceIcons.put(ICON_TP10B, R.drawable.icon_device_103);
    	deviceIcons.put(ICON_PS_PD_PR, R.drawable.icon_device_104);
    	deviceIcons.put(ICON_PP10B, R.drawable.icon_device_105);
    	deviceIcons.put(ICON_IEM, R.drawable.icon_device_106);
    	deviceIcons.put(ICON_LIM_45B_TW, R.drawable.icon_device_107);
    	deviceIcons.put(ICON_IE, R.drawable.icon_device_108);
    	deviceIcons.put(ICON_C3AB, R.drawable.icon_device_109);
    	deviceIcons.put(ICON_C2AB_RGBCW, R.drawable.icon_device_110);
    	deviceIcons.put(ICON_S_D_R_C, R.drawable.icon_device_112);
    	deviceIcons.put(ICON_F350IB, R.drawable.icon_device_113);
    	deviceIcons.put(ICON_DT82TV, R.drawable.icon_device_115);
    	deviceIcons.put(ICON_MTCPB_M2, R.drawable.icon_device_116);
    	deviceIcons.put(ICON_TR6B_EM, R.drawable.icon_device_117);
    	deviceIcons.put(ICON_PR6B_EM, R.drawable.icon_device_118);
    	deviceIcons.put(ICON_D_S350B, R.drawable.icon_device_119);
    	deviceIcons.put(ICON_D350SB, R.drawable.icon_device_120);
    	deviceIcons.put(ICON_MRT12B, R.drawable.icon_device_122);
    	deviceIcons.put(ICON_MS_MD, R.drawable.icon_device_123);
    	deviceIcons.put(ICON_PIR, R.drawable.icon_device_pir);

		RgbSceneDao.INSTANCE.init();
	}

	public List<Device> get_order_devices(List<Device> devices){
		List<Device> list = new ArrayList<Device>();
		String str = get_devicelist_order();
		
		String[] strs = str.split(",");
		for(String s:strs){
			if(s.length() > 0){
				Integer.parseInt(s);
			}
		}
		
		return list;
	}
	/**
	 * Builds the picker list for group addr. First come the current place's direct children that
	 * are not groups, type 4 or 11 remotes, or type 13, and that ParentDeviceDao.isExist does not
	 * report; then the devices already linked under group addr (parent type 2) are appended, so
	 * the group's present members come last. Any exception is logged and null is returned, so
	 * callers must check for null.
	 */
	public List<Device> get_devices_bygroup(int addr){
		try{
			List<Device> devices = new ArrayList<Device>();
			
			int placeid = PlaceDao.INSTANCE.get_cur_place_id();
			List<Device> tmp_devices = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);
			for(Device d : tmp_devices){
				if(d.getType() == 0 ||
						d.getType() == 4 || //是remote
						d.getType() == 11 || //ble remote
						d.getType() == 13 ||
						ParentDeviceDao.INSTANCE.isExist(d)) //已设置组
					continue;
				
				devices.add(d);
			}
			List<Device> t_devices = ParentDeviceDao.INSTANCE.getDevice(addr, 2);
			if(t_devices!= null){
				devices.addAll(t_devices);
			}
			
			return devices;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		return null;
	}
	/**
	 * Finds a group by table id among the current place's direct children; a non-group row with
	 * that id, or a group of another place, gives null.
	 */
	public Device get_group(int id){
		int placeid = PlaceDao.INSTANCE.get_cur_place_id();
		List<Device> devices = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);
		for(Device d : devices){
			if(d.getType() == 0 &&
					d.get_id() == id){
				return d;
			}
		}
		
		return null;
	}

	/**
	 * Every Device row across all places, unfiltered; null when the query throws.
	 */
	public List<Device> getDevices(){
		try{
			List<Device> list = new Select().from(Device.class).queryList();
			if(list != null){
				return list;
			}
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevices e:" + e.toString());
		}
		
		return null;
	}

	/**
	 * addr is compared with the type column, so this returns the current place's rows of that
	 * device type, each with its deviceList reloaded from links of parent_type; getLightDevice
	 * calls it with type 6 and parent type 106. Null on exception.
	 */
	public List<Device> getDevices(int addr, int parent_type){
		try{
			int place_id = PlaceDao.INSTANCE.get_cur_place_id();
			List<Device> list = new Select().from(Device.class).where(DeviceProperties.type.eq(addr),
					DeviceProperties.placeid.eq(place_id)).queryList();
			if(list != null){
				for(Device d : list){
					refresh_devicelist(d, parent_type);
				}
				return list;
			}
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		
		return null;
	}

	/**
	 * Looks device_id up among the current place's direct children first and falls back to
	 * ParentDeviceDao.getGroupDevice when that yields null; an exception is logged and gives null.
	 */
	public Device getDevice(int device_id){
		try{
			int placeid = PlaceDao.INSTANCE.get_cur_place_id();
			Device device = ParentDeviceDao.INSTANCE.getDevice(placeid, 5, device_id);
			if(device == null){
				return ParentDeviceDao.INSTANCE.getGroupDevice(device_id);
			}
			return device;
		}catch (Exception e) {
			LogUtils.error("nian", "getScene e:" + e.toString());
		}
		return null;
	}

	/**
	 * Resolves a device by its table id within the current place through ParentDeviceDao; null on
	 * exception.
	 */
	public Device getDeviceFromDeviceTableId(int device_table_id){
		try{
			int placeid = PlaceDao.INSTANCE.get_cur_place_id();
			return ParentDeviceDao.INSTANCE.getDeviceFromDeviceTableId(placeid, 5, device_table_id);
		}catch (Exception e) {
			LogUtils.error("nian", "agetScene e:" + e.toString());
		}
		return null;
	}

	/**
	 * Draws random ids in the group range until one differs from the csr id of every group (type
	 * 0) in the current place; other children are not compared. There is no retry limit, so the
	 * method returns only once a free id has been drawn.
	 */
	public  int	get_newgroupid(){
		//要检查存量设备的组
		int placeid = PlaceDao.INSTANCE.get_cur_place_id();
		List<Device> groups = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);

		int group_max_id = 0x000;

		while(true){

			group_max_id = NewDeviceActivity.randomInRange(FIRST_GROUPID_IN_RANGE, MAX_GROUPID_IN_RANGE);

			boolean is_exist = false;
			for(Device g : groups){
				if(g.getType() != 0)
					continue;
				if(g.getCsrDeviceId() == group_max_id){
					is_exist = true;
					break;
				}

			}

			if(!is_exist)
				return group_max_id;

		}
	}
	
	/**
	 * Single devices for which is_contain_rgb_device holds. get_rgb_or_cw_devices below uses
	 * is_rgb_device instead, and get_cw_devices requires both is_rgb_device and
	 * is_contain_cw_device.
	 */
	public List<Device> get_rgb_devices(){
		List<Device> lst = new ArrayList<Device>();
		List<Device> devices = getSingleDevices();
		for(Device d:devices){
			if(d.is_contain_rgb_device())
				lst.add(d);
		}
		
		return lst;
	}

	public List<Device> get_rgb_or_cw_devices(){
		List<Device> lst = new ArrayList<Device>();
		List<Device> devices = getSingleDevices();
		for(Device d:devices){
			if(d.is_rgb_device())
				lst.add(d);
		}
		
		return lst;
	}

	/**
	 * Lists devices that can still be added to scene sceneid. Direct children of the current place
	 * qualify unless they are groups, type 4 or 11 remotes, or type 13 devices that are not music
	 * controllers (&& binds tighter than ||), or already have a link among those returned for
	 * placeid and sceneid. Every member of every group is then appended without that link check.
	 * Null on exception.
	 */
	public List<Device> getSceneSelectDevices(int placeid, int sceneid){
		int place_id = PlaceDao.INSTANCE.get_cur_place_id();
		try{
			List<Device> devices = new ArrayList<Device>();
			
			List<ParentDevice> sd = ParentDeviceDao.INSTANCE.getParentDevice(placeid, sceneid);
			List<Device> tmp_devices = ParentDeviceDao.INSTANCE.getDevice(place_id, 5);
			load_group_state(tmp_devices);
			for(Device d : tmp_devices){
				if(d.getType() == 0 ||
						d.getType() == 4 || //是remote
						d.getType() == 11 || //ble remote
						d.getType() == 13 && !d.isMusicController())
					continue;
				// Set when the device's table id already appears as the device id of one of the
				// scene's links.
				boolean is_continue = false;
				for(ParentDevice pd : sd){
					if(pd.getDevice_id() == d.get_id()){
						is_continue = true;
						break;
					}
				}
				if(is_continue)
					continue;
				devices.add(d);
			}
			
			for(Device group : tmp_devices){
				if(group.getType() == 0){   
					devices.addAll(group.deviceList);
				}
			}
			
			return devices;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		return null;
	}

	/**
	 * Direct children of the current place whose sub name equals one of two fixed model names;
	 * group states are loaded first as in the other queries. Null on exception.
	 */
	public List<Device> getMR12BSelectDevice(){
		int placeid = PlaceDao.INSTANCE.get_cur_place_id();
		try{
			List<Device> devices = new ArrayList<Device>();
			List<Device> tmp_devices = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);
			load_group_state(tmp_devices);
			for(Device d : tmp_devices){
				if("TS2412CB".equals(d.getSubName()) || "MB-T1".equals(d.getSubName())){
					devices.add(d);
				}
			}
			return devices;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		return null;
	}

	public List<Device> getSingleDevices(){
        int placeid = PlaceDao.INSTANCE.get_cur_place_id();
		return getSingleDevices(placeid);
	}
	
	/**
	 * Flattens the place: direct children other than groups and type 4 or 11 remotes, followed by
	 * all members of each group, which load_group_state has just reloaded. A device linked both
	 * directly under the place and inside a group therefore appears twice. Null on exception.
	 */
	public List<Device> getSingleDevices(int placeid){
		try{
			List<Device> devices = new ArrayList<Device>();
			
			List<Device> tmp_devices = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);
			load_group_state(tmp_devices);
			for(Device d : tmp_devices){
				if(d.getType() == 0 ||
						d.getType() == 4 || //是remote
						d.getType() == 11) //ble remote
					continue;
				devices.add(d);
			}
			for(Device group : tmp_devices){
				if(group.getType() == 0){   
					devices.addAll(group.deviceList);
				}
			}
			
			return devices;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		
		return null;
	}
	
	/**
	 * Csr ids of getSingleDevices in the same order, duplicates included; null when that list was
	 * null.
	 */
	public List<Integer> getDeviceIds(){
		List<Device> devices = getSingleDevices();
		List<Integer> deviceids = null;
		if(devices != null){
			deviceids = new ArrayList<Integer>();
			for(Device d : devices){
				deviceids.add(d.getCsrDeviceId());
			}
		}
		
		return deviceids;
	}

	/**
	 * Csr id of the first single device, or -1 when the place has none.
	 */
	public int	getDeviceId(){
		List<Integer> ids = getDeviceIds();
		if(ids.isEmpty())
		{
			return -1;
		}else
			{
				return ids.get(0).intValue();

			}
	}
	/**
	 * Groups holding at least one member that is_light_device accepts; the break adds each group
	 * once, and the result is sorted by Device's natural order. Null on exception.
	 */
	public List<Device>	get_light_device_group(){
		try{
			List<Device> devices = new ArrayList<Device>();
			List<Device> groups = getGroups();
			for(Device g : groups){
				for(Device d : g.deviceList){
					if(is_light_device(d)){
						devices.add(g);
						break;
					}
				}
			}
			Collections.sort(devices);
			return devices;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		return null;
	}
	/**
	 * Matches four fixed sub names exactly; a null sub name throws NullPointerException because
	 * equals is called on it.
	 */
	boolean is_light_device(Device device){
		if(device.getSubName().equals("D0/1-10IB") ||
				device.getSubName().equals("D0-10IB") ||
				device.getSubName().equals("D10VIBH") ||
				device.getSubName().equals("D1-10VIBH")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Light devices among getSingleDevices, sorted by Device's natural order; null on exception.
	 */
	public List<Device>	get_light_devices(){
		try{
			PlaceDao.INSTANCE.get_cur_place_id();
			List<Device> devices = new ArrayList<Device>();
			List<Device> tmp_devices = getSingleDevices();
			for(Device d : tmp_devices){
				if(is_light_device(d))
					devices.add(d);
			}
			
			
			Collections.sort(devices);
			return devices;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		return null;
	}
	
	/**
	 * 取得当前place下的所有device, 包括remote和gr remote
	 */
	public List<Device> getAllDevices(){
		// Order is the single devices, then type 4 rows, then type 11 rows, the last two being the
		// ones getSingleDevices leaves out.
		List<Device> devices = getSingleDevices();
		List<Device> remotes = getRemotes();
		List<Device> gr_remotes = getGrRemotes();
		
		devices.addAll(remotes);
		devices.addAll(gr_remotes);
		
		return devices;
	}
	
	/**
	 * 取得当前place下指定类型的device
	 */
	public List<Device> getRemotes(int type){
		// Unlike most lookups here, a failed query yields an empty list rather than null, and
		// deviceList is not loaded for the returned rows.
		try{
			int place_id = PlaceDao.INSTANCE.get_cur_place_id();
			List<Device> list = new Select().from(Device.class).where(DeviceProperties.type.eq(type),
					DeviceProperties.placeid.eq(place_id)).queryList();
			if(list != null){

				return list;
			}
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		
		return new ArrayList<Device>();
	}

	public List<Device> getGroups(){
		return getGroups(null);
	}
	/**
	 * Returns the current place's groups with state loaded and sorted. With rgb given, only groups
	 * holding at least one member matching its model are kept: a cw member for gr12b, an rgb
	 * member for gr13b, an rgb-or-cw member for gr15b. Any other non-null rgb gets an empty list;
	 * null on exception.
	 */
	public List<Device> getGroups(Device rgb){
		try{
			int placeid = PlaceDao.INSTANCE.get_cur_place_id();
			List<Device> list = new ArrayList<Device>();
			List<Device> tmp_list = ParentDeviceDao.INSTANCE.getDevice(placeid, 5);
			for(Device d : tmp_list){
				if(d.getType() == 0)
					list.add(d);
			}
			load_group_state(list);
			Collections.sort(list);
			if(rgb == null)
				return list;
			
			List<Device> lst = new ArrayList<Device>();
			if(rgb.is_gr12b()){
				for(Device grp:list){
					for(Device d : grp.deviceList){
						if(d.is_contain_cw_device()){
							lst.add(grp);
							break;
						}
					}

				}
			}else if(rgb.is_gr13b()){
				for(Device grp : list){
					// Reloads the members from the group links (parent type 2), which
					// load_group_state already did above; the gr12b branch relies on that earlier
					// load alone.
					refresh_devicelist(grp);
					for(Device d : grp.deviceList){
						if(d.is_contain_rgb_device()){
							lst.add(grp);
							break;
						}
					}

				}
			}else if(rgb.is_gr15b()){
				for(Device grp : list){
					refresh_devicelist(grp);
					for(Device d : grp.deviceList){
						if(d.is_rgb_device()){
							lst.add(grp);
							break;
						}
					}

				}
			}
			Collections.sort(lst);
			return lst;
		}catch (Exception e) {
			LogUtils.error("DeviceDao", "getDevicesByDeviceId e:" + e.toString());
		}
		
		return null;
	}
	
	public List<Device> get_cw_devices(){
		List<Device> lst = new ArrayList<Device>();
		List<Device> singles = getSingleDevices();
		for(Device d : singles){
			if(d.is_rgb_device() && 
					d.is_contain_cw_device())
				lst.add(d);
		}
		
		return lst;
	}
	
	/**
	 * Fetches any Device row by table id, regardless of place or type; null when the query throws.
	 */
	public Device getSpecialControlDevice(int remoteId){
		try {
			return (Device) new Select().from(Device.class).where(DeviceProperties._id.eq(remoteId)).querySingle();
		} catch (Exception e) {
			LogUtils.error("DeviceDao", "getSpecialControlDevice e:" + e.toString());
		}
		return null;
	}
	
	/**
	 * Imports a document written by write_android_share_json: a new Place, then devices, RGB
	 * scenes, scenes, galleries, timers with their device timers, and finally links, translating
	 * each exported id into the new table id. url_array supplies local image paths in order, one
	 * for every group with a non-empty bgImage and then one for every gallery, so its order must
	 * match the export. Any exception, such as a missing section or too few urls, stops the import
	 * midway with the rows saved so far kept, and is only logged.
	 */
	public void read_android_share_json(String input_data, List<String> url_array){
		List<Device> devices = new ArrayList<Device>();
		try{
			JSONObject jsonObj = new JSONObject(input_data);
			// The exported id is kept in place.placeid so that parent type 5 links can later be
			// matched against it.
			JSONObject json = jsonObj.getJSONObject(KEY_CUR_PLACE);
			List<Place> places = PlaceDao.INSTANCE.getPlaces();
			
			Place pa = null;
			Place place = new Place();
			json.getInt(PlaceAdapter.id.toString());
			place.setPassphrase(json.getString(PlaceAdapter.passphrase.toString()));
			place.setName(json.getString(PlaceAdapter.name.toString()));
			place.placeid = Integer.parseInt(json.getString(PlaceAdapter.id.toString()));
            place.save();
			pa = place;
			
			// 图片路径按顺序先给group背景, 再给gallery
			int group_icon_index = 0;
			// Each device remembers its exported table id in deviceid, because save() gives it a
			// new _id and links are remapped through that pair.
			JSONArray json_array = jsonObj.getJSONArray(KEY_DEVICES_LIST);
			for (int i = 0; i < json_array.length(); i++) 
			{ 
				json = json_array.getJSONObject(i);
				Device device = new Device();
				device.setName(json.getString(DeviceProperties.name.toString()));
				if(json.has(DeviceProperties.resIndex.toString())){
					device.setResIndex(json.getInt(DeviceProperties.resIndex.toString()));
				}
				
				if(json.has(DeviceProperties.bgImage.toString())){
					device.setBgImage(json.getString(DeviceProperties.bgImage.toString()));
				}
				
				if(json.has(DeviceProperties.subName.toString())){
					device.setSubName(json.getString(DeviceProperties.subName.toString()));
				}
				
				if(json.has(DeviceProperties.bright.toString())){
					device.setBright(json.getInt(DeviceProperties.bright.toString()));
				}
				if(json.has(DeviceProperties.type.toString())){
					device.setType(json.getInt(DeviceProperties.type.toString()));
				}
				
				if(json.has(DeviceProperties.csrDeviceId.toString())){
					device.setCsrDeviceId(json.getInt(DeviceProperties.csrDeviceId.toString()));
				}
				
				if(json.has(DeviceProperties.uuid.toString())){
					device.setUuid(json.getString(DeviceProperties.uuid.toString()));
				}
				
				if(json.has(DeviceProperties.uuidHash.toString())){
					device.setUuidHash(json.getInt(DeviceProperties.uuidHash.toString()));
				}
				if(json.has(DeviceProperties.bOnOff.toString())){
					device.setBOnOff(json.getBoolean(DeviceProperties.bOnOff.toString()));
				}
				if(json.has(DeviceProperties.left.toString())){
					device.setLeft(json.getInt(DeviceProperties.left.toString()));
				}
				if(json.has(DeviceProperties.top.toString())){
					device.setTop(json.getInt(DeviceProperties.top.toString()));
				}
	
				if(json.has(DeviceProperties.deviceid_1.toString())){
					device.setDeviceid_1(json.getInt(DeviceProperties.deviceid_1.toString()));
				}
				if(json.has(DeviceProperties.deviceid_2.toString())){
					device.setDeviceid_2(json.getInt(DeviceProperties.deviceid_2.toString()));
				}
				if(json.has(DeviceProperties.deviceid_3.toString())){
					device.setDeviceid_3(json.getInt(DeviceProperties.deviceid_3.toString()));
				}
				if(json.has(DeviceProperties.deviceid_4.toString())){
					device.setDeviceid_4(json.getInt(DeviceProperties.deviceid_4.toString()));
				}
				if(json.has(DeviceProperties.deviceid_5.toString())){
					device.setDeviceid_5(json.getInt(DeviceProperties.deviceid_5.toString()));
				}
				if(json.has(DeviceProperties.deviceid_6.toString())){
					device.setDeviceid_6(json.getInt(DeviceProperties.deviceid_6.toString()));
				}
				if(json.has(DeviceProperties.deviceid_7.toString())){
					device.setDeviceid_7(json.getInt(DeviceProperties.deviceid_7.toString()));
				}
				if(json.has(DeviceProperties.deviceid_8.toString())){
					device.setDeviceid_8(json.getInt(DeviceProperties.deviceid_8.toString()));
				}

				if(json.has(DeviceProperties.deviceType1.toString())){
					device.setDeviceType1(json.getInt(DeviceProperties.deviceType1.toString()));
				}
				if(json.has(DeviceProperties.deviceType2.toString())){
					device.setDeviceType2(json.getInt(DeviceProperties.deviceType2.toString()));
				}
				if(json.has(DeviceProperties.deviceType3.toString())){
					device.setDeviceType3(json.getInt(DeviceProperties.deviceType3.toString()));
				}
				if(json.has(DeviceProperties.deviceType4.toString())){
					device.setDeviceType4(json.getInt(DeviceProperties.deviceType4.toString()));
				}
				if(json.has(DeviceProperties.deviceType5.toString())){
					device.setDeviceType5(json.getInt(DeviceProperties.deviceType5.toString()));
				}
				if(json.has(DeviceProperties.deviceType6.toString())){
					device.setDeviceType6(json.getInt(DeviceProperties.deviceType6.toString()));
				}
				
				if(json.has(DeviceProperties.deviceName1.toString())){
					device.setDeviceName1(json.getString(DeviceProperties.deviceName1.toString()));
				}
				if(json.has(DeviceProperties.deviceName2.toString())){
					device.setDeviceName2(json.getString(DeviceProperties.deviceName2.toString()));
				}
				if(json.has(DeviceProperties.deviceName3.toString())){
					device.setDeviceName3(json.getString(DeviceProperties.deviceName3.toString()));
				}
				if(json.has(DeviceProperties.deviceName4.toString())){
					device.setDeviceName4(json.getString(DeviceProperties.deviceName4.toString()));
				}
				if(json.has(DeviceProperties.deviceName5.toString())){
					device.setDeviceName5(json.getString(DeviceProperties.deviceName5.toString()));
				}
				if(json.has(DeviceProperties.deviceName6.toString())){
					device.setDeviceName6(json.getString(DeviceProperties.deviceName6.toString()));
				}
				
				if(json.has(DeviceProperties.dmkey.toString())){
					device.setDmkey(json.getString(DeviceProperties.dmkey.toString()));
				}
				
				if(json.has(DeviceProperties.uuidHigh.toString())){
					device.setUuidHigh(json.getInt(DeviceProperties.uuidHigh.toString()));
				}
				if(json.has(DeviceProperties.uuidLow.toString())){
					device.setUuidLow(json.getInt(DeviceProperties.uuidLow.toString()));
				}
				
				if(json.has(DeviceProperties.resIndex.toString())){
					device.setResIndex(json.getInt(DeviceProperties.resIndex.toString()));
				}
				if(json.has(DeviceProperties.orderIndex.toString())){
					device.setOrderIndex(json.getInt(DeviceProperties.orderIndex.toString()));
				}
				if(json.has(DeviceProperties.lux.toString())){
					device.setLux(json.getInt(DeviceProperties.lux.toString()));
				}
				
				if(json.has(DeviceProperties.minlevel.toString())){
					device.setMinlevel(json.getInt(DeviceProperties.minlevel.toString()));
				}
				if(json.has(DeviceProperties.maxlevel.toString())){
					device.setMaxlevel(json.getInt(DeviceProperties.maxlevel.toString()));
				}
				if(json.has(DeviceProperties.curtain_type.toString())){
					device.setCurtain_type(json.getInt(DeviceProperties.curtain_type.toString()));
				}
				if(json.has(DeviceProperties.curtain_is_calibrated.toString())){
					device.setCurtain_is_calibrated(json.getBoolean(DeviceProperties.curtain_is_calibrated.toString()));
				}
				
				if(json.has(DeviceProperties.fan_speed.toString())){
					device.setFan_speed(json.getInt(DeviceProperties.fan_speed.toString()));
				}
				if(json.has(DeviceProperties.fanbOnOff.toString())){
					device.setFanbOnOff(json.getBoolean(DeviceProperties.fanbOnOff.toString()));
				}
				
				if(json.has(DeviceProperties.cw_color_temp.toString())){
					device.setCw_color_temp(json.getInt(DeviceProperties.cw_color_temp.toString()));
				}
				if(json.has(DeviceProperties.rgb_color.toString())){
					device.setRgb_color(json.getInt(DeviceProperties.rgb_color.toString()));
				}


				
				if(json.has(DeviceProperties.children_mode1.toString())){
					device.setChildren_mode1(json.getBoolean(DeviceProperties.children_mode1.toString()));
				}
				if(json.has(DeviceProperties.children_mode2.toString())){
					device.setChildren_mode2(json.getBoolean(DeviceProperties.children_mode2.toString()));
				}
				
				
				if(json.has(DeviceProperties.power1.toString())){
					device.setPower1(json.getInt(DeviceProperties.power1.toString()));
				}
				if(json.has(DeviceProperties.power2.toString())){
					device.setPower2(json.getInt(DeviceProperties.power2.toString()));
				}
				
				if(json.has(DeviceProperties.powerday1.toString())){
					device.setPowerday1(json.getInt(DeviceProperties.powerday1.toString()));
				}
				if(json.has(DeviceProperties.powerday2.toString())){
					device.setPowerday2(json.getInt(DeviceProperties.powerday2.toString()));
				}
				
				if(json.has(DeviceProperties.chanel1_onoff.toString())){
					device.setChanel1_onoff(json.getBoolean(DeviceProperties.chanel1_onoff.toString()));
				}
				if(json.has(DeviceProperties.chanel2_onoff.toString())){
					device.setChanel2_onoff(json.getBoolean(DeviceProperties.chanel2_onoff.toString()));
				}
				if(json.has(DeviceProperties.chanel3_onoff.toString())){
					device.setChanel3_onoff(json.getBoolean(DeviceProperties.chanel3_onoff.toString()));
				}
				
				
				if(json.has(DeviceProperties.user_version.toString())){
					device.setUser_version(json.getInt(DeviceProperties.user_version.toString()));
				}
				if(json.has(DeviceProperties.hardware_version.toString())){
					device.setHardware_version(json.getInt(DeviceProperties.hardware_version.toString()));
				}
				if(json.has(DeviceProperties.mcu_s_version.toString())){
					device.setMcu_s_version(json.getInt(DeviceProperties.mcu_s_version.toString()));
				}
				if(json.has(DeviceProperties.ble_hardware_version.toString())){
					device.setBle_hardware_version(json.getInt(DeviceProperties.ble_hardware_version.toString()));
				}
				if(json.has(DeviceProperties.fire_version.toString())){
					device.setFire_version(json.getInt(DeviceProperties.fire_version.toString()));
				}
				
				if(json.has(DeviceProperties.support.toString())){
					device.setSupport(json.getInt(DeviceProperties.support.toString()));
				}
				
				if(json.has(DeviceProperties.chanel2_bright.toString())){
					device.setChanel2_bright(json.getInt(DeviceProperties.chanel2_bright.toString()));
				}
				
				if(json.has(DeviceProperties.support.toString())){
					device.setSupport(json.getInt(DeviceProperties.support.toString()));
				}

				
				// _id is read with getInt, so a device object lacking it throws and aborts the
				// whole import.
				device.deviceid = json.getInt(DeviceProperties._id.toString());
				
				// Only groups with an exported background consume a url: groups A (with image), B
				// (without) and C (with) take url_array[0] and url_array[1], leaving url_array[2]
				// for the first gallery.
				if(device.getType() == 0){ 
					if(device.getBgImage() != null && device.getBgImage().length() > 0){
						String url = url_array.get(group_icon_index);
						device.setBgImage(url);
						group_icon_index++;
					}
				}
					
				
				// The new place's table id, not the exported place id, ties the device to the
				// imported place.
				device.setPlaceid(pa.get_id());
				device.save();
				
				devices.add(device);
			} 

			// RGB scenes carry no id to remap and are saved straight under the new place;
			// getJSONArray throws JSONException when the key is absent, which ends the import at
			// this point.
			List<RgbScene> sceneList = new ArrayList<RgbScene>();
			json_array = jsonObj.getJSONArray(KEY_RGB_SCENE_LIST);
			if(json_array != null){
				LogUtils.warn("solotiger", "RgbScene len=" + json_array.length());
				for (int i = 0; i < json_array.length(); i++) 
				{ 
					json = json_array.getJSONObject(i);
					RgbScene scene = new RgbScene();
					
					
					scene.setPlaceid(pa.get_id());

					
					if(json.has(RgbSceneAdapter.name.toString())){
						scene.setName(json.getString(RgbSceneAdapter.name.toString()));
					}
					if(json.has(RgbSceneAdapter.csrDeviceId.toString())){
						scene.setCsrDeviceId(json.getInt(RgbSceneAdapter.csrDeviceId.toString()));
					}
					if(json.has(RgbSceneAdapter.resIndex.toString())){
						scene.setResIndex(json.getInt(RgbSceneAdapter.resIndex.toString()));
					}
					if(json.has(RgbSceneAdapter.bgImage.toString())){
						scene.setBgImage(json.getString(RgbSceneAdapter.bgImage.toString()));
					}
					
					if(json.has(RgbSceneAdapter.colorArray.toString())){
						scene.setColor_array(json.getString(RgbSceneAdapter.colorArray.toString()));
					}
					if(json.has(RgbSceneAdapter.bright.toString())){
						scene.setBright(json.getInt(RgbSceneAdapter.bright.toString()));
					}
					if(json.has(RgbSceneAdapter.colorSta.toString())){
						scene.setColor_sta(json.getInt(RgbSceneAdapter.colorSta.toString()));
					}
					if(json.has(RgbSceneAdapter.speed.toString())){
						scene.setSpeed(json.getInt(RgbSceneAdapter.speed.toString()));
					}
					if(json.has(RgbSceneAdapter.color.toString())){
						scene.setColor(json.getInt(RgbSceneAdapter.color.toString()));
					}
					
					scene.save();
					sceneList.add(scene);
				} 
			}
			
			// Each scene keeps its exported id in scene_id for timer and link remapping; the
			// placeId read from JSON is overwritten with the new place id just before saving.
			List<Scene> saveScenes = new ArrayList<Scene>();
			json_array = jsonObj.getJSONArray(KEY_SCENE_LIST);
			if(json_array != null){
				LogUtils.warn("solotiger", "Scene len=" + json_array.length());
				for (int i = 0; i < json_array.length(); i++) 
				{ 
					json = json_array.getJSONObject(i);
					Scene s = new Scene();
					
					if(json.has(SceneAdapter.id.toString())){
						s.scene_id = json.getInt(SceneAdapter.id.toString());
					}
					if(json.has(SceneAdapter.name.toString())){
						s.setName(json.getString(SceneAdapter.name.toString()));
					}
					if(json.has(SceneAdapter.resIndex.toString())){
						s.setResIndex(json.getInt(SceneAdapter.resIndex.toString()));
					}
					if(json.has(SceneAdapter.placeId.toString())){
						s.setPlaceid(json.getInt(SceneAdapter.placeId.toString()));
					}
					if(json.has(SceneAdapter.csrSceneId.toString())){
						s.setCsrsceneid(json.getInt(SceneAdapter.csrSceneId.toString()));
					}

					if(json.has(SceneAdapter.csrDeviceId.toString())){
						s.setCsrdeviceid(json.getInt(SceneAdapter.csrDeviceId.toString()));
					}
					
					if(json.has(SceneAdapter.isCustom.toString())){
						s.setCustom(json.getBoolean(SceneAdapter.isCustom.toString()));
					}

					s.setPlaceid(pa.get_id());
					s.save();
                    
					saveScenes.add(s);
					
				}
			}

			// Every gallery takes the next url regardless of its exported imagePath, continuing
			// the url index where the groups left off.
			List<Gallery> saveGallerys = new ArrayList<Gallery>();
			json_array = jsonObj.getJSONArray(KEY_GALLERY_LIST);
			if(json_array != null){
				LogUtils.warn("solotiger", "gallery len=" + json_array.length());
				for (int i = 0; i < json_array.length(); i++) 
				{ 
					json = json_array.getJSONObject(i);
					Gallery gallery = new Gallery();
					
					if(json.has(GalleryAdapter.idProperty.toString())){
						gallery.g_id = json.getInt(GalleryAdapter.idProperty.toString());
					}
					if(json.has(GalleryAdapter.imagePathProperty.toString())){
						gallery.setImagePath(json.getString(GalleryAdapter.imagePathProperty.toString()));
					}
					if(json.has(GalleryAdapter.widthRateProperty.toString())){
						gallery.setWidthrate(json.getDouble(GalleryAdapter.widthRateProperty.toString()));
					}
					if(json.has(GalleryAdapter.heightRateProperty.toString())){
						gallery.setHeightrate(json.getDouble(GalleryAdapter.heightRateProperty.toString()));
					}
					if(json.has(GalleryAdapter.rowIndexProperty.toString())){
						gallery.setRow_index(json.getInt(GalleryAdapter.rowIndexProperty.toString()));
					}
					if(json.has(GalleryAdapter.orderIndexProperty.toString())){
						gallery.setOrderIndex(json.getInt(GalleryAdapter.orderIndexProperty.toString()));
					}

					gallery.setPlaceid(pa.get_id());
					String url = url_array.get(group_icon_index);
					gallery.setImagePath(url);
					LogUtils.warn(TAG, "save gallery place:" + gallery.getImagePath());
					gallery.save();
					saveGallerys.add(gallery);
					
					group_icon_index++;
				}
			}
			List<Timer> saveTimers = new ArrayList<Timer>();
			json_array = jsonObj.getJSONArray(KEY_TIMER_LIST);
			if(json_array != null){
				LogUtils.warn("solotiger", "timer len=" + json_array.length());
				for (int i = 0; i < json_array.length(); i++) 
				{ 
					json = json_array.getJSONObject(i);
					Timer t = new Timer();
					
					List<DeviceTimer> deviceTimers = new ArrayList<DeviceTimer>();
					if(json.has(TimerAdapter.id.toString())){
						t.t_id = json.getInt(TimerAdapter.id.toString());
					}
					if(json.has(TimerAdapter.name.toString())){
						t.setName(json.getString(TimerAdapter.name.toString()));
					}
					if(json.has(TimerAdapter.index.toString())){
						t.setIndex(json.getInt(TimerAdapter.index.toString()));
					}
					if(json.has(TimerAdapter.hour.toString())){
						t.setHour(json.getInt(TimerAdapter.hour.toString()));
					}
					if(json.has(TimerAdapter.minute.toString())){
						t.setMinute(json.getInt(TimerAdapter.minute.toString()));
					}
					if(json.has(TimerAdapter.year.toString())){
						t.setYear(json.getInt(TimerAdapter.year.toString()));
					}
					if(json.has(TimerAdapter.month.toString())){
						t.setMonth(json.getInt(TimerAdapter.month.toString()));
					}
					if(json.has(TimerAdapter.day.toString())){
						t.setDay(json.getInt(TimerAdapter.day.toString()));
					}
					if(json.has(TimerAdapter.enabled.toString())){
						t.setEnabled(json.getBoolean(TimerAdapter.enabled.toString()));
					}
					if(json.has(TimerAdapter.onOff.toString())){
						t.setBOnOff(json.getBoolean(TimerAdapter.onOff.toString()));
					}
					
					if(json.has(TimerAdapter.repeat.toString())){
						t.setRepeat(json.getString(TimerAdapter.repeat.toString()));
					}
					if(json.has(TimerAdapter.key.toString())){
						t.setKey(json.getString(TimerAdapter.key.toString()));
					}
					if(json.has(TimerAdapter.sceneId.toString())){
						t.setSceneid(json.getInt(TimerAdapter.sceneId.toString()));
					}
					// Device timers are saved first with the exported timer id, then re-pointed to
					// the timer's new _id once the timer itself is saved below.
					if(json.has(KEY_DEVICETIMER_LIST)){
						JSONArray ja = json.getJSONArray(KEY_DEVICETIMER_LIST);
						DeviceTimer dt = null;
						if(ja != null){
							for (int j = 0; j < ja.length(); j++) 
							{
								JSONObject jo = ja.getJSONObject(j);
								dt = new DeviceTimer();
								
								if(jo.has(DeviceTimerAdapter.TIMER_ID.toString())){
									dt.setTimer_id(jo.getInt(DeviceTimerAdapter.TIMER_ID.toString()));
								}
								if(jo.has(DeviceTimerAdapter.CSR_DEVICE_ID.toString())){
									dt.setCsrdevice_id(jo.getInt(DeviceTimerAdapter.CSR_DEVICE_ID.toString()));
								}
								if(jo.has(DeviceTimerAdapter.DEVICE_TIMER_ID.toString())){
									dt.setDevice_timer_id(jo.getInt(DeviceTimerAdapter.DEVICE_TIMER_ID.toString()));
								}
								if(jo.has(DeviceTimerAdapter.CHANNEL.toString())){
									dt.setChannel(jo.getString(DeviceTimerAdapter.CHANNEL.toString()));
								}
								
								dt.save();
								deviceTimers.add(dt);
							}
						}
						
					}


                    // Replaces the exported scene id with the new scene table id when an imported
                    // scene had that id; otherwise the exported value is kept.
                    for(Scene s : saveScenes){
                    	if(s.scene_id == t.getSceneid()){
                    		t.setSceneid(s.get_id());
                    		break;
                    	}
                    }
					t.setPlaceid(pa.get_id());
                    LogUtils.warn(TAG, "save timer:" + t.getName());
					t.save();
					
					for(DeviceTimer dt : deviceTimers){
						dt.setTimer_id(t.get_id());
						dt.update();
					}
					saveTimers.add(t);
				}
			}
			
			
			// Each link is saved only when both its parent and its device map to rows created by
			// this import; anything else is logged and dropped.
			List<ParentDevice> pds = new ArrayList<ParentDevice>();
			json_array = jsonObj.getJSONArray(KEY_PARENTDEVICE_LIST);
			
			for (int i = 0; i < json_array.length(); i++) 
			{ 
				json = json_array.getJSONObject(i);
				ParentDevice pd = new ParentDevice();
				
				if(json.has(ParentDeviceAdapter.parentId.toString())){
					pd.setParent_id(json.getInt(ParentDeviceAdapter.parentId.toString()));
				}
				if(json.has(ParentDeviceAdapter.deviceId.toString())){
					pd.setDevice_id(json.getInt(ParentDeviceAdapter.deviceId.toString()));
				}
				if(json.has(ParentDeviceAdapter.parentType.toString())){
					pd.setParent_type(json.getInt(ParentDeviceAdapter.parentType.toString()));
				}
				if(json.has(ParentDeviceAdapter.onOff.toString())){
					pd.setBOnOff(json.getBoolean(ParentDeviceAdapter.onOff.toString()));
				}

				if(json.has(ParentDeviceAdapter.bright.toString())){
					pd.setBright(json.getInt(ParentDeviceAdapter.bright.toString()));
				}
				if(json.has(ParentDeviceAdapter.leftRate.toString())){
					pd.setLeftrate(json.getDouble(ParentDeviceAdapter.leftRate.toString()));
				}
				if(json.has(ParentDeviceAdapter.topRate.toString())){
					pd.setToprate(json.getDouble(ParentDeviceAdapter.topRate.toString()));
				}
				if(json.has(ParentDeviceAdapter.sizeRate.toString())){
					pd.setSizerate(json.getDouble(ParentDeviceAdapter.sizeRate.toString()));
				}
				if(json.has(ParentDeviceAdapter.cwColorTemp.toString())){
					pd.setCw_color_temp(json.getInt(ParentDeviceAdapter.cwColorTemp.toString()));
				}
				if(json.has(ParentDeviceAdapter.rgbColor.toString())){
					pd.setRgb_color(json.getInt(ParentDeviceAdapter.rgbColor.toString()));
				}
				if(json.has(ParentDeviceAdapter.fanSpeed.toString())){
					pd.setFan_speed(json.getInt(ParentDeviceAdapter.fanSpeed.toString()));
				}
				if(json.has(ParentDeviceAdapter.fanOnOff.toString())){
					pd.setFanbOnOff(json.getBoolean(ParentDeviceAdapter.fanOnOff.toString()));
				}
				if(json.has(ParentDeviceAdapter.channel1OnOff.toString())){
					pd.setChanel1_onoff(json.getBoolean(ParentDeviceAdapter.channel1OnOff.toString()));
				}
				if(json.has(ParentDeviceAdapter.channel2OnOff.toString())){
					pd.setChanel2_onoff(json.getBoolean(ParentDeviceAdapter.channel2OnOff.toString()));
				}
				if(json.has(ParentDeviceAdapter.channel3OnOff.toString())){
					pd.setChanel3_onoff(json.getBoolean(ParentDeviceAdapter.channel3OnOff.toString()));
				}
				if(json.has(ParentDeviceAdapter.channel.toString())){
					pd.setChannel(json.getString(ParentDeviceAdapter.channel.toString()));
				}
				if(json.has(ParentDeviceAdapter.channel2Bright.toString())){
					pd.setChanel2_bright(json.getInt(ParentDeviceAdapter.channel2Bright.toString()));
				}
				if(json.has(ParentDeviceAdapter.channel3Bright.toString())){
					pd.setChanel3_bright(json.getInt(ParentDeviceAdapter.channel3Bright.toString()));
				}
				if(json.has(ParentDeviceAdapter.resIndex.toString())){
					pd.setResIndex(json.getInt(ParentDeviceAdapter.resIndex.toString()));
				}
				if(json.has(ParentDeviceAdapter.csrDeviceId.toString())){
					pd.setCsr_device_id(json.getInt(ParentDeviceAdapter.csrDeviceId.toString()));
				}
				
				if(json.has(ParentDeviceAdapter.name1.toString())){
					pd.setName1(json.getString(ParentDeviceAdapter.name1.toString()));
				}
				if(json.has(ParentDeviceAdapter.name2.toString())){
					pd.setName2(json.getString(ParentDeviceAdapter.name2.toString()));
				}
				if(json.has(ParentDeviceAdapter.param1.toString())){
					pd.setParam1(json.getString(ParentDeviceAdapter.param1.toString()));
				}
				if(json.has(ParentDeviceAdapter.param2.toString())){
					pd.setParam2(json.getString(ParentDeviceAdapter.param2.toString()));
				}
				if(json.has(ParentDeviceAdapter.param3.toString())){
					pd.setParam3(json.getString(ParentDeviceAdapter.param3.toString()));
				}

				boolean is_pd = false;
				// Parent type 5 links are kept only when they point at the exported current place,
				// whose id is re-pointed to the new place's table id.
				if(pd.getParent_type() == 5){
					if(pa.placeid != pd.getParent_id()){
						is_pd = false;
					}else{
						is_pd = true;
						pd.setParent_id(pa.get_id());
						LogUtils.warn(TAG, "save pd place:" + pa.getName());
					}
					
				}else if(pd.getParent_type() == 2 ||
						pd.getParent_type() == 4 ||
						pd.getParent_type() == 106){
					// Parent types 2, 4 and 106 name Device rows as parents and are remapped
					// through the imported devices' exported ids.
					for(Device device : devices){
						if(device.deviceid == pd.getParent_id()){
							is_pd = true;
							pd.setParent_id(device.get_id());
							LogUtils.warn(TAG, "save pd group|remote:" + device.getSubName());
							break;
						}
					}
				
				}else if(pd.getParent_type() == 1){
					// Parent type 1 is matched against the imported scenes and type 3 against the
					// imported galleries, each on the id they carried in the export.
					for(Scene s : saveScenes){
						if(pd.getParent_id() == s.scene_id){
							is_pd = true;
							pd.setParent_id(s.get_id());
							LogUtils.warn(TAG, "save pd scene:" + s.getName());
							break;
						}
					}
				}else if(pd.getParent_type() == 3){
					for(Gallery g : saveGallerys){
						if(pd.getParent_id() == g.g_id){
							is_pd = true;
							pd.setParent_id(g.get_id());
							LogUtils.warn(TAG, "save pd gallery:" + g.getImagePath());
							break;
						}
					}
				}

				
				// The child side is always a Device, matched the same way on its exported table
				// id.
				boolean is_device = false;
				for(Device device : devices){
					if(device.deviceid == pd.getDevice_id()){
						is_device = true;
						pd.setDevice_id(device.get_id());
						LogUtils.warn(TAG, "save pd device:" +  device.getSubName());
						break;
					}
				}
				
				if(is_device && is_pd){
					pd.save();
				}else{
					LogUtils.warn(TAG, "no exist pd device:" + pd.getParent_type());
				}

				
				pds.add(pd);
			}

			
			
			// Drops an older place with the same name and passphrase, then switches to the new
			// one; the two events afterwards tell listeners to reload.
			check_places(places, place);
			
			RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHANGE_PLACE"));
			RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_PLACE"));
			
		}catch (Exception e) {
			LogUtils.warn("solotiger", e.getMessage());
		}
	}
	
	
	/**
	 * Serialises the current place into the shape read_android_share_json expects, using table ids
	 * as the exported ids: the place, devices including remotes and groups, RGB scenes, links,
	 * scenes, galleries and timers with nested device timers. Returns null on any exception.
	 * bgImage is written empty unless get_share_bgimg is non-null, which also decides whether the
	 * importer consumes a url for that group.
	 */
	public String write_android_share_json(){
		JSONObject jsonObj = new JSONObject();
		try{
			Place place = PlaceDao.INSTANCE.get_cur_place();
			JSONObject obj = new JSONObject();
			obj.put(PlaceAdapter.id.toString(), place.get_id());
			obj.put(PlaceAdapter.name.toString(), place.getName());
			obj.put(PlaceAdapter.passphrase.toString(), place.getPassphrase());
			jsonObj.put(DeviceDao.KEY_CUR_PLACE, obj);
			
			ParentDevice pd = null;
			
			List<Device> devices = getAllDevices();
			// Groups are absent from getAllDevices, so they are appended after the flat devices.
			List<Device> groups = getGroups();
			
			devices.addAll(groups);
			
			JSONArray json_array = new JSONArray();
			for(int i = 0; i<devices.size(); i++){
				Device d = devices.get(i);
				obj = new JSONObject();
				
				obj.put(DeviceProperties._id.toString(), d.get_id());
				obj.put(DeviceProperties.name.toString(), d.getName());
				obj.put(DeviceProperties.resIndex.toString(), d.getResIndex());
	            obj.put(DeviceProperties.bgImage.toString(), d.get_share_bgimg() != null?d.getBgImage() : "");
				obj.put(DeviceProperties.subName.toString(), d.getSubName());
				obj.put("`c_shortName`", d.getSubName());
				
				obj.put(DeviceProperties.bright.toString(), d.getBright());
				obj.put(DeviceProperties.type.toString(), d.getType());
				obj.put(DeviceProperties.csrDeviceId.toString(), d.getCsrDeviceId());
				obj.put(DeviceProperties.uuid.toString(), d.getUuid());
				obj.put(DeviceProperties.uuidHash.toString(), d.getUuidHash());
				obj.put(DeviceProperties.bOnOff.toString(), d.isBOnOff());
				obj.put(DeviceProperties.left.toString(), d.getLeft());
				obj.put(DeviceProperties.top.toString(), d.getTop());
				

				obj.put(DeviceProperties.deviceid_left.toString(), d.getDeviceid_left());
				obj.put(DeviceProperties.deviceid_top.toString(), d.getDeviceid_top());
				obj.put(DeviceProperties.deviceid_right.toString(), d.getDeviceid_right());
				obj.put(DeviceProperties.deviceid_bottom.toString(), d.getDeviceid_bottom());

				obj.put(DeviceProperties.deviceid_1.toString(), d.getDeviceid_1());
				obj.put(DeviceProperties.deviceid_2.toString(), d.getDeviceid_2());
				obj.put(DeviceProperties.deviceid_3.toString(), d.getDeviceid_3());
				obj.put(DeviceProperties.deviceid_4.toString(), d.getDeviceid_4());
				obj.put(DeviceProperties.deviceid_5.toString(), d.getDeviceid_5());
				obj.put(DeviceProperties.deviceid_6.toString(), d.getDeviceid_6());
				obj.put(DeviceProperties.deviceid_7.toString(), d.getDeviceid_7());
				obj.put(DeviceProperties.deviceid_8.toString(), d.getDeviceid_8());

				obj.put(DeviceProperties.deviceType1.toString(), d.getDeviceType1());
				obj.put(DeviceProperties.deviceType2.toString(), d.getDeviceType2());
				obj.put(DeviceProperties.deviceType3.toString(), d.getDeviceType3());
				obj.put(DeviceProperties.deviceType4.toString(), d.getDeviceType4());
				obj.put(DeviceProperties.deviceType5.toString(), d.getDeviceType5());
				obj.put(DeviceProperties.deviceType6.toString(), d.getDeviceType6());

				obj.put(DeviceProperties.deviceName1.toString(), d.getDeviceName1());
				obj.put(DeviceProperties.deviceName2.toString(), d.getDeviceName2());
				obj.put(DeviceProperties.deviceName3.toString(), d.getDeviceName3());
				obj.put(DeviceProperties.deviceName4.toString(), d.getDeviceName4());
				obj.put(DeviceProperties.deviceName5.toString(), d.getDeviceName5());
				obj.put(DeviceProperties.deviceName6.toString(), d.getDeviceName6());
				
				obj.put(DeviceProperties.dmkey.toString(), d.getDmkey());
				obj.put(DeviceProperties.uuidHigh.toString(), d.getUuidHigh());
				obj.put(DeviceProperties.uuidLow.toString(), d.getUuidLow());
				obj.put(DeviceProperties.placeid.toString(), d.getPlaceid());
				obj.put(DeviceProperties.resIndex.toString(), d.getResIndex());
				obj.put(DeviceProperties.orderIndex.toString(), d.getOrderIndex());
				obj.put(DeviceProperties.lux.toString(), d.getLux());
				obj.put(DeviceProperties.minlevel.toString(), d.getMinlevel());
				obj.put(DeviceProperties.maxlevel.toString(), d.getMaxlevel());
				obj.put(DeviceProperties.curtain_type.toString(), d.getCurtain_type());
				obj.put(DeviceProperties.curtain_is_calibrated.toString(), d.isCurtain_is_calibrated());
				
				obj.put(DeviceProperties.fan_speed.toString(), d.getFan_speed());
				obj.put(DeviceProperties.fanbOnOff.toString(), d.isFanbOnOff());
				obj.put(DeviceProperties.cw_color_temp.toString(), d.getCw_color_temp());
				obj.put(DeviceProperties.rgb_color.toString(), d.getRgb_color());
				obj.put(DeviceProperties.children_mode1.toString(), d.isChildren_mode1());
				
				obj.put(DeviceProperties.children_mode2.toString(), d.isChildren_mode2());
				
				obj.put(DeviceProperties.power1.toString(), d.getPower1());
				obj.put(DeviceProperties.powerday1.toString(), d.getPowerday1());
				obj.put(DeviceProperties.power2.toString(), d.getPower2());
				obj.put(DeviceProperties.powerday2.toString(), d.getPowerday2());
				
				obj.put(DeviceProperties.chanel1_onoff.toString(), d.isChanel1_onoff());
				obj.put(DeviceProperties.chanel2_onoff.toString(), d.isChanel2_onoff());
				obj.put(DeviceProperties.chanel3_onoff.toString(), d.isChanel3_onoff());
				
				obj.put(DeviceProperties.user_version.toString(), d.getUser_version());
				obj.put(DeviceProperties.hardware_version.toString(), d.getHardware_version());
				obj.put(DeviceProperties.mcu_s_version.toString(), d.getMcu_s_version());
				obj.put(DeviceProperties.ble_hardware_version.toString(), d.getBle_hardware_version());
				obj.put(DeviceProperties.fire_version.toString(), d.getFire_version());

				obj.put(DeviceProperties.support.toString(), d.getSupport());
				obj.put(DeviceProperties.chanel2_bright.toString(), d.getChanel2_bright());
				obj.put(DeviceProperties.special_data_json.toString(), d.getSpecial_data_json());
				
				json_array.put(obj);
			}
			jsonObj.put(DeviceDao.KEY_DEVICES_LIST, json_array);
			
			// getdatas(-1) supplies the RGB scenes; the importer ignores their placeId and
			// attaches them to the new place.
			List<RgbScene> array = RgbSceneDao.INSTANCE.getdatas(-1);
			json_array = new JSONArray();
			for(int i = 0; i<array.size(); i++){
				RgbScene scene = array.get(i);
				obj = new JSONObject();
				
				obj.put(RgbSceneAdapter.placeId.toString(), scene.getPlaceid());
				obj.put(RgbSceneAdapter.name.toString(), scene.getName());
				obj.put(RgbSceneAdapter.csrDeviceId.toString(), scene.getCsrDeviceId());
				obj.put(RgbSceneAdapter.resIndex.toString(), scene.getResIndex());
				obj.put(RgbSceneAdapter.bgImage.toString(), scene.getBgImage());
				
				obj.put(RgbSceneAdapter.colorArray.toString(), scene.getColor_array());
				obj.put(RgbSceneAdapter.bright.toString(), scene.getBright());
				obj.put(RgbSceneAdapter.colorSta.toString(), scene.getColor_sta());
				obj.put(RgbSceneAdapter.speed.toString(), scene.getSpeed());
				obj.put(RgbSceneAdapter.color.toString(), scene.getColor());
                
				json_array.put(obj);
			}
			jsonObj.put(DeviceDao.KEY_RGB_SCENE_LIST, json_array);
			
			// The parameterless getParentDevice supplies the links; on import only those whose
			// parent and device were both exported survive.
			List<ParentDevice> pds = ParentDeviceDao.INSTANCE.getParentDevice();
			json_array = new JSONArray();
			for(int i = 0; i<pds.size(); i++){
				pd = pds.get(i);
				obj = new JSONObject();
				
                obj.put(ParentDeviceAdapter.parentId.toString(), pd.getParent_id());
                obj.put(ParentDeviceAdapter.deviceId.toString(), pd.getDevice_id());
                obj.put(ParentDeviceAdapter.parentType.toString(), pd.getParent_type());
                obj.put(ParentDeviceAdapter.onOff.toString(), pd.isBOnOff());
                obj.put(ParentDeviceAdapter.bright.toString(), pd.getBright());
                
                
                obj.put(ParentDeviceAdapter.leftRate.toString(), pd.getLeftrate());
                obj.put(ParentDeviceAdapter.topRate.toString(), pd.getToprate());
                obj.put(ParentDeviceAdapter.sizeRate.toString(), pd.getSizerate());
                
                
                obj.put(ParentDeviceAdapter.cwColorTemp.toString(), pd.getCw_color_temp());
                obj.put(ParentDeviceAdapter.rgbColor.toString(), pd.getRgb_color());
                
                obj.put(ParentDeviceAdapter.fanSpeed.toString(), pd.getFan_speed());
                obj.put(ParentDeviceAdapter.fanOnOff.toString(), pd.isFanbOnOff());
                

                obj.put(ParentDeviceAdapter.channel1OnOff.toString(), pd.isChanel1_onoff());
                obj.put(ParentDeviceAdapter.channel2OnOff.toString(), pd.isChanel2_onoff());
                obj.put(ParentDeviceAdapter.channel3OnOff.toString(), pd.isChanel3_onoff());
                
                obj.put(ParentDeviceAdapter.channel.toString(), pd.getChannel());
                obj.put(ParentDeviceAdapter.channel2Bright.toString(), pd.getChanel2_bright());
                obj.put(ParentDeviceAdapter.channel3Bright.toString(), pd.getChanel3_bright());
                obj.put(ParentDeviceAdapter.support.toString(), pd.getSupport());

                obj.put(ParentDeviceAdapter.csrDeviceId.toString(), pd.getCsr_device_id());
                obj.put(ParentDeviceAdapter.resIndex.toString(), pd.getResIndex());
                
                obj.put(ParentDeviceAdapter.name1.toString(), pd.getName1());
                obj.put(ParentDeviceAdapter.name2.toString(), pd.getName2());
                obj.put(ParentDeviceAdapter.param1.toString(), pd.getParam1());
                obj.put(ParentDeviceAdapter.param2.toString(), pd.getParam2());
                obj.put(ParentDeviceAdapter.param3.toString(), pd.getParam3());
                obj.put(ParentDeviceAdapter.musicIndex.toString(), pd.getMusicIndex());
                
                json_array.put(obj);
			}
			jsonObj.put(KEY_PARENTDEVICE_LIST, json_array);
			
			// Scenes are filtered by the current place's table id; when the query returns null,
			// only the scene section is left out of the document.
			List<Scene> scenes = new Select().from(Scene.class).where(SceneAdapter.placeId.eq(place.get_id())).queryList();
			if(scenes != null){
				json_array = new JSONArray();
				for(int i = 0; i < scenes.size(); i++){
					Scene s = scenes.get(i);
					obj = new JSONObject();
					
					obj.put(SceneAdapter.id.toString(), s.get_id());
					obj.put(SceneAdapter.csrSceneId.toString(), s.getCsrsceneid());
					obj.put(SceneAdapter.csrDeviceId.toString(), s.getCsrdeviceid());
					obj.put(SceneAdapter.name.toString(), s.getName());
					obj.put(SceneAdapter.resIndex.toString(), s.getResIndex());
					obj.put(SceneAdapter.placeId.toString(), s.getPlaceid());
					obj.put(SceneAdapter.isCustom.toString(), s.isCustom());
					
                    json_array.put(obj);
				}
				
				jsonObj.put(DeviceDao.KEY_SCENE_LIST, json_array);
			}
			
			List<Gallery> gallerys = GalleryDao.INSTANCE.getGallerys();
			json_array = new JSONArray();
			for(int i = 0; i<gallerys.size(); i++){
				Gallery gallery = gallerys.get(i);
				obj = new JSONObject();
				
				obj.put(GalleryAdapter.idProperty.toString(), gallery.get_id());
				obj.put(GalleryAdapter.placeIdProperty.toString(), gallery.getPlaceid());
				obj.put(GalleryAdapter.imagePathProperty.toString(), gallery.getImagePath());
				obj.put(GalleryAdapter.widthRateProperty.toString(), gallery.getWidthrate());
				obj.put(GalleryAdapter.heightRateProperty.toString(), gallery.getHeightrate());
				obj.put(GalleryAdapter.rowIndexProperty.toString(), gallery.getRow_index());
				obj.put(GalleryAdapter.orderIndexProperty.toString(), gallery.getOrderIndex());
				
                json_array.put(obj);
			}
			jsonObj.put(DeviceDao.KEY_GALLERY_LIST, json_array);
			
			// Each timer carries its device timers as a nested array under KEY_DEVICETIMER_LIST.
			List<Timer> timers = TimerDao.INSTANCE.getTimers();
			json_array = new JSONArray();
			for(int i = 0; i<timers.size(); i++){
				Timer t = timers.get(i);
				JSONArray ja = null;
				obj = new JSONObject();
				
				obj.put(TimerAdapter.id.toString(), t.get_id());
				obj.put(TimerAdapter.name.toString(), t.getName());
				obj.put(TimerAdapter.index.toString(), t.getIndex());
				obj.put(TimerAdapter.hour.toString(), t.getHour());
				obj.put(TimerAdapter.minute.toString(), t.getMinute());
				
				obj.put(TimerAdapter.year.toString(), t.getYear());
				obj.put(TimerAdapter.month.toString(), t.getMonth());
				obj.put(TimerAdapter.day.toString(), t.getDay());
				obj.put(TimerAdapter.enabled.toString(), t.isEnabled());
				obj.put(TimerAdapter.onOff.toString(), t.isBOnOff());
				
				obj.put(TimerAdapter.bright.toString(), t.getBright());
				obj.put(TimerAdapter.repeat.toString(), t.getRepeat());
				obj.put(TimerAdapter.key.toString(), t.getKey());
				obj.put(TimerAdapter.placeId.toString(), t.getPlaceid());
				obj.put(TimerAdapter.sceneId.toString(), t.getSceneid());
				
				ja = new JSONArray();
				for(DeviceTimer dt : t.deviceTimers){
					JSONObject dt_obj = new JSONObject();
					
					dt_obj.put(DeviceTimerAdapter.TIMER_ID.toString(), dt.getTimer_id());
					dt_obj.put(DeviceTimerAdapter.CSR_DEVICE_ID.toString(), dt.getCsrdevice_id());
					dt_obj.put(DeviceTimerAdapter.DEVICE_TIMER_ID.toString(), dt.getDevice_timer_id());
					dt_obj.put(DeviceTimerAdapter.CHANNEL.toString(), dt.getChannel());
					ja.put(dt_obj);
				}
				obj.put(KEY_DEVICETIMER_LIST, ja);
				
                json_array.put(obj);
			}
			jsonObj.put(DeviceDao.KEY_TIMER_LIST, json_array);
			

			LogUtils.warn(TAG, "create android share json");
			
			return jsonObj.toString();
		}catch (Exception e) {
			return null;
		}
		
	}

	/**
	 * Removes at most the first existing place whose name and passphrase both equal the new
	 * place's, then makes the new place current. A null name or passphrase on the new place throws
	 * NullPointerException.
	 */
	void check_places(List<Place> places, Place place){
		Iterator<Place> it = places.iterator();
		while(it.hasNext()){
			Place pl = it.next();
			if(place.getName().equals(pl.getName()) &&
					place.getPassphrase().equals(pl.getPassphrase())){
				PlaceDao.INSTANCE.remove(pl);
				break;
			}
		}
        PlaceDao.INSTANCE.change_place(place);
	}

    /**
     * One scene member from an iOS sceneMembers_list item, combined with its matching imported
     * device, which saveSceneMember turns into a scene link. level stays -1 unless the device
     * accepts a level, and deviceTableId stays 0 when no device matched, which makes
     * read_ios_share_data drop the member.
     */
    static class SceneMember
    {
        public int deviceType;
        public String subName;
        public boolean isOn;
        public int level = -1;
        public int iconRes = 0;
        public String sonosName;
        public String remoteName;
        public int channelCount;
        public int deviceTableId = 0;
        public int sortIndex;
        public int channel;
        public int eveType;
        public int eveD0;
        public int eveD1;
        public int sceneId;
        public int csrDeviceId;
        public String kindName;
        public int eveD2;
        public int eveD3;
        public int colorTemperature;
        public int colorRed;
        public int colorBlue;
        public int colorGreen;
    }

    // fastjson binds the share data to these fields by name
    static class SonosItem2
    {
        /**
         * a is compared with a device csr id and b with the channel minus 1 in
         * read_ios_share_data; c becomes that member's sonos name.
         */
        public int a;
        public int b;
        public String c;
    }

    /**
     * Parses the drops array, where each element is read as a string holding one JSON object, into
     * gallery links (parent type 3). Gallery and device ids are still the iOS ones here;
     * read_ios_share_data swaps them for table ids and recomputes left and top from the gallery
     * size. A bad element is logged and skipped.
     */
    List<ParentDevice> ios_parse_drops_list(JSONReader reader)
    {
        List<ParentDevice> result = new ArrayList<>();
        reader.startArray();

        while(reader.hasNext())
        {
            String item = reader.readString();

            try
            {
                JSONObject jsonObj = new JSONObject(item);

                ParentDevice parentDevice = new ParentDevice();
                parentDevice.gid_tmp = jsonObj.getInt("galleryID");
                parentDevice.centerXRatio_tmp = jsonObj.getDouble("centerXRatio");
                parentDevice.centerYRatio_tmp = jsonObj.getDouble("centerYRatio");
                parentDevice.boundRatio_tmp = jsonObj.getDouble("boundRatio");
                parentDevice.setSizerate(parentDevice.boundRatio_tmp);
                parentDevice.setDevice_id(jsonObj.getInt("deviceID"));
                // Left edge is the centre minus half the bound, so centre 0.5 and bound 0.2 give
                // 0.4; top keeps the raw centre until the later recompute.
                parentDevice.setLeftrate(parentDevice.centerXRatio_tmp - parentDevice.boundRatio_tmp/2);
                // iOS channels count from 1, so channel 1 is stored as "0".
                parentDevice.setChannel("" + (jsonObj.getInt("channel")-1));
                parentDevice.setToprate(parentDevice.centerYRatio_tmp);
                parentDevice.setParent_type(3);


                result.add(parentDevice);
            }
            catch (Exception e)
            {
                LogUtils.warn(TAG, e.getMessage());
            }
        }
        reader.endArray();
        return result;
    }

    /**
     * Reads each gallery object straight into c_ios_gallery and writes its hex image to a new
     * share path, correcting orientation when the write succeeds. An empty image or a failed write
     * leaves imagePath at "". Unlike the string-based parsers, no exception is caught per element,
     * so one bad gallery aborts the surrounding read.
     */
    List<Gallery> ios_parse_gallery_list(JSONReader reader)
    {
        List<Gallery> galleryList = new ArrayList<>();
        reader.startArray();

        while(reader.hasNext())
        {
            c_ios_gallery obj = reader.readObject(c_ios_gallery.class);
            Gallery gallery = new Gallery();
            gallery.setOrderIndex(obj.sortId);
            gallery.g_id = obj.galleryID;
            gallery.setWidthrate(obj.boundWidth);
            gallery.setHeightrate(obj.boundHeight);

            String galleryImage = obj.galleryImage;

            if(galleryImage.length() > 0)
            {
                String path = ShareHelper.createShareImagePath();

                if (FileUtils.writeHexToFile(galleryImage, path))
                {
                    gallery.setImagePath(BitmapUtils.correctOrientation(path));
                }
            }

            if (gallery.getImagePath() == null)
            {
                gallery.setImagePath("");
            }

            galleryList.add(gallery);
        }

        reader.endArray();

        return galleryList;
    }

    /**
     * Parses timers, numbering them 0, 1, 2 in file order and encoding the repeat text through
     * TimerManager. fireDate must begin with eight digits read as year, month and day, and
     * fireTime must hold the hour at characters 8 and 9 and the minute at 10 and 11. A bad element
     * is logged and skipped; when it fails after its index was taken, the numbering keeps a gap.
     */
    List<Timer> ios_parse_timer_list(JSONReader reader)
    {
        List<Timer> result = new ArrayList<>();

        int index = 0;
        reader.startArray();

        while (reader.hasNext())
        {
            String item = reader.readString();

            try
            {
                JSONObject jsonObj = new JSONObject(item);

                Timer timer = new Timer();
                String repeat = jsonObj.getString("repeat");
                String encodedRepeat = TimerManager.getInstance().encodeRepeatMask(repeat);
                timer.setRepeat(encodedRepeat);
                timer.setEnabled(jsonObj.getInt("enabled") == 1);
                timer.setName(jsonObj.getString("name"));
                timer.setIndex(index++);
                String strDate = jsonObj.getString("fireDate");
                timer.setYear(Integer.parseInt(strDate.substring(0, 4)));
                timer.setMonth(Integer.parseInt(strDate.substring(4, 6)));
                timer.setDay(Integer.parseInt(strDate.substring(6, 8)));
                String strTime = jsonObj.getString("fireTime");
                timer.setHour(Integer.parseInt(strTime.substring(8, 10)));
                timer.setMinute(Integer.parseInt(strTime.substring(10, 12)));
                timer.setSceneid(jsonObj.getInt("sceneID"));
                result.add(timer);
            }
            catch (Exception e)
            {
                LogUtils.warn(TAG, e.getMessage());
            }
        }
        reader.endArray();
        return result;
    }

    /**
     * Scenes keep the iOS sceneID in scene_id and rcIndex as their csr scene id. A srDeviceId of
     * -1 is stored as 0, which read_ios_share_data treats as a place-wide scene. Scenes with id 0
     * or 1 are marked non-custom. The list is sorted by Scene's natural order before returning.
     */
    List<Scene> ios_parse_scenes_list(JSONReader reader)
    {
        List<Scene> result = new ArrayList<>();
        reader.startArray();

        while(reader.hasNext())
        {
            String item = reader.readString();

            try
            {
                JSONObject jsonObj = new JSONObject(item);

                Scene scene = new Scene();
                scene.setName(jsonObj.getString("sceneName"));
                scene.setName(SceneDao.INSTANCE.ios_get_scene_name(scene.getName()));
                scene.setResIndex(jsonObj.getInt("iconID"));
                scene.scene_id = jsonObj.getInt("sceneID");
                scene.setCsrsceneid(jsonObj.getInt("rcIndex"));

                if (jsonObj.has("srDeviceId"))
                {
                    int devId = jsonObj.getInt("srDeviceId");
                    if (devId == -1)
                    {
                        devId = 0;
                    }
                    scene.setCsrdeviceid(devId);
                }

                scene.setCustom(true);

                if (scene.scene_id <= 1)
                {
                    scene.setCustom(false);
                }

                result.add(scene);
            }
            catch (Exception e)
            {
                LogUtils.warn(TAG, e.getMessage());
            }
        }
        Collections.sort(result);

        reader.endArray();
        return result;
    }

    /**
     * Takes placeName and placePassword from the place object; a place lacking either keeps that
     * field null.
     */
    Place ios_parse_place(JSONReader reader)
    {
        Place place = new Place();

        reader.startObject();

        while(reader.hasNext())
        {
            String field = reader.readString();
            if (field.equals("placeName"))
            {
                place.setName(reader.readString());
            }
            else if(field.equals("placePassword"))
            {
                place.setPassphrase(reader.readString());
            }
        }
        reader.endObject();
        return place;
    }

    /**
     * Turns each area into a group Device (type 0) whose deviceid and csr id both hold the iOS
     * areaID, so the devices' group arrays can be matched to it later. The background image is
     * handled like the gallery images, ending as "" when it is missing or cannot be written.
     */
    List<Device> ios_parse_areas_list(JSONReader reader)
    {

        LogUtils.warn(TAG, "ios_parse_areas_list 1");
        List<Device> groups = new ArrayList<>();
        reader.startArray();
        while (reader.hasNext())
        {
            c_ios_area obj = reader.readObject(c_ios_area.class);
            Device device = new Device();
            device.setType(0);
            device.setSubName(obj.name);
            device.setName(obj.name);

            String areaImage = obj.areaImage;

            if(areaImage.length() > 0)
            {
                String path = ShareHelper.createShareImagePath();
                if (FileUtils.writeHexToFile(areaImage, path))
                {
                    device.setBgImage(BitmapUtils.correctOrientation(path));
                }
            }

            device.setResIndex(obj.areaIconNum);
            device.setOrderIndex(obj.sortId);
            device.deviceid = obj.areaID;
            device.setCsrDeviceId(device.deviceid);

            if(device.getBgImage() == null)
            {
                device.setBgImage("");
            }
            groups.add(device);
        }
        reader.endArray();
        LogUtils.warn(TAG, "ios_parse_areas_list 2");
        return groups;
    }

    /**
     * Binds each sonos element to SonosItem2 by field name; an element that fails to bind is
     * logged and skipped.
     */
    List<SonosItem2> ios_parse_sonos_item(JSONReader reader)
    {
        LogUtils.warn(TAG, "ios_parse_sonos_item 1");
        List<SonosItem2> result = new ArrayList<>();
        reader.startArray();
        while (reader.hasNext())
        {
            try
            {
                SonosItem2 item = reader.readObject(SonosItem2.class);
                result.add(item);
            }
            catch (Exception e)
            {
                Log.e(TAG, "ios_parse_sonos_item", e);
            }
        }
        reader.endArray();
        LogUtils.warn(TAG, "ios_parse_areas_list 2");
        return result;
    }

    /**
     * Builds unsaved Devices from the devices array. The type is derived from the short name by
     * setTypeByShortName, and the raw groups array is kept in json_array for group linking. A
     * missing required key (hash, dhmKey, shortName, uuid, sortId, cvVersion, deviceID, name or
     * groups) makes that device be logged and skipped.
     */
    List<Device> ios_parse_device_list(JSONReader reader)
    {
        List<Device> devices = new ArrayList<>();
        reader.startArray();
        while(reader.hasNext())
        {
            String item = reader.readString();
            try
            {
                JSONObject jsonObj = new JSONObject(item);

                Device device = new Device();
                device.setUuidHash(jsonObj.getInt("hash"));
                device.setDmkey(jsonObj.getString("dhmKey"));
                device.setDmkey(HexUtil.normalizeHex(device.getDmkey()));
                device.setShortName(jsonObj.getString("shortName"));
                device.setUuid(jsonObj.getString("uuid"));
                device.setOrderIndex(jsonObj.getInt("sortId"));
                device.setUser_version(jsonObj.getInt("cvVersion"));
                device.setCsrDeviceId(jsonObj.getInt("deviceID"));
                device.setSubName(jsonObj.getString("shortName"));
                // Later branches test the type and model, so this call has to come before them.
                device.setTypeByShortName();

                if (jsonObj.has("mcuSVersion"))
                {
                    device.setMcu_s_version(jsonObj.getInt("mcuSVersion"));
                }

                if (jsonObj.has("hwVersion"))
                {
                    device.setHardware_version(jsonObj.getInt("hwVersion"));
                }


                if (jsonObj.has("cvVersion"))
                {
                    device.setUser_version(jsonObj.getInt("cvVersion"));
                }

                if (jsonObj.has("bleHwVersion"))
                {
                    device.setBle_hardware_version(jsonObj.getInt("bleHwVersion"));
                }

                if (jsonObj.has("firVersion"))
                {
                    device.setFire_version(jsonObj.getInt("firVersion"));
                }


                device.setName(jsonObj.getString("name"));

                if (jsonObj.has("remoteBranch"))
                {
                    device.remote_branch = jsonObj.getString("remoteBranch");

                    // For type 7 the remoteBranch text picks the curtain type: "cv" gives 2, "ch"
                    // 1, "chh" 3, "cvv" 4, and anything else 0.
                    if (device.getType() == 7)
                    {
                        device.setCurtain_type(0);
                        if ("cv".equals(device.remote_branch))
                        {
                            device.setCurtain_type(2);
                        }else if ("ch".equals(device.remote_branch)){
                            device.setCurtain_type(1);
                        }else if("chh".equals(device.remote_branch)){
                            device.setCurtain_type(3);
                        }else if("cvv".equals(device.remote_branch)){
                            device.setCurtain_type(4);
                        }
                    }
                }

                device.json_array = jsonObj.getJSONArray("groups");

                // mbt1 devices take their port into deviceid_1; twelve-key scene panels take
                // deviceid_9 from a 56-character remoteBranch, built from single hex digits at
                // characters 52 and 50 as type*256 + index, so type '2' and index 'a' give 2*256 +
                // 10 = 522.
                if (device.ismbt1_device())
                {
                    if (jsonObj.has("port"))
                    {
                        device.setDeviceid_1(jsonObj.getInt("port"));
                    }
                }
                else if (device.m_twelveKey_scenePanel())
                {
                    if(jsonObj.has("remoteBranch"))
                    {
                        String s = jsonObj.getString("remoteBranch");
                        if (s.length() == 56)
                        {
                            int index = Integer.parseInt(s.substring(50, 51), 16);
                            int type = Integer.parseInt(s.substring(52, 53), 16);

                            device.setDeviceid_9(type*256 + index);

                            s.substring(54);
                        }
                    }
                }

                devices.add(device);
            }
            catch (Exception e)
            {
                LogUtils.warn(TAG, e.getMessage());
            }
        }
        reader.endArray();

        return  devices;
    }

    /**
     * Imports an iOS share file in two phases. A streaming pass fills local lists by top-level
     * key; a save phase then creates the place, groups, devices, place scenes, remote key
     * bindings, remote scenes with their members, galleries, timers and gallery links, remapping
     * iOS ids to new table ids. Without a parsed place the save phase is skipped. An exception
     * there stops the rest of the import and is only logged, so rows already saved remain.
     */
    public void read_ios_share_data(String base_path, String fname)
    {
        LogUtils.warn(TAG, "read_ios_share_data start");
        List<Place> places = PlaceDao.INSTANCE.getPlaces();
        List<String> sceneMembers = new ArrayList<>();
        Place place = null;
        List<SonosItem2> sonosItems = null;
        List<Scene> scenes = null;
        List<ParentDevice> parentDevices = null;
        List<Device> groups = null;
        List<Gallery> galleries = null;
        List<Timer> timers = null;
        List<Device> devices = null;
        JSONReader reader = null;

        try
        {
            String path = fname;
            // FileReader decodes with the platform default charset; the reader is closed on both
            // the success and the failure path.
            reader = new JSONReader(new FileReader(path));

            reader.startObject();

            // Each top-level key routes to its parser, which must consume the whole value so the
            // next readString lands on the next key.
            while (reader.hasNext())
            {
                String field = reader.readString();

                if(field.equals("place"))
                {
                    place = ios_parse_place(reader);
                }
                else if(field.equals("areas_list"))
                {
                    groups = ios_parse_areas_list(reader);
                }
                else if(field.equals("devices_list"))
                {
                    devices = ios_parse_device_list(reader);
                }
                else if(field.equals("sonoss"))
                {
                    sonosItems = ios_parse_sonos_item(reader);
                }
                else if(field.equals("scenes_list"))
                {
                    scenes = ios_parse_scenes_list(reader);
                }
                else if(field.equals("sceneMembers_list"))
                {
                    // Scene members are kept as raw JSON strings and parsed only after devices are
                    // saved, since each member needs its device's new table id.
                    reader.startArray();
                    while(reader.hasNext())
                    {
                        String item = reader.readString();
                        sceneMembers.add(item);
                    }
                    reader.endArray();
                }
                else if(field.equals("gallerys_list"))
                {
                    galleries = ios_parse_gallery_list(reader);
                }
                else if(field.equals("drops_list"))
                {
                    parentDevices = ios_parse_drops_list(reader);
                }
                else if(field.equals("timers_list"))
                {
                    timers = ios_parse_timer_list(reader);
                }
                else
                {
                    // skip unknown fields
                    reader.readObject().toString();
                }
            }
            reader.endObject();
            reader.close();
        }
        catch (Exception e)
        {
            LogUtils.warn(TAG, e.getMessage());
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex)
                {
                    LogUtils.warn(TAG, ex.getMessage());
                }
            }
        }

        // Without a parsed place nothing is saved.
        if (place == null)
        {
            return;
        }

        try
        {
            // The place is saved first so its new _id can be given to every child row.
            place.save();
            int deviceOrderOffset = 0;

            // Group order indexes are shifted by 100, and the largest shifted value becomes the
            // offset for device order, so every device sorts after the groups: groups with sortId
            // 0 to 3 become 100 to 103, and a device with sortId 2 becomes 105.
            for (Device group : groups)
            {
                group.setPlaceid(place.get_id());
                group.setOrderIndex(group.getOrderIndex() + 100);

                if (group.getOrderIndex() > deviceOrderOffset)
                {
                    deviceOrderOffset = group.getOrderIndex();
                }

                group.save();
                // Each group is linked directly under the place (parent type 5).
                ParentDeviceDao.INSTANCE.addParentDevice(place.get_id(), 5, group.get_id());

            }

            for (Device dev : devices)
            {
                dev.setOrderIndex(dev.getOrderIndex() + deviceOrderOffset);
                dev.setPlaceid(place.get_id());
                dev.save();
                // Only common devices get links here; json_array holds iOS area ids, matched
                // against each group's deviceid to add group links (parent type 2).
                if (dev.is_common_device())
                {
                    JSONArray array = dev.json_array;
                    boolean isInTwoLayer = false;

                    try
                    {
                        for (int j=0; j<array.length(); ++j)
                        {
                            int groupId = array.getInt(j);

                            for (Device group : groups)
                            {
                                if (group.deviceid == groupId)
                                {
                                    ParentDeviceDao.INSTANCE.save_pd(group.get_id(), dev.get_id(), 2);
                                    isInTwoLayer = true;
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.warn(TAG, e.getMessage());
                    }

                    // A device is also placed directly under the place unless hideGroupedDevices is on
                    // and it joined at least one group. With hideGroupedDevices on, grouped devices
                    // appear only through their groups.
                    if (!AppConstants.hideGroupedDevices || !isInTwoLayer)
                    {
                        ParentDeviceDao.INSTANCE.save_pd(place.get_id(), dev.get_id(), 5);
                    }
                }
            }

            // Groups and devices are sorted together by Device's natural order and renumbered 1,
            // 2, 3 and so on, and update() writes each new index.
            List<Device> content_list = new ArrayList<>();
            content_list.addAll(groups);
            content_list.addAll(devices);
            Collections.sort(content_list);

            int g_id = 1;

            for (Device group : content_list)
            {
                group.setOrderIndex(g_id);
                group.update();
                Log.w(TAG, "device_group:" + group.getOrderIndex() + "_name_" + group.getName());
                g_id++;
            }

            // Scenes with csr device id 0 belong to the place and are saved now. Scenes tied to an
            // imported device are set aside to be matched to remote keys later, and scenes naming
            // no imported device are dropped.
            List<Scene> other_scene = new ArrayList<>();
            List<Scene> group_scene = new ArrayList<>();

            for (Scene scene : scenes)
            {
                if (scene.getCsrdeviceid() == 0)
                {
                    group_scene.add(scene);
                }
                else
                {
                    for (Device dev : devices)
                    {
                        if (scene.getCsrdeviceid() == dev.getCsrDeviceId())
                        {
                            other_scene.add(scene);
                            break;
                        }
                    }
                }
            }

            for (Scene scene : group_scene)
            {
                scene.setPlaceid(place.get_id());
                scene.save();
                Log.w(TAG, "save scene" + scene.get_id() + "_name_" + scene.getName());
            }

            // Type 4 remotes get their keys bound from remote_branch against the place scenes and
            // the imported rows, then update(); TR6B-EM devices bind their first key through
            // set_tr6bm_remote_key.
            for(Device device : content_list)
            {
                if (device.getType() == 4)
                {
                    set_remote_key_csrid(device, device.remote_branch, content_list, group_scene);
                    device.update();
                }
                else if (device.isTR6BEMDevice())
                {
                    set_tr6bm_remote_key(device);
                }
            }

            // Members grouped by iOS scene id, later read by saveSceneMember.
            Map<Integer, List<SceneMember>> sceneMemberMap = new HashMap<>();

            try
            {
                for (String item : sceneMembers)
                {
                    SceneMember member = new SceneMember();
                    JSONObject jsonObj = new JSONObject(item);

                    int sortId = jsonObj.getInt("sortID");
                    int sceneId = jsonObj.getInt("sceneID");
                    int csrId = jsonObj.getInt("deviceID");
                    int colorTemperature = 0;
                    if(jsonObj.has("colorTemperature"))
                    {
                        colorTemperature = jsonObj.getInt("colorTemperature");
                    }
                    // The channel is zero-padded to two digits before
                    // DeviceController.codeToIndex, so 3 becomes "03".
                    String strChannel = "" + jsonObj.getInt("channel");
                    if (strChannel.length() == 1)
                    {
                        strChannel = "0" + strChannel;
                    }
                    int channel = DeviceController.codeToIndex(strChannel);

                    Device.get_channel_count(jsonObj.getString("kindString"));
                    int colorRed = jsonObj.has("colorRed") ? jsonObj.getInt("colorRed") : 0;
                    int colorBlue = jsonObj.has("colorBlue") ? jsonObj.getInt("colorBlue") : 0;
                    int colorGreen = jsonObj.has("colorGreen") ? jsonObj.getInt("colorGreen") : 0;

                    int eveType = jsonObj.getInt("eveType");
                    int eveD0 = jsonObj.getInt("eveD0");
                    int eveD1 = jsonObj.getInt("eveD1");
                    int eveD2 = jsonObj.getInt("eveD2");
                    int eveD3 = jsonObj.getInt("eveD3");
                    // The member's level is eveD0 converted by CsrMeshApiWrapper.levelToPercent.
                    int level = CsrMeshApiWrapper.levelToPercent(eveD0);
                    boolean isOn = true;

                    // The on flag follows the event type: 17 is off; 18, 20 and 25 are on when the
                    // level is above zero; 29 is on when eveD0 is 1; every other type counts as
                    // on.
                    switch (eveType)
                    {
                        case 17:
                            isOn = false;
                            break;
                        case 18:
                        case 20:
                        case 25:
                            isOn = level > 0;
                            break;
                        case 29:
                            isOn = (eveD0 == 1);
                            break;
                    }

                    for (Device dev : devices)
                    {
                        if (dev.getCsrDeviceId() == csrId)
                        {
                            member.subName = dev.getSubName();
                            member.deviceType = dev.getType();
                            // Type 7 devices show the scene curtain icon instead of their own
                            // resIndex.
                            member.iconRes = (dev.getType() == 7) ? ICON_SCENE_CURTAIN : dev.getResIndex();
                            member.deviceTableId = dev.get_id();
                            member.channelCount = dev.get_channel_count();

                            if (dev.is_enabled_set_level_device())
                            {
                                member.level = level;
                            }

                            // For MTCPB-M2 devices the remote name comes from the song entry whose
                            // id equals eveD2, and the sonos name from the sonos item with this
                            // csr id whose b equals the channel minus 1.
                            if (dev.isMTCPBM2Device())
                            {
                                List<ItemInfo> remotes = parseRemoteBranch(dev);

                                for (ItemInfo info : remotes)
                                {
                                    if (info.resId == eveD2)
                                    {
                                        member.remoteName = info.label;
                                        break;
                                    }
                                }

                                for (SonosItem2 sonosItem : sonosItems)
                                {
                                    if (sonosItem.a == dev.getCsrDeviceId() &&
                                            sonosItem.b == (channel - 1))
                                    {
                                        member.sonosName = sonosItem.c;
                                        break;
                                    }
                                }
                            }

                            break;
                        }
                    }

                    // A member whose csr id matches no imported device keeps deviceTableId 0 and
                    // is skipped.
                    if (member.deviceTableId == 0)
                    {
                        continue;
                    }

                    List<SceneMember> items;

                    if (sceneMemberMap.containsKey(sceneId))
                    {
                        items = sceneMemberMap.get(sceneId);
                    }
                    else
                    {
                        items = new ArrayList<>();
                        sceneMemberMap.put(sceneId, items);
                    }

                    // The member is added before its remaining fields are set; the list holds the
                    // same object, so the order makes no difference.
                    items.add(member);

                    member.isOn = isOn;
                    member.sortIndex = sortId;
                    member.channel = channel;
                    member.eveType = eveType;
                    member.eveD1 = eveD1;
                    member.sceneId = sceneId;
                    member.csrDeviceId = csrId;
                    member.kindName = jsonObj.getString("kindString");
                    member.eveD0 = eveD0;
                    member.eveD2 = eveD2;
                    member.eveD3 = eveD3;
                    member.colorTemperature = colorTemperature;
                    member.colorRed = colorRed;
                    member.colorBlue = colorBlue;
                    member.colorGreen = colorGreen;
                }
            }
            catch (Exception e)
            {
                // A bad member item ends member parsing, but the import continues with the members
                // gathered so far.
                Log.e(TAG, "", e);
            }

            // Scene remotes (tr, mr8b and mrt12b devices) get one new Scene per key: tr devices as
            // many as get_tr_device_type returns, the other two 8. Each key's rc index from
            // remote_branch is matched against the set-aside device scenes on csr scene id and csr
            // device id, so the new scene inherits that iOS scene id and saveSceneMember can
            // attach its members.
            for (Device item : devices)
            {
                if(!(item.is_tr_device() || item.ismr8b_device() || item.ismrt12b_device())) continue;
                int count = 0;
                if(item.is_tr_device())
                {
                    count = item.get_tr_device_type();
                }
                else if (item.ismr8b_device() || item.ismrt12b_device())
                {
                    count = 8;
                }

                for(int i=0;i<count; i++){
                    Scene scene = new Scene();
                    scene.setPlaceid(place.get_id());
                    scene.setCsrdeviceid(item.getCsrDeviceId());
                    scene.setCsrsceneid(SceneDao.INSTANCE.get_csr_scene_id());
                    scene.rcIndex = getRCIndexFromRemoteBranch(item, i);

                    for (Scene tmp : other_scene)
                    {
                        if (tmp.getCsrsceneid() == scene.rcIndex)
                        {
                            if (tmp.getCsrdeviceid() == item.getCsrDeviceId())
                            {
                                scene.scene_id = tmp.scene_id;
                                break;
                            }
                        }
                    }

                    scene.save();
                    saveSceneMember(scene, sceneMemberMap);
                }
            }

            // Place-wide scenes get their members linked through the same mapping.
            for (Scene scene : group_scene)
            {
                saveSceneMember(scene, sceneMemberMap);
            }

            // Timers pointing at a place-wide scene get its new table id; any other timer keeps
            // its iOS scene id.
            for (Timer timer : timers)
            {
                for (Scene scene : group_scene)
                {
                    if (timer.getSceneid() == scene.scene_id)
                    {
                        timer.setSceneid(scene.get_id());
                        timer.update();
                        break;
                    }
                }
            }

            //save gallery
            if (galleries != null)
            {
                for (Gallery gallery : galleries)
                {
                    gallery.setPlaceid(place.get_id());
                    gallery.save();
                }
            }
            // Timers are saved under the new place after the scene remapping above.
            for (Timer timer : timers)
            {
                timer.setPlaceid(place.get_id());
                timer.save();
            }

            // A gallery link is saved only when both its gallery and its device were found, which
            // connCount reaching 2 records.
            if (parentDevices != null)
            {
                for (ParentDevice parentDevice : parentDevices)
                {
                    int connCount = 0;

                    for (Gallery gallery : galleries)
                    {
                        if (gallery.g_id == parentDevice.gid_tmp)
                        {
                            parentDevice.setParent_id(gallery.get_id());

                            // the bound offset is taken from the gallery width for both axes
                            double bound_rate = parentDevice.boundRatio_tmp * AppConstants.referenceWidth / 2.0;
                            double bound_lx = bound_rate * gallery.getWidthrate();
                            // Worked example with width rate W = 1, height rate H = 2, centre
                            // (0.5, 0.5) and bound 0.2: referenceWidth cancels out, left = 0.5 - 0.2/2
                            // = 0.4 and top = 0.5 - 0.2*1/(2*2) = 0.45. A gallery with a zero
                            // width or height rate gives a non-finite rate here rather than an
                            // exception.
                            double rate_lx = parentDevice.centerXRatio_tmp * gallery.getWidthrate() * AppConstants.referenceWidth - bound_lx;
                            double rate_l = rate_lx / (gallery.getWidthrate() * AppConstants.referenceWidth);
                            double rate_ty = parentDevice.centerYRatio_tmp * gallery.getHeightrate() * AppConstants.referenceWidth - bound_lx;
                            double rate_t = rate_ty / (gallery.getHeightrate() * AppConstants.referenceWidth);

                            parentDevice.setToprate(rate_t);
                            parentDevice.setLeftrate(rate_l);

                            connCount++;
                            break;
                        }
                    }

                    for (Device device : devices)
                    {
                        if (device.getCsrDeviceId() == parentDevice.getDevice_id())
                        {
                            parentDevice.setDevice_id(device.get_id());
                            connCount++;
                            break;
                        }
                    }

                    // A link missing either side is discarded without a log.
                    if (connCount == 2)
                    {
                        parentDevice.save();
                    }
                }
            }

            // Drops an older place with the same name and passphrase, switches to the new place,
            // and the two events tell listeners to reload.
            check_places(places, place);

            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHANGE_PLACE"));
            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_PLACE"));

            LogUtils.warn(TAG, "read ios data completed");
        }
        catch (Exception e)
        {
            LogUtils.warn(TAG, e.getMessage());
        }

        LogUtils.warn(TAG, "read_ios_share_data end");
    }

    /**
     * Writes one ParentDevice per distinct csr device among the scene's members, linking the
     * device table id under the scene table id (parent type 1). A device with several member rows
     * reuses its link and its three-entry channel flag list, so later rows update that same link
     * and save it again. A scene with no members gets no links.
     */
    void saveSceneMember(Scene scene, Map<Integer, List<SceneMember>> sceneMemberMap)
    {
        if (sceneMemberMap.containsKey(scene.scene_id))
        {
            List<SceneMember> items = sceneMemberMap.get(scene.scene_id);

            List<Integer> csrDeviceIds = new ArrayList<>();
            List<ParentDevice> parents = new ArrayList<>();
            Map<Integer, List<Boolean>> flags = new HashMap<>();
            List<Scene> scenes = new ArrayList<>();
            ParentDevice pd = null;

            for (SceneMember info : items)
            {
                List<Boolean> values;

                if (csrDeviceIds.contains(info.csrDeviceId))
                {
                    values = flags.get(info.csrDeviceId);

                    for (int i=0; i<parents.size(); ++i)
                    {
                        if (parents.get(i).getCsr_device_id() == info.csrDeviceId)
                        {
                            pd = parents.get(i);
                            break;
                        }
                    }
                }
                else
                {
                    pd = new ParentDevice();
                    csrDeviceIds.add(info.csrDeviceId);
                    parents.add(pd);
                    values = new ArrayList<>();
                    values.add(false);
                    values.add(false);
                    values.add(false);
                    flags.put(info.csrDeviceId, values);
                }

                pd.setParent_type(1);
                pd.setParent_id(scene.get_id()); //scene表的table id
                pd.setDevice_id(info.deviceTableId); //device表的table id
                pd.setChannel("" + info.channel);
                pd.setName1(info.kindName);
                pd.setResIndex(info.iconRes);
                pd.setCsr_device_id(info.csrDeviceId);

                // MTCPB-M2 members store the sonos name, an on marker when bit 0x02 of eveD0 is
                // set, eveD1 shifted right by one (9 gives 4), and the remote name; other members
                // store a channel label for multi-channel devices, on or off text, and the level
                // when known.
                if (Device.isMTCPBM2Device(info.kindName))
                {
                    pd.setName2(info.sonosName);
                    if ((info.eveD0 & 0x02) == 0x02)
                    {
                        pd.setParam1(App.getInstance().getString(R.string.txt_on));
                    }
                    pd.setParam2("" + (info.eveD1>>1));
                    pd.setParam3(info.remoteName);
                }
                else
                {
                    if(info.channelCount > 1)
                    {
                        pd.setName2(App.getInstance().getString(R.string.txt_music_channel) + pd.getChannel());
                    }
                    pd.setParam1(info.isOn ? App.getInstance().getString(R.string.txt_on) : App.getInstance().getString(R.string.txt_off));

                    if(info.level != -1)
                    {
                        pd.setParam2("" + info.level);
                    }
                }

                // The event type sets the stored state for channel 1, 2 or 3: 16 turns that
                // channel on, 17 off, and 18 sets its brightness and turns it on when the level is
                // above zero. Types 19, 20, 24 and 25 set on with the level, and 22, 23, 26 and 27
                // set off with the level.
                switch(info.eveType)
                {
                    case 16:
                        if (info.channel == 1)
                        {
                            pd.setBOnOff(true);
                            pd.setChanel1_onoff(true);
                        }
                        else if (info.channel == 2)
                        {
                            pd.setChanel2_onoff(true);
                        }
                        else if(info.channel == 3)
                        {
                            pd.setChanel3_onoff(true);
                        }
                        break;
                    case 17:
                        if (info.channel == 1)
                        {
                            pd.setBOnOff(false);
                            pd.setChanel1_onoff(false);
                        }
                        else if (info.channel == 2)
                        {
                            pd.setChanel2_onoff(false);
                        }
                        else if(info.channel == 3)
                        {
                            pd.setChanel3_onoff(false);
                        }
                        break;
                    case 18:
                        if (info.channel == 1)
                        {
                            pd.setBright(info.level);
                            pd.setBOnOff(info.level > 0);
                            pd.setChanel1_onoff(info.level > 0);
                        }
                        else if (info.channel == 2)
                        {
                            pd.setChanel2_bright(info.level);
                            pd.setChanel2_onoff(info.level > 0);
                        }
                        else if(info.channel == 3)
                        {
                            pd.setChanel3_bright(info.level);
                            pd.setChanel3_onoff(info.level > 0);
                        }
                        break;
                    case 19:
                    case 20:
                    case 24:
                    case 25:
                        pd.setBOnOff(true);
                        pd.setChanel1_onoff(true);
                        pd.setBright(info.level);
                        break;
                    case 22:
                    case 23:
                    case 26:
                    case 27:
                        pd.setBOnOff(false);
                        pd.setBright(info.level);
                        break;
                    default:
                        break;
                }

                // For multi-channel devices this channel's flag is set: inserting true at
                // channel-1 pushes the old entry to index channel, which is then removed, keeping
                // three entries. Channel 2 on [false, false, false] gives [false, true, false],
                // which bitsToHex encodes into the channel text.
                if(info.channelCount > 1)
                {
                    values.add(info.channel-1, true);
                    values.remove(info.channel);
                    pd.setChannel(DeviceController.bitsToHex(values));
                }

                pd.save();
            }
        }
    }

    /**
     * Reads remote_branch as JSON holding a "song" array of id and name pairs into ItemInfo
     * entries; an empty branch gives an empty list, and malformed JSON returns whatever was parsed
     * before the failure.
     */
    List<ItemInfo> parseRemoteBranch(Device device)
    {
        List<ItemInfo> result = new ArrayList<>();

        if (TextUtils.isEmpty(device.remote_branch))
        {
            return result;
        }

        try
        {
            JSONObject json = new JSONObject(device.remote_branch);
            JSONArray array = new JSONArray(json.get("song").toString());
            for (int i=0; i<array.length(); ++i)
            {
                JSONObject obj = array.getJSONObject(i);
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.resId = obj.getInt("id");
                itemInfo.label = obj.getString("name");
                result.add(itemInfo);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "", e);
        }

        return result;
    }

	/**
	 * Stores the table ids each followed by a comma, so ids 4 and 9 give "4,9,".
	 */
	public void save_devicelist_order(List<Device> devices){
		String value = "";
		Iterator<Device> it = devices.iterator();
		while(it.hasNext()){
			value = value + it.next().get_id() + ",";
		}
		
		AppEngine.INSTANCE.sharedPreferencesUtil.putString(DEVICELIST_ORDER, value, true);
	}
	String get_devicelist_order(){
		AppEngine.INSTANCE.sharedPreferencesUtil.getString(DEVICELIST_ORDER, "");
		return "";
	}

	public Device refresh_devicelist(Device group){
		return refresh_devicelist(group, 2);
	}
	/**
	 * Replaces group.deviceList with the devices linked under the group's table id for
	 * parent_type, leaving it empty when the lookup returns null, and returns the same object.
	 */
	public Device refresh_devicelist(Device group, int parent_type){
		group.deviceList.clear();
		List<Device> deviceList = ParentDeviceDao.INSTANCE.getDevice(group.get_id(), parent_type);
		if(deviceList != null)
			group.deviceList.addAll(deviceList);
		
		return group;

	}

	/**
	 * For each group in the list, reloads its members from group links (parent type 2), recounts
	 * its name with count_group_name, then derives its on/off state and brightness. When the
	 * lookup returns null the previous members are kept and the state is derived from them.
	 */
	public void load_group_state(List<Device> devices){
        for(int i = 0; i< devices.size();i++){
        	Device d = devices.get(i);
        	if(d.getType() == 0){
        		List<Device> dv = ParentDeviceDao.INSTANCE.getDevice(d.get_id(), 2);
        		if(dv != null){
        			d.deviceList.clear();
        			d.deviceList.addAll(dv);
                    d.count_group_name();
            		
        		}
        		
        		set_group_state(d);
        	}
        }
	}
	/**
	 * A group is on when any member is on: a single-channel member by isBOnOff, a multi-channel
	 * one by isChannelOnOff; a group with no members is off. is_set_sub_devices is cleared around
	 * the setter calls and restored afterwards. A null deviceList sets the group off with
	 * brightness 0.
	 */
	public void set_group_state(Device group){
		if(group.getType() == 0){
			if(group.deviceList != null){
				boolean _is_set_sub_devices = group.is_set_sub_devices;
				group.is_set_sub_devices = false;
				boolean state = false;
				for(Device d : group.deviceList){
					int ch_count = d.get_channel_count();
					if((ch_count == 1 && d.isBOnOff()) ||
							((ch_count > 1 && d.isChannelOnOff()))){
						state = true;
						break;
					}
				}
						
				group.setBOnOff(state);
				update_group_bright(group);
                group.is_set_sub_devices = _is_set_sub_devices;
			}else{
				group.setBOnOff(false);
				group.setBright(0);
			}
		}
	}
	/**
	 * After the on/off state, takes the largest color temperature, hue and saturation over the
	 * members, each independently, so members with hues 30 and 200 give 200; the group is then
	 * saved with update(). A null deviceList clears brightness and both colors instead.
	 */
	public void set_rgb_group_state(Device group){
		set_group_state(group);
		if(group.getType() == 0){
			if(group.deviceList != null){
				int cw = 0;
				for(Device d : group.deviceList){
			if(d.getCw_color_temp() > cw){
				cw = d.getCw_color_temp();
			}
		}
				group.setCw_color_temp(cw);
				
				int l_base_rgb = 0;
				for(Device d : group.deviceList){
					if(d.get_int_color_hue() > l_base_rgb){
						l_base_rgb = d.get_int_color_hue();
					}
				}

				float f_color_sta = (float)0;
				for(Device d : group.deviceList){
					if(d.color_sta > f_color_sta){
						f_color_sta = d.color_sta;
					}
				}

				group.set_color(l_base_rgb, f_color_sta);
				LogUtils.warn(TAG, String.format("cw=%d, colro=%d, hue=%d, sta=%f", l_base_rgb, 
						group.getRgb_color(), l_base_rgb, f_color_sta));
			}else{
				group.setBOnOff(false);
				group.setBright(0);

				group.setRgb_color(0);
				group.setCw_color_temp(0);
			}

			group.update();
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public void update_group_bright(Device group){
        update_group_bright(group, true);
    }

    /**
     * A group's brightness is the highest of each level-capable member's main brightness while it
     * is on, and of the channel 2 and 3 brightness of multi-channel members whatever their state.
     * Members on at 40 and off at 80, plus one with channel 2 at 60, give 60. includesHidden picks
     * setBright or setBright2 as the target.
     */
    public void update_group_bright(Device group, boolean includesHidden)
    {
        if (group.getType() == 0)
        {
            int maxlevel = 0;
            for (Device d : group.deviceList)
            {
                if (!d.is_enabled_set_level_device())
                {
                    continue;
                }

                if (d.isBOnOff() && (d.getBright() > maxlevel))
                {
                    maxlevel = d.getBright();
                    LogUtils.warn(TAG, "maxlevel:" + maxlevel);
                }
                if (d.get_channel_count() > 1)
                {
                    if (d.getChanel2_bright() > maxlevel)
                    {
                        maxlevel = d.getChanel2_bright();
                    }
                    if (d.getChanel3_bright() > maxlevel)
                    {
                        maxlevel = d.getChanel3_bright();
                    }
                }
            }

            if (includesHidden)
            {
                group.setBright(maxlevel);
            }
            else
            {
                group.setBright2(maxlevel);
            }

            LogUtils.warn(TAG, "level:" + maxlevel);
        }
	}
	/**
	 * Linear search of the current place's type 4 rows by csr id; the first match, or null.
	 */
	public Device getRemote(int csr_device_id){
		List<Device> remotes = getRemotes();
		if(remotes != null){
			for(Device d : remotes){
				if(d.getCsrDeviceId() == csr_device_id)
					return d;
			}
		}
		
		return null;
	}
	/**
	 * Same search over type 4 rows, matched by table id.
	 */
	public Device getRemoteById(int table_id){
		List<Device> remotes = getRemotes();
		if(remotes != null){
			for(Device d : remotes){
				if(d.get_id() == table_id)
					return d;
			}
		}
		
		return null;
	}
	/**
	 * Same searches over the type 11 rows returned by getGrRemotes.
	 */
	public Device getGRRemoteByCsrId(int csr_device_id){
		List<Device> remotes = getGrRemotes();
		if(remotes != null){
			for(Device d : remotes){
				if(d.getCsrDeviceId() == csr_device_id)
					return d;
			}
		}
		
		return null;
	}
	public Device getGRRemoteById(int table_id){
		List<Device> remotes = getGrRemotes();
		if(remotes != null){
			for(Device d : remotes){
				if(d.get_id() == table_id)
					return d;
			}
		}
		
		return null;
	}
	/**
	 * Type 6 rows of the current place, each with its members loaded from parent type 106 links,
	 * searched by csr id.
	 */
	public Device getLightDevice(int csr_device_id){
		List<Device> remotes = getDevices(6, 106);
		if(remotes != null){
			for(Device d : remotes){
				if(d.getCsrDeviceId() == csr_device_id)
					return d;
			}
		}
		
		return null;
	}
	public List<Device> getGrRemotes(){
		return getRemotes(11);
	}

	/**
	 * Name of the first scene whose csr scene id equals csr_id, or "" when none does;
	 * get_device_name below does the same for devices by csr device id.
	 */
	String get_name(List<Scene> scenes, int csr_id){
		Iterator<Scene> iterator = scenes.iterator();
		while(iterator.hasNext()){
			Scene scene = iterator.next();
			if(scene.getCsrsceneid() == csr_id){
				return scene.getName();
			}
		}
		
		return "";
	}
    String get_device_name(List<Device> devices, int csr_id){
		Iterator<Device> iterator = devices.iterator();
		while(iterator.hasNext()){
			Device device = iterator.next();
			if(device.getCsrDeviceId() == csr_id){
				return device.getName();
			}
		}
		
		return "";
	}

	/**
	 * Binds each key of a remote to a scene or a device parsed from remote_branch, numbering keys
	 * from 1. Two layouts are read: one starting with "9b" made of 10-character records from
	 * offset 8, and a '|'-separated one. The key's csr id picks the kind: 0x40 and above binds
	 * that scene id as kind 2, and low ranges bind the device named by the record's second id as
	 * kind 1 or 0. tmp_type keeps the kind of the last bound key; an empty branch does nothing.
	 */
	void set_remote_key_csrid(Device remote, String remote_branch, List<Device> devices, List<Scene> scenes){
		if(remote_branch.length() == 0)
			return;
		if("9b".equals(remote_branch.substring(0, 2))){
			int csr_id;
			int index = 1;
			
			// 每个按键占10个字符: 4位csr id + 4位key csr id + 2位间隔
			int start = 8;
			// The loop runs at least once, so a "9b" branch shorter than 16 characters throws from
			// substring. It stops once fewer than five characters remain past start, so a
			// 28-character branch reads records at offsets 8 and 18.
			do{
				String str = remote_branch.substring(start, start + 4);
				csr_id = format_csrid(str);
				
				int key_csrid = format_csrid(remote_branch.substring(start + 4, start + 8));
				
				// Ids 0x0a to 0x1f and 0x24 to 0x3f match no branch and bind nothing, yet the key
				// number still advances.
				if(csr_id >= 0x40){
					remote.set_deviceid_by_remote(csr_id, 2, get_name(scenes, csr_id), index);
					remote.tmp_type = 2;
				}else if(csr_id >= 0x20 && csr_id <= 0x23){
					remote.set_deviceid_by_remote(key_csrid, 1, get_device_name(devices, key_csrid), index);
					remote.tmp_type = 1;
				}else if(csr_id >= 0x00 && csr_id <= 0x09){
					remote.set_deviceid_by_remote(key_csrid, 0, get_device_name(devices, key_csrid), index);
					remote.tmp_type = 0;
				}
				
				start += 10;
				index++;
			}while(start + 4 < remote_branch.length());
		}else{
			// Each piece holds the key csr id at characters 2 to 5 and the target id at 12 to 15,
			// both read low byte first. Pieces that are empty, hold "0000" at 2 to 5, or are
			// shorter than 16 characters are skipped without taking a key number; a non-empty
			// piece shorter than 6 characters throws.
			String[] subs = remote_branch.split("\\|");
			int index = 1;
			for(String sub : subs){
				if(sub.length() == 0)
					continue;
				int csr_id;
				String str = sub.substring(2, 6);
				if("0000".equals(str))
					continue;
				if(sub.length() < 16)
					continue;
				String sub_str = sub.substring(12, 16);
				csr_id = format_csrid(str);
				int sub_csr_id = format_csrid(sub_str);
				
				// Ids 0x20 to 0x3f match no branch here and bind nothing, but still take a key
				// number.
				if(csr_id != 0){
					if(csr_id >= 0x40){
						remote.set_deviceid_by_remote(csr_id, 2, get_name(scenes, csr_id), index);
						remote.tmp_type = 2;
					}else if(csr_id >= 0x0a && csr_id <= 0x1f){
						remote.set_deviceid_by_remote(sub_csr_id, 1, get_device_name(devices, sub_csr_id), index);
						remote.tmp_type = 1;
					}else if(csr_id >= 0x00 && csr_id <= 0x09){
						remote.set_deviceid_by_remote(sub_csr_id, 0, get_device_name(devices, sub_csr_id), index);
						remote.tmp_type = 0;
					}
					
					index++;
				}
			}
		}
	}
}

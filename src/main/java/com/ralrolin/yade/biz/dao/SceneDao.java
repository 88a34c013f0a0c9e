/*
 * Reads and creates the scenes of the current place. These are the place-wide scenes, which
 * getSceneList seeds as sixteen defaults, and per-device scenes keyed by csrDeviceId, which
 * initDeviceScenes creates. Devices are attached to a scene through ParentDeviceDao links with
 * parent type 1. get_devices and get_devices_scene merge those links with the device rows through
 * different ParentDeviceDao helpers. appIconIdMap holds scene icons by resIndex and is filled only
 * by init.
 */
package com.ralrolin.yade.biz.dao;

import android.content.Context;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.SceneManager;
import com.calterex.csrmeshdemo2.util.IdUtils;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SceneAdapter;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 场景管理
 */
public enum SceneDao {
    INSTANCE;
    /**
     * resIndex to drawable id with keys 0 to 8, filled by init; index 8 is the one given to custom
     * scenes.
     */
    public Map<Integer, Integer> appIconIdMap = new HashMap<Integer, Integer>(); 

    /**
     * Saves sixteen scenes for the current place, each with a random csr scene id. Index 0 and 1
     * are the fixed home and away scenes. Indexes 2 to 15 are custom and numbered from 1 to 14,
     * since i-1 is appended to the base name.
     */
    private List<Scene> createDefault() {
    	Scene s;
    	Context ctx = App.getInstance();
    	int place_id = PlaceDao.INSTANCE.get_cur_place_id();
    	List<Scene> sl = new ArrayList<Scene>();
    	for (int i = 0; i < 16; i++) {
    		s = new Scene();
    		s.setCsrsceneid(get_csr_scene_id());
    		s.setPlaceid(place_id);
    		if (i == 0) {
    			s.setName(ctx.getString(R.string.scene_home));
    			s.setResIndex(0);
    			s.setCustom(false);
    		} else if (i == 1) {
    			s.setName(ctx.getString(R.string.scene_away));
    			s.setResIndex(1);
    			s.setCustom(false);
    		} else {
    			s.setName(ctx.getString(R.string.scene_txt)+(i-1));
    			s.setResIndex(8);
    			s.setCustom(true);
    		}
    		s.save();
    		sl.add(s);
    	}
    	return sl;
	}

	/**
	 * Unlike getSceneList, this also returns scenes bound to devices, because only the place is
	 * filtered.
	 */
	public List<Scene> getAllSceneList() {
		Context ctx = App.getInstance();
		int place_id = PlaceDao.INSTANCE.get_cur_place_id();
		List<Scene> sl =new Select().from(Scene.class)
		.where(SceneAdapter.placeId.eq(place_id)).queryList();
		return sl;
	}

	/**
	 * Linear search by database id that returns the list position, or -1 when no scene has that
	 * id.
	 */
	public int getCurrentIndexBySid(int id, List<Scene> scenes) {
		for (int i=0;i<scenes.size();i++) {
			if (scenes.get(i).get_id() == id) {
				return i;
			}
		}
		return -1;
	}

	public List<Scene> getDeviceSceneList(int csr_device_id) {
		Context ctx = App.getInstance();
		int place_id = PlaceDao.INSTANCE.get_cur_place_id();
		List<Scene> sl =new Select().from(Scene.class)
		.where(SceneAdapter.placeId.eq(place_id),
				SceneAdapter.csrDeviceId.eq(csr_device_id)).queryList();

		return sl;
	}

	/**
	 * Returns a new list of the icon ids in the map's iteration order; it is empty before init.
	 */
	public List<Integer> getIcons() {
		List<Integer> ids = new ArrayList<Integer>();
		ids.addAll(appIconIdMap.values());
		return ids;
	}

	/**
	 * Searches the current place's scenes by database id and attaches their devices via
	 * get_devices_scene. Returns null when none matches.
	 */
	public Scene getScene(int sceneId){
		List<Scene> sl = getAllSceneList();
		if(sl!=null&&sl.size()>0){
			for(Scene scene:sl){
				if(scene.get_id()==sceneId){
					scene.setDeivceList(get_devices_scene(scene.get_id()));
					return scene;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first scene of the current place with that csr scene id, or null when there is
	 * none.
	 */
	public Scene getSceneByCsrId(int csrId) {
		int place_id = PlaceDao.INSTANCE.get_cur_place_id();
		List<Scene> sl = new Select().from(Scene.class).where(SceneAdapter.placeId.eq(place_id), SceneAdapter.csrSceneId.eq(csrId)).queryList();
		if (sl.size()>0){
			return sl.get(0);
		}
		return null;
	}

	/**
	 * Returns the place-wide scenes, those with csrDeviceId 0, and seeds sixteen defaults when
	 * none exist.
	 */
	public List<Scene> getSceneList() {
		Context ctx = App.getInstance();
		int place_id = PlaceDao.INSTANCE.get_cur_place_id();
		List<Scene> sl =new Select().from(Scene.class).where(SceneAdapter.placeId.eq(place_id), SceneAdapter.csrDeviceId.eq(0)).queryList();
		if (sl.isEmpty()){
			sl = createDefault();
		} else {
			// The first two rows returned are renamed to the localized home and away names and
			// written back on each call.
			if (sl.size()>1){
				sl.get(0).setName(ctx.getString(R.string.scene_home));
				sl.get(0).update();
				sl.get(1).setName(ctx.getString(R.string.scene_away));
				sl.get(1).update();
			}
		}
		return sl;
	}

	/**
	 * Keeps only scenes that have at least one device attached; the seeding in getSceneList can
	 * still run first.
	 */
	public List<Scene> getSceneListEx() {
		List<Scene> subsl = new ArrayList<Scene>();
		List<Scene> sl = getSceneList();
		if (sl!= null && sl.size()>0) {
			for (Scene scene:sl) {
				scene.setDeivceList(get_devices_scene(scene.get_id()));
				if (scene.getDeivceList().size()>0){
					subsl.add(scene);
				}
			}
		}
		return subsl;
	}

	/**
	 * Same lookup as getScene, but the device list is built with get_devices.
	 */
	public Scene getSceneOrDeviceScene(int sceneId){
		List<Scene> sl = getAllSceneList();
		if(sl!=null&&sl.size()>0){
			for(Scene scene:sl){
				if(scene.get_id()==sceneId){
					scene.setDeivceList(get_devices(scene.get_id()));
					return scene;
				}
			}
		}
		return null;
	}

	/**
	 * Picks an id within SceneManager's scene range through IdUtils; this method does not check it
	 * against existing scenes.
	 */
	public int get_csr_scene_id() {
		return IdUtils.getIdInRange(SceneManager.minSceneId,
				SceneManager.maxSceneId);
	}

	/**
	 * Loads the devices and links for the scene with parent type 1 and merges them with
	 * updateParentDevices.
	 */
	public List<Device> get_devices(int scene_id) {
		List<Device> devicelist = ParentDeviceDao.INSTANCE.getDevice(scene_id, 1);
		List<ParentDevice> hashset = ParentDeviceDao.INSTANCE.getParentDevice(scene_id,1);
		return ParentDeviceDao.INSTANCE.updateParentDevices(hashset, devicelist);
	}

	/**
	 * 获取某个地方下的所有场景里的设备
	 *
	 */
	public List<Device> get_devicesByPlace(int placeId) {
		List<Device> devicelist = new ArrayList<Device>();
		List<Scene> sl = new Select().from(Scene.class).where(SceneAdapter.placeId.eq(placeId)).queryList();
		for (Scene s:sl) {
			devicelist.addAll(ParentDeviceDao.INSTANCE.getDevice(s.get_id(), 1));
		}
		return  devicelist;
	}

	/**
	 * Loads the same devices and links as get_devices but merges them with updateDevices.
	 */
	public List<Device> get_devices_scene(int scene_id) {
		List<Device> devicelist = ParentDeviceDao.INSTANCE.getDevice(scene_id, 1);
		List<ParentDevice> hashset = ParentDeviceDao.INSTANCE.getParentDevice(scene_id,1);
		return ParentDeviceDao.INSTANCE.updateDevices(hashset, devicelist);
	}

	/**
	 * Collects the type-1 links of every scene in the given place, in scene query order.
	 */
	public List<ParentDevice> get_pdevicesByPlace(int placeId) {
		List<ParentDevice> devicelist = new ArrayList<ParentDevice>();
		List<Scene> sl = new Select().from(Scene.class).where(SceneAdapter.placeId.eq(placeId)).queryList();
		for (Scene s:sl) {
			devicelist.addAll(ParentDeviceDao.INSTANCE.getParentDevice(s.get_id(),1));
		}
		return  devicelist;
	}

	/**
	 * Returns index when it lies between 0 and the map size minus one, otherwise 0. With nine
	 * icons, 5 gives 5 while 12 or -1 give 0.
	 */
	public int get_resIndex(int index) {
		for (int i=0;i<appIconIdMap.size() ; i++) {
			if (i==index) {
				return i;
			}
		}
		return 0;
	}

	public void init() {
		appIconIdMap.put(0, R.drawable.leftbar_home);
		appIconIdMap.put(1, R.drawable.leftbar_away);
		appIconIdMap.put(2, R.drawable.scene_sleep);
		appIconIdMap.put(3, R.drawable.scene_party);
		appIconIdMap.put(4, R.drawable.scene_tv);
		appIconIdMap.put(5, R.drawable.scene_reading);
		appIconIdMap.put(6, R.drawable.scene_getup);
		appIconIdMap.put(7, R.drawable.scene_dining);
		appIconIdMap.put(8, R.drawable.leftbar_scene);
	}

	public void initDeviceScenes(Device dev) {
		int count = 0;
		// The scene count depends on the device kind. A tr device uses the value of
		// get_tr_device_type(), mr8b uses 8 and mrt12b uses 9. Any other device gets 0, so no
		// scenes.
		if (dev.is_tr_device()) {
			count = dev.get_tr_device_type();
		} else if (dev.ismr8b_device()) {
			count = 8;
		} else if (dev.ismrt12b_device()) {
			count = 9;
		}
		for (int i = 0; i< count; i++) {
			// Each scene is bound to the device's csr id in the current place and marked custom.
			// Name and resIndex are left unset.
			Scene s = new Scene();
			s.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
			s.setCsrdeviceid(dev.getCsrDeviceId());
			s.setCsrsceneid(get_csr_scene_id());
			s.setCustom(true);
			s.save();
		}
	}

	/**
	 * Translates the fixed keys Home, Away and Scene1 to Scene4 into localized names. Any other
	 * key, including null, is returned unchanged.
	 */
	public String ios_get_scene_name(String key) {
		Context ctx = App.getInstance();
		String name = key;
		if ("Home".equals(name)) {
			name = ctx.getString(R.string.scene_home);
		} else if ("Away".equals(name)) {
			name = ctx.getString(R.string.scene_away);
		} else if ("Scene1".equals(name)) {
			name = ctx.getString(R.string.scene_txt)+"1";
		} else if ("Scene2".equals(name)) {
			name = ctx.getString(R.string.scene_txt)+"2";
		} else if ("Scene3".equals(name)) {
			name = ctx.getString(R.string.scene_txt)+"3";
		} else if ("Scene4".equals(name)) {
			name = ctx.getString(R.string.scene_txt)+"4";
		}
		return name;
	}

	/**
	 * 删除某组场景
	 */
	public void removeDeviceScene(Device dev) {
		int gid = dev.getCsrDeviceId();
		// Only tr devices have their scenes deleted here, and only those of the current place with
		// the device's csr id.
		if (dev.is_tr_device()) {
			int place_id = PlaceDao.INSTANCE.get_cur_place_id();
			new Delete().from(Scene.class)
					.where(SceneAdapter.placeId.eq(place_id),
							SceneAdapter.csrDeviceId.eq(gid)).execute();
		}
	}
}

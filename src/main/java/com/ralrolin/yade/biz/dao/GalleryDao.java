/*
 * Reads Gallery rows for the current place, whose id comes from PlaceDao, and rebuilds a gallery's
 * device list from its ParentDevice links of parent type 3. getGallerys keeps only galleries whose
 * image file is on disk and sorts them by Gallery's natural order. refresh_devicelist pairs each
 * link with its Device through ParentDeviceDao.
 */
package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.GalleryAdapter;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum  GalleryDao {
    INSTANCE;
    /**
     * Returns the first row matching both the current place and this id, or null when none matches
     * or the query throws.
     */
    public Gallery getGallery(int id){
        try {
            int place_id =PlaceDao.INSTANCE.get_cur_place_id();
            List<Gallery> groupList = new Select().from(Gallery.class).where(GalleryAdapter.placeIdProperty.eq(place_id),GalleryAdapter.idProperty.eq(id)).queryList();
            if (groupList!=null){
                if (groupList.size()>0)
                    return groupList.get(0);
            }
        }catch (Exception e){
            LogUtils.debug("Gallery","getDevicesByDeviceId e:"+e.toString());
        }
        return null;
    }
    /**
     * Rows with a null or missing image path are dropped and logged. A null query result gives an
     * empty list, but an exception gives null.
     */
    public List<Gallery> getGallerys(){
        try {
            int place_id =PlaceDao.INSTANCE.get_cur_place_id();
            List<Gallery> Gallerys = new Select().from(Gallery.class).where(GalleryAdapter.placeIdProperty.eq(place_id)).queryList();
            if (Gallerys!=null){
                List<Gallery> galleryList = new ArrayList();
                for (Gallery g : Gallerys){
                    if (g.getImagePath()==null){
                        continue;
                    }
                    File f = new File(g.getImagePath());
                    if (f.exists()){
                        galleryList.add(g);
                    }else {
                        LogUtils.debug("Gallery","getGallerys file no exist error:"+g.getImagePath());
                    }
                }
                Gallerys = galleryList;
                // Sorting happens after filtering, so Gallery must implement Comparable.
                Collections.sort(Gallerys);
                return Gallerys;
            }else {
                return new ArrayList<Gallery>();
            }
        }catch (Exception e){
            LogUtils.debug("Gallery","getDevicesByDeviceId e:"+e.toString());
        }
        return null;
    }
    /**刷新devicelist*/
    public Gallery refresh_devicelist(Gallery now_gallery){
        // Clearing first keeps repeated refreshes from piling up duplicate entries.
        now_gallery.deviceList.clear();
        ParentDeviceDao pdd = ParentDeviceDao.INSTANCE;
        // Both lists use this gallery's id with parent type 3: the link rows, and the devices
        // joined through those same links.
        List<ParentDevice> pdlist = pdd.getParentDevice(now_gallery.get_id(), 3);
        List<Device> dlist = pdd.getDevice(now_gallery.get_id(), 3);
        for (ParentDevice aPdlist : pdlist) {
            for (Device adlist : dlist) {
                // Links match devices by Device table id, and the break stops at the first match.
                if (aPdlist.getDevice_id() == adlist.get_id()) {
                    // The device's current on/off and brightness go onto the link in memory only,
                    // since nothing is saved here.
                    aPdlist.setBOnOff(adlist.isBOnOff());
                    aPdlist.setBright(adlist.getBright());

                    adlist.setChecked(true);
                    aPdlist.device = adlist;
                    break;
                }
            }
        }
        // Links without a matching device are still added, with their device field left as it was.
        now_gallery.deviceList.addAll(pdlist);
        return now_gallery;
    }
}

package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.BridgeInRange;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A scene stored in a lamp, recalled on the whole mesh (the lamp's report lands in its row) and
 * deleted from the lamp, as the scene screens do it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobTest {

    static final int LAMP = 0x8030;

    BridgeInRange mesh;
    Device lamp;
    Scene scene;

    @Before
    public void setUp() throws Exception {
        mesh = BridgeInRange.connect(BridgeDevice.light("Lamp", MeshBridge.uuid(3)).joined(LAMP));
        // On at 60 is what the lamp shows when the scene is stored, and what a recall has to bring
        // back.
        lamp = Saved.device("MD300B", LAMP);
        lamp.setBOnOff(true);
        lamp.setBright(60);
        lamp.update();
        // Whichever scene comes first in the stored list is used. The list is taken as never empty
        // here.
        scene = SceneDao.INSTANCE.getSceneList().get(0);
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void lampStoresTheSceneAndItIsRecorded() throws Exception {
        // Storing the scene must send it to the lamp over the mesh as well as return the new link
        // rows.
        List<ParentDevice> stored = SceneManager.getInstance().addSceneDevices(scene, "", lamp);

        assertEquals(Collections.singletonList(scene.getCsrsceneid()), mesh.device(LAMP).scenes());
        assertEquals(1, stored.size());
        assertNotNull(ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), lamp.get_id(), 1));
    }

    @Test
    public void sceneIsRecalledOnTheWholeMesh() throws Exception {
        // The lamp is turned off on the mesh and in its row after the scene is stored, so only the
        // recall can turn it back on.
        SceneManager.getInstance().addSceneDevices(scene, "", lamp);
        mesh.device(LAMP).on = false;
        lamp.setBOnOff(false);
        lamp.setBright(0);
        lamp.update();
        // The listener is made before the recall, so an update event posted during bindScene is
        // not missed.
        BusEvents updates = new BusEvents("TAG_UPDATE_DEVICE_POWERLEVEL");

        SceneManager.getInstance().bindScene(scene, 0);

        assertNotNull(updates.next());
        updates.close();
        assertTrue(mesh.device(LAMP).on);
        assertEquals(0x99, mesh.device(LAMP).level);
        Device row = DeviceDao.INSTANCE.getDevice(LAMP);
        assertTrue(row.isBOnOff());
        assertEquals(60, row.getBright());
    }

    @Test
    public void sceneIsDeletedFromTheLampAndTheRecord() throws Exception {
        SceneManager.getInstance().addSceneDevices(scene, "", lamp);

        // Deleting must clear both the lamp's copy of the scene and the link row.
        SceneManager.getInstance().deleteSceneDevice(scene, "", lamp);

        assertFalse(mesh.device(LAMP).scenes().contains(scene.getCsrsceneid()));
        assertNull(ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), lamp.get_id(), 1));
    }
}

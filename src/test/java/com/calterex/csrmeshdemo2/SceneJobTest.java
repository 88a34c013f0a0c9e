package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Scenes recalled on the mesh, and stored in and deleted from a lamp, as the scene screens do it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneJobTest {

    static final int LAMP = 0x8030;

    MeshDeviceSide mesh;
    Device lamp;
    Scene scene;
    int low;
    int high;

    @Before
    public void setUp() {
        mesh = MeshDeviceSide.connect();
        lamp = Saved.device("MD300B", LAMP);
        lamp.setBOnOff(true);
        lamp.setBright(60);
        lamp.update();
        scene = SceneDao.INSTANCE.getSceneList().get(0);
        low = scene.getCsrsceneid() & 0xFF;
        high = scene.getCsrsceneid() >> 8;
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void sceneIsRecalledOnTheWholeMesh() throws Exception {
        mesh.play(LAMP, message -> null);

        SceneManager.getInstance().bindScene(scene, 0);

        assertArrayEquals(data(0x9A, 0x02, low, high), mesh.nextRequest());
    }

    @Test
    public void lampStoresTheSceneAndItIsRecorded() throws Exception {
        mesh.play(LAMP, message -> data(0x94, low, high, 0x00, 0x01));

        List<ParentDevice> stored = SceneManager.getInstance().addSceneDevices(scene, "", lamp);

        assertArrayEquals(data(0x93, 0x07, low, high, 0x12, 0x99, 0, 0, 0), mesh.nextRequest());
        assertEquals(1, stored.size());
        assertNotNull(ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), lamp.get_id(), 1));
    }

    @Test
    public void sceneIsDeletedFromTheLampAndTheRecord() throws Exception {
        SceneManager.getInstance().createSceneDevice(scene, "", lamp).save();
        mesh.play(LAMP, message -> data(0x99, low, high, 0x00, 0x01));

        SceneManager.getInstance().deleteSceneDevice(scene, "", lamp);

        assertArrayEquals(data(0x98, 0x02, low, high), mesh.nextRequest());
        assertNull(ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), lamp.get_id(), 1));
    }
}

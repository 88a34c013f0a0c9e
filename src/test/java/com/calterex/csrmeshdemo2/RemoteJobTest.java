package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.model.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A DALI node's address read back over the mesh: a group address comes back offset by 0x40.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobTest {

    MeshDeviceSide mesh;

    @Before
    public void setUp() {
        mesh = MeshDeviceSide.connect();
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void daliGroupAddressIsReadBack() throws Exception {
        Device node = new Device();
        node.setCsrDeviceId(0x8060);
        mesh.play(0x8060, message -> data(0xEB, 0x52, 0x01, 0x02, 0x45));

        assertTrue(DeviceRemoteController.getInstance().getDaliAddress(node));

        assertArrayEquals(data(0xEA, 0x52, 0x01, 0x02, 0x00), mesh.nextRequest());
        assertEquals(2, node.type_dali);
        assertEquals(5, node.value_dali);
    }
}

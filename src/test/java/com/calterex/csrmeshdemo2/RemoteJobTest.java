package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.BridgeInRange;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A DALI node's address of each kind set and read back over the mesh: a short address as it is,
 * a scene offset by 0x50, "all" as 0xFF (the group's offset is the DALI screen's test).
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobTest {
    static final int DALI = 0x8060;

    BridgeInRange mesh;

    @Before
    public void setUp() throws Exception {
        mesh = BridgeInRange.connect(BridgeDevice.light("DDSB", MeshBridge.uuid(50)).joined(DALI));
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    static Device node() {
        Device node = new Device();
        node.setCsrDeviceId(DALI);
        return node;
    }

    @Test
    public void daliAddressOfEachKindIsSetAndReadBack() {
        // kind, value, the address the node takes
        int[][] kinds = {{1, 10, 0x0A}, {3, 2, 0x52}, {0, 0, 0xFF}};
        for (int[] kind : kinds) {
            Device node = node();
            node.type_dali = kind[0];
            node.value_dali = kind[1];
            assertTrue(DeviceRemoteController.getInstance().setDaliAddress(node));
            assertEquals(kind[2], mesh.device(DALI).daliAddress);

            Device read = node();
            assertTrue(DeviceRemoteController.getInstance().getDaliAddress(read));
            assertEquals(kind[0], read.type_dali);
            assertEquals(kind[0] == 0 ? 0xFF : kind[1], read.value_dali);
        }
    }
}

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

/**
 * Socket energy readings through the bridge and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketJobTest {

    static final int SOCKET = 0x8010;

    BridgeInRange mesh;

    @Before
    public void connect() throws Exception {
        mesh = BridgeInRange.connect(BridgeDevice.socket("Socket", MeshBridge.uuid(2)).joined(SOCKET));
    }

    @After
    public void close() {
        mesh.close();
    }

    @Test
    public void socketReportsThePowerOfAChannel() throws Exception {
        BridgeDevice socket = mesh.device(SOCKET);
        // Only channel 2 is switched on and loaded. The query is for that same index.
        socket.channelOn[2] = true;
        socket.load[2] = 500;
        Device device = new Device();
        device.setCsrDeviceId(SOCKET);

        assertEquals(50.0, PowerSocketApi.getInstance().getPower(device, 2), 0.001);
    }
}

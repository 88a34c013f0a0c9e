/*
 * Calibrates a curtain through the stub bridge and checks the step's answer as a bus event.
 * CurtainCalibrator is registered before the call and unregistered once the event is in hand.
 * Cleanup runs before the asserts, so a failed check leaves nothing subscribed.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.BridgeInRange;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A curtain calibrated through the bridge: a calibration step's answer reaches the screen (its
 * moves are covered from the program's start by CurtainScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainJobTest {

    static final int CURTAIN = 0x8040;

    BridgeInRange mesh;
    Device curtain;

    @Before
    public void setUp() throws Exception {
        // The curtain is already joined under CURTAIN when the test begins.
        mesh = BridgeInRange.connect(BridgeDevice.curtain("Curtain", MeshBridge.uuid(4)).joined(CURTAIN));
        curtain = Saved.device("TC300B", CURTAIN);
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void calibrationStepAnswerReachesTheScreen() throws Exception {
        // The bus listener is set up before the call, so an answer that comes back fast is still
        // caught.
        BusEvents blocks = new BusEvents("TAG_RECEIVE_DATA_BLOCK");
        CurtainCalibrator.getInstance().register();

        CurtainCalibrator.getInstance().calibrate(curtain, 11, "01");

        // Returns null if no block arrives within 30 s.
        BaseEvent block = blocks.next();
        CurtainCalibrator.getInstance().unregister();
        blocks.close();
        // The answer arrives as a hex string, with the curtain's id in tag1.
        assertEquals("7902050101", block.getObj());
        assertEquals(CURTAIN, block.tag1);
    }
}

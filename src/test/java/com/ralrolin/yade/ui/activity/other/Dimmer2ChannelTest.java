/*
 * Checks the TD400B-2G two-channel dimmer screen in two modes. In control mode it drives the
 * MeshBridge device: a channel switch, a refused second tap, and a drag that dims channel 1,
 * watching the bridge's channel arrays and the TAG_UPDATE_DEVICE_POWERLEVEL events. Opened with
 * "xmode" 1 and preset channel extras, the same screen instead picks channels for a scene and
 * posts the edited Device on event_bus_tag_edit_device.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;

import com.calterex.csrmeshdemo2.BusEvents;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two-channel dimmer: each channel switched and dimmed; for a scene, the channels ticked. */
@RunWith(RobolectricTestRunner.class)
public class Dimmer2ChannelTest {

    @Test
    public void channelsSwitchDimAndAreTicked() {
        MeshBridge bridge = Host.bridge(BridgeDevice.light("TD400B-2G", MeshBridge.uuid(4)).joined(0x8030));
        BridgeDevice dimmer = bridge.device(0x8030);
        Host.device("TD400B-2G", 0x8030);
        Dimmer2ChannelEditActivity screen = Host.open(Dimmer2ChannelEditActivity.class, new Intent().putExtra("did", 0x8030));

        // Collects the power-level reports posted after the switch, used below to know the
        // dimmer's answer has reached the screen.
        BusEvents reports = new BusEvents("TAG_UPDATE_DEVICE_POWERLEVEL");

        Host.click(screen.findViewById(R.id.iv_switch2));
        // A second tap at once is refused.
        Host.click(screen.findViewById(R.id.iv_switch));
        // The toast must appear at once, since the second tap follows the first with no idling in
        // between.
        assertEquals(screen.getString(R.string.txt_click_too_fast), Ui.toast());
        // the dimmer's report of the switch has reached the screen (a late one would set the bar back)
        Host.await(() -> dimmer.channelOn[2] && !reports.events.isEmpty());
        assertFalse(dimmer.channelOn[1]);
        assertTrue(DeviceDao.INSTANCE.getDevice(0x8030).isChanel2_onoff());
        Host.drag(screen.findViewById(R.id.seek_bar), 0.6f);
        // Dragging on channel 1 must switch it on at level 153, which is 0.6 × 255 for a drag to
        // 0.6 of the bar.
        Host.await(() -> dimmer.channelOn[1] && dimmer.channelLevel[1] == 153);

        BusEvents edited = new BusEvents("event_bus_tag_edit_device");
        // Scene mode starts with only channel 2 ticked; ticking channel 1 then saving should carry
        // both.
        Dimmer2ChannelEditActivity scene = Host.open(Dimmer2ChannelEditActivity.class, new Intent()
                .putExtra("did", 0x8030).putExtra("xmode", 1).putExtra("b_channel1", false).putExtra("b_channel2", true));
        Host.click(scene.findViewById(R.id.iv_select1));
        Host.click(scene.findViewById(R.id.tv_right));
        // With both channels ticked the posted device's channel choice is expected to be "03", and
        // the screen closes after saving.
        assertEquals("03", ((Device) edited.events.peek().getObj()).str_choose_channel);
        assertTrue(scene.isFinishing());
        bridge.stop();
    }
}

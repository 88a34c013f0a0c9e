package com.calterex.csrmeshdemo2;

import android.widget.EditText;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.Device.GR1000BEditActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A GR1000B gateway added from the launcher, renamed on its screen and asked for its address and
 * its network's name; the controller collects the answers it gives from what it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobTest {

    /** The screen is left, the bridge goes and the app ends (they live on in the next test otherwise). */
    @After
    public void tearDown() {
        Launcher.closeAll();
        MeshBridge.get().stop();
        MeshLibraryManager.release();
    }

    @Test
    public void gatewayAnswersItsAddressAndNetworkName() throws Exception {
        MainActivity main = Launcher.start();
        Device stored = Launcher.add(main, "GR1000B");
        BridgeDevice gateway = MeshBridge.get().device(stored.getCsrDeviceId());
        gateway.networkName = "Attic";
        GR1000BEditActivity screen = Launcher.open(main, stored);
        ((EditText) screen.findViewById(R.id.edt_name)).setText("Gateway");
        assertEquals("Gateway", DeviceDao.INSTANCE.getDevice(stored.getCsrDeviceId()).getName());

        screen.findViewById(R.id.tv_update_config).performClick();
        assertEquals("EB7701017F000001.", NetworkInfoController.getInstance().streamData);
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("EB78014174746963.", NetworkInfoController.getInstance().streamData);
    }
}

package com.ralrolin.yade.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home tab: the current place's scenes and devices, and a device tile tapped and dragged. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @After
    public void tearDown() {
        MeshBridge.get().stop();
    }

    @Test
    public void tapSwitchesALightAndDragSetsItsLevel() throws Exception {
        Tabs.device("SD350", "Hall light", 0x8001);
        MainActivity main = Tabs.launchConnected(BridgeDevice.light("Lamp", MeshBridge.uuid(1)).joined(0x8001));
        List<String> texts = Start.texts(main.findViewById(R.id.fl_content));
        assertTrue(texts.toString(), texts.contains("Hall light"));

        RecyclerView grid = main.findViewById(R.id.gridView);
        View tile = Tabs.tile(grid, 0x8001);
        Tabs.drag(grid, tile, 0);
        BridgeDevice lamp = MeshBridge.get().device(0x8001);
        Tabs.await(() -> lamp.on);

        Tabs.drag(grid, tile, -tile.getWidth() / 4);
        Tabs.await(() -> lamp.level < 255);
        assertEquals(DeviceDao.INSTANCE.getDevice(0x8001).getBright() * 255 / 100, lamp.level, 3);
    }
}

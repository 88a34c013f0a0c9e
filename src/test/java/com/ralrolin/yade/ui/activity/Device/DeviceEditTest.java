package com.ralrolin.yade.ui.activity.Device;

import android.widget.EditText;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {
    @Test
    public void renameAndSwitch() throws Exception {
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8002, m -> null);
        Screens.device(1, "D350B", 0x8002);
        DeviceEditActivity a = Screens.open(DeviceEditActivity.class, 0x8002);
        a.findViewById(R.id.iv_switch).performClick();
        byte[] m = mesh.nextRequest();
        System.out.println("MSG " + (m == null ? null : java.util.Arrays.toString(m)));
        ((EditText) a.findViewById(R.id.edt_name)).setText("Hall");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("Hall", Screens.stored(0x8002).getName());
        assertTrue(a.isFinishing());
        mesh.close();
    }
}

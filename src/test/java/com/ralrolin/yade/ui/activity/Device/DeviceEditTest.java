package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.widget.EditText;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest {
    @Test
    public void renameAndSwitch() throws Exception {
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8002, m -> null);
        Device d = DeviceDao.INSTANCE.NewDevice();
        d.setType(1); d.setName("Lamp"); d.setSubName("D350B"); d.setCsrDeviceId(0x8002); d.save();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DeviceEditActivity.class).putExtra("did", 0x8002);
        DeviceEditActivity a = Robolectric.buildActivity(DeviceEditActivity.class, i).setup().get();
        a.findViewById(R.id.iv_switch).performClick();
        byte[] m = mesh.nextRequest();
        System.out.println("MSG " + (m == null ? null : java.util.Arrays.toString(m)));
        ((EditText) a.findViewById(R.id.edt_name)).setText("Hall");
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("Hall", DeviceDao.INSTANCE.getDevice(0x8002).getName());
        assertTrue(a.isFinishing());
        mesh.close();
    }
}

/*
 * Reads a song name that a stub music panel answers in two fragments, the second only after the
 * app asks for it again. It checks the two requests the app sent and the whole name delivered on
 * the bus.
 */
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

/**
 * A music panel's song name read in fragments over the mesh; the fragment the first answer lacks
 * is asked for again, and the whole name reaches the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {

    /**
     * A device-side stub, with no bridge, that records the app's requests and answers them through
     * play.
     */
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
    public void songNameArrivesInFragments() throws Exception {
        BusEvents names = new BusEvents("TAG_MUSIC_CHANGE_NAME");
        MusicController.getInstance().register();
        // The answer depends on byte 4 of the request: 0 gets the fragment "Rain", anything else
        // gets "bow".
        mesh.play(0x8090, message -> message[4] == 0
                ? data(0xEB, 0x81, 0x03, 0x02, 0x01, 0x01, 'R', 'a', 'i', 'n')
                : data(0xEB, 0x81, 0x03, 0x02, 0x02, 0x01, 'b', 'o', 'w'));

        // Channel 3 shows up as 0x03 in both requests and in the resulting mcCurrentChannel.
        MusicController.getInstance().queryMusicName(0x8090, 3);

        // Unregistered before the asserts, so a failed check leaves nothing subscribed.
        MusicController.getInstance().unregister();
        names.close();
        assertArrayEquals(data(0xEA, 0x81, 0x03, 0x00, 0x00), mesh.nextRequest());
        // The second request carries 0x02 in byte 4, so the stub sends back the rest of the name.
        assertArrayEquals(data(0xEA, 0x81, 0x03, 0x01, 0x02), mesh.nextRequest());
        Device song = (Device) names.next().getObj();
        assertEquals("Rainbow", song.getName());
        assertEquals(3, song.mcCurrentChannel);
    }
}

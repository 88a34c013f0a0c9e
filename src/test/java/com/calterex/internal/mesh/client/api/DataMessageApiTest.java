package com.calterex.internal.mesh.client.api;

import android.app.Application;

import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh.client.api.model.DataSendRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A data model request over the cloud channel reaches the server as the JSON the REST API
 * defines, at the model's message path.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class DataMessageApiTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void sendDataPostsTheOctetsAsJson() throws Exception {
        final BlockingQueue<String[]> received = new ArrayBlockingQueue<>(1);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            received.offer(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    new String(body, StandardCharsets.UTF_8)});
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Config.setChannel(Config.Channel.CHANNEL_CLOUD);
        Config.configureServer(Config.ServerComponent.CNC,
                "http", loopback.getHostAddress(), String.valueOf(server.getAddress().getPort()), "/csrmesh/cnc");

        DataSendRequest request = new DataSendRequest();
        request.setDataOctets(Arrays.asList(1, 2, 3));
        new DataMessageApi().sendData("t1", "s1", "m1", "32769", "app", "csrmesh", 1, 1, false, request, null, null);

        String[] got = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no request reached the server", got);
        assertEquals("POST", got[0]);
        assertEquals("/csrmesh/cnc/tenants/t1/sites/s1/meshes/m1/devices/32769/models/data/messages/send_data", got[1]);
        assertEquals("{\"DataOctets\":[1,2,3]}", got[2]);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

package com.ralrolin.yade.ui;

import android.preference.PreferenceManager;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.ui.adapter.ItemInfo;
import com.ralrolin.yade.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks HTTP to a music bridge (MTCPB-M2) at the address SonosNetworkManager reads from it over
 * the mesh. The bridge answers GET /players with a JSON array of {"name", "channel", "model"},
 * GET /songs with a JSON array of {"index", "name"} and GET /update?version=&url= with 200 when
 * it takes the firmware at url.
 */
public class SonosManager {
    /** The bridge's HTTP port, unless the setting "music_bridge_port" names another. */
    public static int port = 80;
    static final int TIMEOUT = 5000;
    static SonosManager instance;

    /** The players of the last load; csrDeviceId is the bridge's mesh id. */
    public List<SonosItem> devices = new ArrayList<>();
    /** The songs of the last load: resId is the song's index on the bridge, label its name. */
    public List<ItemInfo> songs = new ArrayList<>();

    public static synchronized SonosManager getInstance() {
        if (instance == null) {
            instance = new SonosManager();
        }
        return instance;
    }

    /** Loads the players and songs of the bridge at ip; both lists are empty when it does not answer. */
    public synchronized void fetchDevices(String ip, int csrDeviceId) {
        List<SonosItem> players = new ArrayList<>();
        List<ItemInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(get(ip, "/players"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SonosItem item = new SonosItem();
                item.setStrName(o.optString("name"));
                item.setChannel(o.optInt("channel"));
                item.setStrModel(o.optString("model"));
                item.setCsrDeviceId(csrDeviceId);
                players.add(item);
            }
            array = new JSONArray(get(ip, "/songs"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ItemInfo info = new ItemInfo();
                info.resId = o.optInt("index");
                info.label = o.optString("name");
                list.add(info);
            }
        } catch (Exception e) {
            LogUtils.warn("SonosManager", "load " + ip + ": " + e);
            players.clear();
            list.clear();
        }
        devices = players;
        songs = list;
    }

    public void load(String ip, int csrDeviceId) {
        fetchDevices(ip, csrDeviceId);
    }

    /** Asks the bridge at ip to update its MCU to mcuNewVersion from url; true when it takes it. */
    public boolean sendUpdate(String ip, int mcuNewVersion, String url) {
        try {
            get(ip, "/update?version=" + mcuNewVersion + "&url=" + URLEncoder.encode(url == null ? "" : url, "UTF-8"));
            return true;
        } catch (Exception e) {
            LogUtils.warn("SonosManager", "update " + ip + ": " + e);
            return false;
        }
    }

    /** The bridge's HTTP port: the "music_bridge_port" setting, else port. */
    static int port() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("music_bridge_port", port);
    }

    static String get(String ip, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http", ip, port(), path).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

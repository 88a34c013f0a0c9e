/*
 * Moves share data between devices over the local network. startServer accepts connections on a
 * background thread, and for each one sendAllFiles streams a JSON description followed by image
 * files. processShareInfo reads a peer's connection info, checks that both devices are on the same
 * Wi-Fi name, and then pulls data with receiveAndroidShare or receiveIosShare. In the Android
 * stream an int file count comes first; each file follows as a long byte length and that many
 * bytes, JSON first, and a length of 0 stands for a missing file. Received files are saved under
 * shareDir and handed to DeviceDao, and progress goes out as RxBus begin, end and error events.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.GalleryDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.LogUtils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网分享：发送与接收分享数据和图片
 */
public class ShareHelper {

    /**
     * Application context taken from App, used for the Wi-Fi service and string resources.
     */
    Context context = null;

    /**
     * Stops startServer from opening a second accept loop; it is set before the thread starts and
     * cleared only by stopServer.
     */
    boolean serverRunning = false;

    String sendTempPath = Environment.getExternalStorageDirectory().getPath() + "/tmp_send.txt"; // 用于发送分享数据的临时文件
    String recvTempPath = Environment.getExternalStorageDirectory().getPath() + "/tmp_recv.txt";

    Handler handler = new Handler();

    static String shareDir = ""; // 缓存目录：用来保存分享信息以及分享图片
    static String TAG ="share_helper";

    public int port = 8899;
    ServerSocket serverSocket = null;

    /**
     * Singleton; the constructor has no access modifier, so code in other packages goes through
     * getInstance.
     */
    public static ShareHelper instance = null;
    String iosSharePath = "";
    /**
     * Fills the static shareDir, so static helpers such as createShareImagePath build full paths
     * only after the first getInstance call. It also creates that directory if it is absent and
     * fixes where iOS share data is saved.
     */
    ShareHelper() {
        context = App.getInstance();
        shareDir = AppConstants.rootDir + File.separator + "ShareGallery";
        iosSharePath = shareDir + File.separator + "ios_share.json";

        File file = new File(shareDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static ShareHelper getInstance() {
        if(instance==null)
            instance = new ShareHelper();
        return instance;
    }

    /**
     * The name is the current time down to milliseconds, so two calls within the same millisecond
     * return the same path.
     */
    public static String createShareImagePath() {
        String time_str = ImageUtils.formatCurrentTime("yyyyMMdd_HHmmssSSS");
        String path = shareDir + File.separator + time_str + ".share.jpg";
        return path;
    }


    /**
     * Sending runs on its own thread so the accept loop can take the next client at once. The END
     * event is posted after sendAllFiles returns, whether or not sending succeeded, because
     * sendAllFiles catches its own errors.
     */
    private void handleClient(final Socket socket) {
        new Thread() {
            @Override
            public void run() {
                sendAllFiles(socket);
                RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_END"));
            }
        }.start();
    }



    /**
     * Returns the whole file as UTF-8 text, or null if opening or reading throws; the buffer size
     * comes from available().
     */
    public static String readFileText(String path) {
        String ret = null;
        InputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            int size = is.available();

            // Read the entire file into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            ret = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /*接收来自android设备的分享*/
    void receiveAndroidShare(final String ip, final int port) {
        // Connects to the sender with a 10 second timeout and reads the layout written by
        // sendAllFiles: the count, then the JSON file, then count minus one images.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_BEGIN"));

                    LogUtils.warn(TAG, "ThreadUtil start");
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ip, port), 10000);

                    DataInputStream is = new DataInputStream(socket.getInputStream());
                    int count = is.readInt(); // 第一个元素是总文件个数

                    // 第1个文件是分享描述json文件
                    String time_str = ImageUtils.formatCurrentTime("yyyyMMdd_HHmmssSSS");
                    String share_json_path = shareDir + File.separator + time_str + ".share.json";
                    long filesize = is.readLong();
                    // A short file aborts the whole receive; the catch below turns it into
                    // TAG_SHARE_ERROR.
                    if (!receiveFile(is, filesize, share_json_path)) {
                        throw new IOException("share json incomplete");
                    }

                    // 开始接收所有的图片文件
                    List<String> images = new ArrayList<>();
                    // Images are numbered from 1 after the timestamp: a count of 3 gives names
                    // ending SSS1.share.jpg and SSS2.share.jpg. The list keeps arrival order for
                    // DeviceDao.
                    for (int i = 1; i < count; i++) {
                        long image_size = is.readLong();
                        String image_path = shareDir + File.separator + time_str + i + ".share.jpg";
                        if (!receiveFile(is, image_size, image_path)) {
                            throw new IOException("share image incomplete");
                        }
                        images.add(image_path);
                    }

                    is.close();
                    socket.close();

                    // If the JSON cannot be read back, the DAO step is skipped but END is still
                    // sent.
                    String json_text = readFileText(share_json_path);
                    if (json_text != null) {
                        DeviceDao.INSTANCE.read_android_share_json(json_text, images);
                        LogUtils.warn(TAG, "read_share_json 112");
                    }

                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_END"));

                } catch (IOException e) {
                    e.printStackTrace();
                    closeQuietly(socket);
                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_ERROR"));
                }
                LogUtils.warn(TAG, "ThreadUtil 200");
            }
        }).start();
    }

    /*接收来自ios设备的分享*/
    void receiveIosShare(final String ip, final int port) {
        // Reads a single file from an iOS sender: two bytes are skipped, then an int length and
        // that many bytes, saved to iosSharePath.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                try {
                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_BEGIN"));

                    LogUtils.warn(TAG, "ThreadUtil start");
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ip, port), 10000);
                    LogUtils.warn(TAG, "ThreadUtil connect success");

                    DataInputStream is = new DataInputStream(socket.getInputStream());

                    String dstPath = iosSharePath;
                    File dstFile = new File(dstPath);
                    if (dstFile.exists()) {
                        dstFile.delete();
                    }

                    // These two bytes are read and dropped before the length field. The length
                    // here is an int, not the long used in the Android layout.
                    is.read();
                    is.read();

                    int filesize = is.readInt();
                    if (!receiveFile(is, filesize, dstPath)) {
                        throw new IOException("ios share incomplete");
                    }

                    is.close();
                    socket.close();

                    LogUtils.warn(TAG, "ThreadUtil receiveFile success");

                    // This is the same import call that loadIosShareData makes on the saved file.
                    DeviceDao.INSTANCE.read_ios_share_data(shareDir, dstPath);

                    LogUtils.warn(TAG, "read_share_json 112");

                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_END"));

                } catch (IOException e) {
                    closeQuietly(socket);
                    LogUtils.warn(TAG, "ServerSocket error:" + e.getMessage());
                    e.printStackTrace();
                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_ERROR"));
                }
                LogUtils.warn(TAG, "ThreadUtil 200");
            }
        }).start();
    }

    /**
     * Writes the JSON from DeviceDao to the temporary send file, replacing any earlier one, and
     * returns its path. It returns null if writing failed, and sendAllFiles treats null as an
     * error.
     */
    public String exportAndroidShareFile() {
        LogUtils.warn(TAG, "create_setting_file 1");

        String json_text = DeviceDao.INSTANCE.write_android_share_json();

        LogUtils.warn(TAG, String.format("========>>%s", json_text));
        String fullpath = sendTempPath;

        boolean ok = true;
        FileWriter fw = null;
        try {
            File file = new File(fullpath);
            if (file.exists())
                file.delete();

            fw = new FileWriter(fullpath);
            fw.flush();
            fw.write(json_text);
            fw.close();
            LogUtils.warn(TAG, "create_setting_file 1" + fullpath);

        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(fw);
            ok = false;
        }

        if (ok == false) {
            return null;
        }
        return fullpath;
    }

    /*收到ios或android的分享信息*/
    public void processShareInfo(String info_json) {
        String WIFIName = "";
        String IPAddress = "";
        int PORT = 0;
        boolean valid = true;
        boolean isIOS = true;
        try {
            JSONObject obj = new JSONObject(info_json);
            WIFIName = obj.getString("WIFIName");
            IPAddress = obj.getString("IPAddress");
            PORT = obj.getInt("PORT");

            String FROM = obj.getString("FROM");
            // Any FROM value other than "ios" selects the Android layout.
            if (FROM.equals("ios")) {
                isIOS = true;
            } else {
                isIOS = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            valid = false;
        }

        // A parse error or a missing key sets valid to false. That, or an empty Wi-Fi name or IP,
        // drops the request without sending any event.
        if (valid == false || WIFIName.length() == 0 || IPAddress.length() == 0) {
            return;
        }

        // The same-network check runs only when connection info is available; if it is null the
        // request goes ahead.
        WifiInfo mWifiInfo = getConnectedWifiInfo();
        if (mWifiInfo != null) {
            String ssid = mWifiInfo.getSSID();
            // The SSID can be reported wrapped in double quotes, so "Home" becomes Home before it
            // is compared with WIFIName.
            if (ssid.startsWith("\""))
                ssid = ssid.substring(1);
            if (ssid.endsWith("\""))
                ssid = ssid.substring(0, ssid.length() - 1);
            // On a mismatch the user-facing tip text travels with the error event and nothing is
            // received.
            if (ssid.equals(WIFIName) == false) {
                String info = context.getString(R.string.share_tip1);
                RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_ERROR", info));
                return;
            }
        }

        if(isIOS) {
            receiveIosShare(IPAddress, PORT);
        }
        else {
            receiveAndroidShare(IPAddress, PORT);
        }
    }

    /**
     * Re-imports the last iOS share saved at iosSharePath on a background thread; if the file is
     * absent, no event is sent.
     */
    public void loadIosShareData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dstPath = iosSharePath;
                    File dstFile = new File(dstPath);
                    if (dstFile.exists()) {
                        RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_BEGIN"));
                        DeviceDao.INSTANCE.read_ios_share_data(shareDir, dstPath);
                        RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_SEND_FILE_END"));
                    }
                } catch (Exception e) {
                    LogUtils.warn(TAG, "ServerSocket error:" + e.getMessage());
                    e.printStackTrace();
                    RxBus.INSTANCE.send(new BaseEvent("TAG_SHARE_ERROR"));
                }
                LogUtils.warn(TAG, "ThreadUtil 200");
            }
        }).start();
    }

    /**
     * Turns Wi-Fi on if it is off, then returns getConnectionInfo straight away.
     */
    public WifiInfo getConnectedWifiInfo() {
        WifiInfo mWifiInfo = null;

        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        mWifiInfo = mWifiManager.getConnectionInfo();

        return mWifiInfo;
    }

    public String intToIpString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "."
                + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * Runs a single accept loop on the fixed port and passes each accepted client to handleClient.
     * The loop ends only when creating or accepting on the socket throws, such as after stopServer
     * closes it.
     */
    public void startServer() {
        if (serverRunning)
            return;

        serverRunning = true;

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    serverSocket = new ServerSocket(port);

                    while (true) {
                        LogUtils.warn(TAG, "等待连接...");
                        Socket socket = serverSocket.accept();
                        LogUtils.warn(TAG, "连接成功");

                        handleClient(socket);
                    }
                } catch (IOException e) {
                    LogUtils.warn(TAG, "ServerSocket error");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** Closes the server socket, which ends the accept loop, so that startServer can start again. */
    public void stopServer() {
        serverRunning = false;
        closeQuietly(serverSocket);
    }

    /**
     * Closes c if it is not null, printing any IOException instead of throwing it, for use on
     * error paths.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads exactly filesize bytes into filepath in chunks of at most 8192, shrinking the last
     * chunk so no bytes of the next file are consumed. For 20000 bytes the chunks are 8192, 8192,
     * then 3616; a read can return fewer bytes and the loop simply repeats. Returns false if the
     * stream ends early; a size of 0 gives an empty file and true.
     */
    boolean receiveFile(DataInputStream is, long filesize, String filepath) throws IOException {
        byte[] buf = new byte[8192];
        int r = 0;
        long leftsize = filesize;
        int unit = 8192;

        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos = new FileOutputStream(filepath, false);

        try {
            while (leftsize > 0) {
                if (leftsize < unit) {
                    unit = (int) leftsize;
                }

                r = is.read(buf, 0, unit);
                if (r == -1) {
                    break;
                }
                leftsize -= r;

                fos.write(buf, 0, r);
            }
        } finally {
            fos.close();
        }

        if (leftsize > 0) {
            LogUtils.warn("error:", "filesize=" + filesize + "leftsize="+leftsize+"filepath=" + filepath);
            return false;
        }
        return true;
    }

    /**
     * The count written first must match the number of sendFile calls that follow: one for the
     * JSON plus one per device and one per gallery entry. The socket is closed in every case.
     */
    void sendAllFiles(Socket socket) {
        List<Device> devices = DeviceDao.INSTANCE.get_share_groups();
        List<Gallery> fonts = GalleryDao.INSTANCE.getGallerys();
        try {
            DataOutputStream os = new DataOutputStream(socket.getOutputStream());
            // 发送元素总个数 : 这里的文件包括:分享描述json文件
            int count = 1 + devices.size() + fonts.size();
            os.writeInt(count);

            String json_path = exportAndroidShareFile(); // 导出分享信息到json文件
            if (json_path == null) {
                throw new IOException("export share file failed");
            }
            sendFile(json_path, os); // 发送分享信息信息

            // Device background images and gallery images are sent in list order, and the receiver
            // names them by position alone.
            for (Device device : devices) {
                 sendFile(device.getBgImage(), os);
            }
            for (Gallery font : fonts) {
                sendFile(font.getImagePath(), os);
            }

            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(socket);
        }
    }

    /**
     * Writes a long length and then the file bytes. A missing file goes out as length 0 with no
     * bytes, so the receiver's count still lines up. Errors are printed, not rethrown, so
     * sendAllFiles goes on to the next file.
     */
    void sendFile(String filepath, DataOutputStream os) {
        try {
            int bufferSize = 4096;

            File file = new File(filepath);
            if (file.exists() == false) {
                os.writeLong(0);
                return;
            }
            long filesize = file.length();
            os.writeLong(filesize);
            os.flush();

            InputStream is = new FileInputStream(filepath);
            try {
                byte[] buf = new byte[bufferSize];
                int r = 0;
                while ((r = is.read(buf)) != -1) {
                    os.write(buf, 0, r);
                }
                os.flush();
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

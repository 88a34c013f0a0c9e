/*
 * Lists devices with a pending firmware or MCU upgrade and drives both upgrades. loadDevices
 * builds the list on an IO thread from DeviceDao, version numbers fetched over HTTP and the
 * upgrade checks, then hands it to the adapter. A tapped item opens a confirm dialog whose task
 * downloads the image to filePath; MCU images go to McuUpgradeWorker, and firmware images go to
 * OtaGattClient, which calls back here as OtaEventListener. Those callbacks store the address,
 * crystal trim and key roots, load the CS key database, merge the keys into the image and write
 * it. A completed write shows a tip whose dismissal reloads the list.
 */
package com.ralrolin.yade.ui.activity.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.SonosNetworkManager;
import com.calterex.uenergy.ota.model.OtaConfig;
import com.calterex.uenergy.ota.model.OtaEventListener;
import com.calterex.uenergy.ota.model.OtaGattClient;
import com.calterex.uenergy.ota.model.PsKey;
import com.calterex.uenergy.ota.model.PsKeyDatabaseParser;
import com.calterex.uenergy.ota.model.State;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.DeviceUpgradeAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.ProgressDialog;
import com.ralrolin.yade.ui.dialog.ShowConfirmDialog;
import com.ralrolin.yade.ui.dialog.TipDialog;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.FileUtils;
import com.ralrolin.yade.utils.HttpClientHolder;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ToastUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.functions.Action1;

/**
 * Serves as both the RecyclerView item listener and the OtaGattClient event listener; several of
 * the OTA callbacks below route their UI work and client steps through runOnUiThread.
 */
public class FWUpgradeActivity extends BaseActivity implements OnItemClickListener, OtaEventListener
{
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rv_grid)
    RecyclerView mGridRecyclerView;

    /**
     * Divides the portrait screen width to size adapter items, so a 1080-pixel-wide screen gives
     * 360 pixels each.
     */
    private int spanCount = 3;
    private GridLayoutManager gridLayoutManager;


    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper; the
     * MCU workers post their result runnables through it.
     */
    Handler handler = new Handler();

    /**
     * Package-private so the helper runnables can refresh it; onItemClick indexes its devices list
     * directly.
     */
    DeviceUpgradeAdapter adapter;
    /**
     * Set by OtaConnectRunnable just before connecting; onOtaStateChanged reads its bond state
     * when the transfer starts, so it must be set before that state arrives.
     */
    BluetoothDevice bluetoothDevice = null;
    /**
     * Path of the image most recently downloaded by downloadFirmwareImage or downloadMcuFirmware;
     * workers clear it before each download and check it afterwards, and MergeImageTask and
     * McuUpdateApi.flashMcu read the file it names.
     */
    String filePath = "";
    /**
     * Obtained in onCreate; OtaConnectRunnable uses it to turn a device MAC address into a
     * BluetoothDevice.
     */
    BluetoothAdapter bluetoothAdapter = null;

    /**
     * Id of the device whose firmware upgrade was started last.
     */
    int csrDeviceId = 0;

    /**
     * Holds the latest firmware version per device sub name, filled by loadVersionTable; entries
     * are never removed, so a later table only overwrites the keys it contains.
     */
    public HashMap<String, Integer> versionMap = new HashMap<>();

    /**
     * Written by McuUpgradeWorker on its pool thread and read by McuUpgradeResultRunnable after
     * the worker posts it to the handler.
     */
    boolean mcuUpdateSuccess = false;


    /**
     * Message of crystal trim
     */
    private int xtalTrim = -1;

    /**
     * Message of bluetooth address
     */
    private String btAddress;

    /**
     * Message of identity root
     */
    private String identityRoot;

    /**
     * Message of encryption root
     */
    private String encryptionRoot;

    /**
     * Ota configuration object.
     */

    private OtaConfig otaConfig;

    private int transferCount = 0;

    /**
     * Null whenever no upgrade dialog is open; showProgressDialog only creates one when it is null
     * and dismissProgressDialog resets it, so at most one is shown at a time.
     */
    ProgressDialog progressDialog = null;

    /**
     * The version of CSkey, it is mainly used for parsing the CSKey data which is got from
     * read operation.
     */
    private int csVersion = 0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_fw_upgrade;
    }

    @Override
    @OnClick({R.id.rl_left,R.id.iv_left, R.id.tv_left, R.id.tv_right })
    public void onClick(View v)
    {
        // The three back controls share one case and finish the screen; the refresh text reruns
        // the full load, including the server queries.
        switch (v.getId()) {
            case R.id.rl_left:
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                reloadDevices();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        tv_t_title.setText("");
        tv_right.setText(getString(R.string.txt_refresh));
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mGridRecyclerView.setLayoutManager(mLayoutManager);
        SpacingItemDecoration recyclerDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R.color.common_view_bg));
        mGridRecyclerView.addItemDecoration(recyclerDecoration);
        //设置adapter
        int mImageViewWidth = ScreenUtil.getPortraitWidth(activity) / spanCount;
         adapter = new DeviceUpgradeAdapter(activity, mImageViewWidth, true);
        mGridRecyclerView.setAdapter(adapter);
        // Clicks arrive at onItemClick, which picks the MCU or the firmware upgrade.
        adapter.setClickListener(this);
        // The load runs on an IO scheduler and uses neither the Bluetooth adapter nor
        // OtaGattClient, so it can start before they are set up below.
        reloadDevices();
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Runs in onCreate, so it precedes the getInstance() calls made from onResume, the OTA
        // callbacks and onDestroy.
        OtaGattClient.initialize(this);
        // bindActivityLifecycle ties the subscription to this activity's lifecycle.
        subscribeRxEvents();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A fresh configuration is loaded on every resume, so a key file placed at userKeyPath is
        // picked up without restarting the screen; the bundled userkey resource is the fallback.
        otaConfig = new OtaConfig();
        String userKeyPath = OtaGattClient.userKeyPath;
        if (new File(userKeyPath).exists()) {
            otaConfig.loadFromFile(userKeyPath);
        } else {
            otaConfig.loadFromStream(getResources().openRawResource(R.raw.userkey));
        }
        // Must follow the load above, because the mode it checks comes from the new otaConfig.
        applyOtaMode();
    }


    @Override
    protected void onDestroy()
    {
        // The client is released first, and the dialog is dismissed here so its window is not
        // leaked when the activity goes away.
        OtaGattClient.getInstance().release(this);
        dismissProgressDialog();
        super.onDestroy();
    }


    final void dismissProgressDialog()
    {
        // Calling it again with no dialog open does nothing; clearing the field lets
        // showProgressDialog create a new dialog for the next upgrade.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Called through runOnUiThread from readSonosValue, which runs on a worker thread.
     */
    private void showSonosDisconnected() {

        showToast(" sonos控制器未连接.");
    }

    private void reloadDevices()
    {
        // A null device skips the version re-read and only rebuilds the list.
        loadDevices(null);
    }

    private void loadDevices(final Device device)
    {
        // Shown on the main thread before the background work starts and dismissed in the
        // subscriber once the list arrives.
        getDialogHelper().showLoading(getSupportFragmentManager());
        Observable.create((Observable.OnSubscribe<List<Device>>) subscriber -> {
            LogUtils.warn("nian","loading");
            if (device != null) {
                // Re-reads and stores the device's version before the DAO queries below build the
                // list.
                DeviceController.getInstance().readVersion(device);
                device.update();
            }
            DeviceDao dao = DeviceDao.INSTANCE;
            List<Device> devices = dao.getSingleDevices();
            // Extends the list returned by getSingleDevices in place with three further queries.
            devices.addAll(dao.getRemotes());
            devices.addAll(dao.getDevices(6, 106));
            devices.addAll(dao.getGrRemotes());
            for (Device temp : devices)
            {
                // Takes a snapshot of the installed firmware version before applyNewVersions sets
                // new_version; onItemClick and confirmFirmwareUpgrade compare the two.
                temp.old_version = temp.getFire_version();
            }
            // This blocking HTTP request is allowed here because the body runs on the IO scheduler
            // applied below.
            loadVersionTable();
            applyNewVersions(devices);
            // Walks from the end so that remove(i) only shifts entries that were already checked.
            for (int i = devices.size() - 1; i >= 0; --i)
            {
                final Device d = devices.get(i);
                // MCU info is fetched only for hardware version 2 devices with no download URL
                // yet; the blocking request updates the device before the checks below read it.
                if(d.getHardware_version()==2 && d.getMcu_url_bin()==null)
                    fetchLatestMcuVersion(d);
                // A device stays if has_upgrading() is true, or if it is hardware version 2 with
                // mcu_new_version at least mcu_s_version; every other device is removed. For
                // example, a hardware 2 device with mcu_s_version 3 and mcu_new_version 3 stays,
                // while a hardware 1 device without has_upgrading() is dropped.
                if(d.has_upgrading())
                    continue;
                if(d.getHardware_version()==2 && d.getMcu_new_version()>=d.getMcu_s_version())
                    continue;
                devices.remove(i);
            }
            subscriber.onNext(devices);
            subscriber.onCompleted();

        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Device>>() {
            @Override
            public void call(List<Device> devices)
            {
                // Replaces the adapter's list, which onItemClick indexes by position.
                adapter.setDevices(devices);
                getDialogHelper().dismissLoading();
                LogUtils.warn("nian","loading completed");
            }
        });
    }

    private void applyOtaMode() {
        // Modes 2 and 4 turn mesh OTA on and every other mode turns it off; the flag is set again
        // on each resume from the freshly loaded config.
        if (otaConfig.getOtaMode() == 2 ||
                otaConfig.getOtaMode() == 4) {
            OtaGattClient.getInstance().setMeshOtaEnabled(true);
        } else {
            OtaGattClient.getInstance().setMeshOtaEnabled(false);
        }
    }



    private void subscribeRxEvents() {
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                 // Only BaseEvent objects with key TAG_MCU_UPDATE_PROGRESS are handled; getObj()
                 // carries the state and, for state 1, tag1 carries the percentage. Both are cast
                 // to int, so they must hold Integer values.
                 if (event instanceof BaseEvent) {
                     BaseEvent rxBus = (BaseEvent) event;
                    if (rxBus.getKey().equals("TAG_MCU_UPDATE_PROGRESS")) {
                        int state = (int) rxBus.getObj();
                        // State 1 reports the given percentage and state 2 jumps to 100; any other
                        // state is ignored.
                        if(state == 1){
                            int progress = (int) rxBus.tag1;
                            updateProgress(progress);
                        }else if(state == 2){
                             updateProgress(100);
                        }
                    }
                 }

            }
        });
    }

    /**
     * Loads the CS key database for the build id read from the device. On success it hands the
     * keys to OtaGattClient and advances its state machine; on failure it only logs, so the OTA
     * does not move past this step.
     */
    private class CskeyLoadTask extends AsyncTask<Integer, Integer, Boolean>
    {

        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step has returned.
         */
        private String xmlLocation;
        @Override
        protected Boolean doInBackground(Integer... cskeyBuildId) {

            Log.w("OTAUpdateActivity", "Cskey build id is:" + cskeyBuildId[0]);
            boolean res = false;
            // Accepts only build ids from 1 to 99; 0, or 100 and above, returns false without
            // reading any file.
            if ((cskeyBuildId[0] > 0) && (cskeyBuildId[0] < 100)) {
                PsKeyDatabaseParser psKeyParser;
                ArrayList<PsKey> cslist;
                InputStream in = null;
                try{
                    psKeyParser = new PsKeyDatabaseParser();
                    // Serves as the default label for the log line and is replaced by the external
                    // path when that file is used.
                    String cskeyXmlFile = getResources().getString(R.string.default_cskey_db_xml);
                    File externalCSKeyFile = new File(PsKeyDatabaseParser.cskeyDbPath);

                    // An external database file takes precedence and is parsed for the given build
                    // id; otherwise the bundled raw cskey_db is parsed with 0 as the id.
                    if (externalCSKeyFile.exists()) {
                        in = new FileInputStream(externalCSKeyFile);
                        cslist = (ArrayList<PsKey>) psKeyParser.parse(in, cskeyBuildId[0]);
                        cskeyXmlFile = externalCSKeyFile.getPath();
                    } else {
                        in = getResources().openRawResource(R.raw.cskey_db);
                        cslist = (ArrayList<PsKey>) psKeyParser.parse(in, 0);
                    }
                    // Closed here on success; each catch below closes the stream on its own
                    // failure path.
                    in.close();
                    // A null or empty list counts as failure and leaves the client's key list
                    // unchanged.
                    if (cslist != null && cslist.size() > 0) {
                        res = true;
                        Log.w("OTAUpdateActivity", "LoadCskeysFromXmlFileTask setCskeyList");
                        OtaGattClient.getInstance().setCskeyList(cslist);
                        xmlLocation = cskeyXmlFile;
                    }
                }catch (FileNotFoundException e) {
                    if (in != null) {
                        try {
                            in.close();

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                } catch (IOException e) {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                }
            } else {
                Log.e("OTAUpdateActivity", "Cskey build id is not right," + cskeyBuildId[0]);
            }
            return res;
        }

        @Override
        protected void onPostExecute(Boolean isLoadSuccess) {
            // On success the log records which database was used before the client moves on; on
            // failure nothing advances.
            if(isLoadSuccess) {
                logUpgradeMessage(getResources().getString(R.string.loading_cskey_db_xml) + ":" + xmlLocation);
                OtaGattClient.getInstance().advanceState();
                OtaGattClient.getInstance().runNextStep();
            } else {
                Log.w("OtaUpdateActivity", getResources().getString(R.string.cskey_db_xml_io_error));
            }

        }
    }

    /**
     * Only CS key encryption methods 1 and 4 write transfer control value 1; with any other method
     * nothing is written before onTransferComplete calls startDataTransfer.
     */
    private void sendTransferStartCommand() {
         if (otaConfig.getCsKeyEncMethod() == 1 ||
                otaConfig.getCsKeyEncMethod() == 4) {
            OtaGattClient.getInstance().writeTransferControl(1);
        }
    }

    /**
     * Finds the first PsKey whose id equals blockId and stores a new key with the same name,
     * offset and length, carrying the read bytes as the merged value; a null list or no match
     * stores nothing.
     */
    private void mergeCsKeyBlock(int blockId, byte[] data) {
        ArrayList<PsKey> cskeyList  = OtaGattClient.getInstance().getCskeyList();
        if (cskeyList == null) {
            return;
        }
        try {
            for (PsKey ps : cskeyList) {
                if (ps.id == blockId) {
                    PsKey key = new PsKey(ps.name, ps.id, ps.offset, ps.length);
                    // Copies all of data into key.data from index 0; if it does not fit, arraycopy
                    // throws and the catch below logs the failure without storing a value.
                    System.arraycopy(data, 0, key.data, 0, data.length);
                    Log.d("OtaUpdateActivity", "setMergedCskeyValue: name = " + ps.name
                            + ", value = " + toHexString(key.data));
                    OtaGattClient.getInstance().setMergedCskeyValue(key);
                    return;
                }
            }
        } catch (Exception e) {
            Log.w("OtaUpdateActivity", "Reading CS Block throw exception!");
        }
    }

    final void showProgressDialog()
    {
        // A second call while a dialog is open does nothing. The dialog cannot be cancelled by
        // touch or back, so it closes only through dismissProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setMessage(getString(R.string.txt_fwupgrade_progress));
        }
    }

    /**
     * Merges the read CS keys into the downloaded image and then writes it to the device.
     */
    private void startDownloading() {
        // Reached from onOtaStateChanged in the transfer control state, with filePath holding the
        // image that downloadFirmwareImage left; a null path stops here with only a log entry.
        if(filePath == null){
            Log.e("OTAUpdateActivity", "mFilePath is null...");
            return;
        }
        // Both the address and the crystal trim must have been read, either through
        // onBtAddressRead and onXtalTrimRead or through the CS block reads in onDataRead; -1 is
        // the initial value of xtalTrim. The identity and encryption roots are not checked here.
        if(btAddress == null || xtalTrim == -1){
            Log.e("OTAUpdateActivity", "mBtAddress or mCrystalTrim is empty");
            logUpgradeMessage(getResources().getString(R.string.null_btaddress_xlst));
            return;
        }

        Log.w("OTAUpdateActivity", "startDownloading");
        // Prepared before the merge starts; writeImage is only called once the merge succeeds.
        OtaGattClient.getInstance().prepareTransfer();
        MergeImageTask task = new MergeImageTask();
        task.execute(filePath);

    }

    /**
     * Reads the whole image into memory and asks OtaGattClient to merge the device's address,
     * crystal trim and key roots into it. On the UI thread it then either writes the merged image
     * or reports failure.
     */
    private class MergeImageTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... filePath) {

            File file = new File(filePath[0]);
            // Stays false on any IOException, so onPostExecute reports the merge error.
            Boolean res = false;
            // The buffer is sized from the file length, so the image must fit in an int and in
            // memory; a missing file gives length 0 and then FileNotFoundException.
            int bufferLength = (int) file.length();
            byte [] buffer = new byte[bufferLength];
            try (BufferedInputStream bin = new BufferedInputStream(new FileInputStream(file))) {
                bin.read(buffer, 0, bufferLength);
                res = OtaGattClient.getInstance().mergeImage(buffer, btAddress, xtalTrim, identityRoot, encryptionRoot);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed merge closes the dialog and shows the error as a toast through
            // showResultTip.
            if (result) {
                OtaGattClient.getInstance().writeImage();
            } else {
                dismissProgressDialog();
                showResultTip(false, getString(R.string.merging_image_cs_key_exception));
                logUpgradeMessage(getResources().getString(R.string.merging_image_cs_key_exception));
            }
        }
    }

    public static String toHexString(byte[] array)
    {
        return OtaGattClient.bytesToHex(array);
    }

    /**
     * Called from McuUpgradeWorker on a pool thread. It registers with the network manager, checks
     * whether the device is connected and fetches its IP address, unregistering on both paths; an
     * unconnected device yields an empty string and a toast on the UI thread.
     */
    String readSonosValue(int deviceId)
    {
        SonosNetworkManager.getInstance().register();
        boolean networkConnected = SonosNetworkManager.getInstance().isSonosConnected(deviceId);
        if(!networkConnected){
            SonosNetworkManager.getInstance().unregister();
            Log.i("nian","sonos控制器未连接");
            runOnUiThread(() -> showSonosDisconnected());
            return "";
        }
        String ip = SonosNetworkManager.getInstance().getIpAddress(deviceId);
        SonosNetworkManager.getInstance().unregister();
        return ip;
    }

    /**
     * The firmware server: the "firmware_server" setting, else the fixed address.
     */
    String firmwareServer()
    {
        // Read on every call, so a changed firmware_server preference applies to the next request;
        // the fixed address is used only when the preference is unset.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("firmware_server", "http://203.0.113.10");
    }

    /**
     * Makes a blocking HTTP call, so callers run it off the main thread: loadDevices on the IO
     * scheduler and downloadMcuFirmware on a pool thread.
     */
    void fetchLatestMcuVersion(Device device)
    {
        LogUtils.warn("nian","设备新版本信息未空，查询设备最新mcu版本");
        // For sub name A1, the request goes to the server followed by /MCU/A1/A1.php.
        String url = String.format(firmwareServer() + "/MCU/%s/%s.php",device.getSubName(),device.getSubName());
        LogUtils.warn("nian","请求服务端返回该型号的 MCU 版本:\n" + url);
        HttpClientHolder.initClient();
        OkHttpClient client = HttpClientHolder.getClient();
        Request request = new Request.Builder()
                .url(url)
                .get()

                .build();
        Response response = null;
        // Any failure of the call is logged and leaves response null, so the device keeps its
        // current values.
        try {
            response = client.newCall(request).execute();

            response.isSuccessful();


        } catch (Exception e) {
            LogUtils.warn("nian", String.valueOf(e));
        }
        // The body is parsed whatever the status code. A body that is not JSON, or that lacks any
        // of the three fields, throws before any setter runs, so the device keeps its previous MCU
        // URL and version.
        if (response != null) {
            try {
                String responseString = response.body().string();
                LogUtils.warn("nian",responseString);
                if (responseString != null && responseString.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int version = jsonObject.getInt("mcu_software_version");
                        int hwversion  = jsonObject.getInt("mcu_hardware_version");
                        String urlRet = jsonObject.getString("Download_address");
                        // After this the URL is non-null, so loadDevices and downloadMcuFirmware
                        // stop querying the server for this device object.
                        device.setMcu_url_bin(urlRet);
                        device.setMcu_new_version(version);
                        device.update();
                        Log.i("nian", "设备:" + device.getSubName() + "new_version:" + device.new_mcu_s_version);
                    } catch (JSONException e) {
                        LogUtils.warn("nian", e.getMessage());
                    }
                }
            }
            catch (Exception ioe) {
                LogUtils.warn("nian", ioe.getMessage());
            }
        }
    }

    /**
     * Looks up the firmware download URL for a device sub name; A1, for example, maps to
     * /Firmware/A1/A1.php on the server. Returns an empty string when the call fails, the status
     * is not successful, or the JSON has no Download_address.
     */
    String fetchFirmwareUrl(String deviceName)
    {
        String url = String.format(firmwareServer() + "/Firmware/%s/%s.php",deviceName,deviceName);

        String ret = "";

        HttpClientHolder.initClient();
        OkHttpClient client = HttpClientHolder.getClient();
        long t1 = System.nanoTime();
        Request request = new Request.Builder()
                .url(url)
                .get()

                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();

            // An unsuccessful status is turned into an IOException and caught; the check below
            // then returns the empty result, just as it does for a network error.
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);


        } catch (IOException e) {

        }
        if (response == null || !response.isSuccessful()) {
            return ret;
        }
        try {
            String responseString = response.body().string();
            LogUtils.warn("nian",responseString);
            if (responseString != null && responseString.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    ret  = jsonObject.getString("Download_address");
                } catch (JSONException e) {
                    LogUtils.warn("nian", e.getMessage());
                }
            }
        }
        catch (IOException ioe) {
            LogUtils.warn("nian", ioe.getMessage());
        }

        return ret;
    }

    /**
     * Fetches the server's version table, a JSON object keyed by device sub name, and stores each
     * value in versionMap. The keys ret and msg are skipped, so {"ret":0,"msg":"ok","A1":12}
     * stores only A1 as 12.
     */
    void loadVersionTable() {

        HttpClientHolder.initClient();
        OkHttpClient client = HttpClientHolder.getClient();
        long t1 = System.nanoTime();
        Request request = new Request.Builder()
                .url(firmwareServer() + "/firware.php")
                .get()
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();

            response.isSuccessful();

        } catch (Exception e) {

        }
        if (response != null) {
            try {
                String responseString = response.body().string();
                LogUtils.warn("AAA", responseString);
                if (responseString != null && responseString.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        Iterator<String> itr = jsonObject.keys();
                        while (itr.hasNext()) {
                            String key = itr.next();
                            if(key.equals("ret"))
                                continue;
                            if(key.equals("msg"))
                                continue;
                            // A value that cannot be read as an int throws JSONException and stops
                            // the loop, keeping the entries already stored; JSONObject does not
                            // define the key order.
                            int version = jsonObject.getInt(key);
                            versionMap.put(key,version);
                        }
                    } catch (JSONException e) {
                        LogUtils.warn("nian", e.getMessage());
                    }
                }
            } catch (IOException e) {
                LogUtils.warn("nian", e.getMessage());
            }
        }
    }

    /**
     * Sets new_version for each device whose sub name is in versionMap and calls update(); devices
     * missing from the map keep whatever new_version they already had.
     */
    void applyNewVersions(List<Device> devices) {
        for(Device dev : devices) {
            if(versionMap.containsKey(dev.getSubName())) {
                int nv = versionMap.get(dev.getSubName());
                dev.new_version = nv;
                dev.update();
                LogUtils.warn("nian","set newversion:" + dev.getSubName() + "=v=" + dev.new_version);
            }
        }
    }

    /**
     * Writes only to the log, prefixed with the local time in UK medium form such as "<14:05:09>
     * "; a null message is ignored.
     */
    void logUpgradeMessage(String message)
    {
        if(message != null){
            try {
                String timeFormat = "<" + DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.UK).format(new Date()) + "> ";
                LogUtils.warn("nian upgrade:",timeFormat + message + "\n");

            }catch (Exception e){
                 e.printStackTrace();
            }

        }
    }
    /**
     * Can be called from any thread; the dialog field is read on the UI thread, so a dialog
     * dismissed before the post runs is skipped.
     */
    void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dlg = progressDialog;
                if(dlg != null) {
                    dlg.setProgress(progress);
                }
            }
        });
    }

    /**
     * Blocks, and runs on the MCU worker thread. Without a stored URL it first queries the server;
     * it returns true only when the download succeeds and the file exists, leaving filePath
     * pointing at that file.
     */
    boolean downloadMcuFirmware(Device device)

    {

        String url = device.getMcu_url_bin();

        if(url == null)

        {

            fetchLatestMcuVersion(device);

            url = device.getMcu_url_bin();

        }



        if ((url != null) && (url.length() > 0)) {

            // For sub name A1, the file is cacheDir followed by mcuA1.bin.
            String fileImage = String.format(AppConstants.cacheDir+"mcu%s.bin",device.getSubName());

            File fz = new File(fileImage);

            // Deletes any old file first, so the existence check below reflects this download
            // only.
            if (fz.exists()) fz.delete();



            boolean res = FileUtils.downloadFile(url, fileImage);

            if(fz.exists() && res) {

                filePath = fileImage;

                LogUtils.warn("nian: download success_", fileImage);

                return true;

            } else {

                // Reports failure on the UI thread because this method runs on a worker.
                runOnUiThread(() -> showToast("fireware download error"));

            }

        }

        return false;

    }
    /**
     * Follows the same flow as downloadMcuFirmware, but the URL comes from fetchFirmwareUrl and
     * every device shares one fixed file name, so each download replaces the previous image.
     */
    boolean downloadFirmwareImage(String deviceName)
    {
        String url = fetchFirmwareUrl(deviceName);

        if ((url != null) && (url.length() > 0)) {
            String dir = AppConstants.cacheDir;
            String fileImage = dir+"test123.img";
            File fz = new File(fileImage);
            if (fz.exists()) fz.delete();

            boolean res = FileUtils.downloadFile(url, fileImage);
            if(fz.exists() && res) {
                filePath = fileImage;
                LogUtils.warn("nian: download success_", fileImage);
                return true;
            } else {
                runOnUiThread(() -> showToast("fireware download error"));
            }
        }
        return false;
    }

    void confirmFirmwareUpgrade(Device device)

    {

        // Refuses devices of type 11 with a toast and opens no dialog.
        if(device.getType() == 11)

        {

            ToastUtil.showText(this,getString(R.string.txt_cannot_fwup));

            return;

        }

        // The dialog opens when new_version is at least old_version, so equal versions such as 5
        // and 5 still get a prompt here, while onItemClick itself needs new_version to be greater;
        // a lower new_version shows nothing. The MCU result runnables also reach this method.
        if(device.new_version >= device.old_version)

        {

            ShowConfirmDialog dlg = new ShowConfirmDialog(this);

            dlg.message = getString(R.string.txt_update_fw_tip);

            // Confirming runs FirmwareUpgradeTask, which records csrDeviceId and starts the
            // download.
            dlg.confirmListener = new FirmwareUpgradeTask(this, device);

            dlg.show();

        }

    }

    void confirmMcuUpgrade(Device device)

    {

        ShowConfirmDialog dlg = new ShowConfirmDialog(this);

        dlg.message = getString(R.string.txt_update_mcu_tip);

        // Confirming runs McuUpgradeTask, which starts the MCU download on a pool thread.
        dlg.confirmListener = new McuUpgradeTask(this, device);

        dlg.show();

    }

    @Override

    public void onItemClick(View view, int adapterPosition) {



        // Positions index the adapter's current list, which loadDevices replaces on each load.
        Device pos = adapter.devices.get(adapterPosition);

        boolean bfw = pos.new_version > pos.old_version;

        boolean bmcu = (pos.getMcu_s_version() < pos.getMcu_new_version()) && (pos.getHardware_version() == 2);

        // An MCU upgrade takes precedence; it needs hardware version 2 and an installed MCU
        // version below the new one. A firmware upgrade is offered here only when no MCU upgrade
        // is pending; when both apply, the firmware prompt follows the MCU result through
        // confirmFirmwareUpgrade.
        if(bmcu){

            confirmMcuUpgrade(pos);

        } else if(bfw){

            confirmFirmwareUpgrade(pos);

        }



    }




    /**
     * Handles the transfer control value read from the bootloader.
     */
    @Override
    public void onShortRead(short otaState) {

        // State 0 sends the client's next queued request and state 1 sets up the bootloader reads
        // and starts the transfer; every other value is only logged.
        switch (otaState) {
            // transfer control: init
            case 0:

                Log.d("OTAUpdateActivity", "SET_TRANSFER_CONTROL_INIT");
                if (OtaGattClient.getInstance().isConnected()) {
                    OtaGattClient.getInstance().sendNextRequest();
                }
                break;
            // transfer control: ready
            case 1:
                Log.d("OTAUpdateActivity", "SET_TRANSFER_CONTROL_READY");

                OtaGattClient client = OtaGattClient.getInstance();
                if (client.isConnected()) {
                    Log.d("OTAUpdateActivity", "registerBootloaderTransferControlNotifiocation");
                    client.registerBootloaderTransferControlNotification();
                    Log.d("OTAUpdateActivity", "readBootloadVersion");
                    client.readBootloaderVersion();
                    Log.d("OTAUpdateActivity", "readBootloaderSoftwareVersion");
                    client.readBootloaderSoftwareVersion();
                    // The four CS key reads are queued, each followed by sendNextRequest, in the
                    // order the log lines name: Bluetooth address, crystal trim, identity root,
                    // encryption root.
                    if (client.isCsKeyReadRequired()) {
                        Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_BT_FROM_BL");
                        client.readCsKeysFromBootloaderService(21, 1);
                        client.sendNextRequest();
                        Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_XLST_FROM_BL");
                        client
                                .readCsKeysFromBootloaderService(22, 2);
                        client.sendNextRequest();
                        Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_IDROOT_FROM_BL");
                        client.readCsKeysFromBootloaderService(23, 17);
                        client.sendNextRequest();
                        Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService "
                                + "REQUEST_READ_CSKEYS_ENCROOT_FROM_BL");
                        client.readCsKeysFromBootloaderService(24, 18);
                        client.sendNextRequest();
                    }
                    // Reached whether or not CS keys were requested, so the data transfer starts
                    // right after the reads are queued.
                    onTransferComplete();
                }
                break;
            case 3:
                logUpgradeMessage(getResources().getString(R.string.bl_contransfer_control_paused));
                break;
            case 4:
                logUpgradeMessage(getResources().getString(R.string.bl_contransfer_control_completed));
                break;
            case 6:
                logUpgradeMessage(getResources().getString(R.string.bl_contransfer_control_aborted));
                break;
            case 5:
                logUpgradeMessage(getResources().getString(R.string.bl_contransfer_control_failed));
                break;
            case 15:
                logUpgradeMessage(getResources().getString(R.string.bl_contransfer_control_inprogress));
                break;
            //unknown state
            default:
                logUpgradeMessage(getResources().getString(R.string.bl_contransfer_control_unknown));
                break;
        }
    }

    @Override
    public void onIdentityRead(String identityRoot) {
        // Stored for MergeImageTask; the identity root block in onDataRead also overwrites it.
        this.identityRoot = identityRoot;
        logUpgradeMessage(getResources()
                .getString(R.string.ble_identity_root_value) + identityRoot);
    }

    @Override
    public void onXtalTrimRead(int xtal) {
        // Stored for the check in startDownloading and for the merge; a value of 31 logs as 0x1f.
        xtalTrim = xtal;
        logUpgradeMessage(String.format("0x%02x", xtal));
        logUpgradeMessage(getResources().getString(R.string.ble_read_xlst) +
                getResources().getString(R.string.ble_ota_success));
    }

    @Override
    public void onAddressRead(String uuid) {
        // Only logs; onBtAddressRead is what sets btAddress.
        logUpgradeMessage("appversion:" + uuid);
        logUpgradeMessage(getResources()
                .getString(R.string.ble_csr_ota_version_desc) +
                getResources().getString(R.string.ble_ota_success));
    }

    @Override
    public void onBtAddressRead(String address) {
        // Satisfies the address check in startDownloading.
        btAddress = address;
        logUpgradeMessage(getResources()
                .getString(R.string.ble_read_btaddress) +
                getResources().getString(R.string.ble_ota_success));
    }

    @Override
    public void onChallengeRead(String encryptionRoot) {
        // Stored for MergeImageTask; the encryption root block in onDataRead also overwrites it.
        this.encryptionRoot = encryptionRoot;
        logUpgradeMessage(getResources()
                .getString(R.string.ble_encryption_root_value) + encryptionRoot);
    }

    /**
     * Inform on-chip to do data transfer.
     */
    @Override
    public void onTransferComplete() {
        // On the UI thread, the optional transfer start command is written before the data
        // transfer starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendTransferStartCommand();
                OtaGattClient.getInstance().startDataTransfer();
            }
        });
    }

    @Override
    public void onDataRead(byte[] value) {
        // Fewer than two bytes are ignored, since the build id and crystal trim cases read
        // value[0] and value[1].
        if (value == null || value.length == 0 || value.length == 1) {
            Log.w("OtaUpdateActivity", "data =" + value);
            return;
        }
        State.ReadCsBlockState blockState = State.getReadCsBlockState();
        // a build id newer than the one already read is ignored
        if (blockState == null || (blockState == State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID
                && csVersion < (value[1] << 8 | value[0]) && csVersion !=0)) {
            Log.w("OtaUpdateActivity", "state = " + blockState + ", mCSVersion = " + csVersion);
            return;
        }
        switch (blockState) {
            case READ_CS_BLOCK_BT_ADDRESS:
                btAddress = "";
                // Writes the bytes in reverse order as two uppercase hex digits and a colon, then
                // cuts the trailing colon, so {0x01, 0x02, 0x03} becomes 03:02:01.
                for (int i = value.length - 1; i >= 0; i--) {
                    btAddress += String.format("%02X:", value[i]);
                }
                btAddress = btAddress.substring(0, btAddress.length() - 1);
                Log.d("OtaUpdateActivity", "READ_CS_BLOCK_BT_ADDRESS: data = " + toHexString(value));
                mergeCsKeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_BT_ADDRESS.valueOf(), value);
                break;
            case READ_CS_BLOCK_XLST:
                // Little-endian: value[1] is the high byte and value[0] the masked low byte, so
                // {0x1F, 0x00} gives 31.
                xtalTrim = value[1] << 8 | (value[0] & 0xFF);
                Log.d("OtaUpdateActivity", "READ_CS_BLOCK_XLST: data = " + toHexString(value));
                mergeCsKeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_XLST.valueOf(), value);
                break;
            case READ_CS_BLOCK_IDENTITY_ROOT:
                identityRoot = "";
                // Writes hex in array order, lowercase with no separators, so {0x0A, 0x7F} gives
                // 0a7f.
                for (byte b : value) {
                    identityRoot += String.format("%02x", b);
                }
                Log.d("OtaUpdateActivity", "READ_CS_BLOCK_IDENTITY_ROOT: data = " + toHexString
                        (value));
                mergeCsKeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_IDENTITY_ROOT.valueOf(), value);
                break;
            case READ_CS_BLOCK_ENCRYPTION_ROOT:
                // Built the same way as the identity root: lowercase hex in array order.
                encryptionRoot = "";
                for (byte b : value) {
                    encryptionRoot += String.format("%02x", b);
                }
                Log.d("OtaUpdateActivity", "READ_CS_BLOCK_ENCRYPTION_ROOT: data = " + toHexString
                        (value));
                mergeCsKeyBlock(State.ReadCsBlockState.READ_CS_BLOCK_ENCRYPTION_ROOT.valueOf(), value);
                break;
            case READ_CS_BLOCK_BUILD_ID:
                // value[1] is the high byte, so {0x2C, 0x00} gives build id 44, inside the 1 to 99
                // range that CskeyLoadTask accepts.
                csVersion = (value[1] << 8 | value[0]);
                Log.d("OtaUpdateActivity", "READ_CS_BLOCK_BUILD_ID: data = " + toHexString(value));
                // the next step is started once the CS key database has been loaded
                new CskeyLoadTask().execute(csVersion);
                return;
            default:
                // An unknown block state is logged but still advances the client below.
                logUpgradeMessage(getResources().getString(R.string.invalid_csblock_id));
                break;
        }
        // Every handled block except the build id advances the client on the UI thread.
        this.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         OtaGattClient.getInstance().advanceState();
                         OtaGattClient.getInstance().runNextStep();
                     }
                 });
    }

    @Override
    public void onModeChanged(int otaMode) {
         String errorMsg = null;
         // Each listed code is logged with its message, while unlisted codes such as 9 or 11 log
         // nothing; only code 7 also closes the progress dialog and shows the failure.
         switch (otaMode) {
            case 1:
                errorMsg = getString(R.string.error_message_id_readcskey_btaddress);
                break;
            case 2:
                errorMsg = getString(R.string.error_message_id_readcskey_xlst);
                break;
            case 3:
                errorMsg = getString(R.string.error_message_id_readcskey_idroot);
                break;
            case 4:
                errorMsg = getString(R.string.error_message_id_readcskey_encroot);
                break;
            case 5:
                errorMsg = getString(R.string.error_message_id_challenge_response);
                break;
            case 6:
                errorMsg = getString(R.string.error_message_id_enable_ota);
                break;
            case 7:
                errorMsg = getString(R.string.error_message_id_write_to_target);
                 // Posted to the UI thread because it touches the dialog and shows a toast.
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         dismissProgressDialog();
                         showResultTip(false,getString(R.string.error_message_id_write_to_target));
                     }
                 });
                break;
            case 8:
                errorMsg = getString(R.string.error_message_id_bl_transfercontrol_notification);
                break;
            case 12:
                errorMsg = getString(R.string.error_message_id_set_application_id);
                break;
            case 10:
                errorMsg = getString(R.string.error_message_id_null_service);
                break;
            default:
                break;
        }
        if (errorMsg != null) {
            logUpgradeMessage(errorMsg);
        }
    }

    /**
     * Message informed from client-side. Just print it in UI.
     */
    @Override
    public void onBondingState(int bondingState) {
        // 0x11 maps to bonded, 0x10 to bonding, and any other value to not bonded.
        final String bondState = bondingState==0x11?
                getResources().getString(R.string.ble_bonded_state_desc):
                (bondingState==0x10?
                        getResources().getString(R.string.ble_bonding_desc):
                        getResources().getString(R.string.ble_nobond_desc));
        logUpgradeMessage(bondState);
    }

    @Override
    public void onCurrentAppRead(String uuid) {
        logUpgradeMessage(getResources()
                .getString(R.string.btloader_software_version) + uuid);
    }

    @Override
    public void onNameRead(String uuid) {
        logUpgradeMessage("onBootloaderVersionUpdate:version=" + uuid);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onOtaStateChanged(State.OtaState otaState) {
        String desc = null;
        // STATE_OTA_SET_TRANSFER_CTRL starts the image merge and write,
        // STATE_OTA_SET_TRANSFER_COMPLETE and STATE_OTA_ABORT_DATA_TRANSFER close the dialog with
        // a result, and the remaining states are only logged.
        switch (otaState) {
             case STATE_OTA_SET_MODE:
                desc =  getResources().getString(R.string.ble_boot_loader_mode);
                break;
            case STATE_OTA_SET_CURRENT_APP:
                desc =  getResources().getString(R.string.ble_set_onchip_application_desc);
                break;
            case STATE_OTA_SET_TRANSFER_CTRL:
                desc =  getResources().getString(R.string.ble_downloading_desc);
                logUpgradeMessage(desc);
                // Needs bluetoothDevice, which OtaConnectRunnable sets before connecting.
                Log.d("OtaUpdateActivity", "Device state is: " + bluetoothDevice.getBondState()
                        + ". startDownloading...");
                startDownloading();
                // Returns early because the description has already been logged.
                return;
            case STATE_OTA_SET_TRANSFER_COMPLETE:
                dismissProgressDialog();
                // Success opens the tip dialog, whose dismissal reloads the list for csrDeviceId.
                showResultTip(true,getString(R.string.ble_download_complete_desc));
                desc =  getResources().getString(R.string.ble_download_complete_desc);
                break;
            case STATE_OTA_PAUSE_DATA_TRANSFER:
                desc =  getResources().getString(R.string.ble_download_paused_desc);
                break;
            case STATE_OTA_ABORT_DATA_TRANSFER:
                dismissProgressDialog();
                // An abort ends with a failure toast and no list reload.
                showResultTip(false,getString(R.string.ble_download_cancelled_desc));
                desc =  getResources().getString(R.string.ble_download_cancelled_desc);
                logUpgradeMessage(desc);
                Log.i("OTAUpdateActivity", "Remove bonding when aborting");
                return;
            case STATE_OTA_INIT_READ_BT_ADDRESS:
                desc =  getResources().getString(R.string.ble_read_btaddress);
                break;
            case STATE_OTA_INIT_READ_XTAL_TRIM:
                desc =  getResources().getString(R.string.ble_read_xlst);
                break;
            case STATE_OTA_INIT_READ_IDENTITY_ROOT:
                desc =  getResources().getString(R.string.ble_read_identity_root);
                break;
            case STATE_OTA_INIT_READ_ENCRYPTION_ROOT:
                desc =  getResources().getString(R.string.ble_read_encryption_root);
                logUpgradeMessage(desc);
                // Two lines are logged for this state: the encryption root read and the OTA start.
                desc =  getResources().getString(R.string.ota_started);
                break;
            case STATE_OTA_INIT_READ_CHALLENGE:
                desc =  getResources().getString(R.string.ble_read_challenge_key);
                break;
            case STATE_OTA_WRITE_RESPONSE:
                desc =  getResources().getString(R.string.ble_respond_challenge_key);
                break;
            case STATE_OTA_READ_CS_BLOCK:
                desc =  getResources().getString(R.string.ble_read_cs_block);
                break;
            case STATE_OTA_RECONNECT_GATT:
                desc =  getResources().getString(R.string.reconnect_gatt);
                break;
            default:
                break;

        }
        if (desc != null) {
            logUpgradeMessage(desc);
        }
    }

    /**
     * Invoke when the connection with on-chip state changes.
     */
    @Override
    public void onConnectionStatus(int status) {
        String desc = null;
        // Statuses 2 and 3 are only logged, and -1 also closes the progress dialog; any other
        // status returns before csVersion is touched.
        if (status == 2) {
            desc = getResources().getString(R.string.gatt_connected_desc);
        } else if (status == 3) {
            desc = getResources().getString(R.string.menu_disconnect);
        } else if (status == -1) {
            dismissProgressDialog();
            desc = getResources().getString(R.string.ble_not_support_ota_feature);
        } else {
            return;
        }
        logUpgradeMessage(desc);
        // Resetting to 0 disables the build id comparison in onDataRead, so the first build id
        // read after a connection change is accepted.
        csVersion = 0;
    }

    @Override
    public void onErrorMessage(String messageId) {
        // The same fixed message is logged for every id.
        logUpgradeMessage(getResources().getString(R.string.ble_csr_ota_version_desc)
                + getResources().getString(R.string.ble_ota_success));
        try {
            // Ids above 4 let the client run its next step, so "5" continues while "3" stops here;
            // a non-numeric id is printed and ignored.
            int messgeId = Integer.parseInt(messageId);
            if (messgeId > 4) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OtaGattClient.getInstance().runNextStep();
                    }
                });
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefreshComplete(boolean isRefreshEnable) {
        // The OTA starts whatever value isRefreshEnable holds.
        OtaGattClient.getInstance().startOta();
        logUpgradeMessage(getResources().getString(R.string.ota_started));

    }

    @Override
    public void onBlockInfo(int percent, int totalBytes, int sentBytes) {
        String desc;
        // Updates the open dialog directly; with none open, only the log line is written, for
        // example 42%,total=1000,sent=420 bytes.
        if (progressDialog != null ) {
            progressDialog.setProgress(percent);
        }
        desc = String.format("%d", percent)
                + "%," + String.format("total=%d,sent=%d bytes", totalBytes, sentBytes) ;
        logUpgradeMessage(desc);
    }

    void showResultTip(boolean isSucc,String content)
    {
        // Failure is shown as a toast only; success shows a TipDialog.
        if(!isSucc)
        {
            showToast(content);
        }
        else
        {
            TipDialog dlg = new TipDialog(this);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // The list reloads only when a firmware upgrade recorded a device id and that
                    // device is still in the adapter; loadDevices then re-reads its version.
                    if(csrDeviceId !=0)
                    {
                        Device pos = adapter.getDeviceById(csrDeviceId);
                        if(pos!=null){
                            loadDevices(pos);
                        }
                    }
                }
            });
            dlg.show();

        }
    }



}

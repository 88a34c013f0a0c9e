/*
 * Creates a new place or edits an existing one, chosen by whether the "data" intent extra holds a
 * Place. A new place gets a generated passphrase shown masked. An existing one shows its name and
 * masked passphrase, plus a delete row in mode 0 or a Wi-Fi QR code with a running share server in
 * mode 1. Saving checks that the name is non-empty and unique, stores the place and broadcasts a
 * refresh over RxBus before finishing; delete does the same after confirmation. The share server
 * started in onCreate is stopped in onDestroy under the same mode check.
 */
package com.ralrolin.yade.ui.activity.other;

import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.base.ui.listener.OnItemClickListener;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.PlaceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.zxing.QrCodeUtils;

public class PlaceEditActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.edt_key)
    EditText edt_key;
    @BindView(R.id.tv_key_value)
    TextView tv_key_value;
    @BindView(R.id.ck_showpwd)
    AppCompatCheckBox ck_showpwd;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @BindView(R.id.rl_share)
    RelativeLayout rl_share;
    @BindView(R.id.rl_delete)
    RelativeLayout rl_delete;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_places;
    }

    private int defaultKeyLength = 3;
    Handler handler = new Handler();
    int editIndex = -1;
    private PlaceAdapter adapter;
    String passphrase;
    Place place = null;
    boolean isNew = false;
    int mode = -1;

    @Override
    public void onItemClick(View view, int position) {
        adapter.setSelectedPosition(position);
    }

    /**
     * Returns len asterisks, so a 6-character passphrase shows as "******"; len 0 gives an empty
     * string.
     */
    String buildMask(int len) {
        String mask = "";
        for (int i = 0; i < len; i++) mask += "*";
        return mask;
    }

    /**
     * Puts the current Wi-Fi name, IP address and ShareHelper port into a JSON string in the QR
     * image, then starts the ShareHelper server; only the mode 1 branch of onCreate calls this.
     */
    void showWifiQrCode() {
        WifiInfo info = ShareHelper.getInstance().getConnectedWifiInfo();
        String ipAddress = ShareHelper.getInstance().intToIpString(info.getIpAddress());
        String wifiName = info.getSSID();
        // Android reports the SSID wrapped in double quotes when it reads as UTF-8, so a reported
        // "\"Home\"" becomes Home.
        if (wifiName.startsWith("\"")) wifiName = wifiName.substring(1);
        if (wifiName.endsWith("\"")) wifiName = wifiName.substring(0, wifiName.length() - 1);
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"WIFIName\":\"" + wifiName + "\",");
        sb.append("\"IPAddress\":\"" + ipAddress + "\", ");
        // Unlike the other values, the port is written without quotes.
        sb.append("\"PORT\":" + ShareHelper.getInstance().port + ",");
        sb.append("\"FROM\":\"Android\"");
        sb.append("}");
        Bitmap bmp = QrCodeUtils.createQrCode(sb.toString());
        iv_qrcode.setImageBitmap(bmp);

        ShareHelper.getInstance().startServer();
    }

    @Override
    @OnClick({R.id.edt_name, R.id.ck_showpwd, R.id.tv_right, R.id.rl_delete, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ck_showpwd: {
                // A new place reads the unsaved generated passphrase; an existing one reads its
                // stored passphrase.
                if (isNew) {
                    // The tag on tv_key_value records the display state: 1 for plain text, 0 or
                    // null for masked. So the first toggle after onCreate, with no tag set,
                    // reveals the passphrase.
                    if (tv_key_value.getTag() != null && ((Integer) tv_key_value.getTag()) != 0) {
                        tv_key_value.setText(buildMask(passphrase.length()));
                        tv_key_value.setTag(0);
                    } else {
                        tv_key_value.setText(passphrase);
                        tv_key_value.setTag(1);
                    }
                } else {
                    if (tv_key_value.getTag() != null && ((Integer) tv_key_value.getTag()) != 0) {
                        tv_key_value.setText(buildMask(place.getPassphrase().length()));
                        tv_key_value.setTag(0);
                    } else {
                        tv_key_value.setText(place.getPassphrase());
                        tv_key_value.setTag(1);
                    }
                }
                break;
            }
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right: {
                String name = edt_name.getText().toString().trim();
                // Blank or all-whitespace names are rejected, since the text is trimmed first.
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_place_name);
                    return;
                }
                if (isNew) {
                    // The comparison is exact and case-sensitive, so "Home" and "home" can both
                    // exist.
                    boolean existed = false;
                    for (Place n : PlaceDao.INSTANCE.getPlaces()) {
                        if (!name.equals(n.getName())) continue;
                        existed = true;
                        break;
                    }
                    if (existed) {
                        showToastRes(R.string.txt_place_exist);
                        return;
                    }
                } else {
                    boolean existed = false;
                    for (Place n : PlaceDao.INSTANCE.getPlaces()) {
                        // Skips the place being edited, so keeping its own name is not a clash.
                        if (n.get_id() == place.get_id()) continue;
                        if (!name.equals(n.getName())) continue;
                        existed = true;
                        break;
                    }
                    if (existed) {
                        showToastRes(R.string.txt_place_exist);
                        return;
                    }
                }
                // Editing the currently selected place also announces a place change; this event
                // is sent before the update is written.
                if (!isNew && place.get_id() == PlaceDao.INSTANCE.get_cur_place_id())
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHANGE_PLACE"));
                // Only a new place takes the generated passphrase; an existing one keeps its own.
                if (isNew) place.setPassphrase(passphrase);
                place.setName(name);
                if (isNew) {
                    // save() runs first, so place.get_id() is read for createDefaultGroup only
                    // after the place is stored.
                    place.save();
                    PlaceDao.INSTANCE.createDefaultGroup(place.get_id());
                } else {
                    place.update();
                }
                RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_PLACE"));
                finish();
                break;
            }
            case R.id.rl_delete: {
                DialogFactory.createConfirmDialog(this, "Delete Place", "Are you sure to delete place?", new Runnable() {
                    @Override
                    public void run() {
                        // Removes the place and tells listeners to refresh before closing.
                        PlaceDao.INSTANCE.remove(place);
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_PLACE"));
                        finish();
                    }
                }).show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right.setText(getString(R.string.save));
        // A null extra means no place was passed and a new one is created; mode defaults to 0 when
        // absent.
        place = (Place) getIntent().getSerializableExtra("data");
        mode = getIntent().getIntExtra("mode", 0);
        if (place == null) {
            tv_t_title.setText(getString(R.string.title_newplace));
            place = new Place();
            isNew = true;
            rl_delete.setVisibility(View.GONE);
            rl_share.setVisibility(View.GONE);
            edt_key.setVisibility(View.GONE);
            tv_key_value.setVisibility(View.VISIBLE);
            // Generated with an argument of 6 and kept only in this field until the place is
            // saved.
            passphrase = PlaceDao.getNumlargeSmallLetter(6);
            tv_key_value.setText(buildMask(passphrase.length()));
        } else {
            tv_t_title.setText(getString(R.string.title_editplace));
            tv_key_value.setVisibility(View.VISIBLE);
            edt_key.setVisibility(View.GONE);
            tv_key_value.setText(buildMask(place.getPassphrase().length()));
            edt_name.setText(place.getName());

            // Mode 0 allows deletion, mode 1 shares through the QR code, and any other value shows
            // neither row.
            if (mode == 0) {
                rl_delete.setVisibility(View.VISIBLE);
                rl_share.setVisibility(View.GONE);
            } else if (mode == 1) {
                rl_delete.setVisibility(View.GONE);
                rl_share.setVisibility(View.VISIBLE);
                showWifiQrCode();
            } else {
                rl_delete.setVisibility(View.GONE);
                rl_share.setVisibility(View.GONE);
            }
        }

        com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout header = new com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout(activity);
        header.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the mode 1 branch of onCreate, the only path that starts the server.
        if (mode == 1) {
            ShareHelper.getInstance().stopServer();
        }
    }
}

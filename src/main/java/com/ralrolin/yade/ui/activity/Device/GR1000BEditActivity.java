/*
 * Edits the device chosen by the "did" intent extra. Every non-empty change to the name field
 * renames and stores the device, and the title mirrors it. The buttons ask NetworkInfoController
 * for network information about that device. There is no separate save step: each edit is written
 * as it is typed.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.base.ui.listener.OnItemClickListener;

import com.calterex.csrmeshdemo2.NetworkInfoController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;

public class GR1000BEditActivity extends BaseDeviceActivity implements OnItemClickListener {

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_gr1000b;
    }
    @BindView(value = R.id.edt_name)
    EditText edt_name;
    Device device;

    @BindView(value = R.id.tv_right)
    TextView tv_right;

    @BindView(value = R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(value = R.id.tv_left)
    TextView tv_left;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right.setText(getString(R.string.dialog_cc_btn_wifi_txt));
        int did = getIntent().getIntExtra("did", -1);

        // did falls back to -1 when the extra is absent. The lines below call the device directly,
        // so they need a matching device to be found.
        device = DeviceDao.INSTANCE.getDevice(did);

        tv_t_title.setText(device.getName());


        // The initial text is set before the watcher is added, so filling the field does not
        // trigger a store.
        edt_name.setText(device.getName());

        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is not stored, so clearing the field keeps the last non-empty name.
                // For example, deleting "Hall" one character at a time stores "Hal", "Ha" and "H",
                // and the device stays named "H".
                if (s.length() > 0) {
                    device.setName(s.toString());
                    device.update();
                    tv_t_title.setText(device.getName());
                    tv_t_title.setText(device.getName());

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick(value = {R.id.tv_right, R.id.iv_left, R.id.tv_update_config, R.id.tv_update_wallpaper})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_left:
            case R.id.iv_left:
            case R.id.rl_left:
                this.finish();
                break;

            // Both update buttons send the same IP-address request for this device.
            case R.id.tv_update_wallpaper:
            case R.id.tv_update_config:
                NetworkInfoController.getInstance().requestIpAddress(device);
                break;
            case R.id.tv_right:
                // The SSID request is sent with an empty string as its second argument.
                NetworkInfoController.getInstance().requestSsid(device, "");
                break;

        }
    }


}

/*
 * Shows one to three toggleable channel rows for the device in deviceId and, on OK, publishes that
 * device with a recomputed channel string on the RxBus. onCreateView reads channelCount and
 * channelConfig to hide rows and set the starting check marks, so those fields only take effect if
 * they are set before it runs. Row clicks flip the three booleans and swap their icons. OK turns
 * the flags of the visible rows into a string through DeviceController.bitsToHex and stores it on
 * the Device before sending. Bindings are released when the window detaches.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

public class SelectChannelDialog extends BaseDialog<SelectChannelDialog> {

    @BindView(R.id.iv_select1)
    ImageView iv_select1;
    @BindView(R.id.iv_select2)
    ImageView iv_select2;
    @BindView(R.id.iv_select3)
    ImageView iv_select3;

    @BindView(R.id.ll_select1)
    View ll_select1;
    @BindView(R.id.ll_select2)
    View ll_select2;
    @BindView(R.id.ll_select3)
    View ll_select3;

    Unbinder unbinder;


    public int deviceId;
    /**
     * Rows shown. Below 2 hides row two and below 3 hides row three, so 1 shows only row one and 3
     * or more shows all three.
     */
    public int channelCount = 1;
    /**
     * Parsed by the DeviceController flag checks in onCreateView to give each row its starting
     * state.
     */
    public String channelConfig = "";

    /**
     * Live selection per row. Clicks toggle these, and sendSelectedChannels reads them.
     */
    boolean channel1Selected = false;
    boolean channel2Selected = false;
    boolean channel3Selected = false;

    public SelectChannelDialog(Context context) {
        super(context);
    }

    @Override
    public void setUiBeforeShow() {
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public View onCreateView() {
        widthScale(0.6f);
        View inflate = View.inflate(context, R.layout.dialog_select_channel, null);
        unbinder = ButterKnife.bind(this, inflate);
        inflate.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));

        // Rows two and three depend on channelCount; row one is always shown.
        if (channelCount < 2) {
            ll_select2.setVisibility(View.GONE);
        }
        if (channelCount < 3) {
            ll_select3.setVisibility(View.GONE);
        }

        // All three flags are read even for hidden rows. Only the flags of visible rows are sent
        // later.
        channel1Selected = DeviceController.isFlag1Set(channelConfig);
        channel2Selected = DeviceController.isFlag2Set(channelConfig);
        channel3Selected = DeviceController.isFlag3Set(channelConfig);

        iv_select1.setImageResource(channel1Selected?R.drawable.selected:R.drawable.unselected);
        iv_select2.setImageResource(channel2Selected?R.drawable.selected:R.drawable.unselected);
        iv_select3.setImageResource(channel3Selected?R.drawable.selected:R.drawable.unselected);

        return inflate;
    }

    @OnClick({R.id.ll_select1, R.id.ll_select2, R.id.ll_select3, R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select1:{
                // Each row click flips only its own flag and redraws only that row's icon.
                channel1Selected = !channel1Selected;
                iv_select1.setImageResource(channel1Selected?R.drawable.selected:R.drawable.unselected);
            }
                break;
            case R.id.ll_select2:{
                channel2Selected = !channel2Selected;
                iv_select2.setImageResource(channel2Selected?R.drawable.selected:R.drawable.unselected);
            }
                break;
            case R.id.ll_select3:{
                channel3Selected = !channel3Selected;
                iv_select3.setImageResource(channel3Selected?R.drawable.selected:R.drawable.unselected);
            }
                break;
            case R.id.tv_ok:
                // There is no break here, so OK sends and then runs cancel's dismiss. Both buttons
                // close the dialog.
                sendSelectedChannels();
                // falls through to dismiss
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Guards against a detach before onCreateView has bound anything.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    void sendSelectedChannels() {

        // The list follows row order, and its length equals the number of visible rows. For
        // example, with channelCount 2, row one on and row two off, it is [true, false], and that
        // list goes to bitsToHex.
        List<Boolean> lstSelection = new ArrayList<>();
        lstSelection.add(channel1Selected);
        if (ll_select2.getVisibility()==View.VISIBLE) {
            lstSelection.add(channel2Selected);
        }
        if (ll_select3.getVisibility()==View.VISIBLE) {
            lstSelection.add(channel3Selected);
        }

        // The device looked up by deviceId has its str_choose_channel overwritten in memory before
        // the event carries it.
        Device device = DeviceDao.INSTANCE.getDevice(deviceId);
        device.str_choose_channel = DeviceController.bitsToHex(lstSelection);

        // The event holds the tag, the updated device and the value 2.
        RxBus.INSTANCE.send(new BaseEvent("TAG_DEVICE_SELECT_CHANNEL", device, 2));
    }

}

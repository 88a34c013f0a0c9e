/*
 * Shows settings for one curtain device, loaded by id when the dialog is constructed. A switch row
 * opens or closes the curtain and stores the new state. A restore row asks for confirmation before
 * clearing that state and stopping the curtain. The switch icon mirrors the device's stored
 * curtain flag: it is read when the view is built and updated on each toggle. ButterKnife binds
 * the icon and rows in onCreateView and unbinds them on detach.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.CurtainCalibrator;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;

import lib.dialog.kit.listener.ActionCallback;
import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

public class CurtainSettingDalog extends BaseDialog<CurtainSettingDalog> {
    protected Unbinder unbinder;

    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    int deviceId = 0;
    /**
     * Loaded once in the constructor and used without null checks in onCreateView and onClick, so
     * the id must name a stored device.
     */
    Device device = null;


    public CurtainSettingDalog(Context context, int deviceId) {
        super(context);
        this.deviceId = deviceId;

        this.device = DeviceDao.INSTANCE.getDevice(deviceId);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.dialog_dt82tv_setting, null);
        unbinder = ButterKnife.bind(this,inflate);

        widthScale(0.85f);

        inflate.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));

        // The icon reflects the stored flag: open image when true, closed image when false.
        boolean curtain_switch = device.isCurtain_switch();
        iv_switch.setImageResource(curtain_switch? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);


        return inflate;
    }

    @Override
    public void setUiBeforeShow() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @OnClick({R.id.rl_restore, R.id.rl_switch})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_restore:
            {
                ShowConfirmDialog dialog = new ShowConfirmDialog(context);

                // Captures device and deviceId, so the callback still works after this dialog is
                // dismissed below.
                dialog.confirmListener = new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The flag is cleared and saved before the curtain is told to stop.
                        device.setCurtain_switch(false);
                        device.update();
                        Log.d("debugtag", "ShowConfirmDialogb=" + device.isCurtain_switch());

                        CurtainCalibrator.getInstance().stopCurtain(deviceId);


                    }
                };

                dialog.message = context.getString(R.string.txt_restore_tip);

                dialog.show();

                // The confirmation is its own dialog, so it stays shown after this one closes.
                dismiss();


                break;
            }
            case R.id.rl_switch:
            {
                // The new state is the opposite of the stored one. For example, stored false gives
                // true: openCurtain is sent, the icon turns to the open image, and true is saved.
                boolean curtainOpen = !device.isCurtain_switch();

                CurtainCalibrator calibrator = CurtainCalibrator.getInstance();



                if (curtainOpen)
                {
                    calibrator.openCurtain(deviceId);

                }
                else
                {

                    calibrator.closeCurtain(deviceId);
                }


                // The dialog stays open after a toggle, so the icon is updated in place for the
                // next tap.
                iv_switch.setImageResource(curtainOpen? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                // Saved after the command, so the next toggle reads the state just set.
                device.setCurtain_switch(curtainOpen);
                device.update();
                Log.d("debugtag", "2ShowConfirmDialogb=" + device.isCurtain_switch());

                break;
            }
        }
    }
}

/*
 * Shows a dialog for choosing open or close on a curtain device, with the layout picked by whether
 * the device reports multiple curtains. A click on either image stores a numeric curtain type on
 * the device, then calls setTypeByShortName and update on it. It then posts a change event on
 * RxBus and dismisses the dialog. The device field is read both when the view is built and on each
 * click.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

public class CurtainDialog extends lib.ui.dialog.widget.base.BaseDialog<CurtainDialog> implements View.OnClickListener {

    /**
     * Must be assigned before onCreateView() builds the view, because the layout and the click targets depend
     * on it.
     */
    public Device device = null;
    /**
     * Set only in onCreateView and read in onClick to choose between the type pairs 3/4 (multiple)
     * and 1/2 (single).
     */
    boolean multipleCurtain = false;

    public CurtainDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        widthScale(0.88f);

        View iv = null;
        if (device != null) {
            if(device.is_multiple_curtain()) {
                iv = View.inflate(context, R.layout.dialog_select_curtain2, null);
                multipleCurtain = true;
            } else {
                iv = View.inflate(context, R.layout.dialog_select_curtain, null);
            }
            // Both layouts must contain iv_open and iv_close, since the same ids are wired for
            // either one.
            iv.findViewById(R.id.iv_open).setOnClickListener(this);
            iv.findViewById(R.id.iv_close).setOnClickListener(this);
        }
        iv.setBackgroundDrawable(lib.ui.dialog.utils.DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8)));
        return iv;
    }

    @Override
    public void setUiBeforeShow() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_open: {
                if(multipleCurtain) {
                    if (device != null) {
                        // The type codes map as follows: multiple open is 3, multiple close is 4,
                        // single open is 1 and single close is 2. The type is set before the two
                        // calls that follow, so both of them see the new value.
                        device.setCurtain_type(3);
                        device.setTypeByShortName();
                        device.update();
                    }
                } else {
                    if (device != null) {
                        device.setCurtain_type(1);
                        device.setTypeByShortName();
                        device.update();
                    }
                }
                // The event is posted even when device is null, in which case it carries null.
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_TAG_TAG_CHANGE_CURTAIN",device));
                dismiss();
            }
            break;
            case R.id.iv_close: {
                if(multipleCurtain) {
                    if (device != null) {
                        device.setCurtain_type(4);
                        device.setTypeByShortName();
                        device.update();
                    }
                } else {
                    if (device != null) {
                        device.setCurtain_type(2);
                        device.setTypeByShortName();
                        device.update();
                    }
                }
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_TAG_TAG_CHANGE_CURTAIN",device));
                dismiss();
            }
            break;

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void show() {
        super.show();
    }
}

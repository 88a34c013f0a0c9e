/*
 * Prompts for an integer within [minValue, maxValue], prefilled with defaultValue and labelled
 * with the range and unit. It reports the result on the RxBus as a TAG_SET_VALUE event tagged with
 * itemIndex. The caller sets the public fields, and onCreateView reads them, so they must be
 * assigned before the view is built. Both buttons post an event and then dismiss. Cancel posts the
 * value 0 with a final 0, and save posts the clamped value with a final 1.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

public class SetvalueDialog extends BaseDialog<SetvalueDialog> {

    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.edt_name)
    EditText edt_name;

    protected Unbinder unbinder;

    public int minValue = 0;
    public int maxValue = 0;
    /**
     * Passed back unchanged in every event this dialog posts.
     */
    public int itemIndex = 0;
    public int defaultValue = 0;

    public String unit;

    public SetvalueDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        this.widthScale(0.8f);
        View convertView = View.inflate(this.context, R.layout.dialog_setvalue, null);

        convertView.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));
        this.unbinder = ButterKnife.bind(this, convertView);

        String tip = String.format(this.context.getString(R.string.dialog_setvalue_txt1), this.minValue, this.maxValue, this.unit);
        tv_tip.setText(tip);
        // The prefill is not clamped here, so an out-of-range default is only corrected when
        // saved.
        edt_name.setText("" + defaultValue);
        return convertView;
    }

    @Override
    public void setUiBeforeShow() {
    }

    @OnClick({R.id.tv_cancel, R.id.tv_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                RxBus.INSTANCE.send(new BaseEvent("TAG_SET_VALUE", this.itemIndex, 0, 0));
                break;
            case R.id.tv_save:
                String txt = edt_name.getText().toString().trim();
                if (txt.isEmpty()) {
                    // Empty input falls back to the lower bound; with minValue 10, empty text
                    // becomes 10.
                    txt = "" + this.minValue;
                }
                Integer value;
                try {
                    // With minValue 10 and maxValue 100, "150" parses and is clamped to 100 below.
                    // "99999999999" overflows int, goes to the catch and becomes 100 directly.
                    value = Integer.parseInt(txt);
                } catch (NumberFormatException e) {
                    // Out of int range: clamp toward the matching bound.
                    if (!txt.matches("[+-]?\\d+")) throw e;
                    value = txt.startsWith("-") ? this.minValue : this.maxValue;
                }
                // keep the entered value within [minValue, maxValue]
                if (value > this.maxValue)
                    value = this.maxValue;
                else if (value < this.minValue)
                    value = this.minValue;
                RxBus.INSTANCE.send(new BaseEvent("TAG_SET_VALUE", this.itemIndex, value, 1));
                break;
            default:
                return;
        }
        // Both buttons reach this line after posting their event. The default branch returns
        // first, so an unknown id neither posts nor dismisses.
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void show() {
        super.show();

    }
}

/*
 * Asks for a non-empty text value under an optional title and a read-only name line. It then posts
 * the value on the RxBus as a TAG_SET_VALUE2 event together with wifiName. title and wifiName are
 * read once in onCreateView, so they must be set before the view is built. The bound views come
 * from Setvalue2Dialog_ViewBinding and are released on detach.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.ToastUtil;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

public class Setvalue2Dialog extends BaseDialog<Setvalue2Dialog> {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_wifi)
    TextView tv_wifi;
    @BindView(R.id.edt_name)
    EditText edt_name;

    protected Unbinder unbinder;

    public String title;
    public String wifiName = "";

    public Setvalue2Dialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        this.widthScale(0.8f);
        View convertView = View.inflate(this.context, R.layout.dialog_setvalue2, null);

        convertView.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));
        unbinder = ButterKnife.bind(this, convertView);
        // A null title keeps the layout's own text, and an empty or null wifiName below does the
        // same.
        if (title != null)
            tv_title.setText(title);

        if (!TextUtils.isEmpty(wifiName)) {
            tv_wifi.setText(wifiName);
        }
        return convertView;
    }

    @Override
    public void setUiBeforeShow() {
    }

    @OnClick({R.id.tv_ok, R.id.tv_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                String name = edt_name.getText().toString().trim();
                // Input that is only whitespace counts as empty: a toast is shown and the dialog
                // stays open so the user can try again.
                if (name.isEmpty()) {
                    ToastUtil.showStringRes(App.getInstance(), R.string.tip_value_empty);
                    return;
                }
                // The event carries the trimmed text and this dialog's wifiName, which is an empty
                // string if it was never set.
                RxBus.INSTANCE.send(new BaseEvent("TAG_SET_VALUE2", name, wifiName));
                dismiss();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void show() {
        super.show();

    }
}

/*
 * Shows a rounded tip message with a single OK button. While it is open, other code can change the
 * text by posting a BaseEvent on the RxBus. The bus subscription starts in show() and is cancelled
 * in onDetachedFromWindow along with the view binding.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.RxTransformers;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

import rx.Subscription;
import rx.functions.Action1;

public class TipDialog extends BaseDialog<TipDialog> {
    @BindView(R.id.tv_main_text)
    TextView tv_tip;

    protected Unbinder unbinder;
    Subscription subscription;

    public TipDialog(Context context) {
        super(context);
    }

    /**
     * Any other event type or key is ignored, and a matching event with a null payload changes
     * nothing. Otherwise the payload's toString becomes the tip text.
     */
    private void subscribeEvents() {
        subscription = RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.<Object>applyIoToMainSchedulers())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            Object data = ((BaseEvent) event).getObj();
                            String key = ((BaseEvent) event).getKey();
                            if (key.equals("event_bus_TAG_UPDATE_TIP_DIALOG")) {
                                if (data != null) {
                                    setTip(data.toString());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(this.context, R.layout.dialog_tip, null);

        view.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
    }

    @OnClick(R.id.tv_ok)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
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
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Needs the bound tv_tip, so it works only after onCreateView and before unbind clears that
     * field.
     */
    public void setTip(String txt) {
        tv_tip.setText(txt);
    }

    @Override
    public void show() {
        super.show();
        // The returned Subscription is stored so that onDetachedFromWindow can cancel it.
        subscribeEvents();
    }

}

/*
 * Lets the user choose a presence-sensor mode. onCreate builds three localized option strings and
 * subscribes to the shared RxBus. A tap on the mode row opens a MusicSelectDialog preselected at
 * the current index. Each bus event keyed "TAG_MUSIC_DIALOG_SELECT_INDEX" stores a new index, so
 * the choice arrives as an event rather than a return value.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import rx.functions.Action1;

public class BodyInductionSetActivity extends BaseActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    /**
     * Index into options. It starts at 0 (the first option), changes only through bus events, and
     * is passed to the dialog as its preselection.
     */
    private int selectedIndex;
    private String[] options;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_induction_set;
    }

    @Override
    @OnClick({R.id.rl_body, R.id.iv_left, R.id.tv_left, R.id.rl_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_body:  //模式
                showModelDialog();
                break;
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                finish();
                break;
        }
    }

    private void showModelDialog() {
        MusicSelectDialog musicSelectDialog = new MusicSelectDialog(this);
        musicSelectDialog.title = getString(R.string.txt_dialog_choose_model);
        // options is built in onCreate, so it already exists by the time any click can reach this
        // method.
        musicSelectDialog.items = options;
        musicSelectDialog.pickedIndex = selectedIndex;
        musicSelectDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new String[]{getString(R.string.txt_dialog_somebody),
                getString(R.string.txt_dialog_nobody),
                getString(R.string.txt_dialog_somebody_nobody)
        };

        tv_t_title.setText(getString(R.string.txt_body_induction));

        observeMusicSelection();
    }

    private void observeMusicSelection() {
        // Receives every object posted on the bus; the type check and key comparison below pick
        // out the selection event.
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if (obj instanceof BaseEvent) {
                            if (((BaseEvent) obj).getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                                // The cast expects an Integer payload; any other payload under
                                // this key throws ClassCastException, and a null payload throws
                                // NullPointerException.
                                selectedIndex = (int) ((BaseEvent) obj).getObj();
                                LogUtils.warn("nian", "Body: " + selectedIndex);
                            }
                        }
                    }
                });
    }

}

/*
 * Shows a bottom dialog with a seek bar that starts at the given color progress and keeps the
 * value where the user releases the thumb. Pressing OK posts an RxBus event with the scene id and
 * that progress, then dismisses the dialog. ButterKnife binds the OK button to onClick when the
 * view is created, and the binding is released on detach.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

public class adddialog_change_color_bottom extends lib.ui.dialog.widget.base.BottomBaseDialog<adddialog_change_color_bottom> {

    protected Unbinder unbinder;

    int sceneId;
    /**
     * Starts as the constructor value and changes only when a touch on the seek bar ends, not
     * during the drag.
     */
    private int colorProgress;

    public adddialog_change_color_bottom(Context context,int sceneId,int colorProgress) {
        super(context);
        this.sceneId = sceneId;
        this.colorProgress = colorProgress;
    }

    @Override
    public View onCreateView() {

        View inflate = View.inflate(context, R.layout.dialog_change_color_bottom, null);

        // The generated binding wires btn_ok to onClick, and the returned unbinder is released in
        // onDetachedFromWindow.
        unbinder = ButterKnife.bind(this, inflate);

        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.sb_color);
        seekBar.setProgress(colorProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.warn("solotiger","progress="+seekBar.getProgress());
                // If the user never touches the bar, the constructor value is what OK sends.
                colorProgress = seekBar.getProgress();
            }
        });

        return inflate;
    }

    @Override
    public void setUiBeforeShow() {

    }

    @OnClick(R.id.btn_ok)
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_ok:{
                // The event carries sceneId and the last released progress, with null as its final
                // argument.
                RxBus.INSTANCE.send(new BaseEvent("TAG_CHANGE_RGB_SCENE_COLOR",sceneId,colorProgress,null));
                dismiss();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbinder is assigned only in onCreateView(), so it is null if the dialog detaches before onCreateView() ran.
        if (unbinder != null)
            unbinder.unbind();
    }

}

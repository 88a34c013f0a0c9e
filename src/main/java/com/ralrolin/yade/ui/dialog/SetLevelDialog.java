/*
 * Displays a 0–100 level as both a progress bar and a number inside a rounded white dialog. The
 * progress field keeps the last accepted value, so setUiBeforeShow can push it onto the views once
 * they are bound. setProgress can therefore be called before or after the view exists.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.utils.LogUtils;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

public class SetLevelDialog extends BaseDialog<SetLevelDialog> {
    String tag = "devlog";
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.tv_progress)
    TextView tv_progress;

    protected Unbinder unbinder;
    public int progress = 0;

    public SetLevelDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View convertView = View.inflate(this.context, R.layout.fragment_set_level, null);

        convertView.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));
        unbinder = ButterKnife.bind(this, convertView);
        this.heightScale(1f);
        return convertView;
    }

    @Override
    public void setUiBeforeShow() {
        setProgress(this.progress);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Values outside 0–100 are ignored and nothing changes, so 101 leaves the previous level
     * shown. The null checks let this run before onCreateView binds the views or after unbind
     * clears them; in that case only the field is updated.
     */
    public void setProgress(int level3) {
        if (level3 > 100 || level3 < 0) {
            return;
        }
        this.progress = level3;
        if (progress_bar != null)
            progress_bar.setProgress(level3);
        if (tv_progress != null)
            tv_progress.setText(String.valueOf(level3));
        LogUtils.warn("devlog", level3 + "_progress");
    }

}

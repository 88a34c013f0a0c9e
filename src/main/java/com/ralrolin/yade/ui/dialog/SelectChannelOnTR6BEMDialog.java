/*
 * Lists LabelItems vertically through a ChannelAdapter, remembers the last tapped position, and on
 * OK posts the item at that position together with channelType on the RxBus. The constructor casts
 * the context to BaseActivity, so it must be given one or it throws ClassCastException. show
 * rebinds views if a detach cleared the binder, then loads channelItems into the adapter when the
 * list is non-empty. A row tap sets the adapter's selectedPosition and reloads its items so the
 * choice is shown.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.ChannelAdapter;
import com.ralrolin.yade.ui.adapter.LabelItem;
import com.ralrolin.yade.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;
import lib.base.ui.listener.OnItemClickListener;

public class SelectChannelOnTR6BEMDialog extends BaseDialog<SelectChannelOnTR6BEMDialog>
        implements OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    protected Unbinder unbinder;

    public String logTag = "SelectChannelOnTR6BEMDialog";

    ChannelAdapter adapter;
    /**
     * -1 means nothing is chosen yet, and OK ignores clicks in that state.
     */
    int selectedIndex = -1;
    BaseActivity activity = null;

    public int gridSpan = 4;
    public List<LabelItem> channelItems = new ArrayList<>();

    public int channelType = 0;

    public SelectChannelOnTR6BEMDialog(Context context) {
        super(context);
        activity = (BaseActivity)context;
    }

    @Override
    public void setUiBeforeShow() {
    }

    @Override
    public void show() {
        super.show();
        // A detach nulls unbinder, so a later show binds again against the decor view to restore
        // mRecyclerView and the buttons.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, getWindow().getDecorView());
        }
        // This uses the adapter created in onCreateView. An empty channelItems leaves the
        // adapter's current contents untouched.
        if (channelItems.size()>0) {
            adapter.setItems(channelItems);
        }
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(context, R.layout.dialog_dt82tv_select_channel, null);
        inflate.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));

        unbinder = ButterKnife.bind(this, inflate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new ChannelAdapter(context, this);
        mRecyclerView.setAdapter(adapter);

        return inflate;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Returning here skips dismiss, so the dialog stays open until a row is picked.
                if (selectedIndex == -1) {
                    return;
                }
                // There is no break here, so a successful send falls into cancel's dismiss.
                RxBus.INSTANCE.send(new BaseEvent("TAG_SELECTCHANNELONTR6BEMDIALOG", channelType, adapter.getItem(selectedIndex)));
                // falls through to dismiss
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.selectedPosition = position;
        Log.d(logTag, "mPhotoAdapter.mCurrentIndex: " + position);
        selectedIndex = position;
        // Reloads the adapter with a new list holding its current items, after selectedPosition
        // has been updated.
        List<LabelItem> labels = new ArrayList<>();
        labels.addAll(adapter.channels);
        adapter.setItems(labels);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field lets show bind afresh. Calling unbind twice would throw.
            unbinder = null;
        }
    }

}

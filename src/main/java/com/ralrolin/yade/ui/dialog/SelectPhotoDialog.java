/*
 * Shows PhotoAdapter's items in a grid inside a dialog and reports the tapped item's position. The
 * dialog is the adapter's click listener. onItemClick posts a BaseEvent carrying eventTag and the
 * position on RxBus, then dismisses. Cancel dismisses without posting. Callers set spanCount
 * before the view is built, and eventTag and checkedPositions before show.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.PhotoAdapter;

import lib.base.ui.listener.OnItemClickListener;
import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoDialog extends BaseDialog<SelectPhotoDialog> implements OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    protected Unbinder binding;
    PhotoAdapter adapter;
    /**
     * Read only when onCreateView builds the grid layout manager, so changing it afterwards has no
     * effect on the grid.
     */
    public int spanCount=5;
    /**
     * Sent as the event's tag, so listeners tell this dialog's selections apart by it.
     */
    public String eventTag="";
    /**
     * Handed to the adapter in show, and only when the list is not empty.
     */
    public List<Integer> checkedPositions=new ArrayList<>();

    public SelectPhotoDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        View inflate = View.inflate(context, R.layout.dialog_select_photo, null);
        inflate.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8)));
        binding= ButterKnife.bind(this,inflate);

        GridLayoutManager layoutManager=new GridLayoutManager(context,spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passing this makes onItemClick the callback for taps on grid items.
        adapter=new PhotoAdapter(context,this);
        mRecyclerView.setAdapter(adapter);

        return inflate;
    }

    @Override
    public void setUiBeforeShow() {

    }



    @OnClick({R.id.btn_cancel})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(binding!=null)binding.unbind();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is forwarded as the adapter reports it. The dialog then closes, so one tap
        // yields one event.
        RxBus.INSTANCE.send(new BaseEvent(eventTag,position));
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // An empty list skips setPhotos, which leaves the adapter as onCreateView created it.
        if (checkedPositions.size()>0){
            adapter.setPhotos(checkedPositions);
        }
    }
}

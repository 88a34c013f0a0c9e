/*
 * Shows a two-choice toggle for each of five or six channels and reports the final choices when
 * the user taps done. The constructor copies the caller's list into channelStates. onCreateView
 * inflates the layout, binds the views, hides the sixth row for a five-entry list, and restyles
 * every pair whose entry is 1. Each tap in onClick restyles its pair and overwrites one entry of
 * channelStates. Done posts the whole list on RxBus under "TAG_SET_KEYS" and closes the dialog.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

public class SelectKeyTypeDialog extends BaseDialog<SelectKeyTypeDialog> {

    /**
     * The twelve buttons form six pairs: tv_channelN1 is the left choice and tv_channelN2 the
     * right choice for the entry at index N-1 of channelStates.
     */
    @BindView(R.id.tv_channel11)
    TextView tv_channel11;
    @BindView(R.id.tv_channel12)
    TextView tv_channel12;
    @BindView(R.id.tv_channel21)
    TextView tv_channel21;
    @BindView(R.id.tv_channel22)
    TextView tv_channel22;
    @BindView(R.id.tv_channel31)
    TextView tv_channel31;
    @BindView(R.id.tv_channel32)
    TextView tv_channel32;
    @BindView(R.id.tv_channel41)
    TextView tv_channel41;
    @BindView(R.id.tv_channel42)
    TextView tv_channel42;
    @BindView(R.id.tv_channel51)
    TextView tv_channel51;
    @BindView(R.id.tv_channel52)
    TextView tv_channel52;
    @BindView(R.id.tv_channel61)
    TextView tv_channel61;
    @BindView(R.id.tv_channel62)
    TextView tv_channel62;
    /**
     * Wraps the sixth pair, so hiding it removes both of that row's buttons at once.
     */
    @BindView(R.id.ll_channel61)
    LinearLayout ll_channel61;

    // one entry per channel: 0 selects the left option, 1 the right one
    List<Integer> channelStates=new ArrayList<>();



    /**
     * Set when onCreateView binds the views and released in onDetachedFromWindow; it stays null if
     * the view was never created.
     */
    protected Unbinder binding;

    public int channelCount=5;
    public List<Integer> selectedKeyTypes=new ArrayList<>();
    Handler handler=new Handler();

    /**
     * keyStyle must hold at least five entries, because onCreateView reads indices 0 to 4 without
     * a size check. addAll copies the entries into this dialog's own list, so later taps change
     * channelStates and not the caller's list.
     */
    public SelectKeyTypeDialog(Context context,List<Integer> keyStyle) {
        super(context);
        channelStates.addAll(keyStyle);
    }

    @Override
    public View onCreateView() {
        // Passes 0.8 to the base dialog's width scaling before the view is built.
        widthScale(0.8f);
        View inflate = View.inflate(context, R.layout.dialog_select_keytype, null);
        // The corner radius is given as 8dp and converted to pixels with dpToPx before the
        // drawable is made.
        inflate.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8)));
        // Binding fills every @BindView field and wires the @OnClick handler. It must run before
        // the field reads below, or they would hit null views.
        binding= ButterKnife.bind(this,inflate);

        // Only a list of exactly five entries hides the sixth row. Any longer list leaves the row
        // visible.
        if(channelStates.size()==5){
            ll_channel61.setVisibility(View.GONE);
        }

        // Only an entry equal to 1 is restyled here, shown as right pressed and left plain. Any
        // other value leaves the pair as the layout inflates it.
        if (channelStates.get(0)==1){
            tv_channel12.setBackgroundResource(R.drawable.btn_right_pressed);
            tv_channel12.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_channel11.setBackgroundResource(R.drawable.btn_left);
            tv_channel11.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
        }
        if (channelStates.get(1)==1){
            tv_channel22.setBackgroundResource(R.drawable.btn_right_pressed);
            tv_channel22.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_channel21.setBackgroundResource(R.drawable.btn_left);
            tv_channel21.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));

        }
        if (channelStates.get(2)==1){
            tv_channel32.setBackgroundResource(R.drawable.btn_right_pressed);
            tv_channel32.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_channel31.setBackgroundResource(R.drawable.btn_left);
            tv_channel31.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));

        }
        if (channelStates.get(3)==1){
            tv_channel42.setBackgroundResource(R.drawable.btn_right_pressed);
            tv_channel42.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_channel41.setBackgroundResource(R.drawable.btn_left);
            tv_channel41.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));

        }
        if (channelStates.get(4)==1){
            tv_channel52.setBackgroundResource(R.drawable.btn_right_pressed);
            tv_channel52.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_channel51.setBackgroundResource(R.drawable.btn_left);
            tv_channel51.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));

        }
        // The size check comes first, so get(5) is never called on a five-entry list.
        if (channelStates.size()==6&&channelStates.get(5)==1){
            tv_channel62.setBackgroundResource(R.drawable.btn_right_pressed);
            tv_channel62.setTextColor(getContext().getResources().getColor(R.color.white));
            tv_channel61.setBackgroundResource(R.drawable.btn_left);
            tv_channel61.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));

        }

        return inflate;
    }

    /**
     * Nothing needs doing here, because onCreateView already applies the initial styling from
     * channelStates.
     */
    @Override
    public void setUiBeforeShow() {

    }



    /**
     * One handler serves every toggle button and the done button. The switch on the view id picks
     * the pair to restyle and the list index to overwrite.
     */
    @OnClick({R.id.txt_done,R.id.tv_channel11,R.id.tv_channel12,R.id.tv_channel21,R.id.tv_channel22,R.id.tv_channel31,R.id.tv_channel32,R.id.
            tv_channel41,R.id.tv_channel42,R.id.tv_channel51,R.id.tv_channel52,R.id.tv_channel61,R.id.tv_channel62})
    public void onClick(View view) {
        switch (view.getId()){

            // A left tap styles the left button as pressed and the right as plain, then stores 0.
            // A right tap does the opposite and stores 1.
            case R.id.tv_channel11:
                tv_channel11.setBackgroundResource(R.drawable.btn_left_pressed);
                tv_channel11.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel12.setBackgroundResource(R.drawable.btn_right);
                tv_channel12.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                // With an int argument, remove(0) removes by index and not by value. Paired with
                // add(0,0), it replaces one element and keeps the size and order. Example: for
                // [1,1,0,0,1], remove(0) gives [1,0,0,1], then add(0,0) gives [0,1,0,0,1].
                channelStates.remove(0) ;
                channelStates.add(0,0);
                break;
            case R.id.tv_channel12:
                tv_channel12.setBackgroundResource(R.drawable.btn_right_pressed);
                tv_channel12.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel11.setBackgroundResource(R.drawable.btn_left);
                tv_channel11.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(0) ;
                channelStates.add(0,1);
                break;
            case R.id.tv_channel21:
                tv_channel21.setBackgroundResource(R.drawable.btn_left_pressed);
                tv_channel21.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel22.setBackgroundResource(R.drawable.btn_right);
                tv_channel22.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(1) ;
                channelStates.add(1,0);
                break;
            case R.id.tv_channel22:
                tv_channel22.setBackgroundResource(R.drawable.btn_right_pressed);
                tv_channel22.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel21.setBackgroundResource(R.drawable.btn_left);
                tv_channel21.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(1) ;
                channelStates.add(1,1);
                break;
            case R.id.tv_channel31:
                tv_channel31.setBackgroundResource(R.drawable.btn_left_pressed);
                tv_channel31.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel32.setBackgroundResource(R.drawable.btn_right);
                tv_channel32.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(2) ;
                channelStates.add(2,0);
                break;
            case R.id.tv_channel32:
                tv_channel32.setBackgroundResource(R.drawable.btn_right_pressed);
                tv_channel32.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel31.setBackgroundResource(R.drawable.btn_left);
                tv_channel31.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(2) ;
                channelStates.add(2,1);
                break;
            case R.id.tv_channel41:
                tv_channel41.setBackgroundResource(R.drawable.btn_left_pressed);
                tv_channel41.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel42.setBackgroundResource(R.drawable.btn_right);
                tv_channel42.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(3) ;
                channelStates.add(3,0);
                break;
            case R.id.tv_channel42:
                tv_channel42.setBackgroundResource(R.drawable.btn_right_pressed);
                tv_channel42.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel41.setBackgroundResource(R.drawable.btn_left);
                tv_channel41.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(3) ;
                channelStates.add(3,1);
                break;
            case R.id.tv_channel51:
                tv_channel51.setBackgroundResource(R.drawable.btn_left_pressed);
                tv_channel51.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel52.setBackgroundResource(R.drawable.btn_right);
                tv_channel52.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(4) ;
                channelStates.add(4,0);
                break;
            case R.id.tv_channel52:
                tv_channel52.setBackgroundResource(R.drawable.btn_right_pressed);
                tv_channel52.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel51.setBackgroundResource(R.drawable.btn_left);
                tv_channel51.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(4) ;
                channelStates.add(4,1);
                break;
            // The sixth row is GONE when the list has five entries, so these two cases only run
            // when the row is visible, which means the list has six entries.
            case R.id.tv_channel61:
                tv_channel61.setBackgroundResource(R.drawable.btn_left_pressed);
                tv_channel61.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel62.setBackgroundResource(R.drawable.btn_right);
                tv_channel62.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(5) ;
                channelStates.add(5,0);
                break;
            case R.id.tv_channel62:
                tv_channel62.setBackgroundResource(R.drawable.btn_right_pressed);
                tv_channel62.setTextColor(getContext().getResources().getColor(R.color.white));
                tv_channel61.setBackgroundResource(R.drawable.btn_left);
                tv_channel61.setTextColor(getContext().getResources().getColor(R.color.common_font_gray_color));
                channelStates.remove(5) ;
                channelStates.add(5,1);
                break;
            case R.id.txt_done:
                // The event carries channelStates with every choice made so far. Entries the user
                // never touched keep the values passed to the constructor.
                RxBus.INSTANCE.send(new BaseEvent("TAG_SET_KEYS",channelStates));
                // Dismissing right after posting keeps a second done tap from sending the event
                // again from this dialog.
                dismiss();
                break;
        }

    }

    /**
     * Clears the ButterKnife bindings when the dialog's window detaches. The null check covers a
     * dialog whose view was never created.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(binding!=null)binding.unbind();
    }


    @Override
    public void show() {
        super.show();

    }


}

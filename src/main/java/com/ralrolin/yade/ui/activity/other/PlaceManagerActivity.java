/*
 * Shows the stored places in a vertical list, marks the current one and lets the user switch to
 * another, open one for editing, or add one through a scan screen. Places come from PlaceDao
 * through an Rx observable and are written straight into the adapter, so the adapter is built in
 * onCreate before the first load. A bus subscription made in onCreate reloads the list on a
 * refresh event and drives a loading dialog and an error toast around sharing. A confirmed switch
 * updates the adapter and DAO and then announces the change on the bus, while a scan result
 * returns through onActivityResult and goes to ShareHelper.
 */
package com.ralrolin.yade.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.PlaceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.AddPlaceDialog;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.List;

import lib.dialog.kit.listener.ActionCallback;
import lib.base.ui.listener.OnItemClickListener;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class PlaceManagerActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Log tag for scan results; replies to other request codes log under this tag plus "sdd_".
     */
    String tag = "devuser";
    private int defaultMode = 3;
    PlaceAdapter adapter;
    Handler handler = new Handler();

    /**
     * The DAO read runs when the observable is subscribed; the current place id is read in the
     * callback on each load, so a reload after a refresh event marks whatever id the DAO holds at
     * that moment.
     */
    private void loadPlaces() {
        Observable.create(new Observable.OnSubscribe<List<Place>>() {
            @Override
            public void call(Subscriber<? super List<Place>> subscriber) {
                List<Place> res = PlaceDao.INSTANCE.getPlaces();
                subscriber.onNext(res);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<Place>>() {
                    @Override
                    public void call(List<Place> result) {
                        final int selectedId = PlaceDao.INSTANCE.get_cur_place_id();
                        // The new list is assigned before selectById runs, so the id is matched
                        // against the freshly loaded places.
                        adapter.places = result;
                        adapter.selectById(selectedId);
                    }
                });
    }


    private void observeEvents() {
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // Objects that are not BaseEvent are ignored; each key is compared
                        // separately, so only the branch matching the event's key acts.
                        if (event instanceof BaseEvent) {
                            BaseEvent evt = (BaseEvent) event;

                            if (evt.getKey().equals("event_bus_TAG_REFRESH_PLACE")) {
                                loadPlaces();
                            }

                            if (evt.getKey().equals("TAG_SHARE_SEND_FILE_BEGIN")) {
                                getDialogHelper().showLoading(getSupportFragmentManager());
                            }

                            if (evt.getKey().equals("TAG_SHARE_SEND_FILE_END")) {
                                getDialogHelper().dismissLoading();
                            }

                            if (evt.getKey().equals("TAG_SHARE_ERROR")) {
                                // With no object attached the toast falls back to "Sharing
                                // failure"; otherwise the object's toString text is shown, after
                                // the loading dialog opened by the begin event is closed.
                                String errorText = (evt.getObj() != null ? evt.getObj().toString() : "Sharing failure");
                                getDialogHelper().dismissLoading();
                                showToast(errorText);
                            }
                        }
                    }
                });

    }

    @Override
    public void onItemClick(View view, int position) {
        // The right-hand arrow opens the editor and a tap anywhere else on a row asks to switch
        // place. For example, tapping the arrow on row 2 while row 2 is selected sends mode 1
        // together with that row's place as "data".
        if (view.getId() == R.id.iv_right) {
            // mode 1 marks the currently selected place
            int mode = 0;
            if (position == adapter.getSelectedPosition()) {
                mode = 1;
            }

            Intent i = new Intent(this, PlaceEditActivity.class);
            i.putExtra("data", adapter.getPlace(position));
            i.putExtra("mode", mode);
            IntentUtil.startActivitySafely(this, i);
        } else {
            // Tapping the row that is already selected does nothing: no dialog, no DAO change and
            // no bus event.
            if (position != adapter.getSelectedPosition()) {
                DialogFactory.createConfirmDialog(this, getString(R.string.txt_switch_place2), getString(R.string.txt_switch_place1), new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the user confirms; the adapter selection, the stored
                        // current place and the change event are updated in that order.
                        adapter.setSelectedPosition(position);

                        Place place = adapter.getPlace(position);
                        PlaceDao.INSTANCE.change_place(place);
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHANGE_PLACE"));
                    }
                }).show();
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_places;
    }

    @Override
    protected void onRightAction() {

        // Confirming the dialog opens the scan screen for a result with request code 1003, the
        // code onActivityResult checks to recognise the reply.
        final AddPlaceDialog dialog = new AddPlaceDialog(this);
        dialog.confirmListener = new ActionCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent();
                intent.setClass(PlaceManagerActivity.this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                IntentUtil.startActivityForResultSafely(PlaceManagerActivity.this, intent, 1003);
            }
        };
        dialog.show();
    }



    @Override
    protected void onEditModeChanged() {
        // The arrow shows only in edit mode, and since it affects every row the whole list is
        // redrawn.
        adapter.showArrow = (mode == MODE_EDIT);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or empty replies end here: with no intent, or a "result" string that
        // HexUtil.isEmpty rejects, nothing is logged or processed.
        if (data == null) return;

        String json = data.getStringExtra("result");

        if (HexUtil.isEmpty(json)) return;

        // Only RESULT_OK is handled; for example, requestCode 1003 with a JSON string in "result"
        // is passed to ShareHelper, while any other request code is only logged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1003) {

                    LogUtils.warn(tag, json);

                    ShareHelper.getInstance().processShareInfo(json);


                } else {

                    LogUtils.warn(tag + "sdd_", json);

                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        showSettings();


        ProgressLayout headerViewHolder = new ProgressLayout(activity);
        headerViewHolder.setColorSchemeResources(R.color.colorPrimary);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new PlaceAdapter(this, this);
        mRecyclerView.setAdapter(adapter);

        // loadPlaces needs the adapter created just above because its callback writes into it;
        // observeEvents follows so a refresh event also reloads into that adapter.
        loadPlaces();
        observeEvents();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

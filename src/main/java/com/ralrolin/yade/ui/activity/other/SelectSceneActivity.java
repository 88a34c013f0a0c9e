/*
 * Shows all saved scenes in a three-column grid for the user to tick, and returns the ticked ones.
 * onCreate reads an optional scene_csrid from the intent and sets up the grid. loadScenes then
 * reads the scene list from SceneDao, pre-ticks any scene whose CSR scene id matches, and hands
 * the list to SelectSceneAdapter. The done button collects every scene with isChecked set from the
 * adapter and posts them on RxBus under selectSceneResultTag before closing.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.SceneManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.SelectSceneAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SelectSceneActivity extends BaseActivity {

    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.recyclerView)
    RecyclerView mGridRecyclerView;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    String tag = "SelectSceneActivity";

    /**
     * The number of grid columns, also used as the divisor for itemWidth.
     */
    private int spanCount = 3;
    private GridLayoutManager gridLayoutManager;

    private SelectSceneAdapter adapter;
    Handler handler = new Handler();

    List<Device> devices = new ArrayList<>();
    int selectedDeviceIndex = -1;
    int selectedSceneIndex = -1;
    SceneManager csrMeshManager = SceneManager.getInstance();
    Scene scene = null;
    /**
     * -1 means no scene starts checked; any other value pre-ticks the scenes that match it.
     */
    int sceneCsrId = -1;

    private void loadScenes() {

        Observable.create(new Observable.OnSubscribe<List<Scene>>() {
            @Override
            public void call(Subscriber<? super List<Scene>> subscriber) {
                List<Scene> scenes_ = SceneDao.INSTANCE.getSceneList();
                // A null list from the DAO is replaced with an empty one, so the adapter never
                // receives null.
                if (scenes_==null){
                    scenes_ = new ArrayList<>();
                }
                // E.g. a scene_csrid of 7 ticks every scene whose csrsceneid is 7; with -1 the
                // loop is skipped.
                if (sceneCsrId!=-1) {
                    for (Scene s : scenes_) {
                        if (s.getCsrsceneid() == sceneCsrId) s.isChecked = true;
                    }
                }
                subscriber.onNext(scenes_);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<Scene>>() {
                    @Override
                    public void call(List<Scene> scenes) {
                        adapter.setScenes(scenes);
                    }
                });

    }

    @Override
    @OnClick({R.id.iv_left, R.id.rl_left, R.id.tv_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                //返回键的处理逻辑
                this.finish();
                break;
            case R.id.tv_right:
                List<Scene> result = new ArrayList<>();
                // Reads the adapter's scenes field, so the ticks toggled in the grid are what gets
                // returned.
                for (Scene l : adapter.scenes) {
                    if (l.isChecked) result.add(l);
                }
                RxBus.INSTANCE.send(new BaseEvent(AppConstants.EventTags.selectSceneResultTag,
                        result));
                this.finish();
                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_scene;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.txt_select_scene));
        tv_right.setText(getString(R.string.txt_done));

        // Must be read before loadScenes runs, because its Observable compares each scene against
        // it.
        sceneCsrId = this.getIntent().getIntExtra("scene_csrid", -1);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        SpacingItemDecoration gridDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R.color.common_view_bg));

        mGridRecyclerView.addItemDecoration(gridDecoration);

        int itemWidth = ScreenUtil.getPortraitWidth(activity) / spanCount;
        // Half of the portrait width's three quarters minus four spacings; e.g. a width of 1080
        // and a spacing of 2 give (810 - 8) / 2 = 401.
        int itemHeight = (ScreenUtil.getPortraitWidth(activity) *3 / 4 - 4 * gridDecoration.getSpacing())/2;

        // The adapter gets the computed row height; the last two arguments are passed as null.
        adapter = new SelectSceneAdapter(this, itemHeight, null, null);
        mGridRecyclerView.setAdapter(adapter);

        loadScenes();

        initEmptyHook();
    }

    private void initEmptyHook() {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_done; returning true lets the menu be shown.
        this.getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

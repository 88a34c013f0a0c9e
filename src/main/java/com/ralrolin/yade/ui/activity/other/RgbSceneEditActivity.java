/*
 * Edits one RGB lighting scene and drives the matching mesh device as the user changes it.
 * onCreate reads the scene and a device id from the launching intent, copies the scene into the
 * views with refreshViews, and attaches listeners. Each listener writes its change back into the
 * scene record with update(). Brightness and colour changes also go to the device record and out
 * through CsrMeshApiWrapper.setLevel or DeviceController.sendRgb, with send=false while a slider
 * is dragged and true when the drag stops. Custom scenes (is_custom) show six colour swatches from
 * a comma-separated colour array; swatch edits come back as TAG_CHANGE_RGB_SCENE_COLOR events on
 * RxBus. Custom-scene changes are broadcast as changeRgbSceneInfoTag events, and closing the
 * screen posts refreshRgbSceneTag.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.DeviceController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.dao.RgbSceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.RgbSceneAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.AddPhotoDialog;
import com.ralrolin.yade.ui.dialog.adddialog_change_color_bottom;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.BitmapUtils;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import lib.dialog.kit.listener.ActionCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.functions.Action1;

import java.io.File;

/**
 * The slider, name and swatch listeners read scene and device without null checks. onCreate
 * attaches them only after it has found both.
 */
public class RgbSceneEditActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_rgbscene;
    }

    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;
    @BindView(R.id.ll_color)
    LinearLayout ll_color;
    @BindView(R.id.ll_speed)
    LinearLayout ll_speed;
    @BindView(R.id.sb_color_sta)
    yadeSeekbar sb_color_sta;
    @BindView(R.id.sb_color)
    yadeSeekbar sb_color;
    @BindView(R.id.sb_speed)
    yadeSeekbar sb_speed;
    @BindView(R.id.tv_color_sta)
    TextView tv_color_sta;
    @BindView(R.id.tv_color)
    TextView tv_color;
    @BindView(R.id.tv_speed)
    TextView tv_speed;
    @BindView(R.id.drawee_img)
    SimpleDraweeView drawee_img;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_seekbar)
    TextView tv_seekbar;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;

    Handler handler = new Handler();

    @BindView(R.id.img1)
    CircleImageView img1;
    @BindView(R.id.img2)
    CircleImageView img2;
    @BindView(R.id.img3)
    CircleImageView img3;
    @BindView(R.id.img4)
    CircleImageView img4;
    @BindView(R.id.img5)
    CircleImageView img5;
    @BindView(R.id.img6)
    CircleImageView img6;

    /**
     * Set from the intent in onCreate. The restore button replaces it with a freshly created
     * scene.
     */
    RgbScene scene = null;
    Device device;

    /**
     * Dispatches on the clicked view's id: back, restore defaults, choose a background image, or
     * edit one colour swatch.
     */
    @Override
    @OnClick({R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5,
            R.id.img6, R.id.drawee_img, R.id.iv_left, R.id.tv_restore})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_left || i == R.id.iv_left || i == R.id.rl_left) {
            finish();
        } else if (i == R.id.tv_restore) {
            // Reads the resource index and place before delete(). The fresh scene is then built
            // from the same resource index, place and CSR device id, so it replaces the edited one
            // with its defaults.
            int place_id = PlaceDao.INSTANCE.get_cur_place_id();
            int res = scene.getResIndex();
            scene.delete();
            scene = RgbSceneDao.INSTANCE.create_scene(res, place_id,scene.getCsrDeviceId());
            scene.save();
            // The restored values are shown in the views first. They are then pushed to the device
            // by applySceneState.
            refreshViews();
            scene.update();
            applySceneState();
        } else if (i == R.id.drawee_img) {
            AddPhotoDialog dialog = new AddPhotoDialog(this);
            dialog.setChooseListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // Gallery picker limited to images. The result arrives in onActivityResult
                    // with request code 302.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, null);
                    intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, 302);
                    dialog.dismiss();
                }
            });

            dialog.setCameraListener(new ActionCallback() {
                @Override
                public void onAction() {
                    // The target path is kept in imagePath before the camera starts, because the
                    // 301 branch of onActivityResult reads it back.
                    imagePath = ImageUtils.createImagePath();
                    ImageUtils.takePhoto(RgbSceneEditActivity.this,
                            301,
                            new File(imagePath));
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (i == R.id.img1 || i == R.id.img2
                || i == R.id.img3 || i == R.id.img4
                || i == R.id.img5 || i == R.id.img6
        ) {
            // Only refreshColorPreviews sets these tags, and only for custom scenes. A swatch
            // tapped on any other scene has a null tag and is ignored.
            if (view.getTag() == null) {
                return;
            }
            // The tag is the swatch's position, 0 to 5, in the comma-separated colour array.
            int index = (int) view.getTag();

            // Turns the stored ARGB int at that position into a hue and then into a hue progress
            // value. That value seeds the colour dialog, which is told which index it edits.
            int hueProgress = Device.get_color_hue_progress(Device.get_color_hue(
                    Integer.parseInt(scene.getColor_array().split(",")[index])));
            Device.get_color(hueProgress, 100.0F);
            new adddialog_change_color_bottom(this, index, hueProgress).show();
        }
    }

    /**
     * Only custom scenes broadcast their changes. Non-custom scenes reach the device through
     * applyColor instead.
     */
    void sendSceneEvent(){
        if (scene.is_custom()) {
            RxBus.INSTANCE.send(new BaseEvent(AppConstants.EventTags.changeRgbSceneInfoTag, scene));
        }
    }

    /**
     * Called on every path out of onCreate, so the screen receives bus events even when the scene
     * or device could not be loaded.
     */
    void subscribeRxBus(){
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent){
                            BaseEvent event = (BaseEvent) o;
                            // Rebuilds one swatch colour. The colour comes from the hue in tag1
                            // and the current saturation slider progress. Only colors[index]
                            // changes. For "a,b,c,d,e,f" with index 2, only c is replaced before
                            // set_colors stores the array again.
                            if (event.getKey().equals("TAG_CHANGE_RGB_SCENE_COLOR")){
                                int index = (int)event.getObj();
                                int color = Device.get_color((Integer) event.tag1, sb_color_sta.getProgress());
                                String[] colors = scene.getColor_array().split(",");
                                colors[index] = color + "";
                                scene.set_colors(colors);
                                scene.update();
                                refreshColorPreviews();

                                // This sends the event directly rather than through
                                // sendSceneEvent, so is_custom is not checked here.
                                RxBus.INSTANCE.send(new BaseEvent(AppConstants.EventTags.changeRgbSceneInfoTag,scene));
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the scene's background unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 302:
                // Resolves the picked content URI to a file path in imagePath. The shared code
                // below then works from a file, as for a camera shot.
                imagePath = ImageUtils.getPath(this, data.getData());
                // falls through: a picked image is stored like a camera shot
            case 301:
                // Both cases write a thumbnail sized by 200 to a new path. The scene stores the
                // thumbnail's path, not the source image's.
                String imgPath = ImageUtils.createImagePath();
                BitmapUtils.createThumbnail(imagePath,imgPath,200);
                scene.setBgImage(imgPath);
                scene.update();
                RgbSceneAdapter.loadBackground(drawee_img,scene);
                break;
        }

    }

    /**
     * Source file for the background. The camera listener sets it before capture, and the gallery
     * result sets it before the thumbnail step.
     */
    String imagePath;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;

    /**
     * Expects the intent extras "data" (a Serializable RgbScene) and "did" (an int device id, -1
     * when absent).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right.setVisibility(View.GONE);
        tv_t_title.setVisibility(View.GONE);

        scene = (RgbScene) getIntent().getSerializableExtra("data");
        int did = getIntent().getIntExtra("did",-1);
        device = DeviceDao.INSTANCE.getDevice(did);
        // If either lookup fails, no listeners are attached and the views keep their layout
        // defaults.
        if (device == null){
            subscribeRxBus();
            return;
        }
        if (scene == null){
            subscribeRxBus();
            return;
        }

        // Runs before the watchers are added, so filling edt_name here does not trigger a save.
        refreshViews();

        seek_bar.setFocusable(true);
        seek_bar.setFocusableInTouchMode(true);
        seek_bar.requestFocus();
        seek_bar.requestFocusFromTouch();

        // Every change to the name is saved to the scene at once, on each keystroke.
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i("Seachal:", "变化后:" + editable + ";");
                scene.setName(editable.toString());
                scene.update();
            }
        });

        // While dragging, only the device brightness and label change, with send=false. The
        // scene's bright value is saved only when the drag stops.
        seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                applyBrightness(seekBar.getProgress(),false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.info("solotiger", "progress=" + seekBar.getProgress());
                scene.setBright(seekBar.getProgress());
                tv_progress.setText(scene.getBright() + "%");
                scene.update();
                applyBrightness(scene.getBright(),true);
            }
        });

        // Custom scenes hide the single-colour section. Other scenes hide the custom settings and
        // the speed row.
        if (scene.is_custom()) {
            ll_color.setVisibility(View.GONE);
        } else {
            ll_setting.setVisibility(View.GONE);
            ll_speed.setVisibility(View.GONE);
        }

        // Unlike brightness, the colour slider saves the scene on every progress change. The
        // device command uses send=true only on release.
        sb_color.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                scene.setColor(seekBar.getProgress());
                tv_color.setText(scene.getColor() + "");
                scene.update();
                applyColor(scene.getColor(),scene.getColor_sta(),false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.info("solotiger", "progress=" + seekBar.getProgress());
                scene.setColor(seekBar.getProgress());
                tv_color.setText(scene.getColor() + "");
                scene.update();
                applyColor(scene.getColor(),scene.getColor_sta(),true);
            }
        });

        // While dragging, the saturation is saved and the colour array is refreshed, but no device
        // command is sent. Release also applies the colour with send=true.
        sb_color_sta.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                scene.setColor_sta(seekBar.getProgress());
                tv_color_sta.setText(scene.getColor_sta() + "%");
                scene.update_color_array();
                scene.update();
                sendSceneEvent();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.info("solotiger", "progress=" + seekBar.getProgress());
                scene.setColor_sta(seekBar.getProgress());
                tv_color_sta.setText(scene.getColor_sta() + "%");
                scene.update_color_array();
                scene.update();
                applyColor(scene.getColor(),scene.getColor_sta(),true);
                sendSceneEvent();
            }
        });

        // Speed is saved only when the drag stops. It is never sent to the device here; custom
        // scenes just broadcast the change.
        sb_speed.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.info("solotiger","progress="+seekBar.getProgress());
                scene.setSpeed(seekBar.getProgress());
                tv_speed.setText(scene.getSpeed()+"%");
                scene.update();
                sendSceneEvent();
            }
        });

        subscribeRxBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // device is null when the "did" lookup failed in onCreate.
        if (device != null) {
            Log.w("RGBCOLOR",device.get_flag());
        }
        // Posted on every close, even when nothing was loaded, so other screens can reload their
        // scene lists.
        RxBus.INSTANCE.send(new BaseEvent(AppConstants.EventTags.refreshRgbSceneTag));
    }

    /**
     * Updates the device record first, then the label shows the device's stored value. A
     * brightness of 0 also switches the device off, and any other value switches it on.
     * Sub-devices and the device are saved before the level is sent.
     */
    void applyBrightness(int bright, boolean send) {
        device.setBright(bright);
        tv_progress.setText(device.getBright()+"%");

        device.setBOnOff(device.getBright() == 0 ? false : true);
        device.updateSubDevice2DB();
        device.update();

        CsrMeshApiWrapper.getInstance().setLevel(device.getCsrDeviceId(), device.getBright(), send);
    }

    /**
     * indexColor is the hue slider progress. indexBright is the saturation progress, which
     * Device.get_color_sta converts. The resulting RGB is copied to the sub-devices and saved
     * before sendRgb.
     */
    void applyColor(int indexColor, int indexBright, boolean send) {
        device.set_color(indexColor, Device.get_color_sta(indexBright));
        device.set_sub_devices_color(device.getRgb_color());
        device.updateSubDevice2DB();
        device.update();

        DeviceController.sendRgb(device.getCsrDeviceId(), device.getRgb_color(), send);
    }

    /**
     * Copies every scene field into the views. It needs a non-null scene and is called again after
     * a restore.
     */
    void refreshViews() {
        RgbSceneAdapter.loadBackground(drawee_img, scene);

        edt_name.setText(scene.getName());

        refreshColorPreviews();

        seek_bar.setProgress(scene.getBright());
        tv_progress.setText(scene.getBright() + "%");

        sb_color.setProgress(scene.getColor());
        tv_color.setText(scene.getColor() + "");

        sb_color_sta.setProgress(scene.getColor_sta());
        tv_color_sta.setText(scene.getColor_sta() + "%");

        sb_speed.setProgress(scene.getSpeed());
        tv_speed.setText(scene.getSpeed() + "%");
    }

    /**
     * Requires at least six comma-separated decimal ints, each an ARGB colour. For example,
     * "-65536" parses to 0xFFFF0000, opaque red. The tags 0 to 5 written here are the indices that
     * onClick reads back.
     */
    void refreshColorPreviews(){
        if (scene.is_custom()){
            String colorsStr = scene.getColor_array();
            String []arrays = colorsStr.split(",");
            img1.setImageDrawable(new ColorDrawable(Integer.parseInt(arrays[0])));
            img2.setImageDrawable(new ColorDrawable(Integer.parseInt(arrays[1])));
            img3.setImageDrawable(new ColorDrawable(Integer.parseInt(arrays[2])));
            img4.setImageDrawable(new ColorDrawable(Integer.parseInt(arrays[3])));
            img5.setImageDrawable(new ColorDrawable(Integer.parseInt(arrays[4])));
            img6.setImageDrawable(new ColorDrawable(Integer.parseInt(arrays[5])));

            img1.setTag(0);
            img2.setTag(1);
            img3.setTag(2);
            img4.setTag(3);
            img5.setTag(4);
            img6.setTag(5);
        }
    }

    /**
     * Brightness is always sent. Non-custom scenes also send their hue and saturation, while
     * custom scenes are broadcast instead.
     */
    void applySceneState(){
        applyBrightness(scene.getBright(),true);
        if (!scene.is_custom()){
            applyColor(scene.getColor(), scene.getColor_sta(), true);
        }else {
            sendSceneEvent();
        }
    }

}

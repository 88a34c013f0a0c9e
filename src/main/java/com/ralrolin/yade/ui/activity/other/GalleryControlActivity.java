/*
 * An activity that shows one picture with a round button laid over it for each linked device: a
 * tap switches the device, and in edit mode the user can add, move, resize and delete buttons.
 * onCreate loads or creates the Gallery and loads the picture through Fresco. When Fresco sets the
 * final image, onFinalImageSet places the stored buttons and any buttons for devices chosen
 * earlier. Bus events bring newly chosen devices, which wait in pendingDevices until the image
 * rect is known, and device state updates, which are copied into each matching ParentDevice and
 * redrawn. Positions are stored as rates: left against referenceWidth, top against the displayed
 * image rect, so saving needs the image to be on screen. needsSave and the gestures view's
 * transformChanged decide whether positions are written back.
 */
package com.ralrolin.yade.ui.activity.other;

import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.CurtainCalibrator;
import com.calterex.csrmeshdemo2.CurtainController;
import com.calterex.csrmeshdemo2.DeviceController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.GalleryDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.ui.view.gesturesview.GesturesView;
import com.ralrolin.yade.ui.view.gesturesview.model.ViewState;
import com.ralrolin.yade.ui.view.gesturesview.widget.SelectableImageView;
import com.ralrolin.yade.utils.BitmapUtils;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;
import rx.functions.Action1;

public class GalleryControlActivity extends BaseActivity {
    /**
     * Static, so every instance and every curtain device share one position in the command cycle;
     * it starts at -1 so the first call moves it to 0.
     */
    static int cycleIndex = -1;
    static String TAG = "solotiger";
    @BindView(R.id.iv_image)
    PhotoDraweeView photoDraweeView;
    @BindView(R.id.dvg_dragViewGroup)
    GesturesView dvg_dragViewGroup;
    int defaultSizeX = 100;
    int defaultSizeY = 101;
    @BindView(R.id.fl_main)
    FrameLayout fl_main;
    private Gallery gallery;
    private String imagePath;
    /**
     * Toggled by tv_right; while true, the left button opens the device chooser instead of closing
     * the activity.
     */
    private boolean isEditing = false;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    boolean isNewGallery = false;
    boolean isGotoSelectDevice = false;
    /**
     * Set once onFinalImageSet has placed the stored devices, so they are never added twice.
     */
    boolean devicesLoaded = false;
    /**
     * Holds chosen devices that arrived before the image rect was usable; only onFinalImageSet
     * places them and empties the list.
     */
    List<ParentDevice> pendingDevices = new ArrayList<ParentDevice>();
    int defaultButtonSize = (int) (AppConstants.buttonSizeRate * AppConstants.referenceWidth);

    /**
     * The subscription follows the activity lifecycle through RxTransformers; events with any
     * other key are ignored.
     */
    private void subscribeToBus() {
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(final Object event) {
                if (event instanceof BaseEvent) {
                    final BaseEvent busEvent = (BaseEvent) event;
                    if (busEvent.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                        // 3 is the request code this class passes to startChooseDevice, so results
                        // meant for other choosers are skipped.
                        if ((int) busEvent.tag2 == 3) {
                            @SuppressWarnings("unchecked")
                            final List<ParentDevice> devices = (List<ParentDevice>) busEvent.getObj();
                            // The Device rows are looked up on the bus thread, before posting, so
                            // the UI thread only adds views.
                            for (ParentDevice pd : devices) {
                                pd.device = ParentDeviceDao.INSTANCE.get_device(pd);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (devicesLoaded) {
                                        // A display rect with a positive bottom means the picture
                                        // is laid out, so top rates can be turned into pixels;
                                        // otherwise the devices are queued.
                                        if (photoDraweeView.getAttacher() != null && photoDraweeView.getAttacher().getDisplayRect() != null && photoDraweeView.getAttacher().getDisplayRect().bottom > 0) {
                                            addDeviceViews(devices, true);
                                            gallery.deviceList.addAll(devices);
                                        } else {
                                            // Clearing first makes a later result replace an
                                            // earlier one that was never placed, rather than add
                                            // to it.
                                            pendingDevices.clear();
                                            pendingDevices.addAll(devices);
                                            photoDraweeView.invalidate();
                                        }
                                    } else {
                                        pendingDevices.clear();
                                        pendingDevices.addAll(devices);
                                    }
                                    // Set in every branch so the new links are saved when edit
                                    // mode ends or the activity is destroyed.
                                    needsSave = true;
                                }
                            });

                        }
                    } else if (busEvent.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                        Device device = (Device) busEvent.getObj();
                        // With no channel in tag2, every ParentDevice matching the CSR id is
                        // updated, whatever its channel.
                        String strChannel = "";
                        if (busEvent.tag2 != null)
                            strChannel = busEvent.tag2.toString();

                        for (ParentDevice parentDevice : gallery.deviceList) {
                            if (parentDevice.device != null) {
                                if (parentDevice.device.getCsrDeviceId() == device.getCsrDeviceId()) {

                                    if (!TextUtils.isEmpty(strChannel) && parentDevice.device.get_channel_count() > 1) {

                                        // For a multi-channel device, a ParentDevice whose channel
                                        // flags do not include the reported channel's index keeps
                                        // its state.
                                        if (!DeviceController.isFlagSet(DeviceController.codeToIndex(strChannel), parentDevice.getChannel())) {

                                            Log.i(TAG, "csrCommonApi.is_channel_selected：strChannel_" + strChannel + " getChannel_" + parentDevice.getChannel());
                                            continue;
                                        }

                                    }

                                    // The state is written twice: into the ParentDevice, which
                                    // update() persists, and into its cached Device, which
                                    // refreshDeviceViews reads when drawing.
                                    parentDevice.setBright(device.getBright());
                                    parentDevice.setChanel2_bright(device.getChanel2_bright());
                                    parentDevice.setChanel3_bright(device.getChanel3_bright());
                                    parentDevice.setBOnOff(device.isBOnOff());
                                    parentDevice.setChanel1_onoff(device.isChanel1_onoff());
                                    parentDevice.setChanel2_onoff(device.isChanel2_onoff());
                                    parentDevice.setChanel3_onoff(device.isChanel3_onoff());
                                    parentDevice.setRgb_color(device.getRgb_color());
                                    parentDevice.setCw_color_temp(device.getCw_color_temp());
                                    parentDevice.update();

                                    parentDevice.device.setBright(device.getBright());
                                    parentDevice.device.setChanel2_bright(device.getChanel2_bright());
                                    parentDevice.device.setChanel3_bright(device.getChanel3_bright());
                                    parentDevice.device.setBOnOff(device.isBOnOff());
                                    parentDevice.device.setChanel1_onoff(device.isChanel1_onoff());
                                    parentDevice.device.setChanel2_onoff(device.isChanel2_onoff());
                                    parentDevice.device.setChanel3_onoff(device.isChanel3_onoff());
                                    parentDevice.device.setRgb_color(device.getRgb_color());
                                    parentDevice.device.setCw_color_temp(device.getCw_color_temp());
                                    // Redraws every button bound to this CSR id, not only the one
                                    // for this ParentDevice.
                                    refreshDeviceViews(parentDevice.device);
                                    LogUtils.warn("solotiger", "gallery update level:" + device.getCsrDeviceId() + "_" + device.getBright());
                                }
                            }
                        }

                    }
                }
            }
        });
    }

    // Each call advances to the next curtain command in a fixed cycle.
    public static void sendDeviceCommand(Device device, String strChannel) {
        // Steps -1→0→1→2→3→0, so successive calls send MODE_TWO, MODE_ZERO, MODE_ONE, MODE_ZERO
        // and then repeat; MODE_ZERO comes every second call.
        cycleIndex = cycleIndex < 3 ? (cycleIndex + 1) : 0;
        int cmd_data = CurtainCalibrator.MODE_TWO;

        switch (cycleIndex) {
            case 0:
                cmd_data = CurtainCalibrator.MODE_TWO;
                break;

            case 1:
                cmd_data = CurtainCalibrator.MODE_ZERO;
                break;

            case 2:
                cmd_data = CurtainCalibrator.MODE_ONE;
                break;

            case 3:
                cmd_data = CurtainCalibrator.MODE_ZERO;
                break;
        }

        Log.i(TAG, "cmd_data:" + cmd_data);
        // Old curtains take the command through CurtainController without a channel; other
        // curtains go through CurtainCalibrator with the channel.
        if (device.is_old_curtain()) {
            CurtainController.getInstance().setControl(device, cmd_data);
        } else
            CurtainCalibrator.getInstance().sendControl(device, cmd_data, strChannel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_control;
    }

    /**
     * Places one square button per device. Left is leftrate times referenceWidth. Top is toprate times
     * the image rect height, offset by the rect top. Example: toprate 0.5 with the rect from 100
     * to 700 gives 300 + 100 = 400.
     */
    void addDeviceViews(List<ParentDevice> devices, boolean is_add) {

        for (final ParentDevice device : devices) {
            device.is_add = is_add;
            // Top offset within the picture. The rect is read again for each device, so it follows
            // the current zoom and pan.
            double topY = device.getToprate() * (getImageRect().bottom - getImageRect().top);
            int btnsize = (int) (device.getSizerate() * AppConstants.referenceWidth);
            LogUtils.warn("sizerate=", device.getSizerate() + "=xx" + btnsize + "=btnsize");
            // is_add lets the gestures view choose the final anchor for a new button; stored
            // buttons are placed at their saved position.
            SelectableImageView iv = dvg_dragViewGroup.addImage(btnsize, btnsize, (int) (device.getLeftrate() * AppConstants.referenceWidth), (int) topY + (int) getImageRect().top, is_add);
            // New buttons get their rates recomputed from where the gestures view put them, and
            // those rates are saved at once; e.g. anchor y 400 with the rect from 100 to 700 gives
            // toprate (400 − 100) / 600 = 0.5.
            if (is_add) {
                device.setLeftrate(iv.anchorPoint.x / AppConstants.referenceWidth);
                device.setToprate((iv.anchorPoint.y - getImageRect().top) / (getImageRect().bottom - getImageRect().top));
                device.update();
            }
            updateDeviceView(iv, device.device, device.getChannel());
            dvg_dragViewGroup.activity = this;
            // The tag links each button to its ParentDevice. The click handlers, saveGallery and
            // refreshDeviceViews read it back.
            iv.setTag(device);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParentDevice parentDevice = (ParentDevice) v.getTag();
                    if (parentDevice != null && parentDevice.device != null) {
                        Device device = parentDevice.device;

                        // Type 7 devices get the next curtain command: the bound channel when
                        // multi-channel, "" otherwise. Other multi-channel devices get an on/off
                        // call for their channel, with is_off true when that channel is currently
                        // off. Other single-channel devices go through refreshDevice.
                        if (device.is_multiple_channel()) {

                            if (device.getType() != 7) {
                                boolean is_off = isDeviceOff(device, parentDevice.getChannel());
                                CsrMeshApiWrapper.getInstance().setMultiChannelDevice(device.getCsrDeviceId(), parentDevice.getChannel(), CsrMeshApiWrapper.MODE_ONOFF, is_off, 0);

                            } else sendDeviceCommand(device, parentDevice.getChannel());
                        } else {
                            if (device.getType() != 7)
                                CsrMeshApiWrapper.getInstance().refreshDevice(device);
                            else sendDeviceCommand(device, "");
                        }
                    }

                    SelectableImageView svi = (SelectableImageView) v;

                }
            });
            // After confirmation, the ParentDevice row is deleted, the selected image is removed
            // from the gestures view, and a gallery refresh is broadcast.
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    DialogFactory.createConfirmDialog(GalleryControlActivity.this, getString(R.string.delete_device), getString(R.string.delete_device2), new Runnable() {
                        @Override
                        public void run() {
                            ((ParentDevice) v.getTag()).delete();
                            dvg_dragViewGroup.removeSelectedImage();
                            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_GALLERY"));
                        }
                    }).show();
                    // Returning false leaves the long press unconsumed, so Android can still
                    // deliver a click when the finger lifts.
                    return false;
                }
            });
        }
    }

    boolean isDeviceOff(Device device, String strChannel) {
        // Per-channel state for multi-channel devices, whole-device state otherwise, as
        // Device.isOnOff decides.
        return !Device.isOnOff(device, strChannel);
    }

    public RectF getImageRect() {
        LogUtils.warn("solotiger", photoDraweeView.getAttacher().getDisplayRect().top + "=getRectF" + photoDraweeView.getAttacher().getScale() + "=scrale");
        // The attacher's current display rect, which moves with zoom and pan. Both placing and
        // saving measure top rates against it.
        return photoDraweeView.getAttacher().getDisplayRect();
    }

    @Override
    @OnClick(value = {R.id.tv_right})
    public void onClick(View v) {
        // Entering edit mode resets transformChanged, so only gestures made in this session count
        // as changes. Leaving edit mode saves and broadcasts a refresh only when something
        // changed.
        switch (v.getId()) {
            case R.id.tv_right:
                if (!isEditing) {
                    tv_t_title.setText(getString(R.string.title_gallery_control_edit));
                    tv_right.setText(getString(R.string.txt_done));
                    rl_left.setVisibility(View.VISIBLE);
                    tv_left.setVisibility(View.GONE);
                    iv_left.setImageResource(R.drawable.btn_add);
                    dvg_dragViewGroup.zoomEnabled = true;
                    dvg_dragViewGroup.transformChanged = false;
                } else {
                    if (dvg_dragViewGroup.transformChanged || needsSave) {
                        saveGallery();
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_GALLERY"));
                        needsSave = false;
                        LogUtils.warn(TAG, "modify");
                    }
                    tv_t_title.setText(getString(R.string.title_gallery_control));
                    tv_right.setText(getString(R.string.txt_edit));
                    tv_left.setText(getString(R.string.txt_back));
                    tv_left.setVisibility(View.VISIBLE);
                    iv_left.setImageResource(R.drawable.icon_back_or);
                    dvg_dragViewGroup.zoomEnabled = false;
                }

                // Flipped after the branch, so the branch always tests the state from before the
                // tap.
                isEditing = !isEditing;
                break;
            case R.id.rl_left:
            case R.id.tv_left:
            case R.id.iv_left:
                // In edit mode this opens the chooser with request code 3; its result comes back
                // through the bus handler above.
                if (isEditing) {
                    MainFragment.startChooseDevice(this, gallery.get_id(), 3);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenHeight = ScreenUtil.getPortraitWidth(this);
        tv_t_title.setText(getString(R.string.txt_Controlling));
        isGotoSelectDevice = getIntent().getBooleanExtra("is_goto_select_device", false);
        // -1 means the intent named no stored gallery.
        int gid = getIntent().getIntExtra("id", -1);
        if (gid != -1)
            gallery = GalleryDao.INSTANCE.getGallery(gid);
        imagePath = getIntent().getStringExtra("path");
        // Needs either a stored gallery or a picked image path; with neither, the activity closes.
        if (gallery == null && TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        if (gallery == null) {
            isNewGallery = true;
            gallery = new Gallery();
            gallery.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
            gallery.setImagePath(imagePath);
            String thumb_path = ImageUtils.createImagePath();

            // A null point means no thumbnail was made, so the activity closes without a usable
            // gallery.
            Point point = BitmapUtils.createThumbnail(gallery.getImagePath(), thumb_path, screenHeight / 2 - AppConstants.itemHeight);
            if (point == null) {
                finish();
                return;
            }

            // Rates are thumbnail size over screenHeight; e.g. a 540-pixel-wide thumbnail with
            // screenHeight 1080 gives widthrate 0.5.
            gallery.setWidthrate(point.x * 1.0 / screenHeight);
            gallery.setHeightrate(point.y * 1.0 / screenHeight);
            // imagePath keeps the picked file, so that file is what Fresco shows below; the
            // gallery row stores the thumbnail path.
            gallery.setImagePath(thumb_path);
            gallery.save();
            // Makes onDestroy save a new gallery even if the user never edits it.
            needsSave = true;
        } else {
            isNewGallery = false;
            imagePath = gallery.getImagePath();

            gallery = GalleryDao.INSTANCE.refresh_devicelist(gallery);
        }

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setUri(Uri.parse("file://" + imagePath));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Evicting every cache for the URI makes a file rewritten at the same path decode fresh
        // instead of coming back stale.
        imagePipeline.evictFromMemoryCache(Uri.parse("file://" + imagePath));
        imagePipeline.evictFromDiskCache(Uri.parse("file://" + imagePath));
        imagePipeline.evictFromCache(Uri.parse("file://" + imagePath));
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                // Sizing the view to the decoded image makes the display rect valid before any
                // button is placed from it.
                photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                dvg_dragViewGroup.contentBounds = photoDraweeView.getAttacher().getDisplayRect();
                LogUtils.warn("solotiger", photoDraweeView.getAttacher().getDisplayRect().top + "=getRectF" + photoDraweeView.getAttacher().getScale() + "=scrale");
                if (!devicesLoaded) {
                    // Stored devices pass false so their saved rates are kept; pending devices
                    // below pass true and are appended to deviceList.
                    addDeviceViews(gallery.deviceList, false);
                    devicesLoaded = true;
                }
                if (pendingDevices.size() > 0) {
                    addDeviceViews(pendingDevices, true);
                    gallery.deviceList.addAll(pendingDevices);
                    pendingDevices.clear();
                }


            }
        });
        photoDraweeView.setController(builder.build());

        // Subscribed only after the controller is set; bus events sent before this point are not
        // seen.
        subscribeToBus();
        if (isGotoSelectDevice) {
            MainFragment.startChooseDevice(this, gallery.get_id(), 3);
        }
    }

    @Override
    protected void onDestroy() {
        // Only needsSave is checked here; button moves still unsaved in edit mode are written only
        // if needsSave is set.
        if (needsSave) {
            saveGallery();
            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_GALLERY"));
        }
        super.onDestroy();
    }

    boolean needsSave = false;

    /**
     * Converts each button frame back into rates. Left is divided by referenceWidth; top is offset
     * by the rect top and divided by the rect height; size is frame height over referenceWidth.
     * E.g. top 400 with the rect from 100 to 700 gives 0.5, and height 108 with referenceWidth
     * 1080 gives 0.1. Views without a ParentDevice tag are skipped.
     */
    void saveGallery() {
        for (ViewState vs : dvg_dragViewGroup.items) {
            ParentDevice parentDevice = (ParentDevice) vs.getWidget().getTag();
            if (parentDevice != null) {
                parentDevice.setLeftrate(vs.getFrame().getLeft() / (AppConstants.referenceWidth));
                parentDevice.setToprate((vs.getFrame().getTop() - getImageRect().top) / (getImageRect().bottom - getImageRect().top));
                parentDevice.setSizerate((vs.getFrame().getBottom() - vs.getFrame().getTop()) / (AppConstants.referenceWidth));
                LogUtils.warn("sizerate=", parentDevice.getSizerate() + "=size=" + (vs.getFrame().getBottom() - vs.getFrame().getTop()));
                parentDevice.update();
            }
        }
        gallery.update();
        LogUtils.warn("gallery", "save_gallery");
    }

    /**
     * Several buttons can share one device with different channels; each is redrawn using its own
     * channel.
     */
    void refreshDeviceViews(Device device) {
        for (ViewState vs : dvg_dragViewGroup.items) {
            ParentDevice parentDevice = (ParentDevice) vs.getWidget().getTag();
            if (parentDevice.device != null && parentDevice.device.getCsrDeviceId() == device.getCsrDeviceId()) {
                updateDeviceView(vs.getWidget(), parentDevice.device, parentDevice.getChannel());
            }
        }
    }

    void updateDeviceView(SelectableImageView selectableImageView, Device device, String strChannel) {
        // Dimmable devices show the filled drawable only when on with a nonzero level, its alpha
        // scaled from the level. E.g. level 40 gives (int)(0.4 × 255) = 102.
        if (device.is_enabled_set_level_device()) {
            boolean isOnOff = Device.isOnOff(device, strChannel);
            int level = Device.getBright(device, strChannel);
            if (level != 0 && isOnOff) {
                selectableImageView.setImageResource(R.drawable.background_round);
                if (selectableImageView.getDrawable() != null) {
                    double rate = (double) level / 100.0;
                    int alpha = (int) (rate * 255);
                    selectableImageView.getDrawable().setAlpha(alpha);
                }
            } else
                selectableImageView.setImageResource(R.drawable.background_transparent_round);
        } else {

            // Devices without levels only switch between the filled and transparent drawables.
            if (Device.isOnOff(device, strChannel)) {
                selectableImageView.setImageResource(R.drawable.background_round);
            } else
                selectableImageView.setImageResource(R.drawable.background_transparent_round);
        }
    }

}

/*
 * Shows the user's photo galleries as a flow of image tiles with device buttons, lets the user
 * reorder, resize, add and delete them, and keeps the tiles in step with device state. Galleries
 * are read from GalleryDao and sorted. They are then packed into rows by rearrangeGalleries, which
 * every reload, drag move, resize, edit toggle and delete goes through before the adapter is
 * refreshed. The adapter's galleries list is the shared state: each Gallery records its row in
 * row_index and its position in index, and editMode decides whether type-1 placeholder items close
 * each row. Device power-level events from RxBus update both the stored ParentDevice records and
 * the visible button icons.
 */
package com.ralrolin.yade.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.dialog.kit.listener.ActionCallback;
import lib.base.ui.listener.OnItemClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.GalleryDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.GalleryControlActivity;
import com.ralrolin.yade.ui.adapter.GalleryAdapter;
import com.ralrolin.yade.ui.base.BaseVisibleFragment;
import com.ralrolin.yade.ui.dialog.AddPhotoDialog;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.view.decoration.GalleryDividerDecoration;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class GalleryFragment extends BaseVisibleFragment implements OnItemClickListener {

    /**
     * This fragment sets the list's dragEnabled flag and its galleryFragment back-reference;
     * dragging is enabled only while edit mode is on.
     */
    @BindView(R.id.recyclerView)
    SwipeRecyclerView photo_layout;

    @BindView(R.id.tv_edit)
    TextView mTvEdit;

    @BindView(R.id.rl_left)
    RelativeLayout rl_left;

    @BindView(R.id.rl_guide)
    RelativeLayout rl_guide;

    @BindView(R.id.img_drag)
    public ImageView img_drag;

    private GalleryAdapter adapter;
    public FlowLayoutManager layoutManager;
    /**
     * Path of the image handed to GalleryControlActivity: set before the camera starts (request
     * 201) or resolved from the picked URI (request 202), and read in onActivityResult.
     */
    private String imagePath;

    String logTag = "GalleryFragment";

    /**
     * Portrait screen width in pixels, set in onActivityCreated; rearrangeGalleries uses it as the
     * maximum row width, so it must be set before any layout pass.
     */
    int screenWidth = 0;
    /**
     * Height given to newly created placeholder items.
     */
    int itemHeight = 100;
    /**
     * Lower bound for a row's new height in adjustRowHeights; a resize that would go below it is
     * ignored.
     */
    int minRowWidth = 300;
    /**
     * Upper bound on any single gallery's width after a resize in adjustRowHeights, computed as
     * twice the difference between half of AppConstants.referenceWidth and
     * AppConstants.itemHeight.
     */
    int maxRowWidth = (AppConstants.referenceWidth / 2 - AppConstants.itemHeight) * 2;
    int itemWidth = 0;
    /**
     * Mirrors the adapter's edit mode, but onClick flips it before the adapter's flag so that
     * rearrangeGalleries already sees the new mode and adds or drops placeholders.
     */
    boolean editMode = false;
    /**
     * Its showDividers flag is turned off while editing and back on when editing ends.
     */
    GalleryDividerDecoration decoration;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen width and the layout manager must be ready before loadGalleries, because
        // rearrangeGalleries packs rows against screenWidth.
        screenWidth = ScreenUtil.getPortraitWidth(getActivity());
        photo_layout.dragEnabled = false;
        photo_layout.galleryFragment = GalleryFragment.this;
        layoutManager = new FlowLayoutManager(getActivity());
        photo_layout.setLayoutManager(layoutManager);
        int dividerColor = getActivity().getResources().getColor(R.color.common_view_bg);
        decoration = new GalleryDividerDecoration(getContext(), dividerColor);
        // Tile width is half the screen less one divider, so two tiles and a divider fill a row;
        // e.g. 1080 px and a 10 px divider give (1080 - 10) / 2 = 535. The decoration is created
        // first because its dividerSize is read here.
        itemWidth = (ScreenUtil.getPortraitWidth(getContext()) - decoration.dividerSize) / 2;
        adapter = new GalleryAdapter(getActivity(), itemWidth, this);
        photo_layout.setAdapter(adapter);
        photo_layout.addItemDecoration(decoration);
        // Starts with the list shown; updateEmptyState switches to the guide if loading finds no
        // galleries.
        rl_guide.setVisibility(View.GONE);
        photo_layout.setVisibility(View.VISIBLE);

        // Only this first load shows the loading dialog; event-driven reloads pass false.
        loadGalleries(true);
        subscribeEvents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            if (202 == requestCode) {
                Uri uri = data.getData();
                // The picker returns a content URI, which ImageUtils resolves to a file path.
                imagePath = ImageUtils.getPath(getActivity(), uri);
                intent = new Intent(getContext(), GalleryControlActivity.class);
            } else if (201 == requestCode) {
                // The camera writes to the file created in showAddPhotoDialog, so imagePath
                // already holds its path.
                intent = new Intent(getContext(), GalleryControlActivity.class);
            } else {
                return;
            }
            intent.putExtra("path", imagePath);
            intent.putExtra("is_goto_select_device", true);
            IntentUtil.startActivitySafely(getContext(), intent);
        }
    }

    @OnClick({R.id.tv_edit, R.id.rl_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                if (adapter != null) {
                    if (!adapter.isEditMode()) {
                        // Entering edit mode hides the dividers and enables dragging; leaving it
                        // restores both.
                        decoration.showDividers = false;
                        photo_layout.dragEnabled = true;
                        editMode = true;
                    } else {
                        decoration.showDividers = true;
                        photo_layout.dragEnabled = false;
                        editMode = false;
                    }
                    // editMode is already updated at this point, so the relayout adds placeholders
                    // when entering edit mode and drops them when leaving. The image order is
                    // persisted before the adapter's own flag flips.
                    rearrangeGalleries();
                    saveGalleryOrder();

                    adapter.setEditMode(!adapter.isEditMode());
                    // The button text and the add-photo area follow the adapter's new mode.
                    mTvEdit.setText(getString(adapter.isEditMode() ? R.string.txt_done : R.string.txt_edit));
                    rl_left.setVisibility(adapter.isEditMode() ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.rl_left:
                RxPermissions
                        .getInstance(getContext())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // RxPermissions emits true here only when every requested
                                // permission was granted.
                                if (granted) {
                                    AppEngine.INSTANCE.fileInit();
                                    showAddPhotoDialog();
                                } else {
                                    showToast("You Cancel This Permissions!");
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Offers two sources: the picker returns through onActivityResult with request code 202, and
     * the camera with 201 after its target path has been stored in imagePath.
     */
    private void showAddPhotoDialog() {
        final AddPhotoDialog dialog = new AddPhotoDialog(getActivity());
        dialog.setChooseListener(new ActionCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 202);
                dialog.dismiss();
            }
        });
        dialog.setCameraListener(new ActionCallback() {
            @Override
            public void onAction() {
                // imagePath must be set before the camera starts, because onActivityResult for 201
                // reads this field rather than the returned intent.
                imagePath = ImageUtils.createImagePath();
                ImageUtils.takePhoto(getActivity(), 201, new File(imagePath));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the guide view instead of the list when the adapter holds no items; placeholders count
     * as items, so a list holding only placeholders is not treated as empty.
     */
    void updateEmptyState() {
        if (adapter.galleries.isEmpty()) {
            rl_guide.setVisibility(View.VISIBLE);
            photo_layout.setVisibility(View.GONE);
        } else {
            rl_guide.setVisibility(View.GONE);
            photo_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads, numbers and sorts all galleries inside an Observable. The subscriber then replaces
     * the adapter's contents, repacks the rows, updates the empty state and notifies the adapter.
     * When showProgress is true, the helper's loading dialog is shown for the duration of the
     * load.
     */
    private void loadGalleries(final boolean showProgress) {
        if (showProgress)
            getHelper().showLoading(getActivity().getSupportFragmentManager());
        Observable.create(new Observable.OnSubscribe<List<Gallery>>() {

            @Override
            public void call(Subscriber<? super List<Gallery>> subscriber) {
                //初始化加载数据
                List<Gallery> tempList = GalleryDao.INSTANCE.getGallerys();

                for (Gallery gallery : tempList) {
                    gallery.count_rate();
                }
                // index records the stored order before sorting, and image galleries (type 0) also
                // get their device lists refreshed from GalleryDao.
                int galleryIndex = 0;
                for (Gallery gallery : tempList) {
                    gallery.index = galleryIndex++;
                    gallery.count_rate();
                    if (gallery.type == 0) {
                        GalleryDao.INSTANCE.refresh_devicelist(gallery);
                    }
                }
                String strbefore = "";
                for (Gallery gallery : tempList) {
                    if (gallery.type == 0) {
                        strbefore = strbefore + gallery.getImagePath() + "=" + gallery.getOrderIndex() + ",\n";
                    }
                }
                LogUtils.warn("TAGzzz", strbefore);
                // The order comes from Gallery's own Comparable implementation; the strings built
                // around the sort are only logged, pairing image paths with their orderIndex.
                Collections.sort(tempList);
                String strafter = strbefore;
                for (Gallery gallery : tempList) {
                    if (gallery.type == 0) {
                        strafter = strafter + gallery.getImagePath() + "=" + gallery.getOrderIndex() + ",\n";
                    }
                }
                LogUtils.warn("TAGxxx", strafter);
                subscriber.onNext(tempList);
                subscriber.onCompleted();
            }
        })
                .compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<Gallery>>() {
                    @Override
                    public void call(List<Gallery> galleries) {
                        // The sorted list replaces the adapter's data, and rearrangeGalleries
                        // assigns rows (and placeholders when editing) before the view is
                        // notified.
                        adapter.galleries.clear();
                        adapter.galleries.addAll(galleries);
                        rearrangeGalleries();
                        updateEmptyState();
                        adapter.notifyDataSetChanged();
                        if (showProgress)
                            getHelper().dismissLoading();
                    }
                });

    }

    /**
     * Listens on RxBus with the fragment-lifecycle transformer applied. Delete, refresh and
     * place-change events reload the galleries without the loading dialog. Power-level events
     * carry the Device in obj and the channel code in tag2, which becomes an empty string when
     * tag2 is null.
     */
    private void subscribeEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindFragmentLifecycle(GalleryFragment.this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if (obj instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) obj;
                            switch (event.getKey()) {
                                case "TAG_DELETE_DEVIE":
                                case "event_bus_TAG_REFRESH_GALLERY":
                                case "event_bus_TAG_CHANGE_PLACE": {
                                    loadGalleries(false);
                                    break;
                                }
                                case "TAG_UPDATE_DEVICE_POWERLEVEL":
                                    Device device = (Device) event.getObj();
                                    Object channelTag = event.tag2;
                                    String strChannel = channelTag != null ? channelTag.toString() : "";
                                    if (device != null)
                                        updateDeviceState(device, strChannel);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Sends a toggle for the button's device. Type-7 devices go through
     * GalleryControlActivity.sendDeviceCommand, with the channel when multi-channel and an empty
     * string otherwise. Other multi-channel devices get an on/off command built from
     * isAllChannelsOff, and the rest go through refreshDevice. A ParentDevice with no device does
     * nothing.
     */
    public void toggleDevice(ImageView imgBtn, ParentDevice parentDevice) {
        Device device = parentDevice.device;
        if (device != null) {
            if (device.is_multiple_channel()) {
                if (device.getType() == 7) {
                    GalleryControlActivity.sendDeviceCommand(device, parentDevice.getChannel());
                } else {
                    // True when no selected channel is on, and that value is sent as the on/off
                    // state.
                    boolean onOff = isAllChannelsOff(device, parentDevice.getChannel());
                    CsrMeshApiWrapper.getInstance().setMultiChannelDevice(device.getCsrDeviceId(), parentDevice.getChannel(),
                            CsrMeshApiWrapper.MODE_ONOFF, onOff, 0);
                }
            } else if (device.getType() == 7) {
                GalleryControlActivity.sendDeviceCommand(device, "");
            } else {
                CsrMeshApiWrapper.getInstance().refreshDevice(device);
            }
        }
    }

    /**
     * Opens GalleryControlActivity for one stored gallery, identified by its id.
     */
    public void openGalleryControl(Gallery gallery) {
        Intent intent = new Intent(getContext(), GalleryControlActivity.class);
        intent.putExtra("id", gallery.get_id());
        IntentUtil.startActivitySafely(getContext(), intent);
    }

    /**
     * Shows a device as lit or dark. Level-capable devices get the filled background only when on
     * with non-zero brightness, its alpha scaled from the brightness percent; e.g. 50 gives 50 /
     * 100 * 255 = 127.5, cast to 127. Other devices show the filled background whenever on.
     */
    public static void updateDeviceIcon(ImageView imgbtn, Device device, String strChannel) {
        if (device.is_enabled_set_level_device()) {
            boolean onOff = Device.isOnOff(device, strChannel);
            int bright = Device.getBright(device, strChannel);
            if (bright != 0 && onOff) {
                imgbtn.setImageResource(R.drawable.background_round);
                if (imgbtn.getDrawable() != null)
                    imgbtn.getDrawable().setAlpha((int) (((double) bright) / 100 * 255));
            } else
                imgbtn.setImageResource(R.drawable.background_transparent_round);//背景透明
        } else {
            if (Device.isOnOff(device, strChannel))
                imgbtn.setImageResource(R.drawable.background_round);
            else
                imgbtn.setImageResource(R.drawable.background_transparent_round);//背景透明
        }
    }


    /**
     * Applies a device's reported state in two passes: first to every matching ParentDevice in the
     * adapter data, persisting each, then to the button icons of the attached rows, and finally
     * notifies the adapter. A match needs the same CSR device id. For a device with more than one
     * channel and a non-empty channel code, entries whose channel does not contain that code's
     * flag are skipped.
     */
    void updateDeviceState(Device device, String strChannel) {

        for (Gallery gallery : adapter.galleries) {
            for (ParentDevice parentDevice : gallery.deviceList) {

                if (parentDevice.device.getCsrDeviceId() == device.getCsrDeviceId()) {

                    Log.i(logTag, "xxcsrCommonApi.is_channel_selected：" + "strChannel_" + strChannel + " getChannel_" + parentDevice.getChannel());
                    if (!TextUtils.isEmpty(strChannel) && parentDevice.device.get_channel_count() > 1 &&
                            !DeviceController.isFlagSet(DeviceController.codeToIndex(strChannel), parentDevice.getChannel()))//多混控并且命令通道不同
                    {
                        Log.i(logTag, "csrCommonApi.is_channel_selected：" + "strChannel_" + strChannel + " getChannel_" + parentDevice.getChannel());
                        continue;
                    } else {
                        // Copies the brightness, on/off, colour and colour-temperature fields into
                        // the ParentDevice and saves it with update().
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

                        // The same fields go into the nested Device so that later icon and toggle
                        // decisions read the new state.
                        parentDevice.device.setBright(device.getBright());
                        parentDevice.device.setChanel2_bright(device.getChanel2_bright());
                        parentDevice.device.setChanel3_bright(device.getChanel3_bright());
                        parentDevice.device.setBOnOff(device.isBOnOff());
                        parentDevice.device.setChanel1_onoff(device.isChanel1_onoff());
                        parentDevice.device.setChanel2_onoff(device.isChanel2_onoff());
                        parentDevice.device.setChanel3_onoff(device.isChanel3_onoff());
                        parentDevice.device.setRgb_color(device.getRgb_color());
                        parentDevice.device.setCw_color_temp(device.getCw_color_temp());

                        LogUtils.warn("bluefox", "galleryfragment csid=:" + parentDevice.device.getCsrDeviceId() + "c3=" + parentDevice.isChanel3_onoff());
                    }
                }
            }
        }

        // Only views currently attached to the list are updated here. Each child carries its
        // Gallery as its tag, and each button inside fl_img1 carries its ParentDevice.
        for (int i = 0; i < photo_layout.getChildCount(); i++) {
            View gallery_layout = photo_layout.getChildAt(i);
            Gallery gallery = (Gallery) gallery_layout.getTag();

            if (gallery.type == 0) {
                View fl_img = (View) gallery_layout.findViewById(R.id.fl_img1);
                if (fl_img != null) {
                    for (int j = 0; j < ((FrameLayout) fl_img).getChildCount(); j++) {
                        View iv_btn = ((FrameLayout) fl_img).getChildAt(j);
                        int id = iv_btn.getId();
                        if (id == R.id.iv_btn) {

                            ParentDevice parentDevice = (ParentDevice) (iv_btn.getTag());
                            if (parentDevice.device.getCsrDeviceId() == device.getCsrDeviceId()) {
                                if (!TextUtils.isEmpty(strChannel) && parentDevice.device.get_channel_count() > 1 &&
                                        !DeviceController.isFlagSet(DeviceController.codeToIndex(strChannel), parentDevice.getChannel()))//多混控并且命令通道不同
                                {
                                    Log.i(logTag, "csrCommonApi.is_channel_selected：" + "strChannel_" + strChannel + " getChannel_" + parentDevice.getChannel());
                                    continue;
                                } else {
                                    // The icon uses the event device's state but the button's own
                                    // channel.
                                    updateDeviceIcon((ImageView) iv_btn, device, parentDevice.getChannel());
                                }
                            }

                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Packs the image galleries (type 0) into rows no wider than screenWidth and replaces the
     * adapter's list with the result. Each image after the first on a row is rescaled to that
     * row's height. E.g. with screenWidth 1080 and a 400-high row already 500 wide, the next image
     * of rate 1.5 needs 1.5 * 400 = 600; 500 + 600 = 1100 exceeds 1080, so it starts a new row at
     * its own size. Outside edit mode, placeholders are collected but never added back, which
     * removes them.
     */
    public void rearrangeGalleries() {
        // Split the galleries into images and placeholders
        List<Gallery> placeholders = new ArrayList<Gallery>();
        List<Gallery> images = new ArrayList<Gallery>();
        for (Gallery gallery : adapter.galleries) {
            if (gallery.type == 1) {
                // Placeholder
                placeholders.add(gallery);
            } else {
                // Image
                images.add(gallery);
            }
        }

        // Lay the images out in rows no wider than the screen
        List<Gallery> arrangedList = new ArrayList<>();
        List<Gallery> arrangedRowList = new ArrayList<>();
        Gallery previous = null;
        int row_width = 0;
        int row_index = 0;
        int gallery_index = 0;
        for (Gallery gallery : images) {
            if (previous == null) {
                // First one on the row
                gallery.index = gallery_index++;
                gallery.setRow_index(row_index);
                row_width += gallery.getW();
                arrangedList.add(gallery);
                previous = gallery;
            } else {
                // Could this gallery fit on the same row? First check if they are the same height
                int h = gallery.getH();
                int w = gallery.getW();

                // The width this image would have at the previous item's height, used only for the
                // fit test.
                if (h != previous.getH()) {
                    // Different heights, adjust so it's the same as the previous
                    w = (int) (gallery.rate * (double) previous.getH());
                }

                if (w + row_width <= screenWidth) {
                    // This one fits on the row - Add it, and stretch the height to the same as the previous
                    gallery.setH(previous.getH());
                    w = (int) (gallery.rate * gallery.getH());
                    gallery.setW(w);
                    row_width += w;
                } else {
                    // Doesn't fit on this row. Are we editing? If so close the row with a placeholder
                    if (editMode) {
                        // While editing, each full row is closed by a placeholder that takes the
                        // next index, so placeholders sit between rows in the list.
                        Gallery placeholder = takeFirstOrNewPlaceholder(placeholders);
                        placeholder.setRow_index(row_index);
                        placeholder.index = gallery_index++;
                        arrangedList.add(placeholder);
                    }
                    row_index++;
                    // A new row starts from this image's own width and height, and this image
                    // becomes the height reference for the row.
                    row_width = gallery.getW();
                    previous = gallery;
                }
                gallery.setRow_index(row_index);
                gallery.index = gallery_index++;
                arrangedList.add(gallery);
            }
        }

        // In edit mode the last row also gets a trailing placeholder. This one is always newly
        // created, and any leftover placeholder from the old list is dropped.
        if (editMode && arrangedList.size() > 0 && arrangedList.get(arrangedList.size() - 1).type == 0) {
            // If we're in edit mode and the last item is an image, add a placeholder after it
            Gallery gallery = new Gallery();
            gallery.setW(screenWidth);
            gallery.setH(itemHeight);
            gallery.type = 1;
            gallery.setRow_index(row_index);
            gallery.index = gallery_index;
            arrangedList.add(gallery);
        }

        adapter.galleries.clear();
        adapter.galleries.addAll(arrangedList);
        Log.d("countPhotos size=", "" + adapter.galleries.size());

    }

    /**
     * Changes the height of every image in one row by distance pixels, keeping each image's rate.
     * Rows are repacked when the row overflows, or when the next row's first image would now fit.
     * An empty row is ignored. The resize is refused if the first image's new height is below
     * minRowWidth or any image would become wider than maxRowWidth.
     */
    public void adjustRowHeights(int row_index, int distance) {
        Log.d("TAG", "countPhotos");
        List<Gallery> galleries = new ArrayList<Gallery>();
        for (Gallery ten : adapter.galleries) {

            if (ten.type == 0 && ten.getRow_index() == row_index) {
                galleries.add(ten);
            }
        }

        if (galleries.size() == 0) {
            return;
        }
        // The first image's height stands for the row height, since rearrangeGalleries gives
        // images sharing a row the first image's height.
        int cy = galleries.get(0).getH();
        int totalWidth = 0;//总宽
        int newCy = cy + distance;

        if (newCy < minRowWidth) {
            return;
        }


        Boolean NewRow = false;
        for (Gallery gallery : galleries) {
            int newH = gallery.getH() + distance;
            int newW = (int) (gallery.rate * newH);

            if (newW > maxRowWidth) {
                // Too big. Stop now
                return;
            }
        }


        // Heights and widths are updated in place; once the running width passes screenWidth, the
        // rows are repacked and the loop stops.
        for (Gallery gallery : galleries) {
            gallery.setH(gallery.getH() + distance);
            gallery.setW((int) (gallery.rate * gallery.getH()));
            totalWidth = totalWidth + gallery.getW();
            if (totalWidth > screenWidth) {
                // We need to jump to the next row somewhere
                NewRow = true;
                rearrangeGalleries();
                break;
            }
        }


        // After a repack, the row is collected again from the new list; this list is only used for
        // the size check below.
        if (NewRow) {
            galleries.clear();
            for (Gallery ten : adapter.galleries) {

                if (ten.type == 0 && ten.getRow_index() == row_index) {
                    galleries.add(ten);
                }
            }
        }

        // If the first image of the next row would fit in the space left on this row, lay everything out again
        if (totalWidth < screenWidth && galleries.size() > 0) {
            {
                Gallery firstOnNextRow = findNextRowGallery(row_index);
                if (firstOnNextRow != null && screenWidth - totalWidth > (int) (firstOnNextRow.rate * newCy)) {
                    rearrangeGalleries();
                    galleries.clear();
                    for (Gallery ten : adapter.galleries) {
                        if (ten.type == 0 && ten.getRow_index() == row_index) {
                            galleries.add(ten);
                        }
                    }
                }
            }
        }
        Log.d("countPhotos 3 distance=", distance + "row_index=" + row_index);
    }

    /**
     * Returns false as soon as a channel from 1 to the device's channel count is flagged in
     * strChannel and isChannelOnOff reports it on; otherwise returns true, including when the
     * count is zero.
     */
    boolean isAllChannelsOff(Device device, String strChannel) {
        int count = device.get_channel_count();
        boolean result = true;
        for (int i = 1; i <= count; i++) {
            if (DeviceController.isFlagSet(i, strChannel)) {
                if (device.isChannelOnOff(strChannel)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first image on the row after row_index, or null when there is none, as for the
     * last row.
     */
    Gallery findNextRowGallery(int row_index) {
        Gallery selectedItem = null;
        for (Gallery gallery : adapter.galleries) {
            if (gallery.type == 0 && gallery.getRow_index() == row_index + 1) {
                selectedItem = gallery;
                break;
            }
        }

        return selectedItem;
    }

    /**
     * Reused placeholders are removed from the list so each is placed only once; new ones span
     * screenWidth, are itemHeight tall and have type 1.
     */
    Gallery takeFirstOrNewPlaceholder(List<Gallery> placeHolders) {
        Gallery gallery;
        if (placeHolders.size() > 0) {
            // Re-use existing placeholder
            gallery = placeHolders.get(0);
            placeHolders.remove(0);
        } else {
            // Create new
            gallery = new Gallery();
            gallery.setW(screenWidth);
            gallery.setH(itemHeight);
            gallery.type = 1;
        }

        return gallery;
    }

    /**
     * Positions index the adapter list including placeholders; toPosition applies to the list
     * after the removal, and the rows are then repacked.
     */
    public void moveGallery(int fromPosition, int toPosition) {

        Gallery gallery = adapter.galleries.remove(fromPosition);
        adapter.galleries.add(toPosition, gallery);
        rearrangeGalleries();
        adapter.notifyDataSetChanged();

    }

    /**
     * Forces a data refresh and a new layout pass of both the list and its layout manager.
     */
    public void refreshView() {
        adapter.notifyDataSetChanged();
        layoutManager.requestLayout();
        photo_layout.requestLayout();
        photo_layout.invalidate();
    }

    /**
     * Numbers the image galleries 0, 1, 2 and so on in current adapter order, skipping
     * placeholders, and saves each one; e.g. [image, placeholder, image] gives orderIndex 0 and 1.
     * The string built afterwards is only logged.
     */
    public void saveGalleryOrder() {
        int galleryIndex = 0;
        for (Gallery gallery : adapter.galleries) {
            if (gallery.type == 0) {
                gallery.setOrderIndex(galleryIndex++);
                gallery.update();
            }
        }
        String strafter = "";
        for (Gallery gallery : adapter.galleries) {
            if (gallery.type == 0) {
                strafter = strafter + gallery.getImagePath() + "=" + gallery.getOrderIndex() + ",\n";
            }
        }
        LogUtils.warn("TAGsaveGallerys", strafter);
    }

    @Override
    public void onItemClick(View view, final int position) {
        if (view.getId() == R.id.btn_delete) {
            DialogFactory.createConfirmDialog(getActivity(), getString(R.string.delete_device), getString(R.string.delete_device2),
                    new Runnable() {
                        @Override
                        public void run() {
                            Gallery gallery = adapter.galleries.get(position);
                            adapter.galleries.remove(gallery);
                            gallery.delete();
                            rearrangeGalleries();
                            saveGalleryOrder();
                            adapter.notifyDataSetChanged();
                            updateEmptyState();
                        }
                    }).show();
        }
    }
}

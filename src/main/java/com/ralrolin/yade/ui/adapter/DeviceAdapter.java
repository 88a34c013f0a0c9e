/*
 * Shows a list of Device records as RecyclerView tiles, optionally followed by one footer button
 * tile. getItemViewType maps each position to a number: 3 for devices whose type is 0
 * (GroupViewHolder), 2 for other devices (SingleViewHolder) and 1 for the footer
 * (ButtonViewHolder). onCreateViewHolder and onBindViewHolder switch on those same numbers. A full
 * bind runs a holder's bind method, while a partial bind takes a string payload and calls one of
 * the static styling helpers, which other code can also call on any tile view. Clicks become RxBus
 * BaseEvents that carry the device read from the tile's tag and this adapter.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.ScreenUtil;

import lib.base.ui.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Read when a holder is created, to show or hide its checkbox. While true, the state helpers
     * also paint the tile background; while false, bind paints the open color itself.
     */
    public boolean selectionMode = false;
    /**
     * Passed to both holders' bind as the edit flag, which shows layout_edit. setAllOn also ties
     * the footer to it.
     */
    public boolean allOn;
    /**
     * When false, new SingleViewHolders hide the delete button and bindClickListeners attaches no
     * delete handler.
     */
    public boolean removable = true;
    /**
     * When true, tapping anywhere on a tile posts TAG_SCENEITEM_CLICK.
     */
    public boolean sceneMode = false;
    public int headerCount = 0;
    /**
     * Set from the constructor's width and copied by each SingleViewHolder when it is created.
     */
    public int itemSize = 0;
    /**
     * Partial-bind payload that recolors a tile through applyStateColors only, skipping the
     * multi-channel and model-specific paths of applyDeviceState.
     */
    public static String groupStateKey = "STR_PAYLOAD_GROUP_STATE";
    public List<Device> devices = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Adds one position at the end for the footer tile. Its value is also handed to
     * ButtonViewHolder as offsetEnabled.
     */
    private boolean hasFooter;
    /**
     * Each holder sets its tile height to three quarters of this width; for example, 400 px gives
     * a height of 300 px.
     */
    private final int columnWidth;

    /**
     * width goes to itemSize and columnWidth to its field. Every view holder is sized from
     * columnWidth, and SingleViewHolder also copies itemSize.
     */
    public DeviceAdapter(Context context, int width, int columnWidth, boolean hasFooter) {
        this.inflater = LayoutInflater.from(context);
        this.hasFooter = hasFooter;
        this.columnWidth = columnWidth;
        this.itemSize = width;
    }

    /**
     * Finds entries by CSR device id and copies only the curtain type into each match before
     * re-deriving its type. reload then rebinds every tile, even when no entry matched.
     */
    public void updateDevice(Device update) {
        for (Device item : devices) {
            if (item.getCsrDeviceId() == update.getCsrDeviceId()) {
                item.setCurtain_type(update.getCurtain_type());
                item.setTypeByShortName();
            }
        }
        reload();
    }

    /**
     * Lets a payload bind change only the tile's name text without a full rebind. A null view is
     * ignored.
     */
    public static void setSubName(View itemGr, String name, int id) {
        if (itemGr == null) {
            return;
        }

        TextView name_text = (TextView) itemGr.findViewById(R.id.tv_sub_name);
        name_text.setText(name);
    }

    @Override
    public int getItemCount() {
        // With a null list the count is just the footer, 0 or 1.
        int hasCount = hasFooter ? 1 : 0;
        return devices != null ? devices.size() + hasCount : hasCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer only when hasFooter is set. For example, three devices
        // with a footer give a count of 4, so position 3 is type 1. Without the footer the count
        // is 3, and position 2 is typed by its device like the others.
        if (position == getItemCount() - 1) {
            return hasFooter ? 1 : (devices.get(position).getType() == 0 ? 3 : 2);
        }
        return devices.get(position).getType() == 0 ? 3 : 2;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                Device device = devices.get(position);
                ((SingleViewHolder) holder).bind(device, allOn);
                break;
            case 3:
                Device groupDevice = devices.get(position);
                ((GroupViewHolder) holder).bind(groupDevice, allOn);
                break;
            // The footer has no data, so nothing is bound to it.
            case 1:
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // it must be a String for the cast to work.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        String payString = (String) payloads.get(0);
        // applyDeviceState paints the background only in selection mode, so outside it the open
        // color is set here. Non-group tiles also get their name refreshed.
        if ("set_device_value".equals(payString)) {
            Device item = devices.get(position);
            applyDeviceState(holder.itemView, item.isBOnOff(), item.getBright(), selectionMode, item);
            if (item.getType() != 0) {
                setSubName(holder.itemView, item.getName(), item.getCsrDeviceId());
            }
            if (!selectionMode) {
                holder.itemView.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.device_item_open));
            }

        } else if ("setdisable".equals(payString)) {
            applyDisabledStyle(holder.itemView);
        } else if (groupStateKey.equals(payString)) {
            Device item = devices.get(position);
            applyStateColors(holder.itemView, item.isBOnOff(), item.getBright(), selectionMode);
        } else if ("setname".equals(payString)) {
            Device item = devices.get(position);
            setSubName(holder.itemView, item.getName(), item.getCsrDeviceId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType, and any type other than 1 or 3 gets a
        // single-device tile. The footer holder takes the click listener as it is at creation
        // time.
        if (viewType == 1) {
            return new ButtonViewHolder(inflater.inflate(R.layout.item_button, parent, false), columnWidth, hasFooter, listener);
        }
        if (viewType == 3) {
            return new GroupViewHolder(inflater.inflate(R.layout.item_device_group, parent, false), columnWidth, hasFooter, this);
        }
        return new SingleViewHolder(inflater.inflate(R.layout.item_device_single, parent, false), columnWidth, hasFooter, this);
    }

    /**
     * The percentage text starts as "0%". When the device is on with brightness 60, it shows "60%"
     * in orange. When it is on with brightness 0, it keeps "0%" in the normal color while the name
     * still turns orange. When it is off, both texts use the normal color. The background changes
     * only in selection mode. The application context comes from App, so static callers need not
     * pass one.
     */
    public static void applyStateColors(View itemView, boolean isOffOn, int bright, boolean selectionMode) {
        Context context = App.getInstance();
        if (itemView == null) {
            return;
        }

        TextView name_text = (TextView) itemView.findViewById(R.id.tv_sub_name);
        TextView bright_text = (TextView) itemView.findViewById(R.id.tv_bright);
        bright_text.setText("0%");
        if (isOffOn) {
            if (bright > 0) {
                bright_text.setText(bright + "%");
                bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_orange_color));
            } else {
                bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_color));
            }
            name_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_orange_color));
            if (selectionMode) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.device_item_open));
            }
        } else {
            bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_color));
            name_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_color));
            if (selectionMode) {
                itemView.setBackgroundColor(context.getResources().getColor(R.color.device_item_close));
            }
        }
    }

    /**
     * Shows the footer exactly when allOn is set. The full refresh updates the item count and
     * every tile's edit layout together.
     */
    public void setAllOn(boolean allOn) {
        this.allOn = allOn;
        this.hasFooter = allOn;
        super.notifyDataSetChanged();
    }

    public boolean isOn() {
        return this.allOn;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The percentage appears in orange only when the channel is on and its level is above 0. For
     * example, on at level 0, or off at level 50, both show "0%" in the normal color.
     */
    public static void setDimmerText(boolean update, int level, TextView bright_text) {
        Context context = App.getInstance();
        if (update && level > 0) {
            bright_text.setText(level + "%");
            bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_orange_color));
        } else {
            bright_text.setText("0%");
            bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_color));
        }
    }

    /**
     * Writes ON in orange or OFF in the normal color for one switch channel.
     */
    public static void setSwitchText(boolean update, TextView bright_text) {
        Context context = App.getInstance();
        if (update) {
            bright_text.setText("ON");
            bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_orange_color));
        } else {
            bright_text.setText("OFF");
            bright_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_color));
        }
    }


    /**
     * Tile for a device of type 0. It keeps the bound device and the adapter so bind can read the
     * adapter's flags.
     */
    private static class GroupViewHolder extends RecyclerView.ViewHolder {
        View bottomLayout;
        Device device = null;
        DeviceAdapter adapter = null;
        ImageView image;
        AppCompatCheckBox checkBox;
        private TextView typeText;
        private TextView brightText;
        private TextView nameText;
        private ImageView deleteButton;
        private ImageView detailButton;
        private int itemSize;
        private View editLayout;

        GroupViewHolder(View v, int width, boolean hasFooter, DeviceAdapter _adapter) {
            super(v);
            adapter = _adapter;
            itemSize = width;
            // Integer division rounds down, so a width of 401 gives a height of 300.
            int height = 3 * itemSize / 4;
            v.getLayoutParams().height = height;

            image = (ImageView) v.findViewById(R.id.iv_image);
            typeText = (TextView) v.findViewById(R.id.tv_type);
            brightText = (TextView) v.findViewById(R.id.tv_bright);
            nameText = (TextView) v.findViewById(R.id.tv_sub_name);
            deleteButton = (ImageView) v.findViewById(R.id.btn_delete);
            detailButton = (ImageView) v.findViewById(R.id.btn_detail);
            // Tags the detail button with its holder.
            detailButton.setTag(this);
            editLayout = v.findViewById(R.id.layout_edit);
            bottomLayout = v.findViewById(R.id.ll_bottom);
            image.getLayoutParams().height = height;


            checkBox = (AppCompatCheckBox) v.findViewById(R.id.cb_check);
            // Checkbox visibility is fixed here, so toggling selectionMode shows on this tile only
            // after a new holder is created.
            checkBox.setVisibility(_adapter.selectionMode ? View.VISIBLE : View.GONE);
        }

        void bind(Device myDevice, boolean edit) {
            // The click handlers added by bindClickListeners read the device from this tag at
            // click time, so a recycled tile reports its current device.
            itemView.setTag(myDevice);
            Context context = App.getInstance();
            device = myDevice;
            if (edit) {
                editLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setVisibility(View.GONE);
            }

            // Group tiles put the sub-name in tv_sub_name and the name in tv_type, unlike single
            // tiles.
            nameText.setText(device.getSubName());
            typeText.setText(device.getName());
            if (TextUtils.isEmpty(device.getBgImage())) {
                // Without a background image, the picture takes the full tile height and shows the
                // device's drawable resource.
                image.getLayoutParams().height = 3 * itemSize / 4;
                int resid = device.getResid();
                // A resid of -1 shows the layout's placeholder.
                if (resid != -1) {
                    image.setImageResource(resid);
                } else {
                    image.setImageResource(R.drawable.ph_image);
                }
            } else {
                // With a background image, the file is loaded by Glide only if it exists on disk.
                File file = new File(device.getBgImage());
                if (file.exists()) {
                    Glide.with(context).load(Uri.fromFile(new File(device.getBgImage()))).into(image);
                }
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // The bottom bar is measured with no constraints, and the picture shrinks so the
                // bar plus 2 dp fits below it. For example, a tile height of 300, a 60 px bar and
                // 2 dp of 6 px give 234 px.
                bottomLayout.measure(w, h);
                int height = bottomLayout.getMeasuredHeight();
                image.getLayoutParams().height = 3 * itemSize / 4 - height - ScreenUtil.dpToPx(context, 2f);
            }

            if (device.checkgroup_show_level()) {
                brightText.setVisibility(View.VISIBLE);
            } else {
                brightText.setVisibility(View.GONE);
            }
            // Draws the on/off state and, in selection mode, the check state kept on the device.
            applyDeviceState(itemView, device.isBOnOff(), device.getBright(), adapter.selectionMode, myDevice);
            if (adapter.selectionMode) {
                checkBox.setChecked(myDevice.isChecked());
            }

            // Handlers are attached again on every bind so they belong to this tile.
            bindClickListeners(adapter, this);

        }
    }

    /**
     * Footer tile that is width wide and three quarters of that tall. A click reports the adapter
     * position plus 1 when offsetEnabled, so a footer at position 3 reports 4.
     */
    private static class ButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener listener;
        private final boolean offsetEnabled;

        ButtonViewHolder(View v, int width, boolean offsetEnabled, OnItemClickListener listener) {
            super(v);

            v.getLayoutParams().height = width * 3 / 4;
            v.getLayoutParams().width = width;

            this.offsetEnabled = offsetEnabled;
            this.listener = listener;

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the tile itself are forwarded, and only if a listener was set before
            // the holder was created.
            if (listener != null && v == itemView) {
                listener.onItemClick(v, getAdapterPosition() + (offsetEnabled ? 1 : 0));
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    /**
     * Tile for a device whose type is not 0.
     */
    public static class SingleViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private ImageView image;
        private TextView typeText;
        private TextView brightText;
        private TextView nameText;
        private ImageView deleteButton;
        private ImageView detailButton;
        DeviceAdapter adapter = null;
        Device device = null;
        int itemSize = 0;
        private int columnWidth;
        private TextView bright2Text;
        private TextView bright3Text;
        AppCompatCheckBox checkBox;
        Handler handler = new Handler();
        private View editLayout;

        SingleViewHolder(View v, int width, boolean hasFooter, DeviceAdapter adapter) {
            super(v);
            rootView = v;
            this.adapter = adapter;
            columnWidth = width;
            // For example, a width of 400 gives a tile height of 300.
            int height = width * 3 / 4;
            v.getLayoutParams().height = height;

            image = (ImageView) v.findViewById(R.id.iv_image);
            typeText = (TextView) v.findViewById(R.id.tv_type);
            brightText = (TextView) v.findViewById(R.id.tv_bright);
            bright2Text = (TextView) v.findViewById(R.id.tv_bright2);
            bright3Text = (TextView) v.findViewById(R.id.tv_bright3);
            nameText = (TextView) v.findViewById(R.id.tv_sub_name);
            deleteButton = (ImageView) v.findViewById(R.id.btn_delete);
            detailButton = (ImageView) v.findViewById(R.id.btn_detail);
            checkBox = (AppCompatCheckBox) v.findViewById(R.id.cb_check);
            if (adapter.selectionMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            detailButton.setTag(this);
            editLayout = v.findViewById(R.id.layout_edit);
            itemSize = adapter.itemSize;
            // Whether the delete button shows is fixed when the holder is created.
            if (!adapter.removable) {
                deleteButton.setVisibility(View.GONE);
            }
        }

        void bind(Device deviceIn, boolean edit) {
            itemView.setTag(deviceIn);
            device = deviceIn;
            if (edit) {
                editLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setVisibility(View.GONE);
            }
            // Single tiles show the type name in tv_type and the name in tv_sub_name.
            typeText.setText(device.getTypeName());
            nameText.setText(device.getName());

            // Visibility is set before the state is drawn because applyDeviceState skips hidden
            // second and third texts for dimmers and hidden third texts for switches. With three
            // channels, all three texts show. With two, the third is hidden. With one, only the
            // first shows, and only for DT82TV or level devices.
            int channel_count = device.get_channel_count();
            if (channel_count > 1) {
                bright2Text.setVisibility(View.VISIBLE);
                brightText.setVisibility(View.VISIBLE);
                if (channel_count > 2) {
                    bright3Text.setVisibility(View.VISIBLE);
                } else {
                    bright3Text.setVisibility(View.GONE);
                }
            } else {
                if (device.isDT82TV() || device.is_enabled_set_level_device()) {
                    brightText.setVisibility(View.VISIBLE);
                } else {
                    brightText.setVisibility(View.GONE);
                }
                bright2Text.setVisibility(View.GONE);
                bright3Text.setVisibility(View.GONE);
            }


            int csrDeviceId = device.getCsrDeviceId();
            DeviceDao deviceDao = DeviceDao.INSTANCE;
            // A device that DeviceDao marks as disabled is greyed out, and its on/off state is not
            // drawn.
            if (deviceDao.is_disable_device(csrDeviceId)) {
                applyDisabledStyle(itemView);
            } else {
                if (!adapter.selectionMode) {
                    itemView.setBackgroundColor(App.getInstance().getResources().getColor(R.color.device_item_open));
                }
                applyDeviceState(itemView, device.isBOnOff(), device.getBright(), adapter.selectionMode, device);
            }

            int resid = device.getResid();
            // A resid of -1 falls back to the placeholder image.
            if (resid != -1) {
                image.setImageResource(resid);
            } else {
                image.setImageResource(R.drawable.ph_image);
            }

            if (adapter.selectionMode) {
                checkBox.setChecked(deviceIn.isChecked());
            }

            bindClickListeners(adapter, this);

        }
    }

    /**
     * Views are looked up by id, so this works for both tile kinds, and a tile without one of the
     * views simply gets no handler for it. Each handler reads the device from the tile's tag when
     * clicked. Note that a scene-mode tile handler is only ever added here, never removed.
     */
    public static void bindClickListeners(final DeviceAdapter adapter, final RecyclerView.ViewHolder holder) {
        final View itemView = holder.itemView;
        ImageView delete_btn = (ImageView) itemView.findViewById(R.id.btn_delete);
        ImageView detail_btn = (ImageView) itemView.findViewById(R.id.btn_detail);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cb_check);
        if (adapter.sceneMode) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Device device = (Device) itemView.getTag();
                    RxBus.INSTANCE.send(new BaseEvent("TAG_SCENEITEM_CLICK", device, adapter));
                }
            });
        }
        if (checkBox != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Device device = (Device) itemView.getTag();
                    // The click listener runs after the box has toggled, so kind is 1 when the box
                    // was just cleared and 0 when it was just ticked.
                    int kind = !checkBox.isChecked() ? 1 : 0;
                    RxBus.INSTANCE.send(new BaseEvent("TAG_UI_CHECK_BOX", device, Integer.valueOf(kind), adapter));

                }
            });
        }
        if (delete_btn != null && adapter.removable) {
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Device device = (Device) itemView.getTag();
                    RxBus.INSTANCE.send(new BaseEvent("TAG_UI_REMOVE_DEVICE", device, null, adapter));

                }
            });
        }
        if (detail_btn != null) {
            detail_btn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Sends the holder itself so the receiver can start a drag. Returning false
                    // leaves the long press unconsumed.
                    RxBus.INSTANCE.send(new BaseEvent("TAG_UI_START_DRAG", holder, null, adapter));
                    return false;
                }
            });
        }
    }

    /**
     * Rebuilds the same list object from a copy, so outside references to devices stay valid, then
     * refreshes every tile. The contents do not change.
     */
    public void reload() {
        List<Device> devices1 = new ArrayList<Device>();
        devices1.addAll(devices);
        devices.clear();
        devices.addAll(devices1);
        this.notifyDataSetChanged();
    }

    /**
     * Copies the elements into the existing list, so later changes to newDevices are not seen
     * here.
     */
    public void setDevices(List<Device> newDevices) {
        devices.clear();
        devices.addAll(newDevices);
        super.notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    /**
     * Greys the name and level texts (only when the name and type views both exist), and the
     * second and third texts when they exist. The background is set to the closed color whatever
     * selectionMode is.
     */
    public static void applyDisabledStyle(View itemView) {
        if (itemView == null) {
            return;
        }
        Context context = App.getInstance();
        TextView name_text = (TextView) itemView.findViewById(R.id.tv_sub_name);
        TextView typeText = (TextView) itemView.findViewById(R.id.tv_type);
        TextView brightText = (TextView) itemView.findViewById(R.id.tv_bright);

        if (name_text != null && typeText != null) {
            name_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_blackx_color));
            brightText.setTextColor(ContextCompat.getColor(context, R.color.common_font_blackx_color));
        }

        TextView bright2Text = (TextView) itemView.findViewById(R.id.tv_bright2);
        if (bright2Text != null) {
            bright2Text.setTextColor(ContextCompat.getColor(context, R.color.common_font_blackx_color));
        }
        TextView bright3Text = (TextView) itemView.findViewById(R.id.tv_bright3);
        if (bright3Text != null) {
            bright3Text.setTextColor(ContextCompat.getColor(context, R.color.common_font_blackx_color));
        }
        itemView.setBackgroundColor(context.getResources().getColor(R.color.device_item_close));
    }

    /**
     * Multi-channel devices show ON/OFF per switch channel or a percentage per dimmer channel, and
     * their name color follows the device's combined on state. DT82TV devices go to
     * applyDt82Colors, and the gr12b, gr13b and gr15b models are left as they are. All other
     * devices use applyStateColors. isOffOn and bright are used only outside the multi-channel
     * branch. A view without a name or level text, such as the footer, is left untouched.
     */
    public static void applyDeviceState(View itemView, boolean isOffOn, int bright, boolean setSelect, Device device) {
        Context context = App.getInstance();
        if (itemView == null) {
            return;
        }
        TextView name_text = (TextView) itemView.findViewById(R.id.tv_sub_name);
        TextView bright_text = (TextView) itemView.findViewById(R.id.tv_bright);
        TextView bright2_text = (TextView) itemView.findViewById(R.id.tv_bright2);
        TextView bright3_text = (TextView) itemView.findViewById(R.id.tv_bright3);
        if (name_text == null || bright_text == null) {
            return;
        }
        if (device.is_multiple_channel()) {
            if (device.is_multiple_switch()) {
                setSwitchText(device.isChanel1_onoff(), bright_text);
                setSwitchText(device.isChanel2_onoff(), bright2_text);
                if (bright3_text != null && bright3_text.getVisibility() == View.VISIBLE) {
                    setSwitchText(device.isChanel3_onoff(), bright3_text);
                }
            } else if (device.is_multiple_dimmer()) {
                setDimmerText(device.isChannelOnOff(1), device.getChannelBright(1), bright_text);
                if (bright2_text != null && bright2_text.getVisibility() == View.VISIBLE) {
                    setDimmerText(device.isChannelOnOff(2), device.getChannelBright(2), bright2_text);
                }
                if (bright3_text != null && bright3_text.getVisibility() == View.VISIBLE) {
                    setDimmerText(device.isChannelOnOff(3), device.getChannelBright(3), bright3_text);
                }
            }

            if (device.isChannelOnOff()) {
                name_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_orange_color));
                if (setSelect) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.device_item_open));
                }

            } else {
                name_text.setTextColor(ContextCompat.getColor(context, R.color.common_font_color));
                if (setSelect) {
                    itemView.setBackgroundColor(context.getResources().getColor(R.color.device_item_close));
                }

            }
        } else if (device.isDT82TV()) {
            applyDt82Colors(itemView, bright, isOffOn);
        } else if (device.is_gr12b() || device.is_gr13b() || device.is_gr15b()) {
            // these models get no state colors here
        } else {
            applyStateColors(itemView, isOffOn, bright, setSelect);
        }
    }

    /**
     * Acts only on DT82TV devices. It writes "On" in orange when isBOnOff() is false, and "Off" in
     * the normal color when it is true.
     */
    public void applyDt82State(View itemView, Device device) {
        if (itemView == null) {
            return;
        }
        if (!device.isDT82TV()) {
            return;
        }

        Context context = App.getInstance();
        int color;
        TextView name_text = (TextView) itemView.findViewById(R.id.tv_sub_name);
        TextView bright_text = (TextView) itemView.findViewById(R.id.tv_bright);
        if (!device.isBOnOff()) {
            color = ContextCompat.getColor(context, R.color.common_font_orange_color);
            name_text.setTextColor(color);
            bright_text.setTextColor(color);
            bright_text.setText("On");
        } else {
            color = ContextCompat.getColor(context, R.color.common_font_color);
            name_text.setTextColor(color);
            bright_text.setTextColor(color);
            bright_text.setText("Off");
        }
    }

    /**
     * Decides by brightness alone: below 100 shows "On" in orange, and 100 or more shows "Off" in
     * the normal color. For example, 40 gives On and 100 gives Off.
     */
    public static void applyDt82Colors(View itemView, int bright, boolean isOffOn) {
        if (itemView == null) {

            return;
        }

        Context context = App.getInstance();
        int color;
        TextView name_text = (TextView) itemView.findViewById(R.id.tv_sub_name);
        TextView bright_text = (TextView) itemView.findViewById(R.id.tv_bright);
        if (bright < 100) {
            color = ContextCompat.getColor(context, R.color.common_font_orange_color);
            name_text.setTextColor(color);
            bright_text.setTextColor(color);
            bright_text.setText("On");
        } else {
            color = ContextCompat.getColor(context, R.color.common_font_color);
            name_text.setTextColor(color);
            bright_text.setTextColor(color);
            bright_text.setText("Off");
        }
    }
}

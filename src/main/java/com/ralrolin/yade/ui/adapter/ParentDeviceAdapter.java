/*
 * Displays a list of ParentDevice rows in a RecyclerView, each inflated from item_scene2 and
 * filled in by ParentDeviceViewHolder.bind. The adapter owns the parentDevices list:
 * setParentDevices replaces its contents and addParentDevices appends to it, and both then refresh
 * every row, while removeItem drops an entry without notifying. For each row, bind looks up the
 * matching Device through DeviceDao and uses it to choose what to show: a level label for type 8
 * devices, a per-channel on/off or brightness summary, a colour temperature, or an RGB dot. Row
 * clicks and long clicks are passed to the two listeners along with the holder's adapter position.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;
import lib.base.ui.listener.OnItemLongClickListener;
import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The field is public, so other code can read, change or reassign it directly. This is why
     * getItemCount treats null as an empty list.
     */
    public List<ParentDevice> parentDevices = new ArrayList<>();

    private LayoutInflater inflater;
    public boolean editMode = false;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public ParentDeviceAdapter(Context context, OnItemClickListener clickListener,
                               OnItemLongClickListener longClickListener) {
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return parentDevices == null ? 0 : parentDevices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only ever creates ParentDeviceViewHolder, so this check passes for
        // every holder this adapter makes.
        if (viewHolder instanceof ParentDeviceViewHolder) {
            ParentDevice device = getParentDevice(i);

            ((ParentDeviceViewHolder) viewHolder).bind(device);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ParentDeviceViewHolder middleViewHolder = new ParentDeviceViewHolder(
                inflater.inflate(R.layout.item_scene2, viewGroup, false), clickListener,
                longClickListener);
        return middleViewHolder;
    }

    /**
     * Entries are appended with no duplicate check, so adding the same devices twice shows them
     * twice. A null list makes addAll throw NullPointerException.
     */
    public void addParentDevices(List<ParentDevice> parentDeviceList){
        parentDevices.addAll(parentDeviceList);
        this.notifyDataSetChanged();
    }

    public ParentDevice getParentDevice(int position) {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return parentDevices.get(position);
    }

    /**
     * The list is cleared before copying, so passing parentDevices itself leaves the adapter
     * empty, because addAll then copies from the already emptied list.
     */
    public void setParentDevices(List<ParentDevice> deviceList) {
        parentDevices.clear();
        parentDevices.addAll(deviceList);
        super.notifyDataSetChanged();
    }

    /**
     * The RecyclerView is not told about the removal here, so the caller must notify it; otherwise
     * the positions it holds no longer match the list.
     */
    public void removeItem(int position){
        parentDevices.remove(position);
    }


    /**
     * Caches the row's child views once, then refills them on each bind. The holder is its own
     * click and long-click handler for the whole row.
     */
    private static class ParentDeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ParentDevice parentDevice = null;
        ImageView iconView;
        TextView name1View;
        TextView name2View;
        View paramLayout;
        TextView param1View;
        ImageView param2IconView;
        TextView param2View;
        TextView param3View;
        /**
         * The layout's original param3 colours are saved once here. bind restores them for plain
         * param3 text, because a recycled row may still carry a colour set by the
         * colour-temperature or RGB branch.
         */
        ColorStateList param3Colors;
        LinearLayout layout1;
        private final OnItemClickListener clickListener;
        private final OnItemLongClickListener longClickListener;

        ParentDeviceViewHolder(View itemView, OnItemClickListener clickListener,
                               OnItemLongClickListener longClickListener) {
            super(itemView);
            this.longClickListener = longClickListener;
            this.clickListener = clickListener;
            iconView = (ImageView) itemView.findViewById(R.id.iv_image);
            name1View = (TextView) itemView.findViewById(R.id.tv_name1);
            name2View = (TextView) itemView.findViewById(R.id.tv_name2);
            paramLayout = itemView.findViewById(R.id.ll_param2);
            param1View = (TextView) itemView.findViewById(R.id.tv_param1);
            param2IconView = (ImageView) itemView.findViewById(R.id.iv_param2);
            param2View = (TextView) itemView.findViewById(R.id.tv_param2);
            param3View = (TextView) itemView.findViewById(R.id.tv_param3);
            param3Colors = param3View.getTextColors();
            layout1 = (LinearLayout) itemView.findViewById(R.id.ll_1);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Builds the channel summary text. Codes 01, 02 and 04 report channel 1, 2 or 3 alone, and
         * 03, 05, 06 and 07 join channels 1+2, 1+3, 2+3 and 1+2+3 with " | ". For each channel the
         * text is "OFF" when it is off, its brightness plus "%" when it is on and the device
         * allows level setting, and "ON" otherwise. For example, code 05 with channel 1 on at 80,
         * channel 3 off and a level device gives "80% | OFF". An unknown code is returned as it
         * is.
         */
        private String getChannelStatus(ParentDevice subDevice) {
            String channel = subDevice.getChannel();
            // This looks up the CSR device id. A null result, like a device without level setting,
            // makes every channel that is on show "ON" instead of a percentage.
            Device device = DeviceDao.INSTANCE.getDevice(subDevice.getCsr_device_id());
            // The first channel's "ON" comes from this starting value. Its empty if-branches leave
            // param2 unchanged, while later channels append " | ON" explicitly.
            String param2 = "ON";
            switch (channel) {
                case "01":
                    if (subDevice.isChanel1_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getBright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    break;
                case "02":
                    if (subDevice.isChanel2_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getChanel2_bright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    break;
                case "04":
                    if (subDevice.isChanel3_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getChanel3_bright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    break;
                case "03":
                    if (subDevice.isChanel1_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getBright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    if (subDevice.isChanel2_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                            param2 += " | ON";
                        } else {
                            param2 += " | " + subDevice.getChanel2_bright() + "%";
                        }
                    } else {
                        param2 += " | OFF";
                    }
                    break;
                case "05":
                    if (subDevice.isChanel1_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getBright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    if (subDevice.isChanel3_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                            param2 += " | ON";
                        } else {
                            param2 += " | " + subDevice.getChanel3_bright() + "%";
                        }
                    } else {
                        param2 += " | OFF";
                    }
                    break;
                case "06":
                    if (subDevice.isChanel2_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getChanel2_bright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    if (subDevice.isChanel3_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                            param2 += " | ON";
                        } else {
                            param2 += " | " + subDevice.getChanel3_bright() + "%";
                        }
                    } else {
                        param2 += " | OFF";
                    }
                    break;
                case "07":
                    if (subDevice.isChanel1_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                        } else {
                            param2 = subDevice.getBright() + "%";
                        }
                    } else {
                        param2 = "OFF";
                    }
                    if (subDevice.isChanel2_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                            param2 += " | ON";
                        } else {
                            param2 += " | " + subDevice.getChanel2_bright() + "%";
                        }
                    } else {
                        param2 += " | OFF";
                    }
                    if (subDevice.isChanel3_onoff()) {
                        if (device == null || !device.is_enabled_set_level_device()) {
                            param2 += " | ON";
                        } else {
                            param2 += " | " + subDevice.getChanel3_bright() + "%";
                        }
                    } else {
                        param2 += " | OFF";
                    }
                    break;
                default:
                    param2 = "" + channel;
                    break;
            }

            return param2;
        }

        /**
         * The steps run in order and later ones override earlier ones. A non-empty name2 hides the
         * param2 row that was just filled, and the colour step below replaces the param3 text.
         */
        public void bind(ParentDevice parentDevice) {
            this.parentDevice = parentDevice;
            App app = App.getInstance();

            name1View.setText(parentDevice.getName1());
            param1View.setText(parentDevice.getParam1());

            // Looked up by the device table id, whereas getChannelStatus looks up by the CSR
            // device id. Null when the current place holds no such device.
            Device device = DeviceDao.INSTANCE.getDeviceFromDeviceTableId(parentDevice.getDevice_id());

            // An empty or null param2 hides the whole param2 row, icon included.
            if (TextUtils.isEmpty(parentDevice.getParam2())) {
                paramLayout.setVisibility(View.GONE);
            } else {
                if (device != null && device.getType() == 8) {
                    param2IconView.setVisibility(View.GONE);
                    // param2 is parsed as an integer: 100 shows txt_high, 50 shows txt_medium, and
                    // any other number, such as 75, shows txt_low. Text that is not a number
                    // throws NumberFormatException, and bind does not catch it.
                    if (Integer.parseInt(parentDevice.getParam2()) == 100) {
                        param2View.setText(app.getString(R.string.txt_high));
                    } else if (Integer.parseInt(parentDevice.getParam2()) == 50) {
                        param2View.setText(app.getString(R.string.txt_medium));
                    } else {
                        param2View.setText(app.getString(R.string.txt_low));
                    }
                } else {
                    param2IconView.setVisibility(View.VISIBLE);
                    param2View.setText(parentDevice.getParam2());
                }
                paramLayout.setVisibility(View.VISIBLE);
            }

            // This logs param3 and name2 on every bind.
            LogUtils.warn("nian", parentDevice.getParam3() + " " + parentDevice.getName2());

            if (TextUtils.isEmpty(parentDevice.getParam3())) {
                param3View.setVisibility(View.GONE);
            } else {
                param3View.setText(parentDevice.getParam3());
                // This restores the colours saved in the constructor, because a recycled view may
                // still have a tint from an earlier row.
                param3View.setTextColor(param3Colors);
                param3View.setVisibility(View.VISIBLE);
            }

            // An empty name2 shows layout1 instead. A non-empty name2 hides both paramLayout and
            // layout1, even when param2 made paramLayout visible above.
            if (TextUtils.isEmpty(parentDevice.getName2())) {
                name2View.setVisibility(View.GONE);
                layout1.setVisibility(View.VISIBLE);
            } else {
                String name2 = parentDevice.getName2();

                // When a channel is set, the stored name2 text is replaced. The MTCPB-M2 model
                // shows param2 with a percent sign, for example "40" becomes "40%", and every
                // other model shows the getChannelStatus summary.
                if (!StringUtils.isEmpty(parentDevice.getChannel())) {
                    // The model name is matched exactly, including case, against name1.
                    if ("MTCPB-M2".equals(parentDevice.getName1())) {
                        name2 = parentDevice.getParam2() + "%";
                    } else {
                        name2 = getChannelStatus(parentDevice);
                    }
                }

                name2View.setText(name2);
                name2View.setVisibility(View.VISIBLE);

                paramLayout.setVisibility(View.GONE);
                layout1.setVisibility(View.GONE);
            }


            // This runs after the param3 step and overrides it. Colour-temperature devices show a
            // value such as 4000 as "4000 K". RGB-only devices show a dot tinted with the RGB
            // colour. Other devices, and a row whose device is not found, keep the param3 result
            // from above.
            if (device != null && ((device.is_rgbcw_device() && device.getSupport() == 1) ||
                    device.is_cw_device())) {
                param3View.setVisibility(View.VISIBLE);
                param3View.setText(parentDevice.getCw_color_temp() + " K");
                param3View.setTextColor(app.getResources().getColor(R.color.common_font_color2_1));
            } else if (device != null && ((device.is_rgbcw_device() && device.getSupport() == 0) ||
                    device.is_only_rgb_device())) {
                param3View.setVisibility(View.VISIBLE);
                param3View.setText("●");
                // The stored RGB value is passed as a packed ARGB int, so its top byte sets the
                // dot's alpha.
                param3View.setTextColor(parentDevice.getRgb_color());
            }

            // An index missing from deviceIcons shows the layout's placeholder. An exception while
            // setting the image is logged and does not stop the bind.
            if (DeviceDao.INSTANCE.deviceIcons.containsKey(parentDevice.getResIndex())) {
                try{
                    iconView.setImageResource(DeviceDao.INSTANCE.deviceIcons.get(parentDevice.getResIndex()));
                }catch(Exception e){
                    LogUtils.warn("nian", e.getMessage());
                }
            } else {
                iconView.setImageResource(R.drawable.ph_image);
            }
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending, and
         * it is passed on to the listener unchecked.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getAdapterPosition());
                // Returning true consumes the long press, so no click follows it. Without a
                // listener it returns false, and the press is left unhandled.
                return true;
            }
            return false;
        }
    }

}

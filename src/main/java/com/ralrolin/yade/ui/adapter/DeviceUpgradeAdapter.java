/*
 * Shows Device records as firmware-upgrade rows in a RecyclerView. The adapter owns the devices
 * list: setDevices swaps its contents and redraws, and getDeviceById searches it in order. Each
 * row holder gets the adapter's listeners once, when onCreateViewHolder builds it. bind then fills
 * the sub name, the current and new version text, the new-version flag, the MCU notice and an icon
 * from DeviceDao's shared deviceIcons map. A tap on the whole row goes to the click listener with
 * the row's adapter position.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;
import lib.base.ui.listener.OnItemCheckListener;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private final int itemWidth;
    private OnItemClickListener clickListener;//整个item响应
    private OnItemCheckListener upgradeListener;

    public boolean showNewFlag = true;
    public boolean selectable = false;
    private boolean upgradeMode = false;
    public List<Device> devices = new ArrayList<>();

    public DeviceUpgradeAdapter(Context context, int itemWidth,boolean upgradeMode) {
        this.inflater = LayoutInflater.from(context);
        this.upgradeMode = upgradeMode;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
         return devices == null ? 0 : devices.size();
     }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates DeviceUpgradeViewHolder.
            Device device = devices.get(position);
            ((DeviceUpgradeViewHolder) holder).bind(device);
     }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder copies the listeners at this moment, so a listener passed to setClickListener
        // later reaches only holders created after that call.
        return new DeviceUpgradeViewHolder(inflater.inflate(R.layout.item_upgrade_device2, parent, false),itemWidth,clickListener,upgradeListener,this);
    }

    private static class DeviceUpgradeViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        private ImageView iconView;
        private TextView newVersionView;
        private TextView oldVersionView;
        private TextView subNameView;
        private ImageView newFlagView;
        private TextView mcuNewVersionView;
        private OnItemClickListener clickListener;//整个item响应
        private OnItemCheckListener upgradeListener;
        String logTag = "solotiger";
        Device device = null;
        DeviceUpgradeAdapter adapter = null;
        DeviceUpgradeViewHolder(View view,int itemWidth,OnItemClickListener clickListener, OnItemCheckListener upgradeListener,DeviceUpgradeAdapter adapter) {
            super(view);
            this.adapter = adapter;
            this.upgradeListener = upgradeListener;
            this.clickListener = clickListener;
            iconView = (ImageView) view.findViewById(R.id.iv_image);
            newVersionView = (TextView) view.findViewById(R.id.tv_new_version);
            oldVersionView = (TextView) view.findViewById(R.id.tv_old_version);
            subNameView = (TextView) view.findViewById(R.id.tv_sub_name);
            newFlagView = (ImageView) view.findViewById(R.id.iv_new_flag);
            mcuNewVersionView = (TextView) view.findViewById(R.id.tv_mcu_new_version);
            view.setOnClickListener(this);
        }

        void bind(Device device) {
            // The application instance serves as the Context for string and colour lookups, so
            // bind needs no Activity.
            Context context = App.getInstance();
            this.device = device;
            subNameView.setText(device.getSubName());

            // With an upgrade pending, the flag shows and the new version reads "V" plus
            // new_version in orange, e.g. 12 gives "V12". Otherwise the flag is gone and a fixed
            // string shows in gray. Both branches set visibility and colour because recycled
            // holders would otherwise keep the previous device's look.
            if (this.device.has_upgrading()) {
                newFlagView.setVisibility(View.VISIBLE);
                this.newVersionView.setText("V"+this.device.new_version);
                this.newVersionView.setTextColor(ContextCompat.getColor(context, R.color.common_font_orange_color));
            } else {
                newFlagView.setVisibility(View.GONE);
                this.newVersionView.setText(context.getString(R.string.item_upgrade_device_txt1));
                this.newVersionView.setTextColor(ContextCompat.getColor(context, R.color.common_font_gray_color));
            }
            this.oldVersionView.setText("V"+this.device.old_version);
            LogUtils.warn("nian","new: " + device.getMcu_new_version() + " s: " + device.getMcu_s_version());
            // The MCU notice shows only when hardware version equals 2 and the MCU new version is
            // strictly greater than the MCU s version. For example, new 6 with s 5 shows it, while
            // new 5 with s 5 hides it.
            if((device.getHardware_version() != 2)||(device.getMcu_new_version() <= device.getMcu_s_version()))
            {
                this.mcuNewVersionView.setVisibility(View.GONE);
            }
            else
            {
                this.mcuNewVersionView.setVisibility(View.VISIBLE);
            }
            Integer icontIdObj = null;
            DeviceDao deviceDao = DeviceDao.INSTANCE;
            // The icon is set only when the map holds this resIndex, otherwise a recycled row
            // keeps its previous image. The empty catch swallows any lookup or setImageResource
            // exception, such as a null value in the map failing on intValue, and leaves the icon
            // as it was.
            if (deviceDao.deviceIcons.containsKey(device.getResIndex())){
                try {
                    icontIdObj = deviceDao.deviceIcons.get(device.getResIndex());
                    iconView.setImageResource(icontIdObj.intValue());
                }catch (Exception ex){

                }
            }
         }


        @Override
        public void onClick(View v) {
            // Only taps on the row root are forwarded. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            if (v==itemView){
                OnItemClickListener listener = clickListener;
                if (listener != null) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            }
         }
    }
     /**
      * Returns the first device whose CsrDeviceId matches, or null when none does or the list is
      * empty.
      */
     public Device getDeviceById(int CsrDeviceId) {
         for (Device device:devices) {
             if (device.getCsrDeviceId()==CsrDeviceId)
             return device;
         }
         return null;
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list, so later
     * changes to the argument do not reach the adapter.
     */
    public void setDevices(List<Device> list) {
        devices.clear();
        devices.addAll(list);
        super.notifyDataSetChanged();
    }

    public void setClickListener(OnItemClickListener clickListener) {
         this.clickListener = clickListener;
    }
}

/*
 * Shows a list of devices, each row with its sub name and an on/off switch icon chosen from the
 * device state. A delete icon appears only in edit mode. The row, the switch and the delete icon
 * all report taps to one listener with the tapped view and the adapter position, so the caller
 * tells the action apart by the view. The device list and the edit flag are public, and setDevices
 * and refresh both rebind every row.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LightSensorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Device> devices = new ArrayList<>();
    /**
     * Read on each bind, so changing it needs a notify call before visible rows update.
     */
    public boolean editMode = false;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public LightSensorAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceHolder) {
            Device device = getDevice(position);
            ((DeviceHolder) holder).bind(device, editMode);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(inflater.inflate(R.layout.item_light, parent, false), listener);
    }

    public Device getDevice(int position) {
        return devices.get(position);
    }

    private static class DeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private ImageView switchImage;
        private TextView nameText;
        ImageView deleteImage;
        private final OnItemClickListener listener;

        DeviceHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            image = (ImageView) itemView.findViewById(R.id.iv_img);
            switchImage = (ImageView) itemView.findViewById(R.id.iv_switch);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_del);
            itemView.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            switchImage.setOnClickListener(this);
        }

        public void bind(Device device, boolean editMode) {
            App.getInstance();
            nameText.setText(device.getSubName());
            if (editMode) {
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.GONE);
            }
            // The icon reflects the state stored on the device object. It changes only after that
            // state changes and the row is rebound.
            if (device.isBOnOff()) {
                switchImage.setImageResource(R.drawable.btn_chooseopen);
            } else {
                switchImage.setImageResource(R.drawable.btn_chooseclose);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setDevices(List<Device> devices) {
        // The adapter keeps its own list and copies the given devices into it, so later changes to
        // the caller's list don't reach the adapter.
        this.devices.clear();
        this.devices.addAll(devices);
        super.notifyDataSetChanged();
    }

    public void refresh() {
        // Rebuilds the list with the same devices in the same order, then rebinds every row so
        // state changes on those device objects show.
        List<Device> old = new ArrayList<>();
        old.addAll(devices);
        devices.clear();
        devices.addAll(old);
        super.notifyDataSetChanged();
    }
}

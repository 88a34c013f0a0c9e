/*
 * Displays Device entries in a RecyclerView using the item_remote layout. setDevices replaces the
 * list and refreshes every row, and each bind passes the current editMode so the delete icon
 * appears only while editMode is true. The holder picks an icon from a series of device model
 * checks, falling back to the device's stored resource id. Taps on the row and taps on its delete
 * icon go to the same listener with the adapter position, so the listener tells them apart by the
 * view it receives.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;
import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;

import java.util.ArrayList;
import java.util.List;

public class RemoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Device> devices = new ArrayList<>();

    private LayoutInflater inflater;
    /**
     * This is read only when a row is bound, so changing it does not update visible rows until
     * they are rebound, for example by notifyDataSetChanged.
     */
    public boolean editMode = false;
    private OnItemClickListener listener;


    public RemoteAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof DeviceViewHolder) {
            Device device = getItem(i);

            ((DeviceViewHolder) viewHolder).bind(device, editMode);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        DeviceViewHolder middleViewHolder = new DeviceViewHolder(inflater.inflate(R.layout.item_remote, viewGroup, false), listener);
        return middleViewHolder;

    }

    public Device getItem(int position) {
        return devices.get(position);
    }

    /**
     * The list is cleared before copying, so passing the adapter's own devices list empties it.
     */
    public void setDevices(List<Device> deviceList) {
        devices.clear();
        devices.addAll(deviceList);
        super.notifyDataSetChanged();
    }


    private static class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView nameView;
        ImageView deleteButton;
        private final OnItemClickListener listener;


        DeviceViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            iconView = (ImageView) itemView.findViewById(R.id.iv_img);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_del);

            itemView.setOnClickListener(this);
            // The row and the delete icon share this handler, so onClick reports either view with
            // the same position.
            deleteButton.setOnClickListener(this);
        }

        public void bind(Device device, boolean showDelete) {
            App app = App.getInstance();

            // The checks run from top to bottom and the first true one wins. Only devices that
            // match none of the named models use their stored resid.
            if (device.isRB08()) {
                iconView.setImageResource(R.drawable.device_rb08);
            } else if (device.isRB01() || device.is5BCBH()) {
                iconView.setImageResource(R.drawable.list_rb01);
            } else if (device.isRB05()) {
                iconView.setImageResource(R.drawable.list_rb05);
            } else if (device.is_pir_remote() || device.is_rsibh_remote()) {
                iconView.setImageResource(R.drawable.remote_pir);
            } else if (device.isRB02()) {
                iconView.setImageResource(R.drawable.list_remote2);
            } else {
                int resId = device.getResid();
                // -1 means there is no stored icon, and the view shows the layout's placeholder.
                if (resId != -1) {
                    iconView.setImageResource(resId);
                } else {
                    iconView.setImageResource(R.drawable.ph_image);
                }
            }

            nameView.setText(device.getName());
            deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be -1 while an update is pending, and it is passed on
                // unchecked.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}

/*
 * Shows device labels in a RecyclerView, one row each with the label's name and type name, and
 * reports row taps to the listener given at construction with the tapped view and adapter
 * position. The list is public. It grows through addItem, which skips labels whose sub name is
 * already listed, and shrinks through removeItem, and each change rebinds every row with
 * notifyDataSetChanged. clearListener drops the adapter's listener, but holders built earlier keep
 * the one they were given.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<DeviceLabels> items = new ArrayList<>();
    public boolean editMode = false;
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public EquipmentAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EquipmentHolder) {
            DeviceLabels device = getItem(position);
            ((EquipmentHolder) holder).bind(device);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EquipmentHolder(inflater.inflate(R.layout.item_equipment, parent, false), listener);
    }

    private static class EquipmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText,subNameText;
        private final OnItemClickListener listener;

        EquipmentHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            subNameText = (TextView) itemView.findViewById(R.id.tv_sub_name);
            itemView.setOnClickListener(this);
        }

        public void bind(DeviceLabels item) {
            App.getInstance();
            nameText.setText(item.getName());
            subNameText.setText(item.getTypeName());
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    // Adds the item unless one with the same sub name is already listed
    public void addItem(DeviceLabels item) {
        Boolean has = false;
        for (DeviceLabels deviceLabels : items) {
            // Only the first match matters. For example, with sub names A and B listed, adding
            // another B leaves the list at two rows and skips the rebind.
            if (deviceLabels.getSubName().equals(item.getSubName())) {
                has = true;
                break;
            }
        }
        if (!has) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    public DeviceLabels getItem(int position) {
        return items.get(position);
    }

    public void clearListener() {
        listener = null;
    }

    public void removeItem(String subName) {
        for (DeviceLabels item : items) {
            if (item.getSubName().equals(subName)) {
                // The loop breaks right after the removal because continuing a for-each over a
                // list it has just changed would throw ConcurrentModificationException. Only the
                // first label with that sub name is removed, and a sub name with no match changes
                // nothing and triggers no rebind.
                items.remove(item);
                notifyDataSetChanged();
                break;
            }
        }
    }
}

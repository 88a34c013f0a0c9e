/*
 * Lists speaker entries with a name line and a model line. setItems replaces the list and addItem
 * appends to it, and each then redraws the whole list. Each holder builds its own table from model
 * code to display name. bind looks up getStrModel in that table and falls back to a fixed label
 * when the code is unknown or null. Row taps go to the click listener with the adapter position.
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
import com.ralrolin.yade.biz.model.db.SonosItem;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean selectionEnabled = false;
    public List<SonosItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private int selectedIndex;

    public SonosAdapter(Context context, OnItemClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SonosViewHolder) {
            // The selection flag compares this row with getSelectedPosition, which falls back to
            // 0, so with an out-of-range index the first row counts as selected.
            SonosItem music = this.getItem(position);
            ((SonosViewHolder) holder).bind(music, position == getSelectedPosition(), selectionEnabled);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SonosViewHolder(inflater.inflate(R.layout.item_music2, parent, false), clickListener);
    }

    /**
     * Appends and redraws every row, not only the new one.
     */
    public void addItem(SonosItem item) {
        items.add(item);
        super.notifyDataSetChanged();
    }

    /**
     * Returns selectedIndex only when it lies in [0, size). Otherwise it returns 0, e.g. an index
     * of 5 with 3 items gives 0, and so does any index on an empty list.
     */
    public int getSelectedPosition() {
        if (selectedIndex < items.size() && selectedIndex >= 0) {
            return this.selectedIndex;
        }
        return 0;
    }

    private static class SonosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final OnItemClickListener clickListener;
        private TextView nameView;
        private TextView modelView;
        /**
         * Filled once per holder in the constructor, so every created holder carries its own copy
         * of the table.
         */
        private final Map<String, String> modelNames = new HashMap<>();

        SonosViewHolder(View view, OnItemClickListener clickListener) {
            super(view);
            this.clickListener = clickListener;

            nameView = (TextView) view.findViewById(R.id.tv_name1);
            modelView = (TextView) view.findViewById(R.id.tv_name2);
            view.setOnClickListener(this);

            fillModelNames();
        }

        /**
         * Keys are exact, case-sensitive codes. Two codes can share a display name, as the two
         * entries mapping to "One" show.
         */
        private void fillModelNames(){
            modelNames.put("ZPS13", "One");
            modelNames.put("ZPS14", "Beam");
            modelNames.put("ZPS17", "Move");
            modelNames.put("ZPS18", "One");
            modelNames.put("ZPS19", "Arc");
            modelNames.put("ZPS20", "Lamp");
            modelNames.put("ZPS21", "Shelf");
            modelNames.put("ZPS22", "One SL");
            modelNames.put("ZPS24", "Five");
            modelNames.put("ZPS26", "Sub");
            modelNames.put("ZPS27", "Monaco");
            modelNames.put("ZPS34", "ArcSL");
            modelNames.put("ZPS35", "Monaco SL");
            modelNames.put("ZPS1", "Play:1");
            modelNames.put("ZPS11", "Playbase");
            modelNames.put("ZPS3", "Play:3");
            modelNames.put("ZPS5", "Play:5(v1)");
            modelNames.put("ZPS6", "Play:5(v2)");
            modelNames.put("ZPS9", "Playbar");
            modelNames.put("ZPS16", "Amp");
            modelNames.put("ZPS23", "Port");
            modelNames.put("ZP120", "Connect:Amp");
            modelNames.put("ZP90", "Connect");
        }

        public void bind(SonosItem item, boolean isSelected, boolean selectionEnabled) {
            App app = App.getInstance();

            nameView.setText(item.getStrName());

            // HashMap.get returns null both for unknown codes and for a null model, and either
            // case takes the fallback label.
            String zoneName = modelNames.get(item.getStrModel());
            if(zoneName != null){
                modelView.setText(zoneName);
            }
            else{
                modelView.setText("Sonos");
            }
        }

        @Override
        public void onClick(View v) {
            OnItemClickListener listener = clickListener;
            if (listener != null) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }

    public SonosItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Copies the elements into the existing list, then redraws.
     */
    public void setItems(List<SonosItem> list) {
        items.clear();
        items.addAll(list);
        super.notifyDataSetChanged();
    }
}

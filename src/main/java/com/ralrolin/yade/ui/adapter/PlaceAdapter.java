/*
 * Lists places with one marked as selected, and reports row taps and right-arrow taps to one
 * listener with the tapped view and adapter position. The selection is an index, set directly by
 * setSelectedPosition or looked up by place id in selectById. It is read through
 * getSelectedPosition, which falls back to the first row when the index is out of range. Every
 * selection change rebinds all rows, so the old mark clears and the new one shows.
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
import com.ralrolin.yade.biz.model.db.Place;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Place> places = new ArrayList<>();
    public boolean showArrow = false;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * Defaults to 0, so the first place shows as selected until a selection is made.
     */
    private int selectedIndex;

    public PlaceAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return places == null ? 0 : places.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlaceHolder) {
            Place place = getPlace(position);
            ((PlaceHolder) holder).bind(place, position == getSelectedPosition(), showArrow);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceHolder(inflater.inflate(R.layout.item_place, parent, false), listener);
    }

    public int getSelectedPosition() {
        // setSelectedPosition stores any value without checks, so the range is enforced here. A
        // negative index, or one past the end, marks row 0.
        if (selectedIndex >= 0 && selectedIndex < places.size()) {
            return selectedIndex;
        }
        return 0;
    }

    public Place getPlace(int position) {
        return places.get(position);
    }

    private static class PlaceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView selectedIcon, rightArrow;
        private TextView nameText;
        private final OnItemClickListener listener;

        PlaceHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            rightArrow = (ImageView) itemView.findViewById(R.id.iv_right);
            // The arrow and the row share one onClick, so the listener tells them apart by the
            // view it receives.
            rightArrow.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Place place, boolean selected, boolean showArrow) {
            App.getInstance();
            nameText.setText(place.getName());
            if (selected) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    public void selectById(int placeId) {
        for (int i = 0; i < places.size(); i++) {
            // If no place has the id, the selection and the view stay as they were.
            if (places.get(i).get_id() == placeId) {
                setSelectedPosition(i);
                return;
            }
        }
    }
}

/*
 * Shows a list of images given as drawable resource ids, one per row, and reports row taps to the
 * listener with the tapped view and adapter position. setPhotos replaces the whole list and
 * rebinds every row.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrolin.yade.R;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each entry is a drawable resource id, passed straight to setImageResource when its row is
     * bound.
     */
    public List<Integer> photos = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener listener;

    public PhotoAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoHolder) {
            Integer photo = getPhoto(position);
            ((PhotoHolder) holder).bind(photo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.item_photo, parent, false), listener);
    }

    public Integer getPhoto(int position) {
        return photos.get(position);
    }

    public void setPhotos(List<Integer> photos) {
        // Contents are copied into the adapter's own list, so the caller's list can change
        // afterwards without affecting the rows.
        this.photos.clear();
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }

    private static class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photoImage;
        private final OnItemClickListener listener;

        PhotoHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            photoImage = (ImageView) itemView.findViewById(R.id.iv_photo);
            itemView.setOnClickListener(this);
        }

        public void bind(Integer photo) {
            photoImage.setImageResource(photo);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
                // removed or the data is being reset, and that value is passed on as is.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}

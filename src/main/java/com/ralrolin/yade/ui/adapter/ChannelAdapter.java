/*
 * Shows a list of LabelItem rows, each with a title and an icon whose background marks the one row
 * at selectedPosition. onCreateViewHolder inflates item_channel and hands every holder the
 * adapter's click listener, and onBindViewHolder fills each holder from channels by position. A
 * tap reports the holder's current adapter position back through that listener. Changing
 * selectedPosition only shows on rows bound afterwards, since the adapter does not notify on its
 * own.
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

import com.ralrolin.yade.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Looks up its two views once in the constructor and reuses them on every rebind, so bind only
	 * swaps the text and the icon background.
	 */
	private static class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final OnItemClickListener clickListener;
		private TextView titleView;
		ImageView iconView;
		
		ChannelHolder(View view, OnItemClickListener clickListener) {
			super(view);
			this.clickListener = clickListener;
			this.titleView = (TextView) view.findViewById(R.id.tv);
			this.iconView = (ImageView) view.findViewById(R.id.iv);
			view.setOnClickListener(this);
		}

		// 绑定到指定位置
		public void bind(LabelItem channel, boolean selected) {
			this.titleView.setText(channel.label);
			this.iconView.setBackgroundResource(selected ? R.drawable.selected : R.drawable.unselected);
		}

		// 处理点击事件
		@Override
		public void onClick(View view) {
			// With no listener the tap is ignored; getAdapterPosition can be
			// RecyclerView.NO_POSITION if the row is being removed.
			if (this.clickListener != null) {
				clickListener.onItemClick(view, getAdapterPosition());
			}
		}
	}

	@Override
	public int getItemCount() {
		// channels is public and could be set to null, so a null list counts as zero rows.
		return this.channels == null ? 0 : this.channels.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only ChannelHolder instances are filled; any other holder type is left untouched.
		if (holder instanceof ChannelHolder) {
			LabelItem channel = getItem(position);
			((ChannelHolder) holder).bind(channel, position == selectedPosition);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return new ChannelHolder(inflater.inflate(R.layout.item_channel, viewGroup, false), clickListener);
	}

	public List<LabelItem> channels = new ArrayList();
	/**
	 * Positions start at 0, so -1 means no row is shown as selected.
	 */
	public int selectedPosition = -1;
	private LayoutInflater inflater;
	private OnItemClickListener clickListener;
	
	public ChannelAdapter(Context context, OnItemClickListener clickListener) {
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}

	public LabelItem getItem(int position) {
		return channels.get(position);
	}

	/**
	 * Copies into the existing list instead of swapping the reference, so code holding channels
	 * sees the new items; a null values list makes addAll throw.
	 */
	public void setItems(List<LabelItem> values) {
		this.channels.clear();
		this.channels.addAll(values);
		super.notifyDataSetChanged();
	}	
}

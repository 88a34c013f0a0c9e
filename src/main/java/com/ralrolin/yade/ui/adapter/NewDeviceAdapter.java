/*
 * Displays Device rows in the item_choose_device layout, all at the fixed height given to the
 * constructor, with an image, the MAC address, a sub-name and an optional checkbox. Holders take
 * the click listener, check listener and checkable flag when they are created, and read
 * showBrightness from the adapter at that time. A row tap goes to the click listener, and a
 * checkbox tap goes to the check listener with the box's new state. setDevices replaces the
 * contents and redraws every row.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.ui.listener.OnItemCheckListener;
import lib.base.ui.listener.OnItemClickListener;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressWarnings("unchecked")
public class NewDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Keeps a reference to the owning adapter so it can read showBrightness while being built.
	 */
	private static class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public FrameLayout itemFrame;
		String tag = "solotiger";
		private ImageView image;
		Device device = null;
		private TextView nameView;
		private TextView brightView;
		private TextView subNameView;
		private AppCompatCheckBox checkBox;
		private final boolean checkable;
		private OnItemCheckListener checkListener;
		private OnItemClickListener clickListener;
		private int itemHeight;
		int position = 0;
		private int touchSlop;
		boolean locked = false;
		NewDeviceAdapter adapter = null;
		enum State { IDLE, DRAGGING };
		Timer timer = null;

		ImageHolder(View view, int itemHeight, boolean checkable, OnItemClickListener clickListener,
				OnItemCheckListener checkListener, NewDeviceAdapter adapter) {
			super(view);
			this.itemHeight = itemHeight;
			// Overrides the height from the inflated layout params, so each row is exactly
			// itemHeight pixels whatever its content.
			view.getLayoutParams().height = itemHeight;
			this.adapter = adapter;
			this.checkable = checkable;
			this.checkListener = checkListener;
			this.clickListener = clickListener;
			this.itemFrame = (FrameLayout) view.findViewById(R.id.fl_item);
			this.image = (ImageView) view.findViewById(R.id.iv_image);
			this.nameView = (TextView) view.findViewById(R.id.tv_name);
			this.brightView = (TextView) view.findViewById(R.id.tv_bright);
			this.subNameView = (TextView) view.findViewById(R.id.tv_sub_name);
			this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb_check);
			view.setOnClickListener(this);
			// The checkbox shares this holder's onClick, which tells the two sources apart by
			// comparing the clicked view; GONE also frees its space in the row.
			if (checkable) {
				this.checkBox.setVisibility(View.VISIBLE);
				this.checkBox.setOnClickListener(this);
			} else {
				this.checkBox.setVisibility(View.GONE);
			}

			touchSlop = ViewConfiguration.getWindowTouchSlop();
			// Read only here, so changing showBrightness later affects only holders created
			// afterwards, not recycled ones.
			if (!adapter.showBrightness) brightView.setVisibility(View.GONE);
		}

		/** 绑定到指定位置 */
		void bind(Device noise) {
			device = noise;
			subNameView.setText(noise.getSubName());

			nameView.setText(device.get_mac_address_ex());
			int r = device.getResid();
			// A resource id of -1 shows the layout's placeholder.
			if (r != -1) {
				image.setImageResource(r);
			} else {
				image.setImageResource(R.drawable.ph_image);
			}
			Context context = App.getInstance().getApplicationContext();
			// Restores the stored checked state on each bind, so a recycled holder does not keep
			// the previous device's tick.
			if (checkable) checkBox.setChecked(noise.isChecked());
		}

		/**
		 * 处理点击事件
		 */
		@Override
		public void onClick(View v) {
			// While locked is true, both row taps and checkbox taps are dropped.
			if (locked) return;

			if (v == this.itemView) {
				if (clickListener != null) {
					clickListener.onItemClick(v, getAdapterPosition());
				}					
			} else if (v == checkBox) {
				// The checkbox has already toggled itself before this listener runs, so this is
				// the state after the tap.
				boolean isChecked = checkBox.isChecked();
				if (checkListener != null) {
					checkListener.onItemCheck(checkBox, getAdapterPosition(), isChecked);
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		return this.devices == null ? 0 : this.devices.size();
	}

	/**
	 * The cast holds because onCreateViewHolder only ever builds ImageHolder instances.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ImageHolder) holder).bind(devices.get(position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Passing this gives each holder the adapter's current listeners, and those stay fixed for
		// the holder's life.
		return new ImageHolder(inflater.inflate(R.layout.item_choose_device, viewGroup, false), itemHeight, checkable, clickListener, checkListener, this);
	}

	private final int itemHeight;

	public boolean showBrightness = true;

	public boolean selectMode = false;
	private List<Device> devices = new ArrayList();
	private final LayoutInflater inflater;
	private OnItemCheckListener checkListener;
	private OnItemClickListener clickListener;
	private boolean checkable;
	
	/**
	 * No listener is set here, so call setOnItemClickListener before rows are created, because
	 * existing holders keep the listener they were built with.
	 */
	public NewDeviceAdapter(Context context, int itemHeight, boolean checkable) {
		inflater = LayoutInflater.from(context);
		this.checkable = checkable;
		this.itemHeight = itemHeight;
	}
	
	/**
	 * Clears and refills the same list object, then calls notifyDataSetChanged so every visible
	 * row is bound again from the new devices.
	 */
	public void setDevices(List<Device> devices_) {
		this.devices.clear();
		this.devices.addAll(devices_);
		super.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listen){
		this.clickListener = listen;
	}
}

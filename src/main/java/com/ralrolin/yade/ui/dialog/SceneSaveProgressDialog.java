/*
 * Lists devices and their state in a RecyclerView built in code, one text row for each entry of
 * devices. The adapter reads devices at bind time, so the caller fills the list before showing.
 * Changes made after rows are bound appear only when those rows are bound again.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;

import java.util.ArrayList;
import java.util.List;

public class SceneSaveProgressDialog extends lib.ui.dialog.widget.base.BaseDialog<SceneSaveProgressDialog> {

  public static int modeOne = 11;
  public static int modeTwo = 12;

  /**
   * One row per device and channel: its name, its channel when it has several, and txtState.
   */
  public List<Device> devices = new ArrayList<>();

  protected SceneSaveProgressDialog() {

    super(null);
  }

  public SceneSaveProgressDialog(Context context) {
    super(context);
  }

  RecyclerView mRecyclerView;

  @Override
  public View onCreateView() {
    // No layout file is used: the RecyclerView itself is the dialog's whole content.
    mRecyclerView = new RecyclerView(context);
    mRecyclerView.setId(R.id.gv);
    mRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.white));
    mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        // Padding is given in dp and converted, so rows keep the same size across screen
        // densities.
        row.setPadding(dpToPx(16f), dpToPx(8f), dpToPx(16f), dpToPx(8f));
        row.setTextColor(context.getResources().getColor(R.color.common_font_color));
        return new RecyclerView.ViewHolder(row) {
        };
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Device device = devices.get(position);
        String name = device.getName();
        // For example, "Lamp" with 2 channels, tmpChannel 1 and txtState "OK" shows "Lamp 1: OK".
        // With a single channel it shows "Lamp: OK".
        if (device.channel_count > 1) {
          name += " " + device.tmpChannel;
        }
        ((TextView) holder.itemView).setText(name + ": " + device.txtState);
      }

      @Override
      public int getItemCount() {
        // An empty list gives an empty white dialog.
        return devices.size();
      }
    });
    return mRecyclerView;
  }
}

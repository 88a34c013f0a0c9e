/*
 * Displays SonosItem entries with a selectable row and play, voice and music controls, using the
 * item_scene_sonos_select layout. Tapping the row area flips the item's isChecked flag and redraws
 * only that holder. Taps on the play, voice and select-music areas go to the listener with the
 * adapter position. A checked item shows the selected background and the control block, in which
 * the voice and music parts are enabled only when getIsPlay() is 1. updateItem replaces one entry
 * and then refreshes the whole list.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;
import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.SonosItem;

import java.util.ArrayList;
import java.util.List;

public class SonosItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SonosItem> sonosItems = new ArrayList<>();

    private LayoutInflater inflater;
    public boolean editMode = false;
    private OnItemClickListener listener;


    public SonosItemAdapter(Context context, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return sonosItems == null ? 0 : sonosItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SonosItemViewHolder) {
            SonosItem sonosItem = getItem(i);

            ((SonosItemViewHolder) viewHolder).bind(sonosItem);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        SonosItemViewHolder middleViewHolder = new SonosItemViewHolder(inflater.inflate(R.layout.item_scene_sonos_select, viewGroup, false), listener);
        return middleViewHolder;

    }

    public SonosItem getItem(int position) {
        return sonosItems.get(position);
    }

    public void setSonosItems(List<SonosItem> sonosItemList) {
        sonosItems.clear();
        sonosItems.addAll(sonosItemList);
        super.notifyDataSetChanged();
    }

    public void updateItem(SonosItem sonosItem, int pos){
        // A position outside the list throws IndexOutOfBoundsException. Every row is refreshed,
        // not only the one at pos.
        sonosItems.set(pos, sonosItem);
        this.notifyDataSetChanged();
    }


    private static class SonosItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SonosItem sonosItem = null;
        ImageView iconView;
        private TextView nameView;
        TextView playView;
        TextView voiceView;
        TextView musicView;
        View controlLayout;
        RelativeLayout voiceLayout;
        RelativeLayout selectMusicLayout;
        private final OnItemClickListener clickListener;

        SonosItemViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;

            iconView = (ImageView) itemView.findViewById(R.id.iv_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name1);
            playView = (TextView) itemView.findViewById(R.id.tv_play);
            voiceView = (TextView) itemView.findViewById(R.id.tv_voice);
            musicView = (TextView) itemView.findViewById(R.id.tv_music);
            controlLayout = itemView.findViewById(R.id.ll_control);
            voiceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_voice);
            selectMusicLayout = (RelativeLayout) itemView.findViewById(R.id.rl_select_music);

            // The four areas share this handler, and onClick tells them apart by view id. rl_voice
            // and rl_select_music are disabled by bindSelection while not playing, and disabled
            // views do not report clicks.
            itemView.findViewById(R.id.rl_item).setOnClickListener(this);
            itemView.findViewById(R.id.rl_play).setOnClickListener(this);
            itemView.findViewById(R.id.rl_voice).setOnClickListener(this);
            itemView.findViewById(R.id.rl_select_music).setOnClickListener(this);
        }

        /**
         * This is called from bind and again after a row-tap toggle, so it must fully set the row
         * for both the checked and unchecked states. The controls are only refreshed while the
         * item is checked, because they are hidden otherwise.
         */
        void bindSelection(SonosItem sonosItem) {
            App app = App.getInstance();

            if (sonosItem.isChecked) {
                iconView.setBackgroundResource(R.drawable.selected);
                playView.setText(app.getString(sonosItem.getIsPlay() == 1 ? R.string.txt_music_play:R.string.txt_music_stop));

                selectMusicLayout.setEnabled(sonosItem.getIsPlay()==1);
                voiceView.setEnabled(sonosItem.getIsPlay()==1);
                musicView.setEnabled(sonosItem.getIsPlay()==1);
                voiceLayout.setEnabled(sonosItem.getIsPlay()==1);

                // The number is turned into text first, because setText with an int would be read
                // as a string resource id.
                voiceView.setText(""+sonosItem.getVoice());
                musicView.setText(sonosItem.getStrMusic());

                controlLayout.setVisibility(View.VISIBLE);
            } else {
                iconView.setBackgroundResource(R.drawable.unselected);
                controlLayout.setVisibility(View.GONE);
            }
        }

        public void bind(SonosItem sonosItem) {
            this.sonosItem = sonosItem;
            App app = App.getInstance();

            nameView.setText(sonosItem.getStrName());

            bindSelection(sonosItem);
        }

        @Override
        public void onClick(View v) {
            if(R.id.rl_item == v.getId()) {
                // The flag is changed on the model object itself, which is the same object held in
                // the adapter's list. The new state therefore survives recycling and rebinding,
                // even though the adapter is not notified.
                sonosItem.isChecked = !sonosItem.isChecked;

                bindSelection(sonosItem);
            }else {
                // Play, voice and music taps are passed to the listener. The position can be -1
                // while an update is pending.
                if (clickListener != null) {
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }

}

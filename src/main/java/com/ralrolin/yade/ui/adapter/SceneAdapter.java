/*
 * Displays Scene entries using the item_scene layout, each row sized to a quarter of the parent's
 * measured height. Each scene's icon index picks a drawable. At rest the drawable comes from
 * SceneDao.INSTANCE.appIconIdMap. While a finger is down, it comes from the static sceneIconIdMap
 * and the title turns orange. Both are switched back on release or cancel. Each constructor calls
 * initSceneIcons, which refills that static map, so it is shared by every adapter and holder.
 * Clicks and long clicks both reach the code through OnItemClickListener.onItemClick, using two
 * separate listeners.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;
import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Scene> scenes = new ArrayList<>();

    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnItemClickListener longClickListener;

    /**
     * The map is static, so every instance reads the same one. Each constructor clears it and
     * refills it with indices 0 to 8.
     */
    static HashMap<Integer, Integer> sceneIconIdMap = new HashMap<>(); //Icon IndexID : drawable res ID.

    public SceneAdapter(Context context, OnItemClickListener clickListener, OnItemClickListener longClickListener) {
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

        initSceneIcons();
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SceneViewHolder) {
            Scene scene = getItem(i);
            ((SceneViewHolder) viewHolder).bind(scene);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed in so the holder can size its row from the parent's measured
        // height.
        SceneViewHolder middleViewHolder = new SceneViewHolder(inflater.inflate(R.layout.item_scene, viewGroup, false),viewGroup, clickListener, longClickListener);
        return middleViewHolder;
    }

    public Scene getItem(int position) {
        return scenes.get(position);
    }

    void initSceneIcons(){  //Icon IndexID : drawable res ID.
        // Clearing first means each construction leaves exactly the nine entries below.
        sceneIconIdMap.clear();
        sceneIconIdMap.put(0, R.drawable.leftbar_home_pre);
        sceneIconIdMap.put(1, R.drawable.leftbar_away_pre);
        sceneIconIdMap.put(2, R.drawable.scene_sleepx);
        sceneIconIdMap.put(3, R.drawable.scene_partyx);
        sceneIconIdMap.put(4, R.drawable.scene_tvx);
        sceneIconIdMap.put(5, R.drawable.scene_readingx);
        sceneIconIdMap.put(6, R.drawable.scene_getupx);
        sceneIconIdMap.put(7, R.drawable.scene_diningx);
        sceneIconIdMap.put(8, R.drawable.leftbar_scene_pre);
    }


    public void setScenes(List<Scene> sceneList) {
        scenes.clear();
        scenes.addAll(sceneList);
        super.notifyDataSetChanged();
    }


    private static class SceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final OnItemClickListener clickListener;
        private final OnItemClickListener longClickListener;

        private ImageView iconView;
        private TextView titleView;
        Scene scene;
        SceneViewHolder(View itemView, ViewGroup parent, OnItemClickListener clickListener, OnItemClickListener longClickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;

            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);

            // Each item takes a quarter of the parent's height.
            itemView.getLayoutParams().height = parent.getMeasuredHeight() / 4;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Every branch returns false, so the touch is not consumed and the row's click and
            // long-click handlers still fire after the highlight changes.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    App app = App.getInstance();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            titleView.setTextColor(ContextCompat.getColor(app, R.color.common_font_orange_color));
                            // This runs on press and shows the icon from the static map.
                            bindIconFromLocalMap();
                            LogUtils.warn("xx1", "ACTION_DOWN");
                            return false;
                        }
                        case MotionEvent.ACTION_UP:
                        // Cancel is handled like up, so a press that scrolls or leaves the row
                        // still restores the gray title and the icon from the dao. Other actions,
                        // such as move, change nothing.
                        case MotionEvent.ACTION_CANCEL: {
                            titleView.setTextColor(ContextCompat.getColor(app, R.color.common_font_gray_color1));
                            bindIconFromDao();
                            LogUtils.warn("xx1", "ACTION_UP");
                            return false;
                        }
                    }
                    return false;
                }
            });
        }

        public void bind(Scene scene) {
            // The scene is stored before the icon is set, because both icon methods and the touch
            // highlight read this field.
            this.scene = scene;
            titleView.setText(scene.getName());
            bindIconFromDao();
        }

        void bindIconFromLocalMap() {
            // An index missing from the map leaves the current image in place, which on a recycled
            // row can be the previous scene's icon.
            if (sceneIconIdMap.containsKey(scene.getResIndex())) {
                iconView.setImageResource(sceneIconIdMap.get(scene.getResIndex()));
            }
        }

        void bindIconFromDao() {
            // As with the local map, an unknown index keeps whatever image the view already shows.
            if (SceneDao.INSTANCE.appIconIdMap.containsKey(scene.getResIndex())) {
                iconView.setImageResource(SceneDao.INSTANCE.appIconIdMap.get(scene.getResIndex()));
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
            LogUtils.warn("xx1", "onClick");
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemClick(v, getAdapterPosition());
            }
            LogUtils.warn("xx1", "onLongClick");
            // It always returns true, even with no listener, so a long press never also produces a
            // click.
            return true;
        }
    }
}

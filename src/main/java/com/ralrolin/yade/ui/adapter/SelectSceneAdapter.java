/*
 * Lists scenes as single-choice rows with visible checkboxes. Ticking a box marks that scene and
 * calls checkScene, which clears isChecked on every scene with a different id and redraws the
 * list. Unticking only clears that scene. While a row is pressed, its title turns orange and its
 * icon comes from the static sceneIcons table. On release or cancel the title turns back to gray
 * and the icon comes from SceneDao's appIconIdMap. Taps and long presses go to two separate
 * listeners with the adapter position.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.utils.LogUtils;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element's isChecked field is the selection state that the checkboxes mirror; setScenes
     * refills this list in place.
     */
    public List<Scene> scenes = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnItemClickListener longClickListener;
    int itemHeight =0;

    public SelectSceneAdapter(Context context, int itemHeight,OnItemClickListener clickListener,OnItemClickListener longClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.itemHeight = itemHeight;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // The icon table is static, so each new adapter clears and refills the same map that all
        // instances share.
        initSceneIcons();
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SceneViewHolder) {
            Scene scene = this.getScene(position);
            ((SceneViewHolder) holder).bind(scene);
        }
    }



     @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneViewHolder(inflater.inflate(R.layout.item_scene, parent, false),SelectSceneAdapter.this,itemHeight,clickListener,longClickListener);
    }

    /**
     * Clears every scene whose id differs from the given one and leaves the given scene's flag
     * alone, so the caller sets it first. Scenes sharing its id keep their flags. The full redraw
     * makes all checkboxes match the flags.
     */
    public void checkScene(Scene scene){
         for (Scene item: scenes){
             if (scene.get_id()!=item.get_id())
                 item.isChecked = false;
         }
         SelectSceneAdapter.this.notifyDataSetChanged();
    }
    private static class SceneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView iconView;
        private TextView titleView;
        AppCompatCheckBox checkBox;
        Scene  scene;

        private final OnItemClickListener clickListener;
        private final OnItemClickListener longClickListener;
        SelectSceneAdapter adapter;

        SceneViewHolder(View view,SelectSceneAdapter adapter,int itemHeight,OnItemClickListener clickListener, OnItemClickListener longClickListener) {
            super(view);
            this.adapter = adapter;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb_check);
            checkBox.setVisibility(View.VISIBLE);
            // Integer arithmetic: an itemHeight of 200 gives 150, and 201 gives 603 / 4 = 150.
            int vh = itemHeight *  3 /  4;
            view.getLayoutParams().height=vh;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            // Both branches read this.scene, so they depend on bind having run for this holder.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    App app = App.getInstance();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(app,R.color.common_font_orange_color));
                            setIconFromCache();
                            LogUtils.warn("xx1","ACTION_DOWN");
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            titleView.setTextColor(android.support.v4.content.ContextCompat.getColor(app,R.color.common_font_gray_color1));
                            setIconFromDao();
                            LogUtils.warn("xx1","ACTION_UP");
                            break;
                        }

                        default:
                            break;
                    }

                    return false; // this makes the long click dispatches, because I don't consume the ACTION_DOWN
                }
            });
        }


        public void bind(Scene scene) {
            this.scene = scene;
            titleView.setText(scene.getName());
            setIconFromDao();
            checkBox.setChecked(scene.isChecked);
            // The tag holds the bound scene, so the checkbox listener, which is replaced on each
            // bind, always acts on the scene currently shown.
            itemView.setTag(scene);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isChecked already reflects the state after the tap, so true means the user
                    // just ticked it.
                    if (checkBox.isChecked()){
                        Scene scene = (Scene) itemView.getTag();
                        scene.isChecked = true;
                        adapter.checkScene(scene);
                    } else {
                        ((Scene) itemView.getTag()).isChecked = false;
                    }

                }
            });
        }

        /**
         * sceneIcons covers resIndex 0 to 8. Any other index leaves the image unchanged.
         */
        void setIconFromCache(){
            Integer icontIdObj = null;
            if (sceneIcons.containsKey(scene.getResIndex())){
                icontIdObj =sceneIcons.get(scene.getResIndex());
                iconView.setImageResource(icontIdObj.intValue());
            }
        }

        /**
         * Falls back to the same no-op as setIconFromCache when SceneDao has no icon for this
         * resIndex.
         */
        void setIconFromDao(){
            Integer icontIdObj = null;
            SceneDao sceneDao = SceneDao.INSTANCE ;
            if (sceneDao.appIconIdMap.containsKey(scene.getResIndex())){
                icontIdObj =sceneDao.appIconIdMap.get(scene.getResIndex());
                iconView.setImageResource(icontIdObj.intValue());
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
            LogUtils.warn("xx1","onClick");
        }

        @Override
        public boolean onLongClick(View v) {
            OnItemClickListener listener = longClickListener;
            if (listener != null) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
            LogUtils.warn("xx1","onLongClick");
            // Returning true consumes the long press, so Android does not also deliver a click
            // when the finger lifts.
            return true;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Scene getScene(int position) {
        return scenes.get(position);
    }

    static HashMap<Integer, Integer> sceneIcons = new HashMap<>();
    void initSceneIcons() {
        SelectSceneAdapter.sceneIcons.clear();
        SelectSceneAdapter.sceneIcons.put(0, R.drawable.leftbar_home_pre);
        SelectSceneAdapter.sceneIcons.put(1, R.drawable.leftbar_away_pre);
        SelectSceneAdapter.sceneIcons.put(2, R.drawable.scene_sleepx);
        SelectSceneAdapter.sceneIcons.put(3, R.drawable.scene_partyx);
        SelectSceneAdapter.sceneIcons.put(4, R.drawable.scene_tvx);
        SelectSceneAdapter.sceneIcons.put(5, R.drawable.scene_readingx);
        SelectSceneAdapter.sceneIcons.put(6, R.drawable.scene_getupx);
        SelectSceneAdapter.sceneIcons.put(7, R.drawable.scene_diningx);
        SelectSceneAdapter.sceneIcons.put(8, R.drawable.leftbar_scene_pre);

    }


    /**
     * Copies the elements into the existing list and redraws all rows.
     */
    public void setScenes(List<Scene> list) {
        scenes.clear();
        scenes.addAll(list);
        super.notifyDataSetChanged();
    }
}

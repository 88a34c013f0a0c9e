/*
 * Shows scenes, each row with the scene's name and a background image. Two overlay images appear
 * only for custom scenes. Taps go to one listener with the tapped view, and long presses go to a
 * second listener with a null view, both with the adapter position. The background is loaded by
 * the static loadBackground, which needs only a drawee and a scene. It uses the scene's file path
 * when one is set, and otherwise a resource id.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.utils.HexUtil;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RgbSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public  List<RgbScene> scenes = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    /**
     * May be null, in which case a long press does nothing but is still consumed.
     */
    private OnItemClickListener longClickListener;

    public RgbSceneAdapter(Context context, OnItemClickListener listener, OnItemClickListener longClickListener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return scenes == null ? 0 : scenes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RgbSceneHolder) {
            RgbScene scene = getScene(position);
            ((RgbSceneHolder) holder).bind(scene);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RgbSceneHolder(inflater.inflate(R.layout.item_rgb, parent, false), listener, longClickListener);
    }

    public RgbScene getScene(int position) {
        return scenes.get(position);
    }

    private static class RgbSceneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView drawee;
        ImageView bgImage, bgImage2;
        TextView nameText;
        private final OnItemClickListener listener;
        private final OnItemClickListener longClickListener;

        RgbSceneHolder(View itemView, OnItemClickListener listener, OnItemClickListener longClickListener) {
            super(itemView);
            this.listener = listener;
            this.longClickListener = longClickListener;
            drawee = (SimpleDraweeView) itemView.findViewById(R.id.drawee_img);
            bgImage = (ImageView) itemView.findViewById(R.id.iv_bg);
            bgImage2 = (ImageView) itemView.findViewById(R.id.iv_bg2);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (RgbSceneHolder.this.longClickListener != null) {
                        // The listener gets null in place of the view, so only the position
                        // identifies the scene.
                        longClickListener.onItemClick(null,getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire when the finger lifts.
                    return true;
                }
            });
        }

        public void bind(RgbScene scene) {
            loadBackground(drawee, scene);
            nameText.setText(scene.getName());
            // Both overlays are shown for custom scenes and hidden for the others. Both branches
            // set them because recycled rows carry the previous scene's visibility.
            if (!scene.is_custom()) {
                bgImage2.setVisibility(View.GONE);
                bgImage.setVisibility(View.GONE);
            } else {
                bgImage2.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    // Shows the scene's image file, or its built-in resource when no file is set
    public static void loadBackground(SimpleDraweeView drawee, RgbScene scene) {
        Uri uri;
        // The file path wins whenever isEmpty reports one is set, and the resid is then ignored.
        if (HexUtil.isEmpty(scene.getBgImage())) {
            int resid = scene.getResid();
            // A resid of -1 means there is no image. The drawee is cleared so a recycled row
            // does not keep the previous scene's image.
            if (resid == -1) {
                drawee.setImageURI((Uri) null);
                return;
            }
            // Builds a URI with the res scheme and the resource id as its path, which the drawee
            // loads as a local app resource.
            uri = new Uri.Builder().scheme("res").path(String.valueOf(resid)).build();
        } else {
            uri = Uri.parse("file://" + scene.getBgImage());
        }
        drawee.setImageURI(uri);
    }
}

/*
 * Lays out gallery rows, each an image sized to the gallery's width and height, with square device
 * buttons placed over it at positions given as fractions of that size. Rows of type 0 show a photo
 * decoded from the gallery's image path on first bind. That photo is cached both on the gallery
 * object and in a static map keyed by path. Rows of type 1 show the split drawable with a move
 * handle and no buttons. Edit mode is held by the adapter and pushed to every row by setEditMode,
 * and only the delete button reports clicks to the listener.
 */
package com.ralrolin.yade.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.ui.fragment.GalleryFragment;
import com.ralrolin.yade.utils.BitmapUtils;
import com.ralrolin.yade.utils.ScreenUtil;
import lib.base.ui.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Gallery> galleries = new ArrayList<>();
    private LayoutInflater inflater;
    private final int itemType;
    private OnItemClickListener listener;
    private boolean editMode;
    /**
     * Read once at construction from the portrait screen size and handed to bindDevices on every
     * bind.
     */
    int screenWidth = 0, screenHeight = 0;


    public GalleryAdapter(Context context, int itemType, OnItemClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.itemType = itemType;
        this.listener = listener;
        screenWidth = ScreenUtil.getPortraitWidth(context);
        screenHeight = ScreenUtil.getPortraitHeight(context);
    }

    @Override
    public int getItemCount() {
        return galleries == null ? 0 : galleries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryHolder) {
            Gallery gallery = galleries.get(position);
            // Decoding happens at most once per gallery object, because the result is stored in
            // gallery.bm and later binds of the same row skip loadBitmap. A failed load leaves bm
            // null and is retried on the next bind.
            if (gallery.type == 0 && gallery.bm == null) {
                gallery.bm = loadBitmap(gallery.getImagePath());
            }

            GalleryHolder holder1 = (GalleryHolder) holder;
            holder1.bind(gallery, editMode, position);
            // bind runs first to set the image size and picture, then bindDevices places the
            // buttons over it.
            holder1.bindDevices(inflater, gallery, screenWidth, screenHeight);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryHolder(this, inflater.inflate(R.layout.item_gallery, parent, false), itemType, listener);
    }

    // Decoded bitmaps, keyed by image path
    public static Map<String, Bitmap> bitmapCache = new HashMap<>();

    Bitmap loadBitmap(String path) {
        // A null or empty path yields null, which bind then passes to setImageBitmap.
        if (path != null && path.length() != 0) {
            if (bitmapCache.containsKey(path)) {
                return bitmapCache.get(path);
            }
            byte[] byteArray = BitmapUtils.compressToBytes(path);
            // A null result from compressToBytes also yields null, and nothing is cached, so the
            // path is tried again on a later bind.
            if (byteArray == null) return null;
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // Only successful decodes go into the static map, which is shared by every adapter
            // instance.
            if (bitmap != null) {
                bitmapCache.put(path, bitmap);
            }
            return bitmap;
        }
        return null;
    }

    private static class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView moveImage;
        private ImageView deleteButton;
        private ImageView flowImage;
        private View editLayout;
        private final OnItemClickListener listener;
        /**
         * Pool of button views inside container, kept across binds. Buttons beyond what the
         * current gallery needs are hidden, not removed, so a later row with more devices can
         * reuse them.
         */
        List<ImageView> deviceButtons = new ArrayList<>();
        FrameLayout container;

        GalleryHolder(GalleryAdapter adapter, View v, int itemType, OnItemClickListener listener) {
            super(v);
            this.listener = listener;
            flowImage = (ImageView) v.findViewById(R.id.flow_img);
            container = (FrameLayout) v.findViewById(R.id.fl_img1);
            moveImage = (ImageView) v.findViewById(R.id.img_move);
            deleteButton = (ImageView) v.findViewById(R.id.btn_delete);
            editLayout = v.findViewById(R.id.layout_edit);
            deleteButton.setOnClickListener(this);
        }

        // Places one button per device over the image, reusing existing buttons and inflating missing ones
        public void bindDevices(LayoutInflater inflater, Gallery gallery, int screenWidth, int screenHeight) {
            // Type 1 rows have no device buttons, so every pooled button is hidden and nothing is
            // positioned.
            if (gallery.type == 1) {
                for (int i = 0; i < deviceButtons.size(); i++) {
                    deviceButtons.get(i).setVisibility(View.GONE);
                }
                return;
            }
            // On the first bind the pool is seeded with any children of the container that already
            // carry the iv_btn id, so buttons declared in the layout are reused instead of
            // duplicated.
            if (deviceButtons.size() == 0) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child.getId() == R.id.iv_btn) {
                        deviceButtons.add((ImageView) child);
                    }
                }
            }
            int size = gallery.deviceList.size();
            // This is negative when the pool already has enough buttons, and then the loop below
            // inflates nothing. For example, 5 devices and 3 pooled buttons inflate 2 more.
            int need = size - deviceButtons.size();
            for (int i = 0; i < need; i++) {
                View view = (View) inflater.inflate(R.layout.item_gallery_btn, container, false);
                container.addView(view);
                deviceButtons.add((ImageView) view);
            }
            for (int i = 0; i < size; i++) {
                ImageView view = deviceButtons.get(i);
                ParentDevice rd = gallery.deviceList.get(i);
                // Sizes and offsets are fractions of the gallery's own width and height. With
                // sizerate 0.1, leftrate 0.25 and toprate 0.5 on an 800 by 600 image, the button
                // is 80 by 80 and is shifted 200 right and 300 down from the container's top-left.
                int w = (int) (rd.getSizerate() * gallery.getW());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, w);
                view.setLayoutParams(layoutParams);
                view.setTranslationX((int) (rd.getLeftrate() * gallery.getW()));
                view.setTranslationY((int) (rd.getToprate() * gallery.getH()));
                view.setTag(rd);
                GalleryFragment.updateDeviceIcon(view, rd.device, rd.getChannel());
            }
            for (int i = 0; i < size; i++) {
                deviceButtons.get(i).setVisibility(View.VISIBLE);
            }
            // Buttons left over from a row with more devices are hidden, so they don't show stale
            // icons here.
            for (int i = size; i < deviceButtons.size(); i++) {
                deviceButtons.get(i).setVisibility(View.GONE);
            }
        }

        public void bind(Gallery gallery, boolean editMode, int position) {
            // The gallery is stored as the row's tag, so code holding the row view can get the
            // gallery back.
            itemView.setTag(gallery);
            // The layout params are changed in place so the image takes exactly the gallery's
            // pixel size. The buttons placed by bindDevices are scaled against the same size.
            flowImage.getLayoutParams().height = gallery.getH();
            flowImage.getLayoutParams().width = gallery.getW();
            if (editMode) {
                editLayout.setVisibility(View.VISIBLE);
            } else {
                editLayout.setVisibility(View.GONE);
            }
            // Type 1 rows can be moved but not deleted. Other rows show the delete button and the
            // decoded bitmap, which is null if loading failed.
            if (gallery.type == 1) {
                deleteButton.setVisibility(View.GONE);
                moveImage.setVisibility(View.VISIBLE);
                flowImage.setImageResource(R.drawable.split);
            } else {
                moveImage.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                Bitmap bm = gallery.bm;
                flowImage.setImageBitmap(bm);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // A full rebind is needed because each row reads editMode only in bind to show or hide its
        // edit layout.
        super.notifyDataSetChanged();
    }
}

/*
 * Shows an edit menu for one scene, with entries to rename it, edit its items and change its icon.
 * Custom scenes get an extended layout; other scenes get a plain one. Rename and change icon open
 * further dialogs, edit opens the scene items screen with the scene id, and each entry then closes
 * this menu. A static helper computes where a popup view should sit relative to an anchor on
 * screen. An item click from a list also dismisses the menu.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.ui.activity.other.SceneItemsActivity;
import com.ralrolin.yade.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

import lib.ui.dialog.widget.base.BaseDialog;
import lib.base.ui.listener.OnItemClickListener;

public class EditSceneDialog extends BaseDialog<EditSceneDialog> implements OnItemClickListener {

    public View contentView = null;

    /**
     * Display height in pixels, taken from the context's resource metrics.
     */
    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns screen coordinates as {x, y}: x is the anchor's left plus 30, and y is the anchor's
     * top minus the popup's measured height. For an anchor at (100, 800) and a popup 200 pixels
     * tall, the result is (130, 600).
     */
    public static int[] computePopupPosition(View anchorView, View popupView) {
        int[] position = new int[2];
        int[] anchorViewLocation = new int[2];
        anchorView.getLocationOnScreen(anchorViewLocation);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        // Measuring with no constraints gives the popup's wanted size, which can be read below
        // even if the popup has never been laid out.
        popupView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);

        final int popupHeight = popupView.getMeasuredHeight();
        final int popupWidth = popupView.getMeasuredWidth();
        final int spaceBelow = screenHeight - anchorViewLocation[1] - anchorHeight;
        position[0] = screenWidth - popupWidth;
        // the popup sits directly above the anchor
        position[1] = anchorViewLocation[1] - popupHeight;
        position[0] = anchorViewLocation[0] + 30;
        return position;
    }
    Scene scene;


    public int photoType = 4;

    public List<Integer> iconIds = new ArrayList<>();

    protected Unbinder unbinder;

    public String title = "";

    public EditSceneDialog(Context context, Scene scene) {
        super(context, true);

        this.scene = scene;
    }
    @Override
    public View onCreateView() {//载入布局


        View inflate = null;
        // Passed to widthScale: 0.3 for the plain layout, 0.9 for a custom scene's extended
        // layout.
        float dim = 0.3f;

        if (scene.isCustom())
        {
            inflate = View.inflate(context, R.layout.dialog_edit_scene_ex, null);

            dim = 0.9f;
        } else {
            inflate = View.inflate(context, R.layout.dialog_edit_scene, null);

        }

        widthScale(dim);

        unbinder = ButterKnife.bind(this,inflate);


        // Public and null until onCreateView runs; it then holds the layout inflated last.
        contentView = inflate;

        return inflate;
    }



    @Override
    public void setUiBeforeShow() {

    }


    @OnClick({R.id.tv_editScene, R.id.tv_Rename, R.id.tv_changeIcon})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_Rename:
            {
                // The rename dialog's view is built before show, and a tap outside or the back key
                // can cancel it.
                RenameDialog dialog = new RenameDialog(context, scene);

                dialog.onCreateView();

                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();

                break;
            }
            case R.id.tv_editScene:
            {
                Intent intent = new Intent(context, SceneItemsActivity.class);
                // The scene items screen receives the scene under the "sceneid" extra.
                intent.putExtra("sceneid", scene.get_id());
                IntentUtil.startActivitySafely(context, intent);
                break;
            }
            case R.id.tv_changeIcon:
            {
                SelectPhotoDialog dialog = new SelectPhotoDialog(context);
                dialog.onCreateView();

                // The event tag and checked positions are set after the view is built and before
                // show. The checked set starts from the icons SceneDao returns.
                dialog.eventTag = AppConstants.EventTags.sceneIconTag;

                dialog.checkedPositions.addAll(SceneDao.INSTANCE.getIcons());

                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                dialog.show();

                break;
            }
            // Only the three bound ids are routed here; any other returns without closing the
            // menu.
            default:
                return;
        }
        // Reached after each menu entry, so the menu closes while the dialog or screen it opened
        // takes over.
        dismiss();
    }
    @Override
    public void onItemClick(View view, int adapterPosition) {

        // Any item click closes the menu; the position is not used.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

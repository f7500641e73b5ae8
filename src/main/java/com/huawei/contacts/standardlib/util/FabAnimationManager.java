/*
 * Builds the animated drawable for a floating action button from a text descriptor.
 * initFabAnimation picks a row of three drawable ids from DRAW_RESOURCES and wraps the first as
 * the static image. It stores the other two under "downAnimation" and "upAnimation" and configures
 * the animator item with the same keys and timing. It then attaches the drawable to the button.
 * The animator item field lives as long as the manager, so repeated calls overwrite its settings
 * and map.
 */
package com.huawei.contacts.standardlib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import com.huawei.contacts.standardlib.R;
import com.huawei.contacts.standardlib.log.HwLog;
import com.huawei.hwfabengine.FloatingActionButtonAnimatorItem;
import com.huawei.hwfabengine.FloatingActionButtonDrawable;
import com.huawei.uikit.hwfloatingactionbutton.widget.HwFloatingActionButton;

import java.util.HashMap;

/**
 * FAB Animation management class
 */
public class FabAnimationManager {
    private static final String TAG = "FabAnimationManager";

    /**
     * Each row is {static image, down animation, up animation}; initFabAnimation and
     * initResourceDrawable index by this column order.
     */
    private static final int[][] DRAW_RESOURCES = new int[][]{
            {R.drawable.hwfab_dial_item, R.drawable.hwfab_dial_down_animation, R.drawable.hwfab_dial_up_animation},
            {R.drawable.hwfab_add_item, R.drawable.hwfab_add_down_animation, R.drawable.hwfab_add_up_animation},
            {R.drawable.hwfab_favorite_item, R.drawable.hwfab_fav_down_animation, R.drawable.hwfab_fav_up_animation},
            {R.drawable.hwfab_chats_item, R.drawable.hwfab_chats_down_animation, R.drawable.hwfab_chats_up_animation},
            {R.drawable.hwfab_new_item, R.drawable.hwfab_new_down_animation, R.drawable.hwfab_new_up_animation},
            {R.drawable.hwfab_groups_item, R.drawable.hwfab_groups_down_animation, R.drawable.hwfab_groups_up_animation}
    };

    /**
     * Created anew on each init call, replacing any drawable from an earlier call.
     */
    private FloatingActionButtonDrawable mFloatingActionButtonAddDrawable;
    private FloatingActionButtonAnimatorItem mFloatingActionButtonAnimatorItem = new FloatingActionButtonAnimatorItem();

    /**
     * init
     * @param context Context
     * @param floatingActionButton FAB
     * @param drawableDesc descriptor
     */
    public void initFabAnimation(Context context, HwFloatingActionButton floatingActionButton, String drawableDesc) {
        if (context == null || floatingActionButton == null) {
            HwLog.i(TAG, false, "initFabAnimation, context is null or floatingActionButton is null.");
            return;
        }
        final int[] resouceIds = switchResourceFab(drawableDesc);
        // Every row of DRAW_RESOURCES has three ids, so with this table the check always passes.
        if (resouceIds.length != 3) {
            HwLog.i(TAG, false, "initFabAnimation, resouceIds.length is not 3.");
            return;
        }
        // Capacity 2 matches the two animation entries added below.
        HashMap<String, Drawable> resourceAddMap = new HashMap<>(2);
        mFloatingActionButtonAddDrawable = new FloatingActionButtonDrawable(context,
                context.getDrawable(resouceIds[0]));
        // The keys written here must match the up and down keys set in
        // initFloatingActionButtonAnimatorItem.
        initResourceDrawable(context, resourceAddMap, resouceIds);
        initFloatingActionButtonAnimatorItem();
        mFloatingActionButtonAnimatorItem.setResourceDrawableMap(resourceAddMap);
        mFloatingActionButtonAddDrawable.setFloatingActionButtonAnimatorItem(mFloatingActionButtonAnimatorItem);
        // Assigned last so the button receives a drawable whose animator item is already
        // configured.
        floatingActionButton.setImageDrawable(mFloatingActionButtonAddDrawable);
    }

    private int[] switchResourceFab(String drawableDesc) {
        int[] resouceIds;
        // A switch on a String throws NullPointerException for a null descriptor; any other
        // unmatched text, as well as "add_fab", falls to row 1.
        switch (drawableDesc) {
            case "dial_fab":
                resouceIds = DRAW_RESOURCES[0];
                break;
            case "favorite_fab":
                resouceIds = DRAW_RESOURCES[2];
                break;
            case "mettime_chats_fab":
                resouceIds = DRAW_RESOURCES[3];
                break;
            case "mettime_add_fab":
                resouceIds = DRAW_RESOURCES[4];
                break;
            case "mettime_groups_fab":
                resouceIds = DRAW_RESOURCES[5];
                break;
            case "add_fab":
            default:
                resouceIds = DRAW_RESOURCES[1];
                break;
        }
        return resouceIds;
    }

    private void initResourceDrawable(Context context,
                                      HashMap<String, Drawable> resourceAddMap, int[] resouceIds) {
        resourceAddMap.put("downAnimation",
                context.getDrawable(resouceIds[1]));
        resourceAddMap.put("upAnimation",
                context.getDrawable(resouceIds[2]));
    }

    private void initFloatingActionButtonAnimatorItem() {
        // Cubic Bezier easing with control points (0.4, 0) and (0.2, 1).
        mFloatingActionButtonAnimatorItem.setPathInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
        mFloatingActionButtonAnimatorItem.setUpAnimationKey("upAnimation");
        mFloatingActionButtonAnimatorItem.setDownAnimationKey("downAnimation");
        mFloatingActionButtonAnimatorItem.setDuration(150);
        // The background animates from 1.0 toward 0.95.
        mFloatingActionButtonAnimatorItem.setBackgroundToValue(0.95f);
        mFloatingActionButtonAnimatorItem.setBackgroundCurrentValue(1.0f);
    }
}

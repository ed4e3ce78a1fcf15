/*
 * Shows a bottom-anchored popup with a drag grid where the user reorders and toggles channels,
 * then uploads the new selection when the popup is closed. build copies the incoming list and
 * splits it by type into fixed, selected and unselected lists. It hands the last two to adapters
 * on the grid and attaches listeners with identical arguments to the close and up buttons. On
 * click, the listener reads the grid's channels and compares their selected ids with those shown
 * at open time; only on a difference does it call updateChannelInfo. A successful upload saves the
 * order in preferences and passes fixed plus the grid's channels to the dismiss listener.
 */
package com.vellefen.brand.widget.draggrid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.squareup.picasso.Cache;
import com.vellefen.brand.R;
import com.vellefen.brand.StaticCache;
import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.api.Request;
import com.vellefen.brand.api.RequestImplements;
import com.vellefen.brand.api.RequestResponse;
import com.vellefen.brand.api.UIRequestResponse;
import com.vellefen.brand.bean.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class WPopWindow {
    /**
     * Shared by every popup: each build resets it to false and the first click sets it to true, so
     * any later click on either button of the same popup does nothing, even when the upload fails.
     */
    private static boolean isUploading = false;
    /**
     * Single image cache passed to both adapters and cleared on click before the grid's channels
     * are read.
     */
    static Cache imageCache = new WDragImageCache();

    /**
     * 构建并且刷新界面
     */
    public static PopupWindow build(Activity activity, final List<ChannelInfo> channelInfoList, final WDismissListener wDismissListener) {
        // Works on a copy, so the split lists below never alias the caller's list.
        final List<ChannelInfo> channelInfos = new ArrayList<>(channelInfoList);
        isUploading = false;
        PopupWindow popWin;
        final LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.pop_drag_grid, null);
        popWin = getPopupWindow(popupView);
        int popWidth = VellefenPlusApplication.requestScreenWidth();
        VellefenPlusApplication.requestScreenHeight();
        final List<ChannelInfo> fixed = new ArrayList<>(), unSelected = new ArrayList<>(), selected = new ArrayList<>();
        // type 1: selected, type 2: not selected, anything else: fixed
        for (ChannelInfo channelInfo : channelInfos) {
            if (channelInfo.type == 1) {
                selected.add(channelInfo);
            } else if (channelInfo.type == 2) {
                unSelected.add(channelInfo);
            } else {
                // Fixed channels get no adapter and are never shown in the grid, but the listener
                // later puts them ahead of the grid's channels in the list it reports.
                fixed.add(channelInfo);
            }
        }
        WDragGridView wDragGrid = (WDragGridView) popupView.findViewById(R.id.pop_wdrag_grid);
        View closeBtn = popupView.findViewById(R.id.pop_drag_close);
        // Both buttons get listeners built from the same arguments, so closing and pressing the up
        // button behave the same way.
        closeBtn.setOnClickListener(new MyOnClickListener(wDragGrid, fixed, selected, activity, wDismissListener, popWin));

        View upBtn = popupView.findViewById(R.id.pop_drag_up);
        upBtn.setOnClickListener(new MyOnClickListener(wDragGrid, fixed, selected, activity, wDismissListener, popWin));
        // Status bar height plus title height pushes the grid content down below the activity's
        // title area.
        int paddingTop = WDragGridView.getStatusHeight(activity) + (int) activity.getResources().getDimension(R.dimen.activity_title_height);
        popupView.setPadding(0, paddingTop, 0, 0);



        WDragAdapter dragAdapterSelected = new WDragAdapter(selected, imageCache);
        WDragAdapter dragAdapterUnSelected = new WDragAdapter(unSelected, imageCache);
        wDragGrid.setAdapter(dragAdapterSelected, dragAdapterUnSelected);
        popWin.setAnimationStyle(R.style.sticker_dialog_pop_window_anim_style);
        // Overrides the focusable setting that getPopupWindow turned on, and does so before the
        // popup is shown.
        popWin.setFocusable(false);
        popWin.setWidth(popWidth);
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popWin.update();

        return popWin;
    }


    public static PopupWindow getPopupWindow(View view) {
        // Sized to its content at first; build replaces the width with the screen width.
        PopupWindow pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A background drawable is set together with outside-touchable, so touches outside the
        // popup are handled by the window.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        return pop;
    }





    private static class MyOnClickListener implements View.OnClickListener {
        private final WDragGridView wDragGrid;
        private final List<ChannelInfo> fixed;
        private final Activity activity;
        private final WDismissListener wDismissListener;
        private final PopupWindow popWin;
        /**
         * Selected list as it was at open time; its ids, in order, are the baseline the click
         * compares against.
         */
        private final List<ChannelInfo> preSelected;

        public MyOnClickListener(WDragGridView wDragGrid, List<ChannelInfo> fixed, List<ChannelInfo> preSelected, Activity activity, WDismissListener wDismissListener, PopupWindow popWin) {
            this.wDragGrid = wDragGrid;
            this.fixed = fixed;
            this.activity = activity;
            this.wDismissListener = wDismissListener;
            this.popWin = popWin;
            this.preSelected = preSelected;
        }

        @Override
        public void onClick(final View v) {
            if (!isUploading) {
                isUploading = true;
                WPopWindow.imageCache.clear();
                // Drops any image still being dragged before the final channel state is read from
                // the grid.
                wDragGrid.removeDragingImageIfExist();

                final List<ChannelInfo> channelInfos = wDragGrid.getChannelInfos();
                final List<Integer> selectedChannelIds = new ArrayList<>();
                for (ChannelInfo channelInfo : channelInfos) {
                    if (channelInfo.type == 1) {
                        selectedChannelIds.add(channelInfo.channelId);
                    }
                }
                //判断数据是否有被修改
                boolean hasChange;
                // Different counts mean a change; equal counts fall through to an ordered
                // comparison, so a pure reorder such as [3, 7] against [7, 3] also counts as a
                // change.
                if (preSelected.size() != selectedChannelIds.size())
                    //改变了存储的数据
                    hasChange = true;
                else {
                    List<Integer> preSelectedId = new ArrayList<>();
                    for (ChannelInfo channelInfo : preSelected)
                        preSelectedId.add(channelInfo.channelId);
                    // Compares the two list strings, so both the ids and their order must match
                    // for no change.
                    if (preSelectedId.toString().compareTo(selectedChannelIds.toString()) != 0)
                        hasChange = true;
                    else
                        hasChange = false;
                }
                if (hasChange) {
                    updateChannelInfo(selectedChannelIds, new UIRequestResponse(new UIRequestResponse.UICallback() {
                        @Override
                        public void onSuccess(String result) {
                            WLogUtil.d("更新成功");
                            // The reported list is fixed followed by every grid channel, selected
                            // or not.
                            fixed.addAll(channelInfos);
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                            String choosedChannelIds = selectedChannelIds.toString();
                            // Stores the ids without brackets, so [3, 7, 12] is saved as "3, 7,
                            // 12"; commit writes synchronously.
                            preferences.edit().putString("custom_channels_order"
                                    , choosedChannelIds.substring(1, choosedChannelIds.length() - 1)).commit();

                            wDismissListener.onComplete(fixed);
                        }

                        @Override
                        public void onError(String msg) {
                            // On failure only a log line is written, and the dismiss listener is
                            // not called.
                            WLogUtil.d("更新失败" + msg);
                        }
                    }));
                }
                // Dismisses right away, whether nothing changed or the upload is still pending, so
                // the callbacks above run after the popup is gone.
                popWin.dismiss();
                //完成以后,可以关闭popuWindow的请求
            }
        }
    }

    private static void updateChannelInfo(List<Integer> channelIds, RequestResponse callback) {
        String mUserId = StaticCache.getUserId();
        // Sends the ids in list string form, e.g. "[3, 7, 12]", keeping the brackets that the
        // saved preference strips.
        RequestImplements.getInstance().uploadUserOrderChannels(mUserId
                , channelIds.toString()
                , new Request(callback));
    }


}

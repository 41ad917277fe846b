/*
 * Shows a full-screen popup over a tapped tile with delete, open, pin-to-top and cancel buttons,
 * and keeps the current instance in a static field. getMagnetPopupwindow dismisses the previous
 * popup before handing out a new instance. create then stores the context, the clicked tile view
 * and the tile info, builds the popup in initView and shows it in showPopupWindow, so create must
 * run before any button can act. Every button, and a tap on the background, first hides the popup
 * and then acts: delete opens a confirmation dialog, open launches the tile app, and pin-to-top
 * sends a refresh broadcast.
 */
package huawei.w3.container.magnet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.widget.IBlockView;

public class MagnetPopupwindow {
    
    /**
     * Current instance; hidePopupWindow sets it back to null, so the next getter call skips the
     * dismiss branch.
     */
    private static MagnetPopupwindow magnetPopupwindow;
    private PopupWindow popupWindow;
    private Context mContext;
    
    /** 详情信息 **/
    private MagnetInfo info;
    
    /**
     * Container of the buttons that plays the show animation each time the popup opens.
     */
    private View buttonsView;

    /**
     * Tile view used as the anchor for showAtLocation; it is only set by create.
     */
    private IBlockView view;

    /**
     * 获取弹出层实例，已存在时先隐藏旧的弹出层
     */
    public static MagnetPopupwindow getMagnetPopupwindow() {
        // A new object is returned on every call. If an old instance was fetched but never
        // created, its mContext is null, so the instanceof check in hidePopupWindow skips the
        // dismiss and only clears the static field.
        if (magnetPopupwindow == null) {
            magnetPopupwindow = new MagnetPopupwindow();
        } else {
            magnetPopupwindow.hidePopupWindow();
            magnetPopupwindow = new MagnetPopupwindow();
        }
        return magnetPopupwindow;
    }

    private MagnetPopupwindow() {
    }
    
    /**
     * 创建并显示弹出层
     * @param context 上下文环境
     * @param clickView 被点击的磁贴
     * @param item 磁贴详情
     */
    public void create(Context context, IBlockView clickView, MagnetInfo item) {
        mContext = context;
        view = clickView;
        info = item;

        // 初始化视图
        initView();

        // 显示弹出层
        showPopupWindow();
    }
    
    private void initView() {
        View chooseFilterPop = LayoutInflater.from(mContext).inflate(R.layout.magnet_popupwindow, null); 
        // Focusable and MATCH_PARENT in both directions, so the popup covers the screen and taps
        // outside the buttons land on the root view.
        popupWindow = new PopupWindow(chooseFilterPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // On some platform versions a PopupWindow needs a background drawable before it will close
        // on an outside touch or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style); 
        
        // 初始化布局
        Button deleteButton = (Button) chooseFilterPop.findViewById(R.id.deleteButton);
        Button openButton = (Button) chooseFilterPop.findViewById(R.id.openButton);
        Button toTopButton = (Button) chooseFilterPop.findViewById(R.id.toTopButton);
        Button cancleButton = (Button) chooseFilterPop.findViewById(R.id.cancleButton);
        
        // 用于做动画效果
        buttonsView = chooseFilterPop.findViewById(R.id.buttonsView);
        
        // 删除
        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hidePopupWindow();
                // The popup is hidden before the dialog appears. The listener still holds this
                // instance's info and mContext, so both stay usable after the static reference is
                // cleared.
                showDeleteMagnetDialog(mContext, info, info.getName(mContext));
            }
        });
        
        // 打开快应用
        openButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hidePopupWindow();
                MagnetCommonUtils.fireMagnetApp(info, mContext);
            }
        });
        
        // 置顶
        toTopButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hidePopupWindow();
                MagnetCommonUtils.sendRefreshBroadCast(mContext, "5", info);
            }
        });
        
        // 取消
        cancleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hidePopupWindow();
            }
        });
        
        // 取消
        chooseFilterPop.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                hidePopupWindow();
            }
        });
    }
    
    private void showPopupWindow() {
        // 放按钮渐显动画
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.magnet_popwindow_button_show);
        // view.getMagnetBlockView on the next line needs view to be set, which only create does.
        buttonsView.startAnimation(animation);
        
        popupWindow.showAtLocation(view.getMagnetBlockView(), Gravity.CENTER, 0, 0);
    }
    
    private void hidePopupWindow() {
        // The popup is dismissed only when the context is an Activity that is not finishing. The
        // static reference is cleared in every case.
        if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
            popupWindow.dismiss();
        }
        magnetPopupwindow = null;
    }
    
    /**
     * 删除应用
     *
     * @param context 上下文环境
     * @param info 应用信息
     * @param magnetName 磁贴名称
     */
    public static void showDeleteMagnetDialog(final Context context, final MagnetInfo info, String magnetName) {
        // Static, so it can be called without a popup instance. Confirm dismisses the dialog and
        // then sends request type "3" with the tile info; cancel only dismisses.
        IDialog dialog = MPDialogFactory.getInstance().createMJetDialog();
        dialog.setTitleText(magnetName);
        dialog.setBodyText(context.getString(R.string.magnet_delete_dialog_title));
        dialog.setRightButton(context.getString(R.string.magnet_delete_dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
                String requestType = "3";
                MagnetCommonUtils.sendRefreshBroadCast(context, requestType, info);
            }
        });

        dialog.setLeftButton(context.getString(R.string.magnet_delete_dialog_cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dia1, int which) {
                dia1.dismiss();
            }
        });
        dialog.show();
    }
}

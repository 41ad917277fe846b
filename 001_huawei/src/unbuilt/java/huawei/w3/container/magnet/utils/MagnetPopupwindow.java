/*
 * Shows a full-screen popup over a magnet whose confirm button leads to a delete dialog. The
 * constructor inflates the layout and wires both buttons at once, so showPopupWindow can be called
 * right after construction. Confirm closes the popup and calls showDeleteMagnetDialog with the
 * magnet's name. That dialog's OK button sends the "magent_listview_refresh" broadcast with type
 * "3" and the magnet's id, leaving the actual removal to whatever receives it. Cancel at either
 * step only closes its own window.
 */
package huawei.w3.container.magnet.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.container.magnet.Magnet;
import huawei.w3.container.magnet.model.MagnetInfo;

public class MagnetPopupwindow {
    /**
     * The popup is created once in initView and reused by every showPopupWindow call.
     */
    private PopupWindow popupWindow;
    private Context mContext;
    private Magnet mMagnet;
    private MagnetInfo magnetInfo;

    public MagnetPopupwindow(Context context, Magnet magnet, MagnetInfo info) {
        mContext = context;
        mMagnet = magnet;
        magnetInfo = info;
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the PopupWindow hosts it. The popup fills
        // the screen and is focusable, and it gets a background drawable because PopupWindow
        // closes on an outside touch or the Back key only when it has one.
        View popupWindowView = inflater.inflate(CR.getLayoutId(mContext, "magnet_popupwindow"), null);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        popupWindow = new PopupWindow(popupWindowView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, true);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        Button confirmButton = (Button) popupWindowView.findViewById(CR.getIdId(mContext, "confirmButton"));
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is taken from the magnet's own model, not from the info passed to the
                // constructor.
                popupWindow.dismiss();
                // 删除
                showDeleteMagnetDialog(mContext, mMagnet, mMagnet.getModel().getName(mContext));
            }
        });

        Button cancleButton = (Button) popupWindowView.findViewById(CR.getIdId(mContext, "cancleButton"));
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 显示PopupWindow
     */
    public void showPopupWindow() {
        // 参数1：parent 指定PopupWindow的parent
        // 参数2：gravity 指定PopupWindow的gravity
        // 参数3：x 指定PopupWindow的x
        // 参数4：y 指定PopupWindow的y
        popupWindow.showAtLocation(mMagnet, Gravity.CENTER, 0, 0);
    }

    /**
     * 删除魔石对话框
     * 
     * @param context
     * @param magnet
     * @param magnetName
     */
    public static void showDeleteMagnetDialog(final Context context, final Magnet magnet, String magnetName) {

        // The context must implement IDialogContext, or the cast throws ClassCastException; the
        // dialog comes from its dialog factory.
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(magnetName);
        dialog.setBodyText(context.getString(CR.getStringsId(context, "magnet_delete_dialog_title")));
        dialog.setRightButton(context.getString(CR.getStringsId(context, "magnet_delete_dialog_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletion is requested by broadcast, type "3" plus the magnet's id;
                        // nothing is removed here directly.
                        MagnetCommonUtils.sendRefreshBroadCast(context, "3",
                                magnet.getModel());
                    }
                });
        // OK sits on the right and cancel on the left, the reverse of the install dialog in
        // MagnetCommonUtils.
        dialog.setLeftButton(context.getString(CR.getStringsId(context, "magnet_delete_dialog_cancle")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}

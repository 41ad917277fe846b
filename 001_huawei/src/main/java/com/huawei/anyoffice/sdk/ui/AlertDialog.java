package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * This class is the dialog style,
 * <p>
 * it can show text, buttons and edit text
 * 
 */
public class AlertDialog {
    private CustomAlertDialog mCustomAlertDialog;

    protected AlertDialog() {
    }
    
    /**
     * This class used for  AlertDialog's Builder,
     * <p>
     * when you want to show a dialog, make it builder first , then
     * show
     *
     */
    public static class Builder {
        Context mContext;

        CustomAlertDialog mDialog;

        AlertDialog mAlert = null;

        /**
         * construction
         * @param context context
         */
        public Builder(Context context) {
            this.mContext = context;
            // The context is cast to Activity, so any other context type throws ClassCastException
            // here.
            mDialog = new CustomAlertDialog(context, (Activity)context);
        }

        /**
         * set title
         * @param title title text
         * @return self
         */
        public Builder setTitle(String title) {
            mDialog.setTitle(title);
            return this;
        }

        /**
         * set message, or hide the message area when it is null
         * @param message message text
         * @return self
         */

        public Builder setMessage(String message) {
            // A null message hides the message area. A non-null message only sets the text.
            if (message == null) {
                mDialog.setMessageVisibility(View.GONE);
            } else {
                mDialog.setMessage(message);
            }

            return this;
        }


        /**
         * set positive button
         * @param text button text
         * @param listener callback listener
         * @return self
         */
        public Builder setPositiveButton(String text, OnClickListener listener) {
            final OnClickListener clistener = listener;
            // The caller's listener runs first, then the dialog is dismissed. A null listener
            // throws NullPointerException on click.
            mDialog.setPositiveButton(text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clistener.onClick(v);
                    mDialog.dismiss();
                }
            });
            return this;
        }

        /**
         * set negative button
         * @param text button text
         * @param listener callback listener
         * @return self
         */
        public Builder setNegativeButton(String text, OnClickListener listener) {
            final OnClickListener clistener = listener;
            // Same order as the positive button: the listener runs, then the dialog is dismissed.
            // The listener must be non-null.
            mDialog.setNegativeButton(text, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clistener.onClick(v);
                    mDialog.dismiss();
                }
            });
            return this;
        }

        /**
         * This method will set whether this dialog is
         * <p>
         * cancelable or not.
         * <p>
         * if set false, this dialog won't dismiss even
         * <p>
         * click outside.
         * 
         * @return self
         */
        public Builder setCancelable(boolean cancelable) {

            mDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * append edit text
         * 
         * @param edit the edit text to add to the dialog
         * @return self
         */
        public Builder appendEditText(EditText edit) {
            // The box is 40dp high with a 20dp bottom margin, 10dp side margins and 5dp padding.
            // Each call appends after the views already in the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 40));
            params.bottomMargin = Utils.dip2px(mContext, 20);
            params.leftMargin = Utils.dip2px(mContext, 10);
            params.rightMargin = Utils.dip2px(mContext, 10);
            edit.setLayoutParams(params);
            int paddingValue = Utils.dip2px(mContext, 5);
            edit.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            // Near-black text, 0x10 on each channel.
            edit.setTextColor(Color.rgb(0x10, 0x10, 0x10));
            edit.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    SDKDimens.getInstance(mContext).get_anyoffice_dialog_messsage_text_size());

            mDialog.container.addView(edit);

            return this;
        }

        /**
         * show dialog
         */
        public void show() {
            // One wrapper is reused per builder, so repeated show calls redisplay the same dialog.
            if (mAlert == null) {
                mAlert = new AlertDialog();
            }
            mAlert.mCustomAlertDialog = mDialog;
            mAlert.mCustomAlertDialog.show();
        }
    }
}

/*
 * Static helpers for the HR screens: cropping a bitmap to a round avatar, splitting a free-text
 * phone field into separate numbers, and building label#content#flag# segments. splitPhoneNumber
 * feeds both showPhoneNumberChooser and fillNumberSplited. Each row that fillNumberSplited adds
 * calls showPhoneNumberChooser with only its own number, and with one number that method opens the
 * dialer directly instead of showing a dialog.
 */
package huawei.w3.hr.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;

public class CommonUtils {

    /**
     * 获取语言environmentEX 为 “en_US”形式表示语言
     * 
     * @return
     */
    public static String getLanguage(Context context) {
        return Commons.getLanguage(context);
    }

    /**
     * 生成圆形头像
     * 
     * @param bitmap
     * @return
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Returns null for null input. Otherwise it draws the centred square of the bitmap inside
        // a circle and recycles the input, so the caller must not use the passed bitmap
        // afterwards.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Crops to the shorter side: a portrait or square bitmap keeps its top square, and a
        // landscape one keeps its middle. For example, 200x100 gives clip = 50, src =
        // (50,0,150,100), dst = (0,0,100,100) and radius 50. The radius uses integer division, so
        // a width of 101 gives 50.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        }
        else {
            roundPx = height / 2;

            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // The output is square with the shorter side as its edge, because width or height was
        // reassigned above.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);

        paint.setAntiAlias(true);
        // Clears to transparent and draws an opaque circle. SRC_IN then keeps the bitmap's pixels
        // only where the circle was painted, so the corners stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // 画圆，参数为圆心坐标和半径
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // A recycled input is not drawn, so the output then holds only the filled circle.
        if (!bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, src, dst, paint);
            // 回收bitmap
            bitmap.recycle();
        }
        return output;
    }

    /**
     * 电话号码分割
     * 
     * @param phoneSequences
     * @return
     */
    public static String[] splitPhoneNumber(String phoneSequences) {
        // Returns null for null or empty input, not an empty array.
        if (TextUtils.isEmpty(phoneSequences)) {
            return null;
        }
        String tagHtmlBr = "<br>";
        // Turns every separator into <br> and then splits on it; the backslash uses literal
        // replace, and the others are plain characters in the regex. Adjacent separators leave
        // empty entries: "123; 456" becomes "123<br><br>456", which splits to ["123","","456"].
        // Trailing empties are dropped by split.
        phoneSequences = phoneSequences.replaceAll("/", tagHtmlBr).replaceAll(";", tagHtmlBr).replace("\\", tagHtmlBr)
                .replaceAll(",", tagHtmlBr).replaceAll("\r\n", tagHtmlBr).replaceAll(" ", tagHtmlBr);
        String[] array = phoneSequences.split(tagHtmlBr);
        return array;
    }

    /**
     * 展示电话号码选择对话框
     * 
     * @param context
     * @param phoneSequences
     */
    public static void showPhoneNumberChooser(final Context context, String phoneSequences) {
        if (TextUtils.isEmpty(phoneSequences)) {
            return;
        }
        String[] array = splitPhoneNumber(phoneSequences);
        // A single number dials straight away. ACTION_DIAL only opens the dialer with the number
        // filled in; it does not place the call.
        if (array.length == 1) {
            final String number = array[0];
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            context.startActivity(intent);
        }
        else {
            View performerView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_phone, null, false);
            final Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(performerView);
            LinearLayout container = (LinearLayout) performerView.findViewById(R.id.number_container);
            for (int i = 0; i < array.length; i++) {
                View numberView = LayoutInflater.from(context).inflate(R.layout.phone_number_item, null, false);
                TextView number = (TextView) numberView.findViewById(R.id.number);
                final String text = array[i];
                // Empty entries from the split get no row, so the dialog can hold fewer rows than
                // the array has entries.
                if (!TextUtils.isEmpty(text)) {
                    number.setText(text);
                    numberView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + text));
                            context.startActivity(intent);
                        }
                    });
                    // Hides the divider under the row for the last array entry.
                    if (i == array.length - 1) {
                        View seperator = numberView.findViewById(R.id.seperator);
                        seperator.setVisibility(View.INVISIBLE);
                    }
                    container.addView(numberView);
                }
            }
            dialog.show();
        }
    }

    /*
     * 拼接为 label#content#true/false# 形式的字符串，content为空、"0"或"*"时返回""
     * label :左侧
     * content : 右侧具体内容
     */
    public static String joinString(String label, String content, boolean isSinglLine) {

        String contentStr = "";
        // Returns "" when content is null, empty, "null" in any letter case, "0" or "*". Otherwise
        // ("Phone","123",true) gives "Phone#123#true#". After splitting on #,
        // ContentLayoutUtils.addContentView reads this as a label, content and layout flag triple.
        if (HRTextUtils.isTextNull(content) || "0".equals(content) || "*".equalsIgnoreCase(content)) {
            return contentStr;
        }
        else {
            contentStr = label + "#" + HRTextUtils.getTextIsNull(content) + (isSinglLine ? "#true#" : "#false#");
            return contentStr;
        }

    }

    /**
     * @param context
     * @param text
     * @param labelResourceId
     * @param mBasicExtensionContainer
     */
    public static void fillNumberSplited(final Context context, String text, int labelResourceId,
                                         ViewGroup mBasicExtensionContainer) {
        // Adds one row per split number, all with the same label. Tapping a row passes only that
        // row's number to showPhoneNumberChooser, which dials it directly, or does nothing for an
        // empty entry.
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        final String[] mPhoneNumber = splitPhoneNumber(text);
        for (int i = 0; i < mPhoneNumber.length; i++) {
            View handsetView2 = mLayoutInflater.inflate(R.layout.basic_info_call_handset_item, null);
            final TextView tvContent2 = (TextView) handsetView2.findViewById(R.id.tv_personal_basic_handset);
            TextView labelView2 = (TextView) handsetView2.findViewById(R.id.tv_handset_label);
            labelView2.setText(context.getString(labelResourceId));
            tvContent2.setText(mPhoneNumber[i]);
            LinearLayout callHandset2 = (LinearLayout) handsetView2.findViewById(R.id.call_handset);
            callHandset2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneNumberChooser(context, tvContent2.getText().toString());
                }
            });
            mBasicExtensionContainer.addView(handsetView2);
        }
    }
}

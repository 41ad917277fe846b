/*
 * Helpers for the batch approval screens. They build a full-width drop-down popup, filter object
 * lists by exact class, and open the single time card detail screen with a model built from the
 * chosen ApproveTimeSheet. They also sum hours: per-day totals across WBS entries, and the total
 * of the selected sheets for the batch button. Static members need no instance; the others use the
 * stored Context and WindowManager.
 */
package huawei.w3.localapp.times.approve.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchApproveHelper {
    /**
     * Extra key shared with ApproveTimeCardInfo.getIntentData, so both sides must use this same
     * constant.
     */
    public static final String APPROVE_TIME_CARD_INFO_INTENT_NAME = "approveTimeCardInfo";
    private Context context;
    private WindowManager windowManager;

    public BatchApproveHelper(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    /**
     * 初始化下拉选择的view
     */
    public PopupWindow getDropDownPopupWindow(ArrayAdapter<String> listAdapter,
            AdapterView.OnItemClickListener onItemClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout dropDownLayout = (LinearLayout) inflater.inflate(R.layout.times_batchapprove_drop_down, null);
        ListView dropDownListView = (ListView) dropDownLayout.findViewById(R.id.drop_down_list_View);
        // 设置adapter
        if (dropDownListView != null) {
            dropDownListView.setAdapter(listAdapter);
        }
        // 设置监听
        if (onItemClickListener != null) {
            dropDownListView.setOnItemClickListener(onItemClickListener);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        int screenWidthDip;
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Despite the variable name, widthPixels is in pixels, so the popup spans the full screen
        // width.
        screenWidthDip = displayMetrics.widthPixels;

        // 定义PopupWindow 同时把外层的LinearLayout当参数传入，
        // 作用是可以根据LinearLayout的layout_height的值来确定popupWindow 的宽和高
        PopupWindow popupWindow = new PopupWindow(dropDownLayout, screenWidthDip,
                LayoutParams.WRAP_CONTENT);
        // On Android, setting a background drawable is what lets the outside-touch setting dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // 焦点应该在被启动窗口
        popupWindow.setFocusable(true);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * 根据集合转换集合中对象
     * 
     * @param objectList
     * @param clazz
     * @return
     */
    public <T> List<T> convertObjectListByClass(List<?> objectList, Class<T> clazz) {
        List<T> tList = new ArrayList<T>();

        // Elements that are not exactly of clazz are dropped, so the result can be shorter than
        // the input. The input list and its elements must not be null.
        for (Object object : objectList) {
            T t = this.convertObjectByClass(object, clazz);

            if (t != null) {
                tList.add(t);
            }
        }

        return tList;
    }

    public <T> T convertObjectByClass(Object object, Class<T> clazz) {
        T t = null;

        // Compares exact runtime classes, so subclass instances return null just as unrelated
        // types do.
        if (object.getClass() == clazz) {
            t = clazz.cast(object);
        }
        return t;
    }

    public void startApproveTimeSheetDetailActivity(List<ApproveTimeSheet> approveTimeSheets,
            int approveTimeSheetIndex) {
        if (approveTimeSheets != null) {
            // 启动项目内审批页面
            Intent intent = new Intent(context, ApproveTimeCardInfo.class);
            intent.putExtra(APPROVE_TIME_CARD_INFO_INTENT_NAME,
                    getApproveTimeCardInfoByApproveTimeCard(approveTimeSheets, approveTimeSheetIndex));
            context.startActivity(intent);
        }
    }

    /**
     * 根据ApproveTimeSheet建立 审批项目任务对象
     * 
     * @param approveTimeSheets
     * @param approveTimeSheetIndex
     * @return
     */
    private huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo getApproveTimeCardInfoByApproveTimeCard(
            List<ApproveTimeSheet> approveTimeSheets, int approveTimeSheetIndex) {
        huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo = null;

        if (approveTimeSheets != null && approveTimeSheets.size() >= 0) {
            ApproveTimeSheet approveTimeSheet = null;
            // An out-of-range index leaves approveTimeSheet null, and a model with no fields set
            // is returned. Null is returned only when the list itself is null.
            if (approveTimeSheetIndex >= 0 && approveTimeSheetIndex < approveTimeSheets.size()) {
                approveTimeSheet = approveTimeSheets.get(approveTimeSheetIndex);
            }

            approveTimeCardInfo = new huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo();
            if (approveTimeSheet != null) {

                // 子项目
                approveTimeCardInfo.setSubProjectID(approveTimeSheet.getProject().getId());
                approveTimeCardInfo.setSubProjectCode(approveTimeSheet.getProject().getCode());
                approveTimeCardInfo.setSubProjectName(approveTimeSheet.getProject().getName());
                // 项目
                approveTimeCardInfo.setProjectID(approveTimeSheet.getProject().getParent().getId());
                approveTimeCardInfo.setProjectCode(approveTimeSheet.getProject().getParent().getCode());
                approveTimeCardInfo.setProjectName(approveTimeSheet.getProject().getParent().getName());

                // 员工
                approveTimeCardInfo.setApplicantWorkNo(approveTimeSheet.getEmployeeNum());
                approveTimeCardInfo.setApplicantName(approveTimeSheet.getEmployeeName());

                // 开始与结束时间
                approveTimeCardInfo.setStartTime(approveTimeSheet.getStarttime());
                approveTimeCardInfo.setEndTime(approveTimeSheet.getEndtime());
                // TimeCardProID
                approveTimeCardInfo.setTimeCardProID(approveTimeSheet.getTimeCardProID());
            }

        }
        return approveTimeCardInfo;
    }

    /**
     * 计算approveTimeCardWbsList列表中各天时间段内的总工作时间
     * 
     * @param approveTimeCardWbsList
     * @return
     */
    public static double[] calculateWorkingHourOfDay(List<TimeCardWbs> approveTimeCardWbsList) {
        // Slots 0 to 6 are summed over every entry, reading keys 0 to 6 of each weekly map, so
        // each map needs all seven keys. An empty list yields all zeros.
        double[] dateHour = new double[] { 0, 0, 0, 0, 0, 0, 0 };
        for (int i = 0; i < approveTimeCardWbsList.size(); i++) {
            TimeCardWbs approveTimeCardWbs = approveTimeCardWbsList.get(i);

            for (int j = 0; j < 7; j++) {
                // Adding through Double.toString keeps decimal values exact. For example, 0.1 +
                // 0.2 gives 0.3 here instead of the plain double sum 0.30000000000000004.
                dateHour[j] = new BigDecimal(Double.toString(dateHour[j]))
                        .add(new BigDecimal(Double.toString(approveTimeCardWbs.getWorkingHourOfWeekMap().get(j).doubleValue())))
                        .doubleValue();
            }
        }
        return dateHour;
    }

    /**
     * 计算总工作时间
     * 
     * @param allTimeTxt
     * @param batchapproveButton
     * 
     */
    public static void countTotalHours(List<ApproveTimeSheet> approveTimeSheets,
            Map<Integer, Boolean> isSelect, TextView allTimeTxt, Button batchapproveButton) {
        if (approveTimeSheets != null && isSelect != null) {
            int num = 0;
            BigDecimal bd = new BigDecimal("0");
            for (int i = 0; i < approveTimeSheets.size(); i++) {
                // A missing key in isSelect counts as not selected. Each selected hours string
                // must be numeric text for BigDecimal.
                if (isSelect.get(i) != null && isSelect.get(i).booleanValue() == true) {
                    String hours = approveTimeSheets.get(i).getSubProjectTotalHours();
                    bd = bd.add(new BigDecimal(hours));
                    num++;
                }
            }
            // Example: selected "7.5" and "8.25" sum to 15.75, which rounds to 15.8 and shows
            // "15.8h". With five sheets, the button reads "Approve (2/5)".
            double totalHours = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            allTimeTxt.setText(totalHours + "h");

            batchapproveButton.setText("Approve (" + num + "/" + approveTimeSheets.size() + ")");
        }

    }

}

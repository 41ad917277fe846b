/*
 * Helpers for the batch approval screens: they build the Intent that opens the detail screen
 * ApproveTimeCardInfo, create a full-width drop-down popup, filter a list by exact class, and sum
 * hours per day or over the selected time sheets. startApproveTimeSheetDetailActivity copies the
 * chosen ApproveTimeSheet into a new ApproveTimeCardInfo model. It stores that model under
 * APPROVE_TIME_CARD_INFO_INTENT_NAME, the key the detail screen reads. The static calculators need
 * no instance; the other methods use the context and windowManager given to the constructor.
 */
package huawei.w3.times.approve.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchApproveHelper
{
    private WindowManager windowManager;
    // a context
    private Context context;

    // 待审批页面跳转到详情页面传递参数
    public static final String APPROVE_TIME_CARD_INFO_INTENT_NAME = "approveTimeCardInfo";
    
    /**
     * 构造函数
     * @param context Context
     */
    public BatchApproveHelper(Context context, WindowManager windowManager)
    {
        this.context = context;
        this.windowManager = windowManager;
    }

    public PopupWindow getDropDownPopupWindow(ArrayAdapter<String> listAdapter, AdapterView.OnItemClickListener clickListener)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout ddLayout = (LinearLayout)layoutInflater.inflate(R.layout.times_batchapprove_drop_down, null);
        ListView lv = (ListView)ddLayout.findViewById(R.id.drop_down_list_View);

        if (lv != null)
        {
            lv.setAdapter(listAdapter);
        }

        if (clickListener != null)
        {
            lv.setOnItemClickListener(clickListener);
        }

        // The popup is as wide as the screen in pixels, measured on the window's default display,
        // and its height wraps its content.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidthDip = displayMetrics.widthPixels;

        PopupWindow popupWindow = new PopupWindow(ddLayout, screenWidthDip, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background set together with outside-touchable and focusable lets a touch outside the
        // popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        return popupWindow;
    }

    /**
     * 从对象列表中取出类型为clazz的元素
     * @param objectList
     * @param clazz
     * @return
     */
    public <T> List<T> convertObjectListByClass(List<?> objectList, Class<T> clazz)
    {
        // Elements whose class is not exactly clazz are dropped, so the result can be shorter than
        // the input; elements must be non-null, because each one is asked for its class.
        List<T> tList = new ArrayList<T>();
        for (Object object : objectList)
        {
            T t = convertObjectByClass(object, clazz);
            if (t != null)
            {
                tList.add(t);
            }
        }
        return tList;
    }

    /**
     * 对象类型为clazz时转换，否则返回null
     * @param object
     * @param clazz
     * @return
     */
    public <T> T convertObjectByClass(Object object, Class<T> clazz)
    {
        // This is an exact class match, not instanceof: asking for Number with an Integer returns
        // null.
        if (object.getClass() == clazz)
        {
            return clazz.cast(object);
        }
        return null;
    }

    public Intent startApproveTimeSheetDetailActivity(List<ApproveTimeSheet> list, int approveTimeSheetIndex)
    {
        Intent intent = null;
        // A null list yields a null Intent; the Intent is only built here, and the caller starts
        // it.
        if (list != null)
        {
            huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo =
                getApproveTimeCardInfoByApproveTimeCard(list, approveTimeSheetIndex);
            intent = new Intent(context, ApproveTimeCardInfo.class);
            intent.putExtra(APPROVE_TIME_CARD_INFO_INTENT_NAME, approveTimeCardInfo);
        }
        return intent;
    }

    private huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo getApproveTimeCardInfoByApproveTimeCard(List<ApproveTimeSheet> list,
        int approveTimeSheetIndex)
    {
        huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo approveTimeCardInfo = null;

        if (list != null && list.size() >= 0)
        {
            ApproveTimeSheet approveTimeSheet = null;
            // An index outside 0..size-1 leaves approveTimeSheet null, so an empty model with no
            // fields set is returned.
            if (approveTimeSheetIndex >= 0 && approveTimeSheetIndex < list.size())
            {
                approveTimeSheet = list.get(approveTimeSheetIndex);
            }
            approveTimeCardInfo = new huawei.w3.localapp.times.approve.model.ApproveTimeCardInfo();
            if (approveTimeSheet != null)
            {
                // a sub project info
                approveTimeCardInfo.setSubProjectID(approveTimeSheet.getProject().getId());
                approveTimeCardInfo.setSubProjectCode(approveTimeSheet.getProject().getCode());
                approveTimeCardInfo.setSubProjectName(approveTimeSheet.getProject().getName());
                // a parent project info
                approveTimeCardInfo.setProjectID(approveTimeSheet.getProject().getParent().getId());
                approveTimeCardInfo.setProjectCode(approveTimeSheet.getProject().getParent().getCode());
                approveTimeCardInfo.setProjectName(approveTimeSheet.getProject().getParent().getName());

                // approve other info
                approveTimeCardInfo.setApplicantWorkNo(approveTimeSheet.getEmployeeNum());
                approveTimeCardInfo.setApplicantName(approveTimeSheet.getEmployeeName());
                approveTimeCardInfo.setStartTime(approveTimeSheet.getStarttime());
                approveTimeCardInfo.setEndTime(approveTimeSheet.getEndtime());

                // 把获取到把TimeCardProID存入用于拒绝上班，批准上班参数提交
                approveTimeCardInfo.setTimeCardProID(approveTimeSheet.getTimeCardProID());
            }
        }

        return approveTimeCardInfo;
    }

    /**
     * 计算每天的总上班时长
     * @param approveTimeCardWbsList List<TimeCardWbs>
     * @return double[]
     */
    public static double[] calculateWorkingHourOfDay(List<TimeCardWbs> approveTimeCardWbsList)
    {
        // 默认全部为0
        double[] dateHour = new double[] { 0, 0, 0, 0, 0, 0, 0 };
        // 累加每个活动的工时
        for (int i = 0; i < approveTimeCardWbsList.size(); i++)
        {
            TimeCardWbs approveTimeCardWbs = approveTimeCardWbsList.get(i);
            // 累加周一到周日，共7天
            for (int j = 0; j < 7; j++)
            {
                // Each day is added through BigDecimals built from Double.toString, so 0.1 + 0.2
                // gives exactly 0.3 rather than the double sum 0.30000000000000004. Index j from 0
                // to 6 picks the days, and key 7, the week total, is not read here.
                BigDecimal b1 = new BigDecimal(Double.toString(dateHour[j]));
                BigDecimal b2 =
                    new BigDecimal(Double.toString(approveTimeCardWbs.getWorkingHourOfWeekMap().get(j)));
                dateHour[j] = b1.add(b2).doubleValue();
            }
        }
        return dateHour;
    }

    public static void countTotalHours(List<ApproveTimeSheet> approveTimeSheets, Map<Integer, Boolean> isSelect,
         TextView allTimeTxt, Button batchapproveButton)
    {
        // Null inputs leave the text and the button unchanged.
        if (approveTimeSheets == null || isSelect == null)
        {
            return;
        }
        int num = 0;
        BigDecimal bd = new BigDecimal("0");
        for (int i = 0; i < approveTimeSheets.size(); i++)
        {
            // isSelect is keyed by list position; missing or false entries are skipped.
            if (isSelect.get(i)!=null && isSelect.get(i))
            {
                String hours = approveTimeSheets.get(i).getSubProjectTotalHours();

                // Each selected sheet's total-hours string must parse as a decimal number.
                bd = bd.add(new BigDecimal(hours));
                num++;
            }
        }
        
        // Example: with three sheets and positions 0 and 2 selected at "8.25" and "7", the sum
        // 15.25 rounds half up to 15.3, giving "15.3h" and "Approve (2/3)".
        double totalHours = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        allTimeTxt.setText(totalHours + "h");
        batchapproveButton.setText("Approve (" + num + "/" + approveTimeSheets.size() + ")");
         
    }

}

/*
 * Reads and edits the activity cards on the timecard screen by finding child views by id and
 * parsing their text, so every value comes from what a card currently shows. The check methods
 * return true when they find a problem and leave the message to the caller. Every removal goes
 * through removeCard, which subtracts the card's hours from the per-day array the cards share and
 * then refreshes the other cards. getEditTimeCardInfo turns the cards back into a timecard to
 * save. The dialog methods need a context that also implements IDialogContext.
 */
package huawei.w3.localapp.times.timecard.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.R;
import huawei.w3.localapp.times.activity.model.SubActivityEntity;
import huawei.w3.localapp.times.approve.widget.ApproveActivityDiscriptionCard;
import huawei.w3.localapp.times.timecard.listener.ConfirmDialogListener;
import huawei.w3.localapp.times.timecard.model.ApproverInfo;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardInfo;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;
import huawei.w3.localapp.times.timecard.widget.ActivityDiscriptionCard;
import huawei.w3.localapp.times.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工时卡页面的辅助方法：读取活动卡片（activityContainer 的子视图都是 ActivityDiscriptionCard）、提交前的校验、
 * 组装要保存的工时卡，以及确认/提示对话框。卡片的工时表里键 0-6 为周一到周日，键 7 为合计。
 */
public class TimeCardActivityHelper {

    /** 一天最多工时 */
    private static final double MAX_HOURS_OF_DAY = 24;

    /** 一周最多工时 */
    private static final double MAX_HOURS_OF_WEEK = 168;

    /** 合计工时在工时表里的键 */
    private static final int TOTAL_KEY = 7;

    /** 星期序号对应的字符串资源名后缀（times_common_xxx） */
    private static final String[] WEEK_DAY_KEYS = new String[] {"monday", "tuesday", "wednesday",
        "thursday", "friday", "saturday", "sunday"};

    /**
     * 子项目为空时返回 true
     */
    public static boolean checkProject(String subProjectId, String subProjectName) {
        // Both values must be present; a blank id or a blank name alone is enough to return true.
        return StringUtil.isNull(subProjectId) || StringUtil.isNull(subProjectName);
    }

    /**
     * 审批人为空时返回 true
     */
    public static boolean checkApprover(String approverId, String approverName) {
        return StringUtil.isNull(approverId) || StringUtil.isNull(approverName);
    }

    /**
     * 没有任何活动时返回 true
     */
    public static boolean checkActivity(LinearLayout activityContainer) {
        // Counts every child view, including any that are not activity cards, whereas the other
        // checks filter through getCards.
        return activityContainer.getChildCount() == 0;
    }

    /**
     * 有活动缺少任务ID时返回 true
     */
    public static boolean checkActivityId(LinearLayout activityContainer) {
        // Returns on the first card whose task id text is blank; a card with no task id view also
        // counts as blank, because getText returns "".
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            if (StringUtil.isNull(getText(card, R.id.txt_task_id))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有合计为0的活动时返回 true
     */
    public static boolean checkZeroActivity(LinearLayout activityContainer) {
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            // Uses compareTo, not equals, because BigDecimal.equals also compares scale:
            // BigDecimal.valueOf(0.0) has scale 1, so it is not equal to BigDecimal.ZERO, yet
            // compareTo returns 0.
            if (getCardTotal(card).compareTo(BigDecimal.ZERO) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除所有合计为0的活动，并把它们的每天工时从共享的每日合计里减掉（合计为0，实际不变）。
     * 展开中的卡片被删除时返回 true。
     */
    public static boolean removeAllZeroActivity(LinearLayout activityContainer, int expandedCardId) {
        boolean expandedRemoved = false;
        // Loops over the list copied by getCards, so removing views from the container during the
        // loop does not disturb the iteration.
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            if (getCardTotal(card).compareTo(BigDecimal.ZERO) == 0) {
                // A card whose index text does not parse counts as index -1.
                if (getCardIndex(card) == expandedCardId) {
                    expandedRemoved = true;
                }
                removeCard(activityContainer, card);
            }
        }
        return expandedRemoved;
    }

    /**
     * 某天工时超过24小时时返回该天的资源名后缀（如 "monday"），否则返回 ""
     */
    public static String checkWorkingHourOfDay(double[] dayWorkingHours) {
        if (dayWorkingHours != null) {
            // Bounded by both lengths, so at most seven days are checked. It returns the first day
            // over the limit, and exactly 24 passes: for {8, 25, 30} the result is "tuesday".
            for (int i = 0; i < dayWorkingHours.length && i < WEEK_DAY_KEYS.length; i++) {
                if (dayWorkingHours[i] > MAX_HOURS_OF_DAY) {
                    return WEEK_DAY_KEYS[i];
                }
            }
        }
        return "";
    }

    /**
     * 本周工时超过168小时时返回 true
     */
    public static boolean checkWeekHoursActivity(double weekHours) {
        // Exactly 168 (7 × 24) returns false; only a larger value fails.
        return weekHours > MAX_HOURS_OF_WEEK;
    }

    /**
     * 所有活动的合计工时，如 "12.5"
     */
    public static String getTotalTime(LinearLayout activityContainer) {
        BigDecimal total = BigDecimal.ZERO;
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            // Summing as BigDecimal avoids binary drift: 0.1 plus 0.2 gives 0.3, not
            // 0.30000000000000004. Cards with no total count as 0.
            total = total.add(getCardTotal(card));
        }
        // String.valueOf of a double always has a decimal point, so a total of 12 becomes "12.0"
        // and an empty container gives "0.0".
        return String.valueOf(total.doubleValue());
    }

    /**
     * 按卡片序号找卡片；没有时返回 null
     */
    public static ActivityDiscriptionCard getExpandedActivityDiscriptionCard(
        LinearLayout activityContainer, int cardId) {
        // If several cards share an index, the first one in layout order is returned.
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            if (getCardIndex(card) == cardId) {
                return card;
            }
        }
        return null;
    }

    /**
     * 审批详情页：按卡片序号找卡片；没有时返回 null
     */
    public static ApproveActivityDiscriptionCard getExpandedApproveActivityDiscriptionCard(
        LinearLayout activityContainer, int cardId) {
        // Works on the children directly because getCards keeps only ActivityDiscriptionCard
        // views, and the approval cards are a different class.
        for (int i = 0; i < activityContainer.getChildCount(); i++) {
            View child = activityContainer.getChildAt(i);
            if (child instanceof ApproveActivityDiscriptionCard
                && parseIndex(getText(child, R.id.id_index_of_activity)) == cardId) {
                return (ApproveActivityDiscriptionCard) child;
            }
        }
        return null;
    }

    /**
     * 当前已添加的活动，供活动选择页标记为已提交
     */
    public static ArrayList<SubActivityEntity> getCurActivityList(LinearLayout activityContainer) {
        ArrayList<SubActivityEntity> list = new ArrayList<SubActivityEntity>();
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            SubActivityEntity entity = new SubActivityEntity();
            entity.setTaskID(getText(card, R.id.txt_task_id));
            // Splits the title at its first '/', so the code and description match what
            // getEditTimeCardInfo saves for the same card.
            String[] codeAndName = splitCodeAndName(getText(card, R.id.txt_activity_name));
            entity.setTaskCode(codeAndName[0]);
            entity.setTaskDesc(codeAndName[1]);
            // Each returned entry is marked submitted, so the picker can show these activities as
            // already added.
            entity.setSubmitted(true);
            list.add(entity);
        }
        return list;
    }

    /**
     * 当前已添加活动的任务ID
     */
    public static ArrayList<String> getCurActivityIdList(LinearLayout activityContainer) {
        ArrayList<String> list = new ArrayList<String>();
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            // A card with no task id view adds "" to the list.
            list.add(getText(card, R.id.txt_task_id));
        }
        return list;
    }

    /**
     * 删除任务ID为 taskId 的活动，并从共享的每日合计里减掉它的工时
     */
    public static void delActivityDescription(LinearLayout activityContainer, String taskId) {
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            // getText never returns null, so this comparison cannot throw; a null taskId simply
            // matches no card.
            if (getText(card, R.id.txt_task_id).equals(taskId)) {
                removeCard(activityContainer, card);
                // Only the first matching card is removed; returning here also stops the loop
                // after the view list has changed.
                return;
            }
        }
    }

    /**
     * 新建一个活动（如休假任务），每天工时和合计都为0
     */
    public static TimeCardWbs createWbsInfo(String taskId, String taskCode, String taskName) {
        TimeCardWbs wbs = new TimeCardWbs();
        // The empty id marks the entry as new, so it never lands in a delete list.
        wbs.setTimeCardWbsID("");
        wbs.setTaskID(taskId);
        wbs.setTaskCode(taskCode);
        wbs.setTaskName(taskName);
        wbs.setRemark("");
        Map<Integer, Double> hours = new HashMap<Integer, Double>();
        // Uses <= so all eight keys are filled: days 0-6 and the total at key 7.
        for (int i = 0; i <= TOTAL_KEY; i++) {
            hours.put(i, 0.0);
        }
        wbs.setWorkingHourOfWeekMap(hours);
        return wbs;
    }

    /**
     * 把查询审批人的结果（ApproverInfo 列表）展开成审批人列表；结果为空时返回空列表
     */
    public static List<ProjectAppproverInfo> getProjectApproverList(List<?> approverInfoList) {
        List<ProjectAppproverInfo> list = new ArrayList<ProjectAppproverInfo>();
        // Returns an empty list rather than null, so callers can iterate without a null check.
        if (approverInfoList == null) {
            return list;
        }
        for (Object obj : approverInfoList) {
            // Skips items that are not ApproverInfo and entries with a null list. Order is kept,
            // and an approver listed under two projects appears twice.
            if (obj instanceof ApproverInfo && ((ApproverInfo) obj).getProjectApproverInfoList() != null) {
                list.addAll(((ApproverInfo) obj).getProjectApproverInfoList());
            }
        }
        return list;
    }

    /**
     * 由页面上的卡片组装要保存的工时卡：在原工时卡上更新子项目、审批人和活动，原有而已删除的活动进入 delWbsList。
     * 休假模式（"2"、"3"）标记为休假。
     */
    public static TimeCardInfo getEditTimeCardInfo(TimeCardInfo timeCardInfo,
        LinearLayout activityContainer, String subProjectControllStatus, TextView txtSubProjectId,
        TextView txtApproverId) {
        // A non-null argument is changed in place and returned as the same object.
        TimeCardInfo info = timeCardInfo != null ? timeCardInfo : new TimeCardInfo();
        // The old list must be read before setTimeCardWbsList replaces it below; reading it after
        // would leave no earlier entries to compare against.
        List<TimeCardWbs> oldList = info.getTimeCardWbsList();

        List<TimeCardWbs> wbsList = new ArrayList<TimeCardWbs>();
        List<String> keptWbsIds = new ArrayList<String>();
        for (ActivityDiscriptionCard card : getCards(activityContainer)) {
            TimeCardWbs wbs = new TimeCardWbs();
            wbs.setTimeCardWbsID(getText(card, R.id.txt_time_card_wbs_id));
            wbs.setTaskID(getText(card, R.id.txt_task_id));
            String[] codeAndName = splitCodeAndName(getText(card, R.id.txt_activity_name));
            wbs.setTaskCode(codeAndName[0]);
            wbs.setTaskName(codeAndName[1]);
            View remark = card.findViewById(R.id.edit_activity_remark);
            // A card without an editable remark view saves an empty remark.
            wbs.setRemark(remark instanceof EditText ? ((EditText) remark).getText().toString() : "");
            wbs.setWorkingHourOfWeekMap(card.getWorkingHourInfoData());
            // The iCare flag is not shown on the card, so it is copied from the earlier entry with
            // the same task id. Activities added on this screen keep the default 0.
            TimeCardWbs old = findByTaskId(oldList, wbs.getTaskID());
            if (old != null) {
                wbs.setIsIcareFlag(old.getIsIcareFlag());
            }
            wbsList.add(wbs);
            // New cards add "" here; that does no harm, because blank ids are skipped when the
            // delete list is built.
            keptWbsIds.add(wbs.getTimeCardWbsID());
        }

        List<String> delWbsList = new ArrayList<String>();
        if (oldList != null) {
            for (TimeCardWbs old : oldList) {
                String wbsId = old.getTimeCardWbsID();
                // Example: the earlier entries have ids A and B, and the cards hold A plus one new
                // activity. Then delWbsList is [B].
                if (!StringUtil.isNull(wbsId) && !keptWbsIds.contains(wbsId)) {
                    delWbsList.add(wbsId);
                }
            }
        }

        info.setSubProjectID(txtSubProjectId.getText().toString());
        info.setApproverID(txtApproverId.getText().toString());
        info.setTimeCardWbsList(wbsList);
        info.setDelWbsList(delWbsList);
        // Parses the string from getTotalTime back into a number, so "12.5" becomes 12.5.
        info.setSubProjectHours(Double.parseDouble(getTotalTime(activityContainer)));
        // Only modes "2" and "3" set the vacation mark. Other modes leave whatever value the
        // passed-in timecard already had; it is not cleared.
        if ("2".equals(subProjectControllStatus) || "3".equals(subProjectControllStatus)) {
            info.setIsVacation("Y");
        }
        return info;
    }

    /**
     * 确认对话框：取消只关闭，确定回调 onConfirm 后关闭
     */
    public static void showConfirmDialog(Context context, int messageId,
        final ConfirmDialogListener listener) {
        IDialog dialog = getBaseDialog(context, context.getResources().getString(messageId));
        dialog.setLeftButton(context.getResources().getString(R.string.times_common_dialog_cancel),
            new DialogInterface.OnClickListener() {
                // Runs the listener first and then dismisses, so onCancel runs while the dialog is
                // still showing; a null listener just closes the dialog.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    dialog.dismiss();
                }
            });
        dialog.setRightButton(context.getResources().getString(R.string.times_common_dialog_ok),
            new DialogInterface.OnClickListener() {
                // As with cancel, onConfirm runs before the dismiss.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    /**
     * 提示对话框，只有确定按钮
     */
    public static void showWarningDialog(Context context, String message) {
        IDialog dialog = getBaseDialog(context, message);
        dialog.setMiddleButton(context.getResources().getString(R.string.times_common_dialog_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    private static IDialog getBaseDialog(Context context, String message) {
        // The context must implement IDialogContext, as in ClaimActivityHelper.
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleVisibility(View.GONE);
        dialog.setBodyText(message);
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Builds a new list and skips any child that is not an activity card, so callers can remove
     * views while looping over the result.
     */
    private static List<ActivityDiscriptionCard> getCards(LinearLayout activityContainer) {
        List<ActivityDiscriptionCard> cards = new ArrayList<ActivityDiscriptionCard>();
        for (int i = 0; i < activityContainer.getChildCount(); i++) {
            View child = activityContainer.getChildAt(i);
            if (child instanceof ActivityDiscriptionCard) {
                cards.add((ActivityDiscriptionCard) child);
            }
        }
        return cards;
    }

    /**
     * 从容器里删掉卡片，把它每天的工时从共享的每日合计（各卡片持有同一数组）里减掉，并刷新其余卡片
     */
    private static void removeCard(LinearLayout activityContainer, ActivityDiscriptionCard card) {
        // Subtracting as BigDecimal keeps the shared day totals exact: a day at 8.3 minus a card's
        // 0.1 gives 8.2, not 8.200000000000001. Days missing from the card's map are left
        // unchanged.
        Map<Integer, Double> hours = card.getWorkingHourInfoData();
        double[] dayHours = card.getmDayWorkingHours();
        if (hours != null && dayHours != null) {
            for (int i = 0; i < dayHours.length; i++) {
                Double h = hours.get(i);
                if (h != null) {
                    dayHours[i] = BigDecimal.valueOf(dayHours[i]).subtract(BigDecimal.valueOf(h)).doubleValue();
                }
            }
        }
        activityContainer.removeView(card);
        // The other cards read the shared day array, so they are refreshed after the removal to
        // show the new totals. Cards without an adapter are skipped.
        for (ActivityDiscriptionCard other : getCards(activityContainer)) {
            if (other.getGridViewAdapter() != null) {
                other.getGridViewAdapter().notifyDataSetChanged();
            }
        }
    }

    private static BigDecimal getCardTotal(ActivityDiscriptionCard card) {
        Map<Integer, Double> hours = card.getWorkingHourInfoData();
        // A missing map or missing total counts as zero, so checkZeroActivity flags such a card
        // and removeAllZeroActivity removes it.
        if (hours == null || hours.get(TOTAL_KEY) == null) {
            return BigDecimal.ZERO;
        }
        return BigDecimal.valueOf(hours.get(TOTAL_KEY));
    }

    private static int getCardIndex(View card) {
        return parseIndex(getText(card, R.id.id_index_of_activity));
    }

    private static int parseIndex(String text) {
        try {
            // Trims before parsing, so " 3 " gives 3; empty or non-numeric text falls through to
            // -1.
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String getText(View parent, int id) {
        View view = parent.findViewById(id);
        // Never returns null: a missing view, or one that is not a TextView, yields "".
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /**
     * 卡片标题为 "编码/名称"；没有 "/" 时编码为空
     */
    private static String[] splitCodeAndName(String text) {
        // Splits at the first '/', so "A01/Design/Review" gives code "A01" and name
        // "Design/Review", while "Design" gives code "" and name "Design".
        int pos = text.indexOf('/');
        if (pos < 0) {
            return new String[] {"", text};
        }
        return new String[] {text.substring(0, pos), text.substring(pos + 1)};
    }

    private static TimeCardWbs findByTaskId(List<TimeCardWbs> list, String taskId) {
        if (list != null) {
            for (TimeCardWbs wbs : list) {
                // taskId must not be null; the caller passes getText output, which never is. Null
                // entries are skipped and the first match wins.
                if (wbs != null && taskId.equals(wbs.getTaskID())) {
                    return wbs;
                }
            }
        }
        return null;
    }
}

/*
 * Builds the intents, dialogs, toasts and popups that the claim screen uses, and checks a week's
 * time card before it is submitted. The start* methods flatten a TimeCard into a TimeCardInfo
 * through getTimeCardInfoByTimeCard and attach per-day hour totals and a project status map, then
 * return the intent for the caller to launch. Validation runs checkTimeCardValidity, which checks
 * approver, then activities, then daily limits, and getTimeCardInvalidType turns the result into a
 * warning dialog or a stored message. One Toast instance is created on first use and reused by
 * later toast calls.
 */
package huawei.w3.times.claim.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

import huawei.w3.times.R;
import huawei.w3.localapp.times.claim.model.Activity;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.times.claim.model.TimeCard;
import huawei.w3.times.claim.model.TimeCardInvalidType;
import huawei.w3.times.claim.model.TimeCardInvalidity;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;
import huawei.w3.times.timecard.model.TimeCardInfo;
import huawei.w3.times.timecard.ui.TimeCardActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClaimActivityHelper
{
    /**
     * Supplies resources, preferences and intents; startGuidanceActivity casts it to
     * ClaimActivity, so that method needs a ClaimActivity here.
     */
    private Context context;
    /**
     * Created lazily by the first showToast call and then reused, so a new message replaces the
     * shown text instead of queueing another toast.
     */
    private Toast toast;
    /**
     * Used only to read the screen width when sizing the drop-down popup.
     */
    private WindowManager windowManager;
    
    public ClaimActivityHelper(Context context, WindowManager windowManager)
    {
        super();
        this.context = context;
        this.windowManager = windowManager;
    }
    
    /**
     * Shows the guidance screen once per preferences store, then enables the claim screen whether
     * or not guidance was shown.
     */
    public void startGuidanceActivity()
    {
        SharedPreferences preferences = context.getSharedPreferences("claimSharedPreferences", 0);
        if (preferences.getBoolean("isFirstInClaimPreference", true))
        {
            // The flag is cleared and committed before the launch, so even if the guidance screen
            // fails to open it will not be offered again.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isFirstInClaimPreference", false);
            editor.commit();
            Intent guidanceActivityIntent = new Intent(context, GuidanceActivity.class);
            guidanceActivityIntent.putExtra("backgroundResourceIdParameter",
                    R.drawable.times_claim_guidance);
            HostAppUtils.startActivity(context, guidanceActivityIntent);
        }
        ((ClaimActivity) context).setEnable(true);
    }
    
    /**
     * Returns the intent without starting it, or null when there is no card; the caller decides
     * whether to launch.
     */
    public Intent startTimeSheetDetailActivity(TimeCard timeCard, int sheetPosition)
    {
        Intent timeSheetDetailIntent = null;
        if (timeCard == null)
        {
            return timeSheetDetailIntent;
        }
        timeSheetDetailIntent = new Intent(context, TimeCardActivity.class);
        // A position outside the sheet list still yields card-level info (id, dates, availability)
        // with no sub-project fields filled.
        timeSheetDetailIntent.putExtra("timeCardInfo",
                this.getTimeCardInfoByTimeCard(timeCard, sheetPosition));
        timeSheetDetailIntent.putExtra("selectedProjects",
                (Serializable) this.getTimeCardProjectIds(timeCard.getTimeSheets()));
        timeSheetDetailIntent.putExtra("dayTotalWorkHours",
                (Serializable) this.getDayTotalWorkHours(timeCard.getTimeSheets()));
        // Only this detail intent carries the week total; the add-project and vacation intents
        // omit it.
        timeSheetDetailIntent.putExtra("weekTotalWorkHours",
                this.getWeekTotalWorkHours(timeCard.getTimeSheets()));
        return timeSheetDetailIntent;
    }
    
    /**
     * Passes position -1 so the info carries only card and week fields, and no existing sheet is
     * preselected.
     */
    public Intent startAddProjectActivity(TimeCard timeCard)
    {
        Intent addProjectIntent = null;
        if (timeCard == null)
        {
            return addProjectIntent;
        }
        addProjectIntent = new Intent(context, TimeCardActivity.class);
        addProjectIntent.putExtra("timeCardInfo",
                this.getTimeCardInfoByTimeCard(timeCard, -1));
        addProjectIntent.putExtra("selectedProjects",
                (Serializable) this.getTimeCardProjectIds(timeCard.getTimeSheets()));
        addProjectIntent.putExtra("dayTotalWorkHours",
                (Serializable) this.getDayTotalWorkHours(timeCard.getTimeSheets()));
        return addProjectIntent;
    }
    
    /**
     * Returns null for missing input, or after a toast when the matching vacation sheet has status
     * 1 or 2; otherwise the intent is tagged with requestFrom set to "vacation".
     */
    public Intent startAddVacationActivity(TimeCard timeCard, TimeCardInfo vacationTimeCardInfo)
    {
        Intent addVacationIntent = null;
        if (null == timeCard || null == vacationTimeCardInfo)
        {
            return addVacationIntent;
        }
        addVacationIntent = new Intent(context, TimeCardActivity.class);
        addVacationIntent.putExtra("requestFrom", "vacation");
        addVacationIntent.putExtra("dayTotalWorkHours",
                (Serializable) this.getDayTotalWorkHours(timeCard.getTimeSheets()));
        List<TimeSheet> timeSheets = timeCard.getTimeSheets();
        if (null != timeSheets)
        {
            Project project = null;
            int selectedProjectIndex = -1;
            TimeSheet selectedTimeSheet;
            // Finds the first sheet whose project id equals the vacation's sub-project id; later
            // sheets with the same id are not examined.
            for (int index = 0; index < timeSheets.size(); index++)
            {
                selectedTimeSheet = timeSheets.get(index);
                project = selectedTimeSheet.getProject();
                if (project != null && project.getId() != null && project.getId().equals(vacationTimeCardInfo.getSubProjectID()))
                {
                    if (selectedTimeSheet.getStatus() == 1 || selectedTimeSheet.getStatus() == 2)
                    {
                        showToast(R.string.times_claim_vacation_submitted_warning_text);
                        // Returning null here tells the caller not to open the editor; the toast
                        // is the only feedback.
                        return null;
                    }
                    selectedProjectIndex = index;
                    break;
                }
            }
            TimeCardInfo info = this.getTimeCardInfoByTimeCard(timeCard, selectedProjectIndex);
            // Only when a matching sheet exists is the vacation's WBS list copied onto the info
            // built from that sheet; otherwise the info has card fields only.
            if (-1 != selectedProjectIndex)
            {
                info.setTimeCardWbsList(vacationTimeCardInfo.getTimeCardWbsList());
            }
            addVacationIntent.putExtra("timeCardInfo", info);
        }
        else
        {
            addVacationIntent.putExtra("timeCardInfo",
                    this.getTimeCardInfoByTimeCard(timeCard, -1));
        }
        return addVacationIntent;
    }
    
    /**
     * Returns null when the card or its sheet list is null; otherwise card fields are always set
     * and sheet fields only for a valid position.
     */
    private TimeCardInfo getTimeCardInfoByTimeCard(TimeCard timeCard, int sheetPosition)
    {
        TimeCardInfo info = null;
        if (null == timeCard || null == timeCard.getTimeSheets())
        {
            return info;
        }
        TimeSheet timeSheet = null;
        // Bounds check lets callers pass -1 to mean no sheet, e.g. size 3 with position 3 or -1
        // leaves timeSheet null.
        if (sheetPosition >= 0 && sheetPosition < timeCard.getTimeSheets().size())
        {
            timeSheet = timeCard.getTimeSheets().get(sheetPosition);
        }
        info = new TimeCardInfo();
        info.setTimeCardId(timeCard.getId());
        info.setClaimSystemId(timeCard.getClaimSystemId());
        info.setLastUpdateDate(timeCard.getLastUpdateTime());
        ClaimWeek claimWeek = timeCard.getClaimWeek();
        if (claimWeek != null)
        {
            info.setStartDate(claimWeek.getStartDate());
            info.setEndDate(claimWeek.getEndDate());
            info.setClaimAvailable(claimWeek.getIsClaimAvailable());
        }
        if (timeSheet != null)
        {
            // Sub-project fields come from the sheet's project, and the project fields from that
            // project's parent.
            info.setSubProjectID(timeSheet.getProject().getId());
            info.setSubProjectCode(timeSheet.getProject().getCode());
            info.setSubProjectName(timeSheet.getProject().getName());
            info.setProjectID(timeSheet.getProject().getParent().getId());
            info.setProjectCode(timeSheet.getProject().getParent().getCode());
            info.setProjectName(timeSheet.getProject().getParent().getName());
            info.setApproverID(timeSheet.getApproverId());
            info.setTimeCardItemState(timeSheet.getStatus());
            info.setSubProjectHours(timeSheet.getTotalWorkHour());
        }
        return info;
    }
    
    /**
     * Returns seven per-day sums, all zero for a null or empty list.
     */
    private double[] getDayTotalWorkHours(List<TimeSheet> timeSheets)
    {
        double[] dayTotalWorkHours;
        if (null == timeSheets || timeSheets.size() == 0)
        {
            dayTotalWorkHours = new double[]
                { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
            return dayTotalWorkHours;
        }
        // Work-hour rows from all sheets are pooled first, so a day's total spans every project on
        // the card.
        List<WorkHour> activityWorkHours = new ArrayList<WorkHour>();
        for (TimeSheet timeSheet : timeSheets)
        {
            activityWorkHours.addAll(timeSheet.getWorkHours());
        }
        BigDecimal[] dayWorkHours = new BigDecimal[]
            { new BigDecimal("0"), new BigDecimal("0"), new BigDecimal("0"), new BigDecimal("0"),
                    new BigDecimal("0"), new BigDecimal("0"), new BigDecimal("0") };
        for (WorkHour workHour : activityWorkHours)
        {
            Double[] weekWorkHours = workHour.getWeekWorkHours();
            for (int i = 0; i < weekWorkHours.length; i++)
            {
                // Going through Double.toString into BigDecimal keeps decimal sums exact, e.g. 0.1
                // plus 0.2 gives 0.3 rather than 0.30000000000000004. Array position i of each row
                // adds into day slot i.
                dayWorkHours[i] = dayWorkHours[i].add(new BigDecimal(Double.toString(weekWorkHours[i])));
            }
        }
        dayTotalWorkHours = new double[7];
        for (int i = 0; i < dayTotalWorkHours.length; i++)
        {
            dayTotalWorkHours[i] = dayWorkHours[i].doubleValue();
        }
        return dayTotalWorkHours;
    }
    
    /**
     * Plain double sum of each sheet's own total, unlike the BigDecimal per-day sums; zero for a
     * null or empty list.
     */
    private double getWeekTotalWorkHours(List<TimeSheet> timeSheets)
    {
        double weekTotalWorkHours = 0.0;
        if (null == timeSheets || timeSheets.size() < 1)
        {
            return weekTotalWorkHours;
        }
        for (int i = 0; i < timeSheets.size(); i++)
        {
            weekTotalWorkHours += timeSheets.get(i).getTotalWorkHour();
        }
        return weekTotalWorkHours;
    }
    
    /**
     * Keeps only elements whose runtime class is exactly clazz, so subclass instances are dropped;
     * order of the kept elements is preserved.
     */
    public <T> List<T> convertObjectListByClass(List<?> objectList, Class<T> clazz)
    {
        List<T> tList = new ArrayList<T>();
        T t;
        for (Object object : objectList)
        {
            t = convertObjectByClass(object, clazz);
            if (t != null)
            {
                tList.add(t);
            }
        }
        return tList;
    }
    
    public <T> T convertObjectByClass(Object object, Class<T> clazz)
    {
        // Exact class comparison, not instanceof: an object of a subclass of clazz returns null.
        if (object.getClass() == clazz)
        {
            return clazz.cast(object);
        }
        return null;
    }
    
    /**
     * The cancel button only dismisses; the OK button calls the listener first, if there is one,
     * and then dismisses.
     */
    public void showConfirmDialog(String confirmMessage, final ConfirmDialogListener listner)
    {
        IW3Dialog confirmDialog = getBaseDialog(confirmMessage);
        String leftNameString = context.getResources().getString(R.string.times_common_dialog_cancel);
        confirmDialog.setLeftButton(leftNameString, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        String rightNameString = context.getResources().getString(R.string.times_common_dialog_ok);
        confirmDialog.setRightButton(rightNameString, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (listner != null)
                {
                    listner.onConfirm();
                }
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }
    
    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showConfirmDialog(int confirmMessageId, final ConfirmDialogListener listner)
    {
        this.showConfirmDialog(context.getResources().getString(confirmMessageId), listner);
    }
    
    /**
     * One-button dialog whose only action is to dismiss it.
     */
    public void showWarningDialog(String warningText)
    {
        IW3Dialog warningDialog = getBaseDialog(warningText);
        String middleNameString = context.getResources().getString(R.string.times_common_dialog_ok);
        warningDialog.setMiddleButton(middleNameString, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        warningDialog.show();
    }
    
    public void showWarningDialog(int warningTextId)
    {
        this.showWarningDialog(context.getResources().getString(warningTextId));
    }
    
    /**
     * Shared setup for both dialog kinds: no title, a visible button bar, and dismissal by the
     * back key or a touch outside.
     */
    private IW3Dialog getBaseDialog(String text)
    {
        IW3Dialog normalDialog = W3DialogFactory.getInstance().createDialog(context);
        normalDialog.setTitleVisibility(View.GONE);
        normalDialog.setBodyText(text);
        normalDialog.setBottomVisibility(View.VISIBLE);
        normalDialog.setCancelable(true);
        normalDialog.setCanceledOnTouchOutside(true);
        return normalDialog;
    }
    
    /**
     * Either argument may be null, in which case the list is left without an adapter or without a
     * click handler.
     */
    public PopupWindow getDropDownPopupWindow(ListAdapter listAdapter, AdapterView.OnItemClickListener listOnItemClickListener)
    {
        LinearLayout contentLinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.times_claim_drop_down, null);
        ListView dropDownListView = (ListView) contentLinearLayout.findViewById(R.id.drop_down_list_View);
        if (listAdapter != null)
        {
            dropDownListView.setAdapter(listAdapter);
        }
        if (listOnItemClickListener != null)
        {
            dropDownListView.setOnItemClickListener(listOnItemClickListener);
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // Width is two thirds of the screen, e.g. 1080 px wide gives 720 px; height follows the
        // content.
        PopupWindow dropDownPopupWindow = new PopupWindow(contentLinearLayout, screenWidth * 2 / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable together with outside-touchable and focusable lets a tap
        // outside the popup or the back key dismiss it.
        dropDownPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        dropDownPopupWindow.setOutsideTouchable(true);
        dropDownPopupWindow.setFocusable(true);
        dropDownPopupWindow.update();
        return dropDownPopupWindow;
    }
    
    /**
     * Shifts both dates by seven days per count, e.g. a count of -1 moves a Monday to Sunday week
     * to the previous one; returns null for a null week.
     */
    public ClaimWeek addClaimWeek(ClaimWeek claimWeek, int addClaimWeekCount, List<ClaimWeek> claimAvailableWeeks)
    {
        ClaimWeek newClaimWeek = null;
        if (claimWeek == null)
        {
            return newClaimWeek;
        }
        newClaimWeek = new ClaimWeek();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(claimWeek.getStartDate());
        calendar.add(Calendar.DATE, 7 * addClaimWeekCount);
        newClaimWeek.setStartDate(calendar.getTime());
        calendar.setTime(claimWeek.getEndDate());
        calendar.add(Calendar.DATE, 7 * addClaimWeekCount);
        newClaimWeek.setEndDate(calendar.getTime());
        for (ClaimWeek claimAvailableWeek : claimAvailableWeeks)
        {
            // The new week is marked claimable when its start is on or after the start of any
            // available week; if none match, the flag is left as ClaimWeek sets it by default.
            if (newClaimWeek.getStartDate().compareTo(claimAvailableWeek.getStartDate()) >= 0)
            {
                newClaimWeek.setIsClaimAvailable(true);
            }
        }
        return newClaimWeek;
    }
    
    /**
     * Maps each sheet's project id to that sheet's status; if two sheets share a project id, the
     * later sheet's status wins. A null list gives an empty map.
     */
    public Map<String, Integer> getTimeCardProjectIds(List<TimeSheet> timeSheets)
    {
        Map<String, Integer> selectedProjects = new HashMap<String, Integer>();
        if (timeSheets != null)
        {
            for (TimeSheet timeSheet : timeSheets)
            {
                selectedProjects.put(timeSheet.getProject().getId(), timeSheet.getStatus());
            }
        }
        return selectedProjects;
    }
    
    /**
     * Copies that fail or come back as a different class are skipped, so the result can be shorter
     * than the input.
     */
    public <T extends Serializable> List<T> copySerializableObjectListByClass(List<T> objectList, Class<T> clazz)
    {
        List<T> tList = new ArrayList<T>();
        T t;
        for (T object : objectList)
        {
            t = copySerializableObject(object, clazz);
            if (t != null)
            {
                tList.add(t);
            }
        }
        return tList;
    }
    
    // Deep copy through a serialization round trip; null if the copy is not exactly of clazz
    private <T extends Serializable> T copySerializableObject(T object, final Class<T> clazz)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream in = null;
        try
        {
            // The object graph is written to memory and read back, so the result shares no mutable
            // state with the source.
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            bais = new ByteArrayInputStream(baos.toByteArray());
            in = new ObjectInputStream(bais);
            Object readObject = in.readObject();
            // Same exact-class rule as convertObjectByClass, so a subclass copy yields null.
            if (readObject.getClass() == clazz)
            {
                return clazz.cast(readObject);
            }
        }
        catch (IOException e)
        {
            // Serialization and class-lookup failures are logged and fall through to the null
            // return.
            LogTools.e(e);
        }
        catch (ClassNotFoundException e)
        {
            LogTools.e(e);
        }
        finally
        {
            try
            {
                // The finally block runs even after the return above; closing the memory-backed
                // streams releases nothing external.
                if (baos != null)
                {
                    baos.close();
                }
                if (out != null)
                {
                    out.close();
                }
                if (bais != null)
                {
                    bais.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                LogTools.e(e);
            }
        }
        return null;
    }
    
    /**
     * Returns the invalidity or null when valid. Approver, activity and over-limit problems are
     * shown at once in a warning dialog, while a zero-hour row only gets its message stored for
     * the caller to confirm.
     */
    public TimeCardInvalidity getTimeCardInvalidType(List<TimeSheet> timeSheets)
    {
        TimeCardInvalidity timeCardInvalidity = this.checkTimeCardValidity(timeSheets);
        if (timeCardInvalidity != null)
        {
            TimeCardInvalidType timeCardInvalidType = timeCardInvalidity.getInvalidType();
            switch (timeCardInvalidType)
            {
            case NO_APPROVER:
                this.showWarningDialog(this.formatString(R.string.times_claim_submit_no_approver_warning_text,
                        this.getProjectCodeAndName(timeCardInvalidity.getInvalidTimeSheet().getProject())));
                return timeCardInvalidity;
            case NO_ACTIVITY:
                this.showWarningDialog(this.formatString(R.string.times_claim_submit_no_activity_warning_text,
                        this.getProjectCodeAndName(timeCardInvalidity.getInvalidTimeSheet().getProject())));
                return timeCardInvalidity;
            case WITH_ZERO_WORK_HOUR_RECORD:
                timeCardInvalidity.setInvalidMessage(this.formatString(
                        R.string.times_claim_submit_record_with_zero_work_hour_delete_confirm_text,
                        this.getProjectCodeAndName(timeCardInvalidity.getInvalidTimeSheet().getProject())));
                return timeCardInvalidity;
            case WORK_HOUR_MORE_THAN_MAX:
                // Builds a resource name from the day, e.g. "monday" gives "times_common_monday",
                // and looks its id up at run time.
                String invalidDayResourceName = "times_common_" + timeCardInvalidity.getInvalidDay();
                int invalidDayId = context.getResources().getIdentifier(invalidDayResourceName, "string",
                        context.getPackageName());
                this.showWarningDialog(this.formatString(R.string.times_claim_submit_work_hour_more_than_max_warning_text,
                        context.getResources().getString(invalidDayId)));
                return timeCardInvalidity;
            }
        }
        return null;
    }
    
    /**
     * Checks sheets in list order and stops at the first sheet-level problem; the per-day limit is
     * checked only after every sheet has passed.
     */
    public TimeCardInvalidity checkTimeCardValidity(List<TimeSheet> timeSheets)
    {
        TimeCardInvalidity timeCardInvalidity = new TimeCardInvalidity();
        List<WorkHour> workHours;
        BigDecimal[] dayWorkHours = new BigDecimal[]
            { new BigDecimal("0"), new BigDecimal("0"), new BigDecimal("0"), new BigDecimal("0"),
                    new BigDecimal("0"), new BigDecimal("0"), new BigDecimal("0") };
        for (TimeSheet timeSheet : timeSheets)
        {
            // The approver check applies only to sheets with status 0 or 3, while the activity
            // check below runs for every sheet.
            if ((timeSheet.getStatus() == 0 || timeSheet.getStatus() == 3)
                    && (timeSheet.getApproverId() == null || "".equals(timeSheet.getApproverId())))
            {
                timeCardInvalidity.setInvalidType(TimeCardInvalidType.NO_APPROVER);
                timeCardInvalidity.setInvalidTimeSheet(timeSheet);
                return timeCardInvalidity;
            }
            workHours = timeSheet.getWorkHours();
            TimeCardInvalidity workHourInvalidity = this.checkActivityWorkHourValidity(workHours);
            if (workHourInvalidity != null)
            {
                // The activity check does not know its sheet, so the sheet is attached here for
                // the caller's message.
                workHourInvalidity.setInvalidTimeSheet(timeSheet);
                return workHourInvalidity;
            }
            for (WorkHour workHour : workHours)
            {
                Double[] weekWorkHours = workHour.getWeekWorkHours();
                for (int i = 0; i < weekWorkHours.length; i++)
                {
                    // Sums across all sheets per day, the same way as getDayTotalWorkHours.
                    dayWorkHours[i] = dayWorkHours[i].add(new BigDecimal(Double.toString(weekWorkHours[i])));
                }
            }
        }
        // Index order matches the day slots, so slot 0 is Monday and slot 6 is Sunday.
        String[] weekDays = new String[]
            { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };
        for (int i = 0; i < dayWorkHours.length; i++)
        {
            // Only a sum strictly above 24 fails, e.g. 10 plus 15 gives 25 and fails, while
            // exactly 24 passes; only the first failing day is recorded.
            if ((dayWorkHours[i].compareTo(new BigDecimal("24")) > 0))
            {
                timeCardInvalidity.setInvalidDay(weekDays[i]);
                break;
            }
        }
        if (timeCardInvalidity.getInvalidDay() != null)
        {
            timeCardInvalidity.setInvalidType(TimeCardInvalidType.WORK_HOUR_MORE_THAN_MAX);
            return timeCardInvalidity;
        }
        return null;
    }
    
    /**
     * Returns NO_ACTIVITY for a null or empty list, or for a row whose activity or id is missing;
     * WITH_ZERO_WORK_HOUR_RECORD for a row whose week sum is not positive; otherwise null.
     */
    private TimeCardInvalidity checkActivityWorkHourValidity(List<WorkHour> workHours)
    {
        TimeCardInvalidity timeCardInvalidity = new TimeCardInvalidity();
        if (workHours == null || workHours.size() == 0)
        {
            timeCardInvalidity.setInvalidType(TimeCardInvalidType.NO_ACTIVITY);
            return timeCardInvalidity;
        }
        Activity activity;
        BigDecimal activityHour;
        BigDecimal zero = new BigDecimal("0");
        for (WorkHour workHour : workHours)
        {
            activity = workHour.getActivity();
            // An id of "" or "0" counts the same as no activity selected.
            if (activity == null || activity.getId() == null || "".equals(activity.getId())
                    || "0".equals(activity.getId()))
            {
                timeCardInvalidity.setInvalidType(TimeCardInvalidType.NO_ACTIVITY);
                return timeCardInvalidity;
            }
            else
            {
                activityHour = new BigDecimal("0");
                for (Double hour : workHour.getWeekWorkHours())
                {
                    activityHour = activityHour.add(new BigDecimal(Double.toString(hour)));
                }
                // Compares with BigDecimal.compareTo, so 0 and 0.0 are both treated as zero; a
                // week whose entries cancel out to zero or less is also rejected.
                if (activityHour.compareTo(zero) <= 0)
                {
                    timeCardInvalidity.setInvalidType(TimeCardInvalidType.WITH_ZERO_WORK_HOUR_RECORD);
                    return timeCardInvalidity;
                }
            }
        }
        return null;
    }
    
    /**
     * Uses the string resource as a String.format pattern with the given arguments.
     */
    public String formatString(int formatPackage, Object... formatObjects)
    {
        return String.format(context.getResources().getString(formatPackage), formatObjects);
    }
    
    /**
     * Formats as code slash name, e.g. "P1/Alpha"; a null project gives an empty string.
     */
    private String getProjectCodeAndName(Project project)
    {
        StringBuilder stringBuffer = new StringBuilder();
        if (project != null)
        {
            stringBuffer.append(project.getCode());
            stringBuffer.append("/");
            stringBuffer.append(project.getName());
        }
        return stringBuffer.toString();
    }
    
    public void showToast(int toastTextId)
    {
        this.showToast(context.getResources().getString(toastTextId));
    }
    
    /**
     * Joins the resolved strings with no separator between them.
     */
    public void showToast(int[] toastTextIds)
    {
        StringBuilder stringBuffer = new StringBuilder();
        for (int textString : toastTextIds)
        {
            stringBuffer.append(context.getResources().getString(textString));
        }
        this.showToast(stringBuffer.toString());
    }
    
    /**
     * Reuses the single toast, so a quick second call updates its text instead of stacking a
     * second toast.
     */
    public void showToast(String tosatText)
    {
        if (toast == null)
        {
            toast = Toast.makeText(context, tosatText, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(tosatText);
        }
        // Centred and moved 86 dp up from the centre, converted to pixels for the device's
        // density.
        toast.setGravity(Gravity.CENTER, 0, DisplayUtils.dip2px(context, -86.0F));
        toast.show();
    }
}

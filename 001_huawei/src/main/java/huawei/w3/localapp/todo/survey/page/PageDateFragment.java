/*
 * Handles a date question whose answer is stored as "yyyy-MM-dd" text. Tapping the calendar image
 * or the text field opens an MPDateWheelDialog. The dialog starts from the field's current text,
 * or from today when the field is empty or its parts are not numbers. onDateSet writes the picked
 * date back into the field. save copies the trimmed field text into the model, and validate checks
 * only the model, so save must come first.
 */
package huawei.w3.localapp.todo.survey.page;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.MPDateWheelDialog;
import com.huawei.mjet.widget.wheelview.DateWheel;

import huawei.w3.localapp.todo.survey.SurveyBaseFragment;
import huawei.w3.localapp.todo.survey.model.question.QuestionDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PageDateFragment extends SurveyBaseFragment implements
        MPDateWheelDialog.OnDateSetListener, View.OnClickListener {

    /**
     * One shared pattern used both to parse the stored value and to display the picked date.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private QuestionDate dateModel;
    /**
     * Kept so that the dialog code and onDateSet can find the "ed_info" field after onCreateView
     * has returned.
     */
    private View fragementView;

    public PageDateFragment(QuestionDate model) {
        super(model);
        this.dateModel = model;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void save() {
        super.save();
        String inputDate = ((EditText) getView().findViewById(CR.getIdId(getActivity(), "ed_info"))).getText().toString().trim();
        dateModel.setTextValue(inputDate);
    }

    /**
     * 校验数据
     */
    @Override
    public boolean validate() {
        // A required question passes only when the saved text is not empty; the text is not
        // checked to be a valid date.
        return !dateModel.isRequire()
                || !TextUtils.isEmpty(dateModel.getTextValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        fragementView = super.onCreateView(inflater,
                container, savedInstanceState);

        fragementView.findViewById(CR.getIdId(getActivity(), "img_date_picker"))
                .setOnClickListener(this);

        EditText etDate = (EditText)fragementView.findViewById(CR.getIdId(getActivity(),
                "ed_info"));
        etDate.setOnClickListener(this);

        // A stored value that parses is shown in the standard format, since SimpleDateFormat is
        // lenient by default: "2021-3-9" is shown as "2021-03-09". A value that does not parse is
        // shown exactly as stored.
        if (!TextUtils.isEmpty(dateModel.getTextValue())) {
            Date date = null;
            try {
                date = FORMAT.parse(dateModel.getTextValue());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                etDate.setText(FORMAT.format(date));
            }else{
                etDate.setText(dateModel.getTextValue());
            }
        }

        setEditTextLengthFilter(etDate);

        etDate.setHint(getActivity().getString(CR.getStringsId(getActivity(), "survey_question_select_date")));

        return fragementView;
    }

    @Override
    public void onClick(View v) {
        // Only the calendar image and the date field open the dialog; both register this fragment
        // as their listener.
        if (CR.getIdId(getActivity(), "img_date_picker") == v.getId()
                || CR.getIdId(getActivity(), "ed_info") == v.getId()) {
            Dialog dialog = getDatetimeDialog();
            dialog.show();
        }
    }

    public Dialog getDatetimeDialog() {
        int mYear = 0, mMonth = 0, mDate = 0;
        String dateStr = ((EditText) fragementView.findViewById(CR.getIdId(getActivity(), "ed_info"))).getText().toString();
        String[] day = null;

        // An empty field starts the dialog at today's date.
        if ("".equals(dateStr)) {
            Calendar d = Calendar.getInstance();
            mYear = d.get(Calendar.YEAR);
            mMonth = d.get(Calendar.MONTH);
            mDate = d.get(Calendar.DAY_OF_MONTH);
        } else {
            if (dateStr != null && dateStr.length() > 0) {
                day = dateStr.split("-");
            } else {
                if (dateStr.length() != 0) {
                    return null;
                } else {
                    Calendar d = Calendar.getInstance();
                    mYear = d.get(Calendar.YEAR);
                    mMonth = d.get(Calendar.MONTH);
                    mDate = d.get(Calendar.DAY_OF_MONTH);
                }

            }

            // Needs at least three dash-separated parts. The month is converted to the 0-based
            // Calendar month, e.g. "2021-03-09" gives 2021, 2, 9. With fewer parts all three stay
            // 0; parts that are not numbers give today.
            if (day != null && day.length > 2) {
                try {
                    mYear = Integer.parseInt(day[0]);
                    mMonth = Integer.parseInt(day[1]) - 1;
                    mDate = Integer.parseInt(day[2]);
                } catch (NumberFormatException e) {
                    Calendar d = Calendar.getInstance();
                    mYear = d.get(Calendar.YEAR);
                    mMonth = d.get(Calendar.MONTH);
                    mDate = d.get(Calendar.DAY_OF_MONTH);
                }
            }
        }

        MPDateWheelDialog dialog = new MPDateWheelDialog(getActivity(), PageDateFragment.this,
                mYear, mMonth, mDate);
        // The wheel spans 80 years on either side of the starting year; for example, 2021 gives
        // 1941 to 2101.
        dialog.setYearRange(mYear - 80, mYear + 80);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * monthOfYear is passed straight to Calendar, so the dialog is expected to report 0-based
     * months, the same as the value it was given.
     */
    @Override
    public void onDateSet(DateWheel view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The Calendar starts at the current moment, so its time fields remain, but the format
        // prints only the date.
        Calendar inst = Calendar.getInstance();
        inst.set(Calendar.YEAR, year);
        inst.set(Calendar.MONTH, monthOfYear);
        inst.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        ((EditText) fragementView.findViewById(CR.getIdId(getActivity(), "ed_info")))
                .setText(FORMAT.format(inst.getTime()));
        ((EditText) fragementView.findViewById(CR.getIdId(getActivity(), "ed_info"))).setTag(inst.getTime());
    }

}

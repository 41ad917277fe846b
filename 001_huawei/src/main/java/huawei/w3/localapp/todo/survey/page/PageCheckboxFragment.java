/*
 * Shows a multiple-choice question as a list of rows that can each be toggled, plus an optional
 * free-text box for the choice whose display name is "other" (any case). onCreateView splits the
 * choices: the "other" choice becomes a footer with an EditText, and the rest feed the
 * EditCheckboxBase adapter. Tapping a row flips the selected flag on its SurveyChoiceModel and
 * swaps the row's check icon in place. save copies the trimmed footer text into the "other" model.
 * validate reads only model state, so save has to run first for newly typed text to count.
 */
package huawei.w3.localapp.todo.survey.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.todo.survey.SurveyBaseFragment;
import huawei.w3.localapp.todo.survey.model.SurveyChoiceModel;
import huawei.w3.localapp.todo.survey.model.question.QuestionCheckbox;

import java.util.ArrayList;
import java.util.List;

public class PageCheckboxFragment extends SurveyBaseFragment {

    private static final String TAG = "PageCheckboxFragment";

    /**
     * Same object the base class was given; its choice list is read and its models are changed in
     * place by clicks and save().
     */
    private QuestionCheckbox checkboxModel;

    private BaseAdapter adapter;

    /**
     * First choice named "other". It is set only while null, so it survives onCreateView running
     * again. It also tells the adapter whether a footer follows the last row.
     */
    SurveyChoiceModel otherModel = null;
    /**
     * Stays null when there is no "other" choice, which makes save() skip the text copy.
     */
    private EditText etOtherInput;

    boolean isInputView ;

    public PageCheckboxFragment(QuestionCheckbox model) {
        super(model);
        this.checkboxModel = model;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void save() {
        super.save();

        // The tag was set to the "other" model when the footer was built, so the text goes back to
        // that choice object.
        if (etOtherInput!= null){
            SurveyChoiceModel model = (SurveyChoiceModel)etOtherInput.getTag();
            model.setOtherValue(etOtherInput.getText().toString().trim());
        }
    }

    /**
     * A required question passes if a regular choice is selected, or if the "other" choice has
     * input text.
     */
    @Override
    public boolean validate() {
        boolean result = true;
        // A question that is not required always passes. A required one with a null or empty
        // choice list also passes, because result stays true.
        if (checkboxModel.isRequire()) {
            List<SurveyChoiceModel> choices = checkboxModel.getChoiceList();
            if (choices != null && !choices.isEmpty()) {
                result = false;
                // The "other" text is read from the model, so it reflects the input box only
                // after save() has run.
                for(SurveyChoiceModel m : choices){
                    // Returns at the first selected regular choice. For example, [A selected,
                    // Other with empty text] passes at A, while [A unselected, Other with "x"]
                    // passes only after the loop ends.
                    if(m.isSelected() && !"other".equalsIgnoreCase(m.getDisplayName())){
                        result = true;
                        return result;
                    }

                    // The selected flag of the "other" choice is not checked here; only its text
                    // counts.
                    if ("other".equalsIgnoreCase(m.getDisplayName())) {
                        if (!TextUtils.isEmpty(m.getOtherValue())) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout list = (LinearLayout) view.findViewById(CR.getIdId(getActivity(),
                "layout_chk_list"));

        ListView listViewCheckbox = (ListView) list.findViewById(CR.getIdId(getActivity(),
                "list_survey_checkbox"));

        List<SurveyChoiceModel> choices = checkboxModel.getChoiceList();
        if (choices != null && !choices.isEmpty()) {

            ArrayList<SurveyChoiceModel> copyList = new ArrayList<SurveyChoiceModel>();
            for (int i = 0 ; i < choices.size(); i++) {
                // Any later entry named "other" is dropped from both the list and the footer,
                // because otherModel is already set.
                if ("other".equalsIgnoreCase(choices.get(i).getDisplayName())) {

                    if (this.otherModel == null) {
                        otherModel = choices.get(i);

                    }


                }else{
                    copyList.add(choices.get(i));
                }
            }

            // The footer is added before setAdapter, which older ListView versions require.
            if (otherModel != null) {

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                LinearLayout layoutInput = new LinearLayout(getActivity());
                layoutInput.setOrientation(LinearLayout.VERTICAL);
                layoutInput.setPadding(10, 0, 10, 0);

                TextView tvInputTitle = new TextView(getActivity());
                tvInputTitle.setLayoutParams(params);
                tvInputTitle.setText(getString(CR.getStringsId(
                        getActivity(), "survey_question_input_other_title")));
                layoutInput.addView(tvInputTitle);

                EditText etInputEdit = new EditText(getActivity());
                etInputEdit.setLayoutParams(params);
                // Prefills the box with text saved earlier, so reopening the page shows the
                // previous answer.
                etInputEdit.setText(otherModel.getOtherValue());
                etInputEdit.setTag(otherModel);
                setEditTextLengthFilter(etInputEdit);

                etOtherInput = etInputEdit;
                layoutInput.addView(etInputEdit);

                listViewCheckbox.addFooterView(layoutInput);
            }
            // The adapter sees only the regular choices, so list positions index copyList and not
            // the full choice list.
            adapter = new EditCheckboxBase(copyList);
            listViewCheckbox.setAdapter(adapter);
            listViewCheckbox.setOnItemClickListener(checkboxListClick);

        }

        return view;
    }

    private AdapterView.OnItemClickListener checkboxListClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The icon is looked up in the tapped row itself, so the change shows at once without
            // notifyDataSetChanged.
            ImageView image = (ImageView) view.findViewById(CR.getIdId(getActivity(), "img_checkbox_info"));
            Object tag = view.getTag();
            // The footer row has no ViewHolder tag, so taps on the input box area are ignored
            // here.
            if (tag instanceof ViewHolder) {
                ViewHolder selectView = (ViewHolder) tag;
                SurveyChoiceModel selectModel = selectView.choiceModel;
                // Flips the model's selected flag. getView reads this flag later, so the icon
                // stays correct when rows are recycled.
                if (selectModel.isSelected()) {
                    selectModel.setSelected(false);
                    LogTools.d(TAG, selectModel.getDisplayName() + " is Selected!");
                    image.setBackgroundDrawable(getActivity()
                            .getResources().getDrawable(
                            CR.getDrawableId(getActivity(),
                            "todo_btn_check_off1")));
                } else {
                    selectModel.setSelected(true);
                    image.setBackgroundDrawable(getActivity()
                            .getResources().getDrawable(
                            CR.getDrawableId(getActivity(),
                            "todo_btn_check_on1")));
                    LogTools.d(TAG, selectModel.getDisplayName() + " is Selected!");
                }
            }

        }
    };

    /**
     * Per-row cache kept in the row view's tag. choiceModel is rebound on every getView call, so a
     * recycled row always points at the choice it currently shows.
     */
    protected class ViewHolder {
        SurveyChoiceModel choiceModel;
        TextView text;
        ImageView icon;
        EditText etInput;
        LinearLayout container;


        View lineView1 ;
        View lineView2 ;
    }

    class EditCheckboxBase extends BaseAdapter {

        private List<SurveyChoiceModel> choices;

        public EditCheckboxBase(List<SurveyChoiceModel> choices) {
            this.choices = choices;
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows.
            return choices != null && choices.size() >= 1 ? choices.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return choices != null && choices.size() >= 1 ? choices
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /* Item中的定义的所有View通过inflate布局设置到ListView的item中 */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewHolder holder;
            if (convertView == null) {// 当item不存在的时候重新定义view
                // Inflates and looks up child views only for a new row; recycled rows reuse the
                // cached holder.
                convertView = inflater.inflate(CR.getLayoutId(
                        getActivity(), "survey_layout_checkbox_item_info"), null);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(CR
                        .getIdId(getActivity(), "tv_title"));
                holder.icon = (ImageView) convertView.findViewById(CR.getIdId(getActivity(), "img_checkbox_info"));

                holder.lineView1 = convertView.findViewById(CR.getIdId(getActivity(), "survey_checkbox_item_seperation_line1"));
                holder.lineView2 = convertView.findViewById(CR.getIdId(getActivity(), "survey_checkbox_item_seperation_line2"));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.choiceModel = choices.get(position);
            holder.text.setText(holder.choiceModel.getDisplayName());

                // The icon is set in both branches, so a recycled row never keeps the previous
                // choice's state.
                if (holder.choiceModel.isSelected()) {
                    holder.icon.setBackgroundResource(CR.getDrawableId(getActivity(),
                            "todo_btn_check_on1"));
                } else {
                    holder.icon.setBackgroundResource(CR.getDrawableId(getActivity(),
                            "todo_btn_check_off1"));
                }

            // Only the last row shows the second separator, and only when no "other" footer
            // follows. For example, with 3 choices and no footer, position 2 shows lineView2; with
            // a footer, every row shows lineView1.
            if (position == (choices.size() - 1) && (otherModel == null)) {
                holder.lineView1.setVisibility(View.GONE);
                holder.lineView2.setVisibility(View.VISIBLE);
            }else{
                holder.lineView1.setVisibility(View.VISIBLE);
                holder.lineView2.setVisibility(View.GONE);
            }

            return convertView;
        }

    }
}

/*
 * Shows a single-choice survey question as a list of radio rows, with any choice named "other"
 * (any letter case) taken out of the rows and shown instead as a free-text footer. onCreateView
 * builds the rows and the footer from the question's choice list. A row click marks exactly that
 * choice selected in the full list and redraws. save copies the footer text into the "other"
 * choice, and validate judges a required question from the selection flags and that stored text,
 * so save must run before validate for typed text to count.
 */
package huawei.w3.localapp.todo.survey.page;

import android.content.Intent;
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

import huawei.w3.localapp.todo.survey.SurveyBaseFragment;
import huawei.w3.localapp.todo.survey.model.SurveyChoiceModel;
import huawei.w3.localapp.todo.survey.model.question.QuestionRadio;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * 类描述: 单选题
 */
public class PageRadioFragment extends SurveyBaseFragment {

    /**
     * The same question object handed to the superclass, kept with its radio type so its choice
     * list and required flag can be read.
     */
    private QuestionRadio radioModel;

    /**
     * The full choice list of the question, including any "other" entry; it is filled in
     * onCreateView and walked by the click listener to move the selection.
     */
    private List<SurveyChoiceModel> choices;

    /**
     * Adapter over the rows without the "other" entry, refreshed after each row click.
     */
    private BaseAdapter adapter;

    // “其它”选项
    private SurveyChoiceModel otherInput = null;

    /**
     * Footer input for the "other" choice; it stays null when the question has no such choice, and
     * then save skips it. Its tag holds the choice that its text is written to.
     */
    private EditText etOtherInput;

    public PageRadioFragment(QuestionRadio question) {
        super(question);
        this.radioModel = question;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void save() {
        super.save();
        if (etOtherInput != null) {
            // The tag was set to otherInput in onCreateView, so the trimmed text goes back to that
            // same choice.
            SurveyChoiceModel model = (SurveyChoiceModel) etOtherInput.getTag();
            model.setOtherValue(etOtherInput.getText().toString().trim());
        }
    }

    @Override
    public boolean validate() {
        // A question that is not required always passes, and so does a required one whose choice
        // list is null or empty.
        if (radioModel.isRequire()) {
            List<SurveyChoiceModel> choiceList = radioModel.getChoiceList();
            if (choiceList != null && !choiceList.isEmpty()) {
                // Choices are checked in order, and the first one that is selected, or that is the
                // "other" choice with non-empty text, passes the question; e.g. with choices A, B
                // and other, nothing selected and other text "x", the result is true.
                for (SurveyChoiceModel choice : choiceList) {
                    if (choice.isSelected()) {
                        return true;
                    } else if ("other".equalsIgnoreCase(choice.getDisplayName())
                            && !TextUtils.isEmpty(choice.getOtherValue())) {
                        // “其它”选项以是否填写文本为准
                        return true;
                    }
                }
                // Nothing selected and no "other" text filled in, so a required question fails.
                return false;
            }
        }

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout radioLinearlayout = (LinearLayout) fragmentView
                .findViewById(CR.getIdId(getActivity(), "li_radio_list"));
        ListView listViewRadio = (ListView) radioLinearlayout.findViewById(CR.getIdId(getActivity(),
                "list_survey_radio"));
        choices = radioModel.getChoiceList();

        // A null or empty list returns the inflated view with no adapter and no footer.
        if (choices == null || choices.isEmpty()) {
            return fragmentView;
        }

        // The rows come from a separate list without "other" entries; only the first "other" entry
        // becomes the footer, and any later ones appear nowhere. E.g. A, other, B gives rows A and
        // B plus the footer.
        ArrayList<SurveyChoiceModel> copyList = new ArrayList<SurveyChoiceModel>();
        for (int i = 0; i < choices.size(); i++) {
            if ("other".equalsIgnoreCase(choices.get(i).getDisplayName())) {
                if (otherInput == null) {
                    otherInput = choices.get(i);
                }
            } else {
                copyList.add(choices.get(i));
            }
        }

        // 存在“其它”选项，则在listview中添加footer
        if (otherInput != null) {
            // The footer is built in code: a title line above an EditText prefilled with the
            // stored other text.
            LinearLayout llInput = new LinearLayout(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            llInput.setOrientation(LinearLayout.VERTICAL);
            llInput.setPadding(10, 0, 10, 0);

            TextView tvInputTitle = new TextView(getActivity());
            tvInputTitle.setLayoutParams(params);
            tvInputTitle.setText(getString(CR.getStringsId(getActivity(), "survey_question_input_other_title")));

            llInput.addView(tvInputTitle);

            EditText etInputEdit = new EditText(getActivity());
            etInputEdit.setLayoutParams(params);
            etInputEdit.setText(otherInput.getOtherValue());
            etInputEdit.setTag(otherInput);
            setEditTextLengthFilter(etInputEdit);
            etOtherInput = etInputEdit;

            llInput.addView(etInputEdit);

            // The footer carries no ViewHolder tag, so the click listener ignores taps on it and
            // they change no selection.
            listViewRadio.addFooterView(llInput);
        }

        adapter = new EditRadioBase(copyList);
        listViewRadio.setAdapter(adapter);
        listViewRadio.setOnItemClickListener(radioListClick);

        return fragmentView;
    }

    /**
     * On a row tap, the row's ViewHolder names the choice. Every choice in the full list, the
     * "other" entry included, is set selected only if its id matches that choice, which keeps the
     * selection to a single choice.
     */
    private AdapterView.OnItemClickListener radioListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = view.getTag();
            if (obj instanceof ViewHolder) {
                ViewHolder currentSelected = (ViewHolder) obj;
                for (SurveyChoiceModel model : choices) {
                    if (model.getId() == currentSelected.model.getId()) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                }
                // 重新刷新界面
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Adapter over the choices without the "other" entry; its own choices field hides the
     * fragment's full list inside this class.
     */
    class EditRadioBase extends BaseAdapter {

        private List<SurveyChoiceModel> choices;

        public EditRadioBase(List<SurveyChoiceModel> choices) {
            super();
            this.choices = choices;
        }

        @Override
        public int getCount() {
            // A null or empty list gives no rows.
            return (choices != null && choices.size() >= 1) ? choices.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (choices != null && choices.size() >= 1) ? choices.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater in = LayoutInflater.from(getActivity());
            ViewHolder holder = null;
            // A recycled row reuses the ViewHolder stored in its tag, so the view lookups run only
            // once per inflated row.
            if (convertView == null) {
                convertView = in.inflate(CR.getLayoutId(getActivity(), "survey_layout_radio_item_info"), null);
                holder = new ViewHolder();

                holder.text = (TextView) convertView.findViewById(CR.getIdId(getActivity(), "tv_title"));
                holder.icon = (ImageView) convertView.findViewById(CR.getIdId(getActivity(), "img_radio_info"));

                holder.lineView1 = convertView.findViewById(CR.getIdId(getActivity(),
                        "survey_radio_item_seperation_line1"));
                holder.lineView2 = convertView.findViewById(CR.getIdId(getActivity(),
                        "survey_radio_item_seperation_line2"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The model is rebound on every call, and the click listener reads it to find which
            // choice was tapped.
            holder.model = choices.get(position);
            holder.text.setText(holder.model.getDisplayName());

            if (holder.model.isSelected()) {
                holder.icon.setBackgroundResource(CR.getDrawableId(getActivity(), "todo_btn_radio_on1"));
            } else {
                holder.icon.setBackgroundResource(CR.getDrawableId(getActivity(), "todo_btn_radio_off1"));
            }

            // Only the last row, and only when no "other" footer follows it, switches to the
            // second separator; e.g. with three choices and no footer, position 2 shows lineView2.
            if (position == choices.size() - 1 && otherInput == null) {
                // 最后一项使用另一条分割线
                holder.lineView1.setVisibility(View.GONE);
                holder.lineView2.setVisibility(View.VISIBLE);
            } else {
                holder.lineView1.setVisibility(View.VISIBLE);
                holder.lineView2.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Per-row view cache stored as the row's tag; the click listener depends on it being that tag
     * to identify the tapped row.
     */
    protected class ViewHolder {
        SurveyChoiceModel model;
        LinearLayout container;
        ImageView icon;
        TextView text;
        EditText etInput;

        View lineView1;
        View lineView2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}

/*
 * Hosts a single survey that is answered one question at a time, while subclasses supply how the
 * detail is fetched, how pages are built and how answers are saved or submitted. onCreate reads a
 * list-item model from the launching intent, copies its identifiers into a detail-request model,
 * wires the buttons and swipe gestures, and then calls requestSurveyDetail. A left swipe calls
 * createPageFragmentByMode(true) and a right swipe calls it with false; each result goes straight
 * to loadPageFragment. Leaving goes through goBack, which clears the shared reset status and flags
 * the list for refresh. The back key and the bar's left button first ask isNeedSave whether any
 * progress exists. getRequestBody turns a detail model into the JSON string that subclasses send
 * to getRequestUrl.
 */
package huawei.w3.localapp.todo.survey;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.todo.survey.model.SurveyChoiceModel;
import huawei.w3.localapp.todo.survey.model.SurveyDetailModel;
import huawei.w3.localapp.todo.survey.model.SurveyListItemModel;
import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;
import huawei.w3.localapp.todo.survey.page.PageIDSFragment;
import huawei.w3.localapp.todo.survey.task.SurveyDetailTask;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;

import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>问卷UI详情，列表页面加载对应的不同端的具体的UI页面和逻辑</p>
 */
public abstract class SurveyContainerUIActivity extends BaseFragmentActivity implements View.OnClickListener,
        IHttpErrorHandler {

    private static final String TAG = "SurveyContainerActivity";
    /**
     * Values written to the "action" field by getRequestBody: 0 when the body submits the survey,
     * 1 when it only saves it.
     */
    private static final int ACTION_SUBMIT = 0;
    private static final int ACTION_SAVE = 1;

    //根据列表页面传入的参数解析成的列表页包含的单个问卷对象
    protected SurveyListItemModel singleSurveyModel;

    //问卷具体内容的请求参数对象
    protected SurveyDetailModel surveyDetailModel;

    //问卷的任务类
    protected SurveyDetailTask surveyDetailTask;

    //是否为自动保存
    protected boolean isAutoSave = false;

    //获取问卷详情的请求是否是第一次请求
    protected boolean isFirstLoad = true;

    //问卷逐题回答的历史记录
    protected Stack<SurveyQuestionModel> answerHistory;
    //问卷逐题回答的保留记录
    protected Stack<SurveyQuestionModel> remainList;
    //当前问卷界面的保存按钮
    protected Button btnSave;
    //导航栏左侧返回按钮
    private MPImageButton leftButton;
    //记录上一个显示的Toast的时间
    private long preTimestamp = System.currentTimeMillis();
    //记录当前问卷界面初始化状态的
    protected boolean isFirstCreate = true;

    //当前问题的答案数据
    protected SurveyQuestionModel currentQuestion;
    //记录当前显示的问卷界面
    protected SurveyBaseFragment currentFragmentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(CR.getLayoutId(this, "survey_activity_question"));

        // init fails only when the intent has no "singleSurveyModel" extra, and leftButton is
        // assigned only on the success path, so listeners are attached only after a successful
        // init.
        boolean initSuccess = init(getIntent());

        if (!initSuccess) {
            showMsg(getString(CR.getStringsId(this, "survey_question_get_detail_fail")));
            goBack();
        } else {
            setLisenter();
        }
    }

    private boolean init(Intent intent) {
        singleSurveyModel = (SurveyListItemModel) intent.getSerializableExtra("singleSurveyModel");
        if (null == singleSurveyModel) {
            return false;
        }

        surveyDetailModel = new SurveyDetailModel();
        surveyDetailModel.setFrom(singleSurveyModel.getFrom());
        surveyDetailModel.setSiteId(singleSurveyModel.getSiteId());
        surveyDetailModel.setSurveyId(singleSurveyModel.getSurveyId());
        // The item count from the list entry feeds the title counter format in initView.
        surveyDetailModel.setTotalItem(singleSurveyModel.getItems());
        initView();
        return true;
    }

    private void initView() {
        // Fresh stacks are created on every init, so a survey rebuilt from a new intent starts
        // with empty history.
        answerHistory = new Stack<SurveyQuestionModel>();
        remainList = new Stack<SurveyQuestionModel>();

        leftButton = getLeftBarButton();
        setBarTitleText(String.format(getString(CR.getStringsId(this, "survey_question_title_counter")),
                surveyDetailModel.getTotalItem()));

        findViewById(CR.getIdId(this, "btn_goto_next")).setOnClickListener(this);
        findViewById(CR.getIdId(this, "btn_goto_previous")).setOnClickListener(this);
        btnSave = (Button) findViewById(CR.getIdId(this, "btn_save_for_last"));
        btnSave.setOnClickListener(this);
        // The save button is hidden unless getIsAllowModify returns 1; the same flag later decides
        // whether leaving triggers autoSave or a plain goBack.
        if(null !=singleSurveyModel&&1!=singleSurveyModel.getIsAllowModify()){//增加保存权限控制
            btnSave.setVisibility(View.GONE);
        }
        findViewById(CR.getIdId(this, "btn_goto_submit_for_last")).setOnClickListener(this);

        // The detail request goes out last, after the stacks and buttons exist, so subclass
        // handlers can use them.
        requestSurveyDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent tagged "from_transmit" carries a result for the current page and reaches it
        // only when that page is a PageIDSFragment; any other intent is treated as a new survey
        // launch.
        if ("from_transmit".equals(intent.getStringExtra("from"))) {
            if (currentFragmentPage instanceof PageIDSFragment) {
                ((PageIDSFragment) currentFragmentPage).onActivityResult(intent);
            }
        } else {
            resetSurveyStatus(intent);
        }

        super.onNewIntent(intent);
    }

    private void resetSurveyStatus(Intent intent) {
        // When no recovery is needed, state is cleared and rebuilt from the new intent; otherwise
        // the current survey is left as it is and the new intent has no effect here.
        if (!SurveyConstant.isNeedRecoveryStatus()) {
            answerHistory = null;
            currentFragmentPage = null;
            currentQuestion = null;
            leftButton = null;
            preTimestamp = System.currentTimeMillis();
            remainList = null;
            surveyDetailModel = null;
            surveyDetailTask = null;
            isFirstLoad = true;
            isFirstCreate = true;
            isAutoSave = false;

            boolean initSuccess = init(intent);
            if (!initSuccess) {
                showMsg(getString(CR.getStringsId(this, "survey_question_get_detail_fail")));
                goBack();
            } else {
                setLisenter();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Runs on every start, and goBack clears it again before finishing.
        SurveyConstant.saveSurveyQuestionResetStatus();

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * <p>回退问卷列表，清除问题重置状态并标记列表需要刷新</p>
     */
    public void goBack() {
        // The refresh status is saved before finish so the list can reload when it regains focus.
        SurveyConstant.clearSurveyQuestionResetStatus();
        SurveyConstant.saveRefreshStatus();

        finish();
    }

    /**
      * ask whether to exit without saving
      */
    protected void resave() {
        // Left button exits through goBack, right button and the back key only dismiss, and
        // touching outside does nothing; any exception from show is logged instead of propagating.
        MPDialog dialog = new MPDialog(this, CR.getStyleId(this, "baseDialog"));
        dialog.setTitleText(getString(CR.getStringsId(this, "survey_question_notice")));
        dialog.setBodyText(getString(CR.getStringsId(this, "survey_question_save_and_exit")));
        dialog.setLeftButton(getString(CR.getStringsId(this, "survey_question_exit")), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                goBack();
            }
        });
        dialog.setRightButton(getString(CR.getStringsId(this, "survey_question_save_cancel")), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    private void setLisenter() {
        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With no progress recorded, leaving needs no confirmation.
                if (!isNeedSave()) {
                    goBack();
                } else {
                    MPDialog dialog = new MPDialog(SurveyContainerUIActivity.this, CR.getStyleId(
                            SurveyContainerUIActivity.this, "baseDialog"));
                    dialog.setTitleText(getString(CR.getStringsId(SurveyContainerUIActivity.this,
                            "survey_question_notice")));
                    dialog.setBodyText(getString(CR.getStringsId(SurveyContainerUIActivity.this,
                            "survey_question_not_completed_exit")));
                    dialog.setLeftButton(
                            getString(CR.getStringsId(SurveyContainerUIActivity.this, "survey_question_btn_exit")),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // When editing is allowed, autoSave takes over closing the
                                    // screen; otherwise goBack leaves without saving.
                                    if (singleSurveyModel!=null && 1 == singleSurveyModel.getIsAllowModify()) {
                                        autoSave();
                                    } else {
                                        goBack();
                                    }
                                }
                            });
                    dialog.setRightButton(getString(CR.getStringsId(SurveyContainerUIActivity.this,
                            "survey_question_btn_cancel")), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        LogTools.e(e);
                    }
                }
            }
        });

        // Both swipe handlers return true, so the gesture is consumed once a page load has been
        // requested.
        findViewById(CR.getIdId(this, "layout_root")).setOnTouchListener(new GestureListener(this) {

            @Override
            public boolean left() {
                // Forward
                loadPageFragment(createPageFragmentByMode(true), true);
                return true;
            }

            @Override
            public boolean right() {
                // Backward
                loadPageFragment(createPageFragmentByMode(false), false);
                return true;
            }
        });
    }

    private boolean isNeedSave() {
        // Example: on entry, isFirstLoad is true, history is empty and no question is current, so
        // this is false and back exits at once. A null history, as left by resetSurveyStatus,
        // counts as empty.
        return !isFirstLoad || (answerHistory != null && !answerHistory.isEmpty()) || (currentQuestion != null);
    }

    /**
     * request the survey detail
     */
    protected abstract void requestSurveyDetail();

    /**
     * save or submit the survey
     *
     * @param isSubmit
     */
    protected abstract void saveOrSubmit(boolean isSubmit);

    protected abstract void autoSave();

    /**
     * <p>将SurveyDetailModel对象解析成请求参数字符串</p>
     * @param isNeedSubmit
     * @param surveyDetail
     * @return
     */
    protected String getRequestBody(boolean isNeedSubmit, SurveyDetailModel surveyDetail) {
        // A null model yields a null body rather than an empty JSON object.
        if (null == surveyDetail) {
            return null;
        }

        JSONObject param = null;
        try {
            param = new JSONObject();
            param.putOpt("from", surveyDetail.getFrom());
            param.putOpt("action", isNeedSubmit ? ACTION_SUBMIT : ACTION_SAVE);
            param.putOpt("siteId", surveyDetail.getSiteId());
            param.putOpt("surveyId", surveyDetail.getSurveyId());
        } catch (Exception e) {
            LogTools.e(TAG, e);
        }

        List<SurveyQuestionModel> itemsList = surveyDetail.getItems();
        if (itemsList == null || itemsList.isEmpty()) {
            // Without items the body holds only the four header fields; for a save it has action 1
            // and no "items" key.
            return param.toString();
        }

        JSONArray jsonArrays = new JSONArray();
        try {
        for (SurveyQuestionModel model : itemsList) {
            JSONObject json = new JSONObject();
            json.put("id", model.getId());
            json.put("itemType", model.getItemType().valueof());
            // Radio and checkbox questions send selected choice ids, and every other type sends
            // its text value.
            if (SurveyType.RADIO == model.getItemType() || SurveyType.CHECKBOX == model.getItemType()) {
                StringBuffer choiceValue = new StringBuffer();

                List<SurveyChoiceModel> choiceList = model.getChoiceList();
                if (choiceList != null && !choiceList.isEmpty()) {
                    for (SurveyChoiceModel choice : choiceList) {
                        // The "other" choice is matched by display name, ignoring case; it adds
                        // its free text as "otherValue" only when that text is non-empty, and its
                        // id never enters choiceValue.
                        if ("other".equalsIgnoreCase(choice.getDisplayName())) {
                            if (!TextUtils.isEmpty(choice.getOtherValue())) {
                                json.putOpt("otherValue", choice.getOtherValue());
                            }
                        } else if (choice.isSelected()) {
                            // Example: choices with ids 3 and 5 selected build "3;5;", and the
                            // trailing separator is removed to give "3;5"; with no selection the
                            // "choiceValue" key is left out.
                            choiceValue.append(choice.getId()).append(';');
                        }
                    }
                    // delete the last ";"
                    if(choiceValue.length()>0){
                     json.put("choiceValue", choiceValue.deleteCharAt(choiceValue.length() - 1).toString());
                    }
                 }
            } else {
                json.put("textValue", model.getTextValue());
            }
            jsonArrays.put(json);
        }
        // The array is attached only after the loop completes; an exception inside the loop is
        // logged and the body is returned without "items".
        param.putOpt("items", jsonArrays);
        } catch (Exception e) {
            LogTools.e(TAG, e);
        }
        return param.toString();
    }

    /**
     * request URL
     *
     * @return
     */
    protected String getRequestUrl() {
        return SurveyConstant.getSurveyRequestURL(this);
    }

    @Override
    public void onBackPressed() {
        // Reusing the left button's click routes the back key through the same exit dialog.
        if (isNeedSave()) {
            leftButton.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * create the survey detail's content fragment
     *
     * @param isNext
     * @return
     */
    protected abstract SurveyBaseFragment createPageFragmentByMode(boolean isNext);

    /**
     * load the fragment
     *
     * @param fragment
     * @param isNext
     */
    protected abstract void loadPageFragment(SurveyBaseFragment fragment, boolean isNext);

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * show <code>Toast</code> at most once every 1.8 seconds
     * @param msg
     */
    protected void showMsg(String msg) {
        showMsg(msg, false);
    }
    /**
     * show <code>Toast</code> immediately, or at most once every 1.8 seconds
     * @param msg
     * @param isImmediate
     */
    protected void showMsg(String msg, boolean isImmediate) {
        // An immediate toast always shows but still resets the timer, so a throttled message
        // within the next 1.8 seconds is dropped.
        if (isImmediate) {
            preTimestamp = System.currentTimeMillis();
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            long current = System.currentTimeMillis();
            // Example: a toast at 0 ms blocks a throttled call at 1000 ms, and a call at 1900 ms
            // shows. The timer starts when the activity object is created.
            if (current - preTimestamp > 1800) {
                preTimestamp = current;
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void handleErrorCode(int errorCode, String errorMsg) {
        // Error codes are only logged; no message is shown and no state changes.
        LogTools.e(TAG, "handleErrorCode, code: " + errorCode + ", result: " + errorMsg);
    }

    /**
     * Returns false for every result without any other action.
     */
    public boolean handleErrorInfo(MPHttpResult result) {
        return false;
    }

    public boolean handleErrorInfo(JSONObject jsonObject) {
        // The JSON error is only logged, and false is returned.
        LogTools.e(TAG, "handleErrorInfo, jsonObject: " + jsonObject);
        return false;
    }

    /**
     * pass the activity result to the fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the page only when one is loaded; before the first page exists they stop
        // at the activity.
        if (null != currentFragmentPage) {
            currentFragmentPage.onActivityResult(requestCode, resultCode, data);
        }
    }
}

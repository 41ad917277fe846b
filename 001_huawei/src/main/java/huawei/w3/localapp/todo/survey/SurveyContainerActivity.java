/*
 * Runs a paged survey. Questions fetched from the server wait in remainList, the one on screen is
 * currentQuestion, and those already passed sit in answerHistory; the Next and Previous buttons
 * move questions between these three. createPageFragmentByMode either pages through questions
 * already loaded or, when the current question has a go flag or nothing is left and the survey has
 * not ended, calls requestSurveyDetail and lets responseHandler load the next page once the reply
 * arrives. Each page change resets the previous, next and submit buttons from the same state.
 * saveOrSubmit sends answerHistory plus currentQuestion, and responseHandler shows the outcome,
 * leaves the screen on success and calls resave() when an automatic save fails.
 */
package huawei.w3.localapp.todo.survey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.todo.survey.model.SurveyChoiceModel;
import huawei.w3.localapp.todo.survey.model.SurveyDetailModel;
import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;
import huawei.w3.localapp.todo.survey.model.SurveyResult;
import huawei.w3.localapp.todo.survey.model.question.QuestionRadio;
import huawei.w3.localapp.todo.survey.task.SurveyDetailTask;
import huawei.w3.localapp.todo.survey.task.SurveySaveOrSubmitTask;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Container activity that pages through the survey questions.
 */
public class SurveyContainerActivity extends SurveyContainerUIActivity
{   
    
    private static final String TAG = "SurveyContainerActivity";
    
    private static final boolean IS_ANIMATION_ENABLE = false;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
       
    }
    
    @Override
    protected void autoSave()
    {
        // The flag tells the save branch of responseHandler that this save was automatic, so a
        // failed reply leads to resave(). Passing false skips page validation and the check that
        // every question has been reached.
        isAutoSave = true;
        showMsg(getString(CR.getStringsId(this, "survey_question_auto_saving")));
        
        saveOrSubmit(false);
    }
    
    /**
     * save quesion information to server
     * 
     * @param isNeedSubmit true: submit, false for save.
     */
    @Override
    protected void saveOrSubmit(boolean isNeedSubmit)
    {
        // The current page writes its inputs into its question before anything is sent. Only a
        // submit also requires the page to pass validate(); a save goes ahead with partial
        // answers.
        if (currentFragmentPage != null)
        {
            currentFragmentPage.save();
            // check must types' answer and inform the user.
            if (isNeedSubmit)
            {
                if (!currentFragmentPage.validate())
                {
                    showMsg(getString(CR.getStringsId(this, "survey_question_current_must_input")));
                    
                    return;
                }
            }
        }
        
        // A submit is refused while remainList still holds questions the user has not reached, but
        // a save is allowed at any point.
        if (isNeedSubmit)
        {
            // Has not go end, just alert
            if (!remainList.isEmpty())
            {
                showMsg(getString(CR.getStringsId(this, "survey_question_must_answer_all")));
                return;
            }
        }
        
        // Send the answers to the server
        String requestUrl = getRequestUrl();
        
        // Without a loaded detail model or its from value there is nothing to send, so the screen
        // is closed instead of making a request.
        if ((surveyDetailModel != null) && (!TextUtils.isEmpty(surveyDetailModel.getFrom())))
        {
            // The extra query is joined with '?' when the URL has no query yet and with '&'
            // otherwise. For example, "/survey" becomes "/survey?method=submitTask&..." while
            // "/survey?a=1" becomes "/survey?a=1&method=submitTask&...".
            if (-1 == requestUrl.indexOf('?'))
            {
                requestUrl = requestUrl + "?method=submitTask&language=" + RLUtility.getLanguage(this) 
                        + "&from=" + surveyDetailModel.getFrom();
            }
            else
            {
                requestUrl = requestUrl + "&method=submitTask&language=" + RLUtility.getLanguage(this) 
                        + "&from=" + surveyDetailModel.getFrom();
            }
            
            // Get all saved answers
            SurveyDetailModel submitDetail = new SurveyDetailModel();
            // A fresh model carries only the identifying fields of the loaded survey, so the
            // request holds the answered questions rather than the last page the server returned.
            submitDetail.setAppName(surveyDetailModel.getAppName());
            submitDetail.setFrom(surveyDetailModel.getFrom());
            submitDetail.setSiteId(surveyDetailModel.getSiteId());
            submitDetail.setSurveyId(surveyDetailModel.getSurveyId());
            
            // Questions are sent in answerHistory's iteration order, followed by the question on
            // screen, which has not been pushed to history yet.
            Iterator<SurveyQuestionModel> iter = answerHistory.iterator();
            List<SurveyQuestionModel> itemList = new ArrayList<SurveyQuestionModel>(answerHistory.size());
            while (iter.hasNext())
            {
                itemList.add(iter.next());
            }
            
            if (currentQuestion != null)
            {
                itemList.add(currentQuestion);
            }
            
            submitDetail.setItems(itemList);
            
            String reqBody = getRequestBody(isNeedSubmit, submitDetail);
            
            Map<String, String> param = new HashMap<String, String>();
            
            // The whole request body travels as a single "json" form parameter.
            param.put("json", reqBody);
            
            LogTools.d(TAG, "saveOrSubmit, request: " + param);
            
            // The task reports back through responseHandler, whose submit and save branches show
            // the result; isNeedSubmit is passed along with the request.
            SurveySaveOrSubmitTask task = new SurveySaveOrSubmitTask(this, requestUrl, this, responseHandler, isNeedSubmit);
            task.execute(param);
            
        }
        else
        {
            finish();
        }
    }
    
    @Override
    protected void requestSurveyDetail()
    {
        // Nothing is requested unless the network check returns true. A task left from an earlier
        // request is cancelled before the new one is created.
        if (RLUtility.getAlertOfNetWork(this))
        {
            Commons.cancelAsyncTask(surveyDetailTask);
            
            // Get URL path and expand. Set response handler method.
            String requestUrl = getRequestUrl();
            surveyDetailTask = new SurveyDetailTask(this, requestUrl, getHttpErrorHandler(), responseHandler);
            
            // These identifiers are always sent. lastId and goto are added only when a question is
            // on screen and the next list must come from the server.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("method","getToDoContent");
            params.put("SiteId", surveyDetailModel.getSiteId());
            params.put("SurveyId", surveyDetailModel.getSurveyId());
            params.put("from", surveyDetailModel.getFrom());
            params.put("lang", RLUtility.getRequestLang(this));
            
            if ((currentQuestion != null) && isNeedRequestNextQuestionList())
            {
                // lastId is the numeric id of the current question plus one, so id "7" gives
                // lastId "8". An empty or non-numeric id leaves the parameter out.
                if (!TextUtils.isEmpty(currentQuestion.getId())  && TextUtils.isDigitsOnly(currentQuestion.getId()))
                {
                    //goto need +1
                    params.put("lastId", String.valueOf(Integer.parseInt(currentQuestion.getId()) + 1));
                }
                
                StringBuffer answer = new StringBuffer();
                List<SurveyChoiceModel> choices = currentQuestion.getChoiceList();
                
                // This branch runs only when isNeedRequestNextQuestionList() is true, so isLast is
                // false here. As a result, goto carries the chosen choice ids only for a
                // QuestionRadio, and every other type sends goto "0".
                boolean isLast = (isNeedRequestNextQuestionList() || !remainList.isEmpty()) ? false : true;
                
                if (isLast || (currentQuestion instanceof QuestionRadio))
                {
                    if ((choices != null) && (!choices.isEmpty()))
                    {
                        for (SurveyChoiceModel ch : choices)
                        {
                            if (ch.isSelected())
                            {
                                // Selected ids are joined with ';' and the trailing separator is
                                // removed, so selections 3 and 5 give "3;5". A radio question with
                                // nothing selected sends "-1".
                                answer.append(ch.getId()).append(';');
                            }
                        }
                    }
                    
                    if (answer.length() > 0)
                    {
                        answer.deleteCharAt(answer.length() - 1);
                        params.put("goto", answer.toString());
                    }
                    else
                    {
                        //only check, null fixed as -1
                        params.put("goto", "-1");
                    }
                }
                else
                {
                    params.put("goto", "0");
                }
            }
            
            LogTools.d(TAG, "requestSurveyDetail, params: " + params);
            
            surveyDetailTask.execute(params);
        }
    }
    
    /**
     * Questions must be requested from the server when the current question jumps,
     * or when no question is left and the current one is not the end.
     * @return true if the next question list must be requested
     */
    private boolean isNeedRequestNextQuestionList()
    {
        // A question with the go flag always needs a server round trip. Otherwise one is needed
        // only when remainList is empty and the current question is not marked ended, so an empty
        // start state with no current question also asks the server.
        boolean isGoFlag = isQuestionSkip();
        boolean isNeedLoadNextPage = remainList.isEmpty() ? (isQuestionEnd() ? false : true) : false;
        
        return (isGoFlag || isNeedLoadNextPage) ? true : false;
    }
    
    
    /**
     * Creates the Questions to be rendered in the container
     * Maintains the page stack to enable Question traversal behaviour
     * 
     * @return SurveyBaseFragment Fragment to be pushed into Activity container
     */
    @Override
    protected SurveyBaseFragment createPageFragmentByMode(boolean isNextPage)
    {
        // Keep current form data to enable Question traversal behaviour
        SurveyBaseFragment fragment = null;
        
        // Answers are saved even when moving back, but only moving forward requires validate(). A
        // failed check returns null, which loadPageFragment ignores, so the page stays.
        if (currentFragmentPage != null)
        {
            currentFragmentPage.save();
            // check must types' answer and inform the user.
            if (isNextPage)
            {
                if (!currentFragmentPage.validate())
                {
                    showMsg(getString(CR.getStringsId(this, "survey_question_current_must_input")));
                    
                    return fragment;
                }
            }
        }
        
        //handle goto questions
        
        //if means go to , then need request question from server.
        if (isNextPage && isNeedRequestNextQuestionList())
        {
            // Ger from server.
            requestSurveyDetail();
            
            // disable button until request success
            findViewById(CR.getIdId(this, "btn_goto_next")).setEnabled(false);
        }
        else
        {
            // Page through the questions already loaded
            if (isNextPage)
            {
                if (currentQuestion != null)
                {
                    // An ended question is not pushed into answerHistory here, so Previous does
                    // not lead back to it from this path.
                    if (!isQuestionEnd())
                    {
                        answerHistory.push(currentQuestion);
                    }
                }
                
                if (!remainList.isEmpty())
                {
                    currentQuestion = remainList.pop();
                    fragment = SurveyBaseFragment.createFragmentByType(currentQuestion);
                }
            }
            else
            {
                // Moving back pushes the current question onto remainList so that Next returns to
                // it, then restores the last question from answerHistory. With an empty history
                // nothing changes and null is returned.
                if (!answerHistory.isEmpty())
                {
                    remainList.push(currentQuestion);
                    currentQuestion = answerHistory.pop();
                    
                    fragment = SurveyBaseFragment.createFragmentByType(currentQuestion);
                }
            }
            
            // The first call passes false so the first/last notices are not shown when the opening
            // page appears. isFirstLoad is cleared from the second page change on.
            setPageBtnStatus(!isFirstCreate);
            
            if (!isFirstCreate)
            {
                //just aim at show page bottom
                isFirstLoad = false;
            }
            
            isFirstCreate = false;
            
        }
        
        // The result is null when validation fails, when a server request was started instead, or
        // when there is no question to move to. After a request, the new page comes later from
        // responseHandler, which calls this method again.
        return fragment;
    }
    
    private boolean isQuestionSkip()
    {
        return (currentQuestion == null ? false : currentQuestion.isGoFlag());
    }
    
    private boolean isQuestionEnd()
    {
        return (currentQuestion == null ? false : currentQuestion.isEnded());
    }
    
    private void setPageBtnStatus(boolean isNeedShowMsg)
    {
        // isTraget records that the first-question case was hit, so a page that is both first and
        // last shows only the "first" notice.
        boolean isTraget = false;
        
        //pop
        if (answerHistory.isEmpty())
        {
        	isTraget = true;

            findViewById(CR.getIdId(this, "btn_goto_previous")).setEnabled(false);
            if (isNeedShowMsg)
            {
                showMsg(getString(CR.getStringsId(this, "survey_question_current_first")));
            }
        }
        else
        {
            if (!findViewById(CR.getIdId(this, "btn_goto_previous")).isEnabled())
            {
                findViewById(CR.getIdId(this, "btn_goto_previous")).setEnabled(true);
            }
        }
        
        //push
        if (isNeedRequestNextQuestionList() || !remainList.isEmpty())
        {
            // Next stays enabled while more questions are loaded or the server must be asked.
            // Otherwise it is disabled and the "last question" notice may be shown.
            findViewById(CR.getIdId(this, "btn_goto_next")).setEnabled(true);
        }
        else
        {
            findViewById(CR.getIdId(this, "btn_goto_next")).setEnabled(false);
            if (isNeedShowMsg && !isTraget)
            {
                showMsg(getString(CR.getStringsId(this, "survey_question_current_last")));
            }
        }
        
        setSubmitButton();
    }
    
    private void setSubmitButton()
    {
        // When nothing is left to load or fetch, the submit button takes the place of Next.
        boolean isLast = (isNeedRequestNextQuestionList() || !remainList.isEmpty()) ? false : true;
        
        if (isLast)
        {
            findViewById(CR.getIdId(this, "btn_goto_next")).setVisibility(View.GONE);
            findViewById(CR.getIdId(this, "btn_goto_submit_for_last")).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(CR.getIdId(this, "btn_goto_next")).setVisibility(View.VISIBLE);
            findViewById(CR.getIdId(this, "btn_goto_submit_for_last")).setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Next and Previous build the page first and then load it, so a null page from
        // createPageFragmentByMode leaves the current page on screen.
        if(CR.getIdId(this, "btn_goto_next") == v.getId())
        {
            loadPageFragment(createPageFragmentByMode(true), true);
        }
        else if(CR.getIdId(this, "btn_goto_previous") == v.getId())
        {
            loadPageFragment(createPageFragmentByMode(false), false);
        }
        else if(CR.getIdId(this, "btn_save_for_last") == v.getId())
        {
            saveOrSubmit(false);
        }
        else if(CR.getIdId(this, "btn_goto_submit_for_last") == v.getId())
        {
            // Submitting asks for confirmation first. The left button calls saveOrSubmit(true);
            // the right button and cancelling just close the dialog.
            MPDialog dialog = new MPDialog(this, CR.getStyleId(this, "baseDialog"));
            dialog.setTitleText(getString(CR.getStringsId(this, "survey_question_submit_title")));
            dialog.setBodyText(getString(CR.getStringsId(this, "survey_question_submit_now")));
            dialog.setLeftButton(getString(CR.getStringsId(this, "survey_question_submit_yes")), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    saveOrSubmit(true);
                    
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(getString(CR.getStringsId(this, "survey_question_submit_no")),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    dialog.dismiss();
                }
            });
            // A failure while showing the dialog is logged rather than passed up, so the click
            // then has no visible effect.
            try
            {
               dialog.show();
            }
            catch (Exception e)
            {
               LogTools.e(e);
            }
        }
    }
    
    protected void loadPageFragment(SurveyBaseFragment frg, boolean isToRight)
    {
        // When the back stack holds entries, the new page is added on top in the container;
        // otherwise it replaces what the container shows. currentFragmentPage is set before
        // commit, so the next save() or validate() targets the page just loaded.
        if (frg != null)
        {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            currentFragmentPage = frg;
            if(getSupportFragmentManager().getBackStackEntryCount()>0)
            {
                trans.add(CR.getIdId(SurveyContainerActivity.this, "layout_survey_container"), currentFragmentPage);
            }
            else {
                trans.replace(CR.getIdId(SurveyContainerActivity.this, "layout_survey_container"), currentFragmentPage);
            }
            
            trans.commit();
        }
    }

    // Handles the responses of the detail, submit and save requests
    private Handler responseHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // msg.what selects the reply: 2 is a survey detail page, 3 a submit result and 4 a
            // save result. Other values are ignored.
            int what = msg.what;
            
            // survey detail
            if (2 == what)
            {
                SurveyDetailModel tmpModel  = (SurveyDetailModel)msg.obj;
                
                // A missing model leaves the lists as they are and resets the buttons. This can
                // re-enable Next after createPageFragmentByMode disabled it for the request.
                if (tmpModel == null)
                {
                    showMsg(getString(CR.getStringsId(SurveyContainerActivity.this, "survey_question_no_data_try_again")));
                    // reset button
                    setPageBtnStatus(false);
                }
                else
                {
                    surveyDetailModel = tmpModel;
                    
                    // A non-zero return code only shows the server message; the items in the same
                    // reply are still used.
                    if (surveyDetailModel.getRetCode() != 0)
                    {
                        showMsg(SurveyConstant.getSurveyServerMsgByReturnCode(SurveyContainerActivity.this, surveyDetailModel.getRetCode()));
                    }
                    
                    // An empty list clears remainList, so the buttons are reset from the current
                    // question alone.
                    if ((surveyDetailModel.getItems() == null) || surveyDetailModel.getItems().isEmpty())
                    {
                        remainList.clear();
                        
                        showMsg(getString(CR.getStringsId(SurveyContainerActivity.this, "survey_question_no_data_try_again")));
                        
                        setPageBtnStatus(false);
                        
                        return ;
                    }
                        
                    //Reverse tagetList id
                    List<SurveyQuestionModel> modelList = surveyDetailModel.getItems();
                
                    // Items are reversed in place before entering remainList, which is read with
                    // pop. For example, a reply of A, B, C is stored as C, B, A.
                    Collections.reverse(modelList);
                    
                    remainList.clear();
                    
                    remainList.addAll(modelList);
                    
                    //first question did not add ahead.
                    if (currentQuestion != null)
                    {
                        // The question on screen moves into history and currentQuestion is
                        // cleared. The createPageFragmentByMode(true) call below then skips its
                        // own push and, with remainList now filled, pops the first new question
                        // instead of requesting again.
                        answerHistory.push(currentQuestion);
                    }
                    
                    currentQuestion = null;
                    
                    loadPageFragment(createPageFragmentByMode(true), true);
                }

                return;
            }
            
            // submit
            if (3 == what)
            {
                Object obj = msg.obj;
                LogTools.d(TAG, "HANDLER_SURVEY_SUBMIT.result: " + obj);

                if (obj instanceof SurveyResult)
                {
                    SurveyResult result = (SurveyResult)msg.obj;
                    // On success the survey count is flagged for refresh and the screen closes.
                    // Any other code shows the server's message and keeps the user here.
                    if(result.getRetCode() == 0)
                    {
                        SurveyConstant.saveRefreshSurveyCount();
                        
                        showMsg(getString(CR.getStringsId(SurveyContainerActivity.this, "survey_question_submit_completed")));
                        
                        goBack();
                    }
                    else
                    {
                        LogTools.w(TAG, "HANDLER_SURVEY_SAVE.error: " + result.getMessage());
                        showMsg(SurveyConstant.getSurveyServerMsgByReturnCode(SurveyContainerActivity.this, result.getRetCode()));
                        
                    }
                }
                else
                {
                    // A reply that is not a SurveyResult is reported as a failed submit.
                    showMsg(getString(CR.getStringsId(SurveyContainerActivity.this, "survey_question_submit_fail_try_again")));
                    return;
                }
            }
            // save
            else if(4 == what)
            {
                // isSaveSuccess stays false both for a non-zero code and for a reply that is not a
                // SurveyResult, and both cases reach the resave check below.
                boolean isSaveSuccess = false;
                
                Object obj = msg.obj;
                
                LogTools.d(TAG, "HANDLER_SURVEY_SAVE.result: " + obj);
                
                if (obj instanceof SurveyResult)
                {
                    SurveyResult result = (SurveyResult)msg.obj;
                    if(result.getRetCode() == 0)
                    {
                        isSaveSuccess = true;
                        
                        showMsg(getString(CR.getStringsId(SurveyContainerActivity.this, "survey_question_save_completed")), true);
                        
                        goBack();
                    }
                    else
                    {
                        LogTools.w(TAG, "HANDLER_SURVEY_SAVE.error: " + result.getMessage());
                        showMsg(SurveyConstant.getSurveyServerMsgByReturnCode(SurveyContainerActivity.this, result.getRetCode()));
                    }
                }
                else
                {
                    LogTools.w(TAG, "HANDLER_SURVEY_SAVE.error,return Object is " + obj);
                    showMsg(getString(CR.getStringsId(SurveyContainerActivity.this, "survey_question_save_fail_try_again")));
                }
                
                // Only a failed save started by autoSave calls resave(). The flag is cleared
                // first, so the reply to a later save made without autoSave does not trigger it.
                if (!isSaveSuccess && isAutoSave)
                {
                    isAutoSave = false;
                    
                    resave();
                }
            }
        };
    };
    
}

/*
 * Start screen for one survey. It reads the list item passed in the "item" extra and shows its
 * title, description, question count and expiry time, then offers two actions: begin or decline.
 * Begin passes the model to SurveyContainerActivity and closes this screen. Decline asks for
 * confirmation, builds a denySurvey request URL and runs SurveyDenyTask, whose result comes back
 * as message 1 to responseHandler. The handler shows a toast, and on success flags the unread
 * count for refresh and closes the screen. The HTTP error callbacks only log.
 */
package huawei.w3.localapp.todo.survey;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.todo.survey.model.SurveyListItemModel;
import huawei.w3.localapp.todo.survey.model.SurveyResult;
import huawei.w3.localapp.todo.survey.task.SurveyDenyTask;
import huawei.w3.localapp.todo.survey.util.SurveyConstant;

import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 调查问卷开始界面<br>
 *
 **/
public class SurveyBeginActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpErrorHandler {

    private static final String TAG = "SurveyBeginActivity";
    // 开始答题、取消参与按钮
    private Button btnBegin, btnCancle;
    // 单条数据
    private SurveyListItemModel singleSurveyModel;
    // 网络交互Handler
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, the decline result, is handled. All other codes are ignored.
            switch (msg.what) {
                // 拒绝参与任务完成
                case 1:
                    // 获取到结果
                    Object result = msg.obj;
                    LogTools.d(TAG, "HANDLER_SURVEY_DENY_TASK_COMPLETED.result: " + result);
                    // A null result or one of another type gets the generic "try again" toast.
                    if (result instanceof SurveyResult) {
                        SurveyResult model = (SurveyResult) msg.obj;
                        // A retCode of 0 means success. Any other code shows the failure text
                        // followed by the server's message on a new line.
                        if (model.getRetCode() == 0) {
                            showMsg(SurveyBeginActivity.this.getString(CR.getStringsId(SurveyBeginActivity.this,
                                    "survey_begin_cancel_success")));
                            // 通知未读数量刷新
                            SurveyConstant.saveRefreshSurveyCount();
                            // 返回上一界面
                            goBack();
                        } else {
                            showMsg(SurveyBeginActivity.this.getString(CR.getStringsId(SurveyBeginActivity.this,
                                    "survey_begin_cancel_fail")) + "\n" + model.getMessage());
                        }
                    } else {
                        showMsg(SurveyBeginActivity.this.getString(CR.getStringsId(SurveyBeginActivity.this,
                                "survey_begin_cancel_fail_try_again")));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up views by id.
        setContentView(CR.getLayoutId(this, "survey_activity_begin"));
        init();
    }

    @SuppressWarnings("deprecation")
    public void init() {
        // 获取传入的数据
        singleSurveyModel = (SurveyListItemModel) getIntent().getSerializableExtra("item");
        // With no model, the screen shows a toast and finishes. finish only schedules the close,
        // and the else branch is what keeps the view setup from running.
        if (null == singleSurveyModel) {
            showMsg(getString(CR.getStringsId(SurveyBeginActivity.this, "nodata")));
            finish();
        } else {
            int count = singleSurveyModel.getItems();
            setBarTitleText(String.format(getString(CR.getStringsId(this, "survey_question_title_counter")), count));
            // 填充数据
            ((TextView) findViewById(CR.getIdId(SurveyBeginActivity.this, "tv_survey_summary_title"))).setText(singleSurveyModel
                    .getTitle());
            ((TextView) findViewById(CR.getIdId(SurveyBeginActivity.this, "tv_survey_summary_content"))).setText(singleSurveyModel
                    .getDescription());
            // view与相应的点击事件绑定
            btnBegin = (Button) findViewById(CR.getIdId(this, "btn_begin_survey"));
            btnCancle = (Button) findViewById(CR.getIdId(this, "btn_cancel_survey"));
            btnBegin.setOnClickListener(this);
            btnCancle.setOnClickListener(this);
            // 如果不允许弃权，则隐藏取消参与按钮
            if (singleSurveyModel.getIsAllowAbstain() != 1) {
                btnCancle.setVisibility(View.GONE);
            }
            // 标题控件绑定返回事件
            MPImageButton backBtn = this.getLeftBarButton();
            // Back leaves without sending anything.
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            // 到期时间
            String expiredNote = String.format(getString(CR.getStringsId(this, "survey_begin_expired_note")),
                    singleSurveyModel.getExpireTime());
            ((TextView) findViewById(CR.getIdId(this, "tv_survey_expired_note"))).setText(expiredNote);
        }
    }

    @Override
    public void onClick(View v) {
        // 开始答题
        if (CR.getIdId(this, "btn_begin_survey") == v.getId()) {
            Intent intent = new Intent(this, SurveyContainerActivity.class);
            intent.putExtra("singleSurveyModel", singleSurveyModel);
            // setFlags replaces all existing flags with only the no-animation flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // This screen finishes after starting the survey, so going back from the container
            // does not return here.
            this.finish();
        } else if (CR.getIdId(this, "btn_cancel_survey") == v.getId()) {
            // 弹框提示用户是否确定取消参与
            MPDialog confirmDialog = new MPDialog(this, CR.getStyleId(this, "baseDialog"));
            confirmDialog.setTitleVisibility(View.GONE);
            // 确定取消该调查问卷参与吗？
            confirmDialog.setBodyText(getString(CR.getStringsId(this, "survey_begin_title_confirm_cancel")));
            // Touching outside the dialog does not close it, so the user must choose one of the
            // two buttons.
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setLeftButton(getString(CR.getStringsId(this, "survey_begin_btn_confirm_yes")),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // 拿到URL，并发送拒绝参与该调查问卷请求
                            String url = null;
                            // The query string is joined with '&' when the base URL already has a
                            // '?', and with '?' otherwise. A base ending in "?a=1" becomes
                            // "?a=1&method=denySurvey&SiteId=…".
                            if (-1 != getRequestUrl().indexOf('?')) {
                                url = MessageFormat.format(getRequestUrl()
                                                + "&method=denySurvey&SiteId={0}&SurveyId={1}&From={2}",
                                        singleSurveyModel.getSiteId(), singleSurveyModel.getSurveyId(),
                                        singleSurveyModel.getFrom());
                            } else {
                                url = MessageFormat.format(getRequestUrl()
                                                + "?method=denySurvey&SiteId={0}&SurveyId={1}&From={2}",
                                        singleSurveyModel.getSiteId(), singleSurveyModel.getSurveyId(),
                                        singleSurveyModel.getFrom());
                            }
                            // 实例化网络交互任务
                            SurveyDenyTask task = new SurveyDenyTask(SurveyBeginActivity.this, url,
                                    SurveyBeginActivity.this, responseHandler);
                            task.showDefaultProgress(0);
                            task.execute();
                        }
                    });
            confirmDialog.setRightButton(getString(CR.getStringsId(this, "survey_begin_btn_confirm_no")),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Choosing "no" only closes the dialog. No request is sent.
                            dialog.cancel();
                        }
                    });
            confirmDialog.show();
        }
    }

    /**
     * 获取请求URL<br>
     *
     * @return
     */
    private String getRequestUrl() {
        String url = SurveyConstant.getSurveyRequestURL(this);
        return url;
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

	/**
	 * The HTTP layer calls these error hooks. Both handleErrorInfo overloads return false, and the
	 * MPHttpResult overload does not log.
	 */
	@Override
	public void handleErrorCode(int code, String result) {
		LogTools.e(TAG, "handleErrorCode, code: " + code + ", result: " + result);
	}

	@Override
	public boolean handleErrorInfo(MPHttpResult mphttpresult) {
		return false;
	}

	@Override
	public boolean handleErrorInfo(JSONObject jsonObject) {
		LogTools.e(TAG, "handleErrorInfo, jsonObject: " + jsonObject);
		return false;
	}

	/**
	 * Used by both the back button and the successful decline. It only finishes the activity.
	 */
	public void goBack(){
		this.finish();
	}

}

package huawei.w3.localapp.apply.ui.activity.details;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.control.service.TodoDetailsService;
import huawei.w3.localapp.apply.draty.TodoDratyUtil;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyBaseActivity;
import huawei.w3.localapp.apply.ui.view.ApplyFlowView;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.region.ButtonsRegionView;

import java.io.Serializable;

import org.json.JSONException;

/**
 * The HandlerLeak lint check flags resultHandler, an anonymous non-static Handler that keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TodoDetailsActivity extends TodoApplyBaseActivity {
    protected ScrollView mScrollerContainer;
    protected RelativeLayout mContainerRL;
    protected String appId;
    protected TodoView todoView;
    private ApplyFlowView todoEFlowView;
    /**
     * Set by resultHandler before loadView runs; setContentView reads its key, so it must be
     * non-null by then.
     */
    protected TodoViewModel todoViewModel;
    private TodoEFlowModel todoEFlow;
    private String draftId;
    /**
     * Stays empty until resultHandler serializes the loaded model after its view is built; it is
     * handed with appId to the draft dialog.
     */
    protected String initTodoEFlowJson = "";
    // Saves the draft automatically when the home key is pressed
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast for several reasons; only the "homekey"
            // reason extra leads to saveDraft.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    TodoDratyUtil.saveDraft(TodoDetailsActivity.this, 0);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNavigationBarVisiable(true);
        // Inflated with no parent and not shown yet; loadView installs it as the content view once
        // data has arrived.
        mContainerRL=(RelativeLayout)View.inflate(this,CR.getLayoutId(this,"todo_apply_details_layout"),null);
        mScrollerContainer= (ScrollView)mContainerRL.findViewById(CR.getIdId(this,"todo_flow_scroll_layout"));
        // Must run before getDetails, which reads the draftId and appId read here.
        getIntentData();
        getDetails();
    }

    @Override
    protected void onPause() {
        super.onPause();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The getCurrentFocus check is needed because the window token is taken from the focused
        // view.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a view exists and one of its child views was the last
        // one clicked, using the "resultValue" extra.
        if (null != todoView) {
            if (data != null) {
                Serializable result = data.getSerializableExtra("resultValue");
                if (result != null && todoView.getCurrentClickedView() != null) {
                    todoView.getCurrentClickedView().doCallBack(result);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Matches the condition under which getIntentData registered the receiver, so an
            // activity without appId never unregisters; any exception from unregistering is
            // ignored.
            if (!TextUtils.isEmpty(appId)) {
                unregisterReceiver(mHomeKeyEventReceiver);
                mHomeKeyEventReceiver = null;
            }
        } catch (Exception ex) {
            // nothing to do
        }
    }
    private void registerHomeReceiver() {
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeKeyEventReceiver, homeFilter);
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setTodoViewModel((TodoEFlowModel) msg.obj);

            if (getTodoViewModel() instanceof TodoEFlowModel) {
                todoEFlow = (TodoEFlowModel) getTodoViewModel();
                App.getInstance().setCurrentEFlow((TodoEFlowModel) getTodoViewModel());
            }

            if (todoEFlow == null) {
                LogTools.e("Todo_log", "[TodoDetailsActivity] handleMessage todoEFlow is null!");
            } else {
                try {
                    // If loadPubInfo throws, setAppId is skipped but the view is still loaded and
                    // the snapshot still taken.
                    TodoUtility.loadPubInfo(todoEFlow);
                    todoEFlow.setAppId(appId);
                } catch (JSONException jsE) {
                    LogTools.e("Todo_log", "[TodoDetailsActivity] [handleMessage] JSONException!");
                }
                loadView(todoEFlow);
                if (TextUtils.isEmpty(todoEFlow.getKey())) {
                    getMiddleTextView().setText(getString(CR.getStringsId(TodoDetailsActivity.this, "todo_apply_title")));
                } else {
                    getMiddleTextView().setText(todoEFlow.getKey());
                }
                initTodoEFlowJson = TodoDratyUtil.todoEFlowModel2Json(todoEFlow);

            }

        }
    };

    /**
     * 获取传递的数据
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        draftId = intent.getStringExtra("draftId");
        // With no appId the home-key receiver is never registered, so no automatic draft save
        // happens.
        if (TextUtils.isEmpty(appId)) {
            LogTools.w("Todo_log", "[TodoDetailsActivity] getIntentData appId is null");
        } else {
            registerHomeReceiver();
        }

    }
    /**
     * 请求e流信息
     */
    public void getDetails() {
        TodoDetailsService todoService = new TodoDetailsService(this);
        // getEFlowFromDraft returns false when it cannot supply the flow from draftId; only then
        // is the network request made with appId. Both paths report to resultHandler, and HTTP
        // errors go to the base class error handler.
        if (!todoService.getEFlowFromDraft(draftId, resultHandler)) {
            todoService.getApplicantEFlow(appId, getHttpErrorHandler(), resultHandler);
        }
    }

    /**
     * 加载页面
     *
     * @param viewModel 布局模型
     */
    protected void loadView(TodoViewModel viewModel) {
        TodoView v = TodoViewFactory.createTodoView(this, viewModel, null);
        if (v instanceof ApplyFlowView) {
            todoEFlowView = (ApplyFlowView) v;
        }
        setTodoView(v);
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // ScrollView accepts a single direct child, so this assumes the container holds no earlier
        // view.
        mScrollerContainer.addView(todoView,layoutParams);
        setContentView(mContainerRL);
        // Replaces the base class click behaviour of the left button so leaving goes through the
        // draft dialog with the loaded snapshot.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodoDratyUtil.showDialog(TodoDetailsActivity.this, appId, initTodoEFlowJson);
            }
        });
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if (!TextUtils.isEmpty(getTodoViewModel().getKey())) {
            this.setBarTitleText(getTodoViewModel().getKey());
        }
    }

    /**
     * keydown 事件拦截
     *
     * @param keyCode 按键信息
     * @param event   事件信息
     * @return 是否消费事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The event still reaches super.onKeyDown afterwards, so the base back handling
                // also runs.
                TodoDratyUtil.showDialog(this, appId, initTodoEFlowJson);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void hideButtonRegion() {
        mContainerRL.removeView(mScrollerContainer);
        // Re-adding the scroll view with full-parent params and zero margins drops the layout
        // rules it had from the inflated layout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        mScrollerContainer.setLayoutParams(rl);
        // Takes effect even though setLayoutParams already ran, since the same params object is
        // measured at the next layout pass.
        rl.setMargins(0,0,0,0);
        mContainerRL.addView(mScrollerContainer);
        mContainerRL.invalidate();
    }
    public void fillButtonRegion(ButtonsRegionView btnRegionView){
        // A 60dp bar pinned to the bottom; it is added after the scroll view, so it is drawn on
        // top of it.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, DisplayUtils.dip2px(this,60));
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContainerRL.addView(btnRegionView,rl);
        mContainerRL.invalidate();
    }

    public TodoEFlowModel getTodoEFlow() {
        return todoEFlow;
    }

    public void setTodoEFlow(TodoEFlowModel todoEFlow) {
        this.todoEFlow = todoEFlow;
    }

    public TodoView getTodoView() {
        return todoView;
    }


    public void setTodoView(TodoView todoView) {
        this.todoView = todoView;
    }


    public TodoViewModel getTodoViewModel() {
        return todoViewModel;
    }


    public void setTodoViewModel(TodoViewModel todoViewModel) {
        this.todoViewModel = todoViewModel;
    }


    public ApplyFlowView getTodoEFlowView() {
        return todoEFlowView;
    }

    public void setTodoEFlowView(ApplyFlowView todoEFlowView) {
        this.todoEFlowView = todoEFlowView;
    }

    public ScrollView getmScrollerContainer() {
        return mScrollerContainer;
    }

    public void setmScrollerContainer(ScrollView mScrollerContainer) {
        this.mScrollerContainer = mScrollerContainer;
    }

}

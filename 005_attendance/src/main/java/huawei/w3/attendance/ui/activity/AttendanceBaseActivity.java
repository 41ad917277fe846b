/*
 * Common base for the attendance screens. It registers each activity with the AttendanceApp stack
 * while the activity exists, tracks whether it is in the foreground, and routes handler messages
 * to an overridable method. When the inflated layout contains a view with id titleBar,
 * setContentView makes its back button visible and wires it to finish the activity. It then stores
 * the left button, title and right button in a TitleBar before customTitleBar lets the subclass
 * adjust them.
 */
package huawei.w3.attendance.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.attendance.AttendanceApp;
import huawei.w3.attendance.R;

public class AttendanceBaseActivity extends Activity {

    private final String TAG = AttendanceBaseActivity.class.getSimpleName();

    /**
     * True only between onResume and onPause, that is, while this activity is in the foreground.
     */
    public boolean isCurrentActVisiable = false;

    private TitleBar titleBar;

    // 标题返回按钮，如果为空则需要重写customTitleBar方法进行处理
    protected MPImageButton mLeftBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application app = getApplication();
        // The stack is kept only when the application is an AttendanceApp; otherwise registration
        // is skipped, and onDestroy skips removal the same way.
        if (app instanceof AttendanceApp) {
            ((AttendanceApp) app).addActivityToStack(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application app = getApplication();
        if (app instanceof AttendanceApp) {
            ((AttendanceApp) app).removeActivityFromStack(this);
        }
    }

    /**
     * Created with the activity, so it uses the looper of the thread that constructs it. The
     * callback returns false, so after handlerMessage runs the message still goes on to the
     * Handler's own handleMessage.
     */
    protected Handler handler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            handlerMessage(msg);
            return false;
        }
    });

    protected void handlerMessage(Message msg) {
        // 子类中重写
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentActVisiable = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrentActVisiable = false;
    }

    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);

        RelativeLayout titlLayout = (RelativeLayout) findViewById(R.id.titleBar);
        // Layouts without a title bar stop here, leaving titleBar and mLeftBtn null, so
        // getTitleBar returns null for such screens.
        if (titlLayout == null) {
            LogTools.d(TAG, "not have init titleBar.");
            return;
        }

        titleBar = new TitleBar();
        titleBar.setTitleBarLayout(titlLayout);
        // 返回按钮
        MPImageButton leftButton = (MPImageButton) titlLayout.findViewById(R.id.w3_left_button);
        mLeftBtn = leftButton;
        leftButton.setVisibility(View.VISIBLE);
        // 设置点击返回按钮事件
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleBar.setLeftBtn(mLeftBtn);

        // 中间标题
        TextView middleTitleView = (TextView) titlLayout.findViewById(R.id.w3_title);
        titleBar.setTitleView(middleTitleView);

        // 右侧按钮
        MPImageButton rightButton = (MPImageButton) titlLayout.findViewById(R.id.w3_right_button);
        titleBar.setRightBtn(rightButton);

        // The hook runs last, after every title bar view is stored, so an override can change or
        // hide any of them.
        customTitleBar(titleBar);
    }

    /**
     * 标题获取方法，以便外界根据需要动态的进行设置定制标题
     * 
     * @return TitleBar
     */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    // 自定义标题样式
    protected void customTitleBar(TitleBar titleBar) {

    }

    /**
     * Plain holder for the title bar views; setContentView fills it.
     */
    public class TitleBar {
        private RelativeLayout titleBarLayout;

        private TextView titleView;

        private MPImageButton leftBtn;

        private MPImageButton rightBtn;

        public MPImageButton getLeftBtn() {
            return leftBtn;
        }

        public RelativeLayout getTitleBarLayout() {
            return titleBarLayout;
        }

        public void setTitleBarLayout(RelativeLayout titleBarLayout) {
            this.titleBarLayout = titleBarLayout;
        }

        public void setLeftBtn(MPImageButton leftBtn) {
            this.leftBtn = leftBtn;
        }

        public MPImageButton getRightBtn() {
            return rightBtn;
        }

        public void setRightBtn(MPImageButton rightBtn) {
            this.rightBtn = rightBtn;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

    }

}

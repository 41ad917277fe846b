/*
 * Lets the user review a set of picked image paths page by page in a ViewPager and untick any
 * before sending. The paths come from the Intent extra "selected". selectPaths starts as a copy of
 * all of them, and a check box added to the navigation bar adds or removes the current page's
 * path. Page changes set the check box from selectPaths, and each check change refreshes the count
 * and send button. Send returns the list with RESULT_SEND, while the back key or left navigation
 * button returns it with RESULT_OK.
 */
package huawei.w3.chat.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.ui.adapter.MultPreviewAdapter;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;

import java.util.ArrayList;

/**
 * 多图选择预览
 */
public class MultiPicturePreviewSelect extends W3SBaseFragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {
    private ViewPager viewPager;// 多图预览视图
    private CheckBox checkBox; // 图片选择控件
    private Button sendButton; // 发送按钮
    private TextView selectCountTextView; // 选中数量

    private MultPreviewAdapter adapter;
    /**
     * Result code 2 marks an explicit send, as opposed to RESULT_OK from going back; both carry
     * the current selection under "selected".
     */
    public static final int RESULT_SEND = 2; // 返回选择图片列表
    private ArrayList<String> checkPics = null; // 预览的图片
    private ArrayList<String> selectPaths = new ArrayList<String>(); // 已选择图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPics = getIntent().getStringArrayListExtra("selected");
        // Without paths the activity finishes with result code 0 before any layout or view setup,
        // so initView never runs.
        if (null == checkPics || checkPics.size() == 0) {
            setResult(0);
            finish();
            return;
        }
        setContentView(R.layout.multimage_preview_layout);
        initView();
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        setBarTitleText(getString(R.string.chat_viewphoto_title));
        showRightBarButton(true);
        navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        // The stock right button is hidden and the check box, 35 dp square, takes its place in the
        // right layout.
        navigationBar.getRightNaviButton().setVisibility(View.GONE);

        checkBox = new CheckBox(this);
        int width = Utils.dip2px(App.getInstance(), 35f);
        checkBox.setLayoutParams(new ViewGroup.LayoutParams(width, width));
        checkBox.setButtonDrawable(R.drawable.multimage_preview_checkbox_selector);
        // Starts checked because every path begins in selectPaths.
        checkBox.setChecked(true);
        checkBox.setGravity(Gravity.CENTER);
        navigationBar.getRightNaviLayout().addView(checkBox);
        navigationBar.setPadding(0, 0, 20, 0);
        checkBox.setOnCheckedChangeListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.multimage_viewpager);
        sendButton = (Button) findViewById(R.id.btn_send);
        selectCountTextView = (TextView) findViewById(R.id.tv_selected_count);
        sendButton.setOnClickListener(this);

        // 选中所有已经选过的图片
        selectPaths.addAll(checkPics);

        adapter = new MultPreviewAdapter(this, checkPics);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        updateAcceptButton();
    }

    /**
     * 更新发送按钮状态
     */
    private void updateAcceptButton() {
        // With nothing selected the count is hidden and the send button is made grey and
        // unclickable, so that button cannot send an empty list.
        if (selectPaths.size() > 0) {
            selectCountTextView.setVisibility(View.VISIBLE);
            selectCountTextView.setText("" + selectPaths.size());
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.WHITE);
            sendButton.setBackgroundResource(R.drawable.multimage_send_selected_bg);
        } else {
            selectCountTextView.setVisibility(View.GONE);
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#b7b7b7"));
            sendButton.setBackgroundResource(R.drawable.multimage_send_unselected_bg);
        }
    }

    /**
     * 执行图片发送
     */
    private void doSend() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected", selectPaths);
        setResult(RESULT_SEND, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            doSend();
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Setting the check box may fire onCheckedChanged, which only re-adds or removes this same
        // path, so the selection stays as it was.
        if (selectPaths.contains(checkPics.get(position))) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts on the page shown now: unticking page index 2 of [a,b,c] removes c, leaving [a,b]
        // and a count of 2.
        int currPosition = viewPager.getCurrentItem();
        String path = checkPics.get(currPosition);
        if (isChecked) {
            // The contains check keeps a path from being added twice when the box is re-checked.
            if (!selectPaths.contains(path)) {
                selectPaths.add(path);
            }
        } else {
            selectPaths.remove(path);
        }
        updateAcceptButton();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected", selectPaths);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Shows a contact card for the user id passed in the launching intent, and lets the user chat
 * with, dial or email that contact. onCreate binds the views, wires the click listeners and calls
 * requestUserData. requestUserData looks the id up locally, first as an employee id and then as an
 * account, and fetches it over the network only when both lookups come back empty. Each path
 * stores the parsed contact in currentContact and posts a message to vcardHandler, which fills the
 * header views, or shows a toast and finishes on failure. The click actions all read
 * currentContact, so before it is set they fall back to a toast or simply finish.
 */
package huawei.w3.localapp.todo.detail.todoview.widget.vcard.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.mobile.core.activity.MPBaseActivity;
import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;
import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.localapp.todo.R;
import huawei.w3.localapp.todo.detail.chat.data.ContactEntity;
import huawei.w3.localapp.todo.detail.common.ContactUtils;
import huawei.w3.localapp.todo.detail.common.TodoUtility;

import java.net.URI;
import java.net.URISyntaxException;

import org.osgi.framework.ServiceException;

/**
 * VCARD主界面
 */
public class TodoVcardActivity extends MPBaseActivity implements View.OnClickListener{
    
    private final static String CACHE_USERDETAIL_LIST = "user_detail_cache_";
    
    /**
     * 请求成功
     */
    public static final int VCARD_REQUEST_SUCCESS = 1;
    /**
     * 请求失败
     */
    public static final int VCARD_REQUEST_FAILED = 0;
    
    /**
     * Message code posted when the contact came from one of the local lookups rather than the
     * network; vcardHandler handles it exactly like VCARD_REQUEST_SUCCESS.
     */
    public static final int VCARD_LOCAL_DATA = 2;
    
    /**
     * VCARD头像
     */
    private ImageView mUserPhotoIV;
    /**
     * VCARD姓名
     */
    private TextView mUserNameTV;
    /**
     * VCARD部门
     */
    private TextView mUserDeptTV;
    /**
     * VCARD性别
     */
    private ImageView mUserSexIV;
    
    /**
     * 获取Id
     */
    private String userId;
    /**
     * 创建联系人信息
     */
    private ContactEntity currentContact;
    
    
    // VCARD容器视图
    private LinearLayout mVcardMainLL;
    
    // 即时消息视图
    private RelativeLayout mMsgRL;
    // 拨打电话视图
    private RelativeLayout mPhoneRL;
    // 邮箱
    private RelativeLayout mMailRL;
    
    
    /**
     * Must run after setContentView and before setOnclick, which dereferences mMsgRL, mPhoneRL,
     * mMailRL and mVcardMainLL.
     */
    private void findview() {
        mVcardMainLL = (LinearLayout) findViewById(R.id.ll_todo_vcard_container);
        mUserPhotoIV = (ImageView) findViewById(R.id.iv_vcard_img_header_main);
        mUserNameTV = (TextView) findViewById(R.id.tv_vcard_tv_name_main);
        mUserDeptTV = (TextView) findViewById(R.id.tv_vcard_tv_dept_name_main);
        mUserSexIV = (ImageView) findViewById(R.id.iv_vcard_img_sex_main);
        mMsgRL = (RelativeLayout) findViewById(R.id.rl_todo_vcard_msg);
        mPhoneRL = (RelativeLayout) findViewById(R.id.rl_todo_vcard_phone);
        mMailRL = (RelativeLayout) findViewById(R.id.rl_todo_vcard_mail);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_vcard_mainview);
        findview();
        setOnclick();
        // Runs last so the header fields are already bound when vcardHandler later calls
        // updateMainView.
        initData();
    }
    
    /**
     * 配置监听器
     */
    private void setOnclick() {
        
        mMsgRL.setOnClickListener(this);
        mPhoneRL.setOnClickListener(this);
        mMailRL.setOnClickListener(this);
        // The outer container is a click target too; onClick finishes the activity when it is
        // tapped.
        mVcardMainLL.setOnClickListener(this);
    }
    
    private void initData() {
        // The same string is tried as employee id, then as account, then sent to the network
        // lookup.
        userId = getIntent().getStringExtra("userid");
        requestUserData(userId, vcardHandler);
        
    }
    
    @Override
    public void onClick(View v) {
        // Checked before the id switch because the chooser rows are built in code without any of
        // the ids below; each row's tag holds its phone number, set in setupItemView.
        if (v instanceof TableRow) {// 号码选择视图
            String num = (String) v.getTag();
            openCallActivity(num);
            // For a non-empty number, openCallActivity has already called finish(), so
            // isFinishing() is true and dismiss is skipped. For an empty tag the toast shows and
            // the dialog is dismissed.
            if (null != dialog && !isFinishing()) {
                dialog.dismiss();
            }
        } else {// 新视图
            switch (v.getId()) {
                case R.id.ll_todo_vcard_container: // 主视图
                    finish();
                    break;
                case R.id.rl_todo_vcard_msg: // 即时消息视图
                    openChatActivity();
                    break;
                case R.id.rl_todo_vcard_phone: // 拨打电话视图
                    openCall();
                    break;
                case R.id.rl_todo_vcard_mail: // 发送邮件视图
                    openSendEmail();
                    break;
                
                // Any other view id is ignored.
                default:
            
            }
        }
        
    }
    
    /**
     * 发送邮件
     */
    private void openSendEmail() {
        LogTools.d("Todo", "[TodoVcardActivity] openSendEmail");
        if (currentContact != null) {
            if (!TextUtils.isEmpty(currentContact.email)) {
                // The address is trimmed of surrounding whitespace before it goes into the mailto
                // URI given to ACTION_SENDTO.
                Uri uri = Uri.parse("mailto:" + currentContact.email.trim());
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            }
        }
        
        // Runs whether or not a mail screen was started, so with no contact or an empty email the
        // card simply closes.
        finish();
    }
    
    /**
     * 打开拨号页面
     * 
     * @param phoneNumber
     */
    private void openCallActivity(String phoneNumber) {
        // A null or empty number shows a toast and keeps the card open. Otherwise ACTION_DIAL
        // opens the dialer with the number filled in, without placing the call, and the card
        // closes.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, getResources().getString(R.string.todo_vcard_no_phone_num), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * Number chooser created in openCall's multi-number branch; it stays null until that branch
     * runs, and onClick dismisses it after a row is tapped.
     */
    W3Dialog dialog;
    
    /**
     * 打开打电界面
     */
    private void openCall() {
        LogTools.d("Todo", "[TodoVcardActivity] openCall");
        // Proceeds only when both lists are non-null and at least one is non-empty; anything else
        // reaches the toast-and-finish branch.
        if (currentContact != null && currentContact.getMobilePhones2List() != null
                && currentContact.getTelePhones2List() != null && (currentContact.getMobilePhones2List().size() != 0 || currentContact.getTelePhones2List().size() != 0)) {
            // Exactly one number in total is dialed directly. For example, 0 mobiles and 1
            // landline dials that landline, and 1 mobile and 0 landlines dials that mobile.
            if (currentContact.getMobilePhones2List().size() == 0 && currentContact.getTelePhones2List().size() == 1) {//手机号码为空，座机号码有且只有一个
                openCallActivity(currentContact.getTelePhones2List().get(0));
            } else if (currentContact.getTelePhones2List().size() == 0 && currentContact.getMobilePhones2List().size() == 1) {//座机号码为空，手机号码有且只有一个
                openCallActivity(currentContact.getMobilePhones2List().get(0));
            } else {
                // Every remaining case has two or more numbers in total (e.g. one mobile and one
                // landline, or two mobiles), so a chooser listing all of them is shown.
                dialog = new W3Dialog(this, R.style.baseDialog);
                dialog.setTitleText(getResources().getString(R.string.todo_please_choose));
                dialog.setBottomVisibility(View.GONE);
                
                // Inflated with a null parent, so the XML root's layout params are ignored;
                // bodyLayoutParams supplies them in setBodyContentView.
                TableLayout bodyView = (TableLayout) View.inflate(this, R.layout.todo_vcard_mobile_num_dialog_body, null);
                LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Gives the body 10dp above and below and no side margins.
                bodyLayoutParams.topMargin = DisplayUtils.dip2px(this, 10);//头部还有10dp的边界
                bodyLayoutParams.leftMargin = DisplayUtils.dip2px(this, 0);
                bodyLayoutParams.rightMargin = DisplayUtils.dip2px(this, 0);
                bodyLayoutParams.bottomMargin = DisplayUtils.dip2px(this, 10);
                
                // Rows are added before the body is handed to the dialog.
                setupItemView(bodyView);//设置文本视图
                
                dialog.setBodyContentView(bodyView, bodyLayoutParams);
                
                // After setBodyContentView the body has a parent inside the dialog. Only a
                // LinearLayout parent gets 2dp side margins, zero vertical margins and 5dp top
                // padding; the instanceof test keeps the cast from throwing for any other parent
                // type.
                if (null != bodyView.getParent() && bodyView.getParent() instanceof LinearLayout) {
                    LinearLayout bodyLayout = (LinearLayout) bodyView.getParent();
                    LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) bodyLayout.getLayoutParams();
                    layoutParams.leftMargin = DisplayUtils.dip2px(this, 2);
                    layoutParams.rightMargin = DisplayUtils.dip2px(this, 2);
                    bodyLayout.setPadding(0, DisplayUtils.dip2px(this, 5), 0, 0);
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    
                }
                dialog.show();
            }
        } else {
            // No usable number: shows the toast, then closes the card.
            Toast.makeText(this, getResources().getString(R.string.todo_vcard_no_phone_num), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    
    /**
     * 设置选择框视图
     * 
     * @param bodyView
     */
    private void setupItemView(TableLayout bodyView) {
        // One params object is shared by every row and another by every TextView; neither is
        // changed after creation, so sharing them is harmless.
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER;
        
        TableRow.LayoutParams itemNumLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        
        // Mobile rows come first, then landline rows; openCall has already checked that both lists
        // are non-null. Only the first row of each group carries the label followed by a colon,
        // and later rows get a blank label. With two mobiles, for example, the labelled row is
        // followed by a blank-labelled row.
        for (int i = 0; i < currentContact.getMobilePhones2List().size(); i++) {
            TableRow mobileTR = new TableRow(this);
            mobileTR.setGravity(Gravity.CENTER);
            mobileTR.setPadding(0, DisplayUtils.dip2px(this, 5), 0, DisplayUtils.dip2px(this, 5));
            mobileTR.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_main_list_item_bg_selector));
            TextView mobileTipsTV = new TextView(this);
            if (i == 0) {
                mobileTipsTV.setText(getResources().getString(R.string.todo_vcard_mobilenumber) + ":");
            } else {
                mobileTipsTV.setText(" ");
            }
            mobileTipsTV.setTextSize(16);
            mobileTipsTV.setTextColor(Color.BLACK);
            mobileTR.addView(mobileTipsTV, itemNumLayoutParams);
            
            TextView mobileNumTV = new TextView(this);
            mobileNumTV.setText((CharSequence) currentContact.getMobilePhones2List().get(i));
            mobileNumTV.setTextSize(16);
            mobileNumTV.setTextColor(Color.BLACK);
            // The tag must be a String, because onClick casts getTag() to String and passes it to
            // openCallActivity.
            mobileTR.setTag(currentContact.getMobilePhones2List().get(i));
            mobileTR.addView(mobileNumTV, itemNumLayoutParams);
            
            // Row taps reach this activity's onClick through its TableRow branch.
            mobileTR.setOnClickListener(this);
            
            bodyView.addView(mobileTR, rowLayoutParams);
        }
        
        // Same row layout as the mobile loop, using the landline label.
        for (int i = 0; i < currentContact.getTelePhones2List().size(); i++) {
            TableRow phoneTR = new TableRow(this);
            phoneTR.setPadding(0, DisplayUtils.dip2px(this, 5), 0, DisplayUtils.dip2px(this, 5));
            phoneTR.setBackgroundDrawable(getResources().getDrawable(R.drawable.todo_main_list_item_bg_selector));
            phoneTR.setGravity(Gravity.CENTER);
            TextView phoneTipsTV = new TextView(this);
            if (i == 0) {
                phoneTipsTV.setText(getResources().getString(R.string.todo_vcard_telnumber) + ":");
            } else {
                phoneTipsTV.setText(" ");
            }
            phoneTipsTV.setTextSize(16);
            phoneTipsTV.setTextColor(Color.BLACK);
            phoneTR.addView(phoneTipsTV, itemNumLayoutParams);
            
            TextView phoneNumTV = new TextView(this);
            phoneNumTV.setText((CharSequence) currentContact.getTelePhones2List().get(i));
            phoneTR.setTag(currentContact.getTelePhones2List().get(i));
            phoneTR.setOnClickListener(this);
            phoneNumTV.setTextSize(16);
            phoneNumTV.setTextColor(Color.BLACK);
            phoneTR.addView(phoneNumTV, itemNumLayoutParams);
            bodyView.addView(phoneTR, rowLayoutParams);
        }
    }
    
    /**
     * 打开聊天界面
     */
    private void openChatActivity() {
        // Needs a loaded contact with a non-empty contactsId; otherwise only the toast at the end
        // is shown.
        if (currentContact != null && !TextUtils.isEmpty(currentContact.contactsId)) {
            // Compared with Commons.getUserName(), ignoring case, so the user cannot open a chat
            // with themselves.
            if (currentContact.contactsId.equalsIgnoreCase(Commons.getUserName())) {
                Toast.makeText(this, R.string.todo_vcard_cannot_chat_with_self, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The URI carries contactsId as chatId, along with isFromTodo=1. A contactsId
                    // that makes the URI invalid raises URISyntaxException, which is only printed,
                    // so nothing opens. Unlike the call and mail actions, this path never finishes
                    // the activity.
                    URI uri = new URI("activity://com.huawei.it.w3m.im/chatMsgActivity?chatId="
                            + currentContact.contactsId + "&isFromTodo=1");
                    AppManager2.openResource(HostAppUtils.getHostApplicationContext(this), uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            
        } else {
            Toast.makeText(this, getResources().getString(R.string.survey_question_no_data_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 获取人员信息：先查本地工号、账号，都没有时从网络获取
     */
    private void requestUserData(String userId, final Handler vcardHandler) {
        
        LogTools.d("Todo_log", "[TodoVcardActivity] requestUserData userId =" + userId);
        
        // Each local lookup is called once to test for an empty result and again to parse it. A
        // hit on either lookup posts VCARD_LOCAL_DATA.
        if (TextUtils.isEmpty(ContactUtils.findContactByEmployeeId(userId))) {
            if (TextUtils.isEmpty(ContactUtils.findContactByAccount(userId))) {
                // The callback touches the UI only by posting to vcardHandler. That handler was
                // created on the thread that constructed the activity, so updateMainView runs
                // there whatever thread delivers the callback.
                ContactUtils.getContactFromNet(userId, new org.osgi.framework.Callback() {
                    
                    @Override
                    public void callServiceFail(ServiceException e) {
                        LogTools.e(e);
                        // Clearing the contact makes any later click fall back to its no-data
                        // behaviour.
                        currentContact = null;
                        vcardHandler.sendEmptyMessage(VCARD_REQUEST_FAILED);
                        
                    }
                    
                    @Override
                    public void callServiceSuccess(Object obj) {
                        
                        // A null result counts as a failure; any other result is converted with
                        // toString() and parsed as JSON into a ContactEntity.
                        if (obj == null) {
                            vcardHandler.sendEmptyMessage(VCARD_REQUEST_FAILED);
                        } else {
                            currentContact = JsonUtils.parseJson2Object(obj.toString(), ContactEntity.class);
                            vcardHandler.sendEmptyMessage(VCARD_REQUEST_SUCCESS);
                        }
                    }
                });
                
            } else {
                LogTools.d("Todo_log",
                        "[TodoVcardActivity] requestUserData findByAccount ContactEntity form local!");
                currentContact = JsonUtils.parseJson2Object(ContactUtils.findContactByAccount(userId),
                        ContactEntity.class);
                vcardHandler.sendEmptyMessage(VCARD_LOCAL_DATA);
            }
            
        } else {
            LogTools.d("Todo_log",
                    "[TodoVcardActivity] requestUserData findByEmployeeId ContactEntity form local!");
            currentContact = JsonUtils.parseJson2Object(ContactUtils.findContactByEmployeeId(userId),
                    ContactEntity.class);
            vcardHandler.sendEmptyMessage(VCARD_LOCAL_DATA);
        }
    }
    
    /**
     * VCARD_REQUEST_SUCCESS and VCARD_LOCAL_DATA share the view update, VCARD_REQUEST_FAILED shows
     * a toast and closes the card, and any other code is ignored.
     */
    private Handler vcardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogTools.d("doHanlder", msg.what + "========");
            switch (msg.what) {
                case VCARD_REQUEST_SUCCESS:
                case VCARD_LOCAL_DATA:
                    updateMainView();
                    break;
                
                case VCARD_REQUEST_FAILED:
                    LogTools.w("Todo", "[TodoVcardActivity] vcardHandler request failed!");
                    Toast.makeText(TodoVcardActivity.this,
                            TodoVcardActivity.this.getResources().getString(R.string.nodata), Toast.LENGTH_SHORT)
                            .show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * 更新vcard数据视图
     */
    private void updateMainView() {
        // Does nothing when currentContact is null, which leaves the views as the layout defined
        // them.
        if (currentContact != null) {
            String pohotoUrl = String.format(ContactEntity.getUserIconUrl(currentContact.employeeId, 1));
            Drawable defaultRes = getResources().getDrawable(R.drawable.todo_vcard_default);
            TodoUtility.setImageViewUrl(TodoVcardActivity.this, pohotoUrl, mUserPhotoIV, defaultRes);
            mUserNameTV.setText(currentContact.nickName);
            // An empty department or sex leaves that view as the layout defined it.
            if (!TextUtils.isEmpty(currentContact.department)) {
                mUserDeptTV.setText(currentContact.department);
            }
            if (!TextUtils.isEmpty(currentContact.sex)) {
                // "F" in any case selects the woman icon, and any other non-empty value selects
                // the man icon.
                if ("F".equalsIgnoreCase(currentContact.sex)) {
                    mUserSexIV.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.todo_vcard_woman));
                } else {
                    mUserSexIV.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.todo_vcard_man));
                }
            }
        }
    };
    
}

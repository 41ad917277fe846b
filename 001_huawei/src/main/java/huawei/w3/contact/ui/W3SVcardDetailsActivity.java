/*
 * Shows one contact's detail card, looked up by the account or employee number passed in the
 * intent, and lets the user call, text, email, chat, invite, save the contact, share the address,
 * open the manager's card or add and remove the friend. onCreate binds the views and listeners,
 * then initData normalises the search key and starts loader 0, whose first row becomes contactVO
 * in onLoadFinished. notifyUIChanged then takes the phone, telephone and fax lists from contactVO
 * into fields, and setViewsData fills the entries from them. checkData sends one background
 * refresh request on the first load. Click handlers do nothing until contactVO exists.
 */
package huawei.w3.contact.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.TelephonyUtils;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.fragment.ShareDialogFragment;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.manager.W3SVcardManager;
import huawei.w3.contact.manager.dao.W3sContactAssistHelper;
import huawei.w3.contact.task.UpdateUserJidManager;
import huawei.w3.contact.task.UpdateUserMsgAndJidManager;
import huawei.w3.contact.task.W3SAddFriendTask;
import huawei.w3.contact.task.W3SRemoveFriendTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;
import huawei.w3.widget.W3SEntryView;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Title: 联系人名片页面<br>
 */
public class W3SVcardDetailsActivity extends W3SBaseFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /** 打印log所用的TAG */
    protected final String TAG = getClass().getSimpleName();

    private View addPhoneContact;

    private TextView addW3Contact;

    private W3SEntryView director;

    private View sendSms;

    private View inviteSMS;

    private View sendMessage;

    private ImageView userPortrait;

    private ImageView doStar;

    private TextView userName;

    private TextView userDepartment;

    private W3SEntryView mobileTelphone;

    private W3SEntryView interPhone;

    private W3SEntryView email;

    private W3SEntryView department;

    private W3SEntryView timeZone;

    private W3SEntryView travelCode;

    private W3SEntryView fax;

    private W3SEntryView address;

    /**
     * Container for the contact actions; hidden when the card shows the signed-in user or the
     * activity was opened with the "From Share" extra.
     */
    private View contactFastWithOthors;

    private W3SEntryView voip;

    /**
     * Lookup key for the loader: the lowercased account, or the employee number with leading zeros
     * removed. After a row loads it is replaced by that contact's account.
     */
    private String searchKey;

    /**
     * Set only when the card was opened by employee number, and kept with its leading zeros, so
     * "000123" stays here while searchKey becomes "123".
     */
    private String employeeId;

    private XmppUser xmppUser;

    /**
     * Address plus optional room, rebuilt on every setViewsData; showAdress only shares it when
     * non-empty.
     */
    private StringBuffer addressText;

    private LoaderManager loaderManager;

    private ContactVO contactVO;

    private W3SAddFriendTask addFriendTask;

    private W3SRemoveFriendTask removeFriendTask;

    /** 是否第一次加载界面 */
    public boolean isfirst = true;

    /**
     * These start empty so the click handlers have lists to check. notifyUIChanged replaces them
     * with the contact's lists, using an empty list wherever the contact returns null.
     */
    List<String> mobilePhones = new ArrayList<String>();

    List<String> telephones = new ArrayList<String>();

    List<String> faxs = new ArrayList<String>();

    /**
     * Mobile numbers followed by landlines, cleared and refilled on each notifyUIChanged so
     * repeated calls do not duplicate entries; used only when saving to the phone's contacts.
     */
    List<String> allTelephones = new ArrayList<String>();

    /**
     * Serves both as the bundle key for the shared text and as the fragment tag.
     */
    public static final String ADDRESS = "address";

    /** 直接分享位置信息code */
    public static final int CODE_ADDRESS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_vcard_details_activity);
        // The right bar button is unused on this screen, so it is hidden; INVISIBLE keeps its
        // space in the bar.
        getRightBarButton().setVisibility(View.INVISIBLE);
        setBarTitleText(getString(R.string.w3s_details));
        initView();
        setListener();
        // initData must run after initView, because notifyUIChanged and the loader callbacks write
        // to the bound views.
        initData();
    }

    private void initView() {
        userPortrait = (ImageView) findViewById(R.id.w3s_details_portrait);
        doStar = (ImageView) findViewById(R.id.w3s_details_dostar);
        userName = (TextView) findViewById(R.id.w3s_details_username);
        userDepartment = (TextView) findViewById(R.id.w3s_details_user_department);
        mobileTelphone = (W3SEntryView) findViewById(R.id.w3s_details_mobile_telephone);
        interPhone = (W3SEntryView) findViewById(R.id.w3s_details_interphone);
        email = (W3SEntryView) findViewById(R.id.w3s_details_email);
        department = (W3SEntryView) findViewById(R.id.w3s_details_department);
        address = (W3SEntryView) findViewById(R.id.w3s_details_address);
        voip = (W3SEntryView) findViewById(R.id.w3s_details_voip);
        fax = (W3SEntryView) findViewById(R.id.w3s_details_fax);
        timeZone = (W3SEntryView) findViewById(R.id.w3s_details_time_zone);
        travelCode = (W3SEntryView) findViewById(R.id.w3s_details_travel_contact);
        sendSms = findViewById(R.id.w3s_details_sms);
        sendMessage = findViewById(R.id.w3s_details_send_message);
        addPhoneContact = findViewById(R.id.w3s_details_addContact);
        addW3Contact = (TextView) findViewById(R.id.w3s_details_addW3Contact);
        inviteSMS = findViewById(R.id.w3s_details_invite_install);
        contactFastWithOthors = findViewById(R.id.contactFastWithOthors);
        director = (W3SEntryView) findViewById(R.id.w3s_details_director);
        // A card opened from a share offers no contact actions; notifyUIChanged checks this extra
        // again because it can make the container visible.
        if (getIntent().getBooleanExtra("From Share", false)) {
            contactFastWithOthors.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        email.setOnClickListener(this);
        interPhone.setOnClickListener(this);
        mobileTelphone.setOnClickListener(this);
        sendSms.setOnClickListener(this);
        inviteSMS.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        addW3Contact.setOnClickListener(this);
        addPhoneContact.setOnClickListener(this);
        address.setOnClickListener(this);
        fax.setOnClickListener(this);
        doStar.setOnClickListener(this);
        director.setOnClickListener(this);

    }

    private void initData() {

        searchKey = getIntent().getStringExtra("w3account");
        // Accounts are compared in lower case, so "ABC" and "abc" find the same row.
        if (!TextUtils.isEmpty(searchKey)) {
            // 转小写
            searchKey = searchKey.toLowerCase(Locale.getDefault());
        }
        else {

            // 没有账号时按工号查询
            searchKey = getIntent().getStringExtra("employeeId");
            if (TextUtils.isEmpty(searchKey)) {
                LogTools.e(TAG, "para  error  w3account" + searchKey);
                // With neither an account nor an employee number there is nothing to look up, so
                // the screen closes right away.
                finish();
                return;
            }

            employeeId = searchKey;
            // 去掉工号前面的0
            while (searchKey.startsWith("0")) {
                searchKey = searchKey.substring(1);
            }

        }

        // Must be set before notifyUIChanged, since isCurrentUser reads the signed-in user's
        // account and employee number.
        xmppUser = App.getInstance().getXmppUser();

        // contactVO is still null here, so only the action container's visibility changes before
        // the data arrives.
        notifyUIChanged();
        loaderManager = getSupportLoaderManager();
        // Loader 0 gets its cursor from onCreateLoader and reports to onLoadFinished.
        loaderManager.initLoader(0, null, this);

    }

    private void setViewsData() {
        // Runs first so the phone, telephone and fax lists are up to date before they are joined
        // into the entries below.
        notifyUIChanged();
        // 设置头像
        Utils.setImageViewUrl(contactVO.getIconUrl(), userPortrait, R.drawable.contact_list_default_bg);

        // 设置姓名和性别
        userName.setText(getTogetherStr(contactVO.getName(), contactVO.getEmployeeId()));
        // An empty sex shows no icon, "M" in any case shows the male icon, and any other value
        // shows the female icon.
        if (TextUtils.isEmpty(contactVO.getSex())) {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else if ("M".equalsIgnoreCase(contactVO.getSex())) {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.w3s_details_man), null);
        }
        else {
            userName.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.w3s_details_woman), null);
        }
        // 设置部门
        userDepartment.setText(getRightText(contactVO.getDepartment()));

        interPhone.setValueText(getArrayListStr(telephones));
        mobileTelphone.setValueText(getArrayListStr(mobilePhones));

        email.setValueText(getRightText(contactVO.getEmail()));

        setIsFriendText();

        department.setValueText(getRightText(contactVO.getDepartment()));

        addressText = new StringBuffer();
        addressText.append(getRightText(contactVO.getAddress()));
        String room = getRightText(contactVO.getRoom());
        // Example: address "B1" and room "201" give "B1-201"; with no room the address stands
        // alone.
        if (!TextUtils.isEmpty(room)) {
            addressText.append("-");
            addressText.append(room);
        }
        address.setValueText(addressText.toString());

        if (TextUtils.isEmpty(addressText)) {
            // Hides the entry's next-view part when there is no address, so the card offers
            // nothing to share.
            address.setNextViewVisibility(View.GONE);
        }

        String managerID = contactVO.getManagerID();
        // 设置上级信息
        if (!TextUtils.isEmpty(managerID)) {
            director.setValueText(getTogetherStr(contactVO.getManagerName(), managerID));
            director.setNextViewVisibility(View.VISIBLE);
        }
        else {
            director.setNextViewVisibility(View.GONE);
        }

        voip.setValueText(getVoips());

        fax.setValueText(getArrayListStr(faxs));

        timeZone.setValueText(getRightText(contactVO.getTimeZone()));
        travelCode.setValueText(getRightText(contactVO.getTravelCode()));

    }

    /**
     * Reads the local contact store on each call, so it also serves as the refresh after an add or
     * remove task succeeds.
     */
    private void setIsFriendText() {
        if (W3sContactAssistHelper.getInstance().isExist(contactVO.getAccount(), VoType.CONTACT)) {
            addW3Contact.setText(getString(R.string.w3s_details_del_friend));
            Drawable del = getResources().getDrawable(R.drawable.w3s_details_del_friend);
            addW3Contact.setCompoundDrawablesWithIntrinsicBounds(del, null, null, null);

        }
        else {
            addW3Contact.setText(getString(R.string.w3s_details_add_friend));
            Drawable add = getResources().getDrawable(R.drawable.w3s_details_add_friend);
            addW3Contact.setCompoundDrawablesWithIntrinsicBounds(add, null, null, null);
        }
    }

    /**
     * Splits the lists into fields for the click handlers and picks between chat and invite:
     * contacts flagged as chat users get the chat button, all others get the SMS invite.
     */
    private void notifyUIChanged() {
        if (isCurrentUser()) {
            contactFastWithOthors.setVisibility(View.GONE);
        }
        else {
            contactFastWithOthors.setVisibility(View.VISIBLE);
        }

        if (contactVO != null) {
            if (contactVO.getIsMchatUser()) {
                inviteSMS.setVisibility(View.GONE);
                sendMessage.setVisibility(View.VISIBLE);
            }
            else {
                inviteSMS.setVisibility(View.VISIBLE);
                sendMessage.setVisibility(View.GONE);
            }

            mobilePhones = contactVO.getMobilePhones();
            telephones = contactVO.getTelephones();
            faxs = contactVO.getFaxs();

            if (faxs == null) {
                faxs = new ArrayList<String>();
            }
            if (mobilePhones == null) {
                mobilePhones = new ArrayList<String>();
            }
            if (telephones == null) {
                telephones = new ArrayList<String>();
            }
            // Mobile numbers come first, so they head the list handed to the contact-saving call.
            allTelephones.clear();
            allTelephones.addAll(mobilePhones);
            allTelephones.addAll(telephones);

            if (getIntent().getBooleanExtra("From Share", false)) {
                contactFastWithOthors.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Mobile VoIP numbers come before landline ones, and null lists count as empty, so the entry
     * shows both joined with " / ".
     */
    private String getVoips() {
        List<String> mobileVoips = contactVO.getMobileVoips();
        List<String> telVoips = contactVO.getTelVoips();

        if (mobileVoips == null) {
            mobileVoips = new ArrayList<String>();
        }

        if (telVoips == null) {
            telVoips = new ArrayList<String>();
        }
        List<String> voip = new ArrayList<String>();
        voip.addAll(mobileVoips);
        voip.addAll(telVoips);

        return getArrayListStr(voip);
    }

    private String getRightText(String str) {
        return str == null ? "" : str;
    }

    /**
     * Example: ["a","b"] builds "a / b / ". Deleting the last "/" gives "a / b  ", and trim gives
     * "a / b". A single item is only trimmed, and null or empty gives "".
     */
    private String getArrayListStr(List<String> resource) {
        String rennult;
        if (resource == null || resource.isEmpty()) {
            rennult = "";
        }
        else if (resource.size() == 1) {
            rennult = resource.get(0).trim();
        }
        else {
            StringBuilder ret = new StringBuilder();
            for (String res : resource) {
                ret.append(res + " / ");
            }
            ret.deleteCharAt(ret.lastIndexOf("/"));
            rennult = ret.toString().trim();
        }
        return rennult;

    }

    /**
     * Null parts become empty before joining with spaces, so ("Li", "00123") gives "Li 00123" and
     * (null, "00123") trims to "00123".
     */
    private String getTogetherStr(String... args) {
        StringBuilder appendBuff = new StringBuilder();
        for (String s : args) {
            s = s == null ? "" : s;
            appendBuff.append(s + " ");
        }

        return appendBuff.toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Clicks before the loader has produced a contact are ignored, so every handler below can
        // read contactVO without checking for null.
        if (contactVO != null) {
            switch (v.getId()) {
                case R.id.w3s_details_mobile_telephone:
                    if (mobilePhones != null && !mobilePhones.isEmpty()) {
                        showTelephoneSelectDialog(mobilePhones);
                    }
                    else {
                        showToast(R.string.w3s_details_no_mobilenumber);
                    }
                    break;

                case R.id.w3s_details_interphone:
                    if (telephones != null && !telephones.isEmpty()) {
                        showTelephoneSelectDialog(telephones);
                    }
                    else {
                        showToast(R.string.w3s_details_no_innertel);
                    }
                    break;

                case R.id.w3s_details_email:
                    sendEmail();
                    break;

                case R.id.w3s_details_addW3Contact:
                    handlerAddOrDeleteFriend();
                    break;

                case R.id.w3s_details_send_message:
                    sendChatMessage();
                    break;

                case R.id.w3s_details_invite_install:
                    sendInviteMessage();
                    break;

                case R.id.w3s_details_addContact:
                    showAddContactDialog();
                    break;

                case R.id.w3s_details_sms:
                    sendSMSMessage();
                    break;
                case R.id.w3s_details_address:
                    showAdress();
                    break;
                case R.id.w3s_details_director:
                    jump2Director();
                    break;
                case R.id.w3s_details_fax:
                    showFaxsSelectDialog(faxs);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示分享地址
     */
    private void showAdress() {
        // The address is shared as share type CODE_ADDRESS through the share dialog fragment; an
        // empty address does nothing.
        if (!TextUtils.isEmpty(addressText)) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("shareType", CODE_ADDRESS);
            mBundle.putString(ADDRESS, addressText.toString());
            ShareDialogFragment fragment = ShareDialogFragment.getInstance(mBundle);
            fragment.show(getSupportFragmentManager(), ADDRESS);
        }
    }

    private void sendEmail() {
        if (!TextUtils.isEmpty(contactVO.getEmail())) {
            // Blank strings are passed for the other two text arguments of the mail call.
            W3SVcardManager.getInstance().sendEmail(this, contactVO.getEmail(), " ", " ");
        }
        else {
            showToast(R.string.w3s_details_no_email);
        }
    }

    private void sendSMSMessage() {
        if (mobilePhones != null && !mobilePhones.isEmpty()) {
            // One mobile number texts it straight away; several open a chooser, and the chosen
            // index selects the number from the same array.
            if (mobilePhones.size() == 1) {
                W3SVcardManager.getInstance().sendMessage(this, mobilePhones.get(0), "");
            }
            else {
                final String[] items = mobilePhones.toArray(new String[mobilePhones.size()]);
                makeSelectDialog(getResources().getString(R.string.w3s_details_phone_list), items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        W3SVcardManager.getInstance().sendMessage(W3SVcardDetailsActivity.this, items[which], "");

                    }
                });
            }

        }
        else {
            showToast(R.string.w3s_details_no_mobilenumber);
        }
    }

    private void sendChatMessage() {
        ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
        // Finds the single-chat id for the contact's jid. The flag sent with it asks the chat
        // screen to create a new chat id.
        long chatId = chatsHelper.getChatId(contactVO.getJid(), Chat.ChatType.SINGLE);
        Intent intent = new Intent(this, ChatMsgActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("createNewChatId", true);
        startActivity(intent);
        // The card closes once the chat opens, so going back from the chat skips it.
        finish();

    }

    /**
     * 跳转直系审批人的名片
     */
    private void jump2Director() {
        if (!TextUtils.isEmpty(contactVO.getManagerID())) {
            // Opens another card of this same screen with the employeeId extra, so the new one
            // looks the manager up by employee number.
            Intent intent = new Intent(W3SVcardDetailsActivity.this, W3SVcardDetailsActivity.class);
            intent.putExtra("employeeId", contactVO.getManagerID());
            startActivity(intent);
        }
    }

    private void showToast(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    private void sendInviteMessage() {
        // An invite needs a mobile number and a signed-in user whose name fills the SMS template;
        // if either is missing, the no-mobile-number toast is shown.
        if ((mobilePhones != null) && !mobilePhones.isEmpty() && xmppUser != null) {
            String name = xmppUser.getName();
            // The literal text "null" is treated like a missing name, and the account is used in
            // its place.
            if (TextUtils.isEmpty(name) || "null".equalsIgnoreCase(name)) {
                name = xmppUser.getAccount();
            }
            final String content = String.format(getString(R.string.w3s_invite_install_w3mobile_smstext), name);
            if (mobilePhones.size() == 1) {
                TelephonyUtils.sendMessage(this, mobilePhones.get(0), content);
            }
            else {
                final String[] items = mobilePhones.toArray(new String[mobilePhones.size()]);
                makeSelectDialog(getResources().getString(R.string.w3s_details_phone_list), items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TelephonyUtils.sendMessage(W3SVcardDetailsActivity.this, items[which], content);
                    }
                });
            }
        }
        else {
            showToast(R.string.w3s_details_no_mobilenumber);
        }
    }

    private void showAddContactDialog() {
        // Only mobile and landline numbers are saved; faxes are not part of allTelephones.
        if (allTelephones.isEmpty()) {
            showToast(R.string.w3s_details_no_information);
        }
        else {
            final String[] items = allTelephones.toArray(new String[allTelephones.size()]);
            W3SVcardManager.getInstance().addContacts(this, contactVO.getName(), items, contactVO.getAddress(), contactVO.getEmail());

        }

    }

    private void makeSelectDialog(String title, final String[] items, DialogInterface.OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title).setItems(items, l);
        builder.create().show();
    }

    /**
     * One number is dialled at once; several open a chooser that dials the selected one; an empty
     * or null list does nothing.
     */
    private void showTelephoneSelectDialog(List<String> strs) {
        if ((strs == null) || strs.isEmpty()) {
        }
        else if (strs.size() == 1) {
            W3SVcardManager.getInstance().call(this, strs.get(0));
        }
        else {
            final String[] items = strs.toArray(new String[strs.size()]);
            makeSelectDialog(getResources().getString(R.string.w3s_details_phone_list), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    W3SVcardManager.getInstance().call(W3SVcardDetailsActivity.this, items[which]);
                }
            });
        }

    }

    /**
     * With zero or one fax number nothing happens; only a list of two or more opens the chooser,
     * and picking an item just closes it.
     */
    private void showFaxsSelectDialog(List<String> strs) {
        // 只有多个传真号码时才弹出列表
        if ((strs != null) && !strs.isEmpty() && strs.size() != 1) {
            final String[] items = strs.toArray(new String[strs.size()]);
            makeSelectDialog(getResources().getString(R.string.w3s_details_fax_list), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * The local contact store decides the direction each time, so the same button removes an
     * existing friend or adds a new one.
     */
    private synchronized void handlerAddOrDeleteFriend() {
        if (W3sContactAssistHelper.getInstance().isExist(contactVO.getAccount(), VoType.CONTACT)) {
            // 删除好友
            removeFriend();
        }
        else {
            // 加好友
            addFriend();
        }

    }

    private void removeFriend() {
        // On success the button label and icon are refreshed from the store; on failure they stay
        // as they were.
        removeFriendTask = new W3SRemoveFriendTask(this, contactVO, new IW3SRequestCallBack() {

            @Override
            public void onSuccess(Object object) {
                setIsFriendText();
            }

            @Override
            public void onFailed(Object object) {
            }

        });
        // Binds a dialog to the task while it runs.
        removeFriendTask.setBindDialog(true);
        removeFriendTask.execute();

    }

    private void addFriend() {
        // Same pattern as removeFriend: success refreshes the label and icon from the store,
        // failure leaves them unchanged.
        addFriendTask = new W3SAddFriendTask(this, contactVO, new IW3SRequestCallBack() {
            @Override
            public void onSuccess(Object object) {
                setIsFriendText();
            }

            @Override
            public void onFailed(Object object) {
            }
        });

        addFriendTask.setBindDialog(true);

        addFriendTask.execute();

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Uses the normalised searchKey, so an account or an employee number without leading zeros
        // both reach the same single-row query.
        return W3SContactManager.getInstance(this).getSingleCursorLoader(searchKey);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {

            // Only the first row is read. If the cursor is empty, contactVO stays as it was and
            // the card stays unfilled until a later delivery.
            contactVO = ContactVO.fromCursor(cursor);
            if (contactVO != null) {
                // From here on the account is the key, so isCurrentUser and requestJid work with
                // the account even when the card was opened by employee number.
                searchKey = contactVO.getAccount();
                // setViewsData is posted to this thread's looper, so it runs after this callback
                // returns and after checkData below.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setViewsData();
                    }
                });

            }
        }

        // Runs whether or not a row was found, so a contact missing locally still triggers one
        // refresh request.
        checkData();

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {

    }

    private void checkData() {
        if (isfirst) {
            isfirst = false;
            // Only contacts marked isFromYp need just their jid; all others, including a contact
            // that has not loaded yet, get the full details-and-jid request.
            if ((contactVO != null) && contactVO.isFromYp()) {
                requestJid();
            }
            else {
                requestMsgAndJid();
            }

        }
    }

    /**
     * 判断是否为当前用户
     */
    public boolean isCurrentUser() {
        // Without an employee number the account key is compared with the signed-in account;
        // otherwise the employee numbers are compared, both ignoring case.
        if (TextUtils.isEmpty(employeeId)) {
            return searchKey.equalsIgnoreCase(xmppUser.getAccount());
        }
        else {
            return employeeId.equalsIgnoreCase(xmppUser.getEmployeeId());
        }

    }

    private void requestMsgAndJid() {
        String para;
        // The employee number keeps its leading zeros here, unlike searchKey, so the request gets
        // the value the intent supplied.
        if (TextUtils.isEmpty(employeeId)) {
            para = searchKey;
        }
        else {
            para = employeeId;
        }
        UpdateUserMsgAndJidManager ma = new UpdateUserMsgAndJidManager(this);
        ma.execute(para);
    }

    private void requestJid() {
        // Jid获取只适用于以字母开头的账号，自己不能获取自己的jid
        if (Utils.isStartWithChar(searchKey) && !isCurrentUser()) {
            UpdateUserJidManager updateUserJidManager = new UpdateUserJidManager(this);
            updateUserJidManager.execute(searchKey);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the address buffer when the screen is destroyed.
        if (addressText != null) {
            addressText = null;
        }
    }
}

/*
 * Lets the user pick several contacts from a hosted list fragment and then share a message,
 * forwarded content or an email package with them. onCreate builds the views, copies the intent
 * extras into fields and into a Bundle that becomes the fragment's arguments, adds the fragment,
 * and routes search text to it. Picks are kept in the isChecked map keyed by contact id and
 * mirrored as items in the SelectedHScrollView strip. The fragment reports picks through
 * onAddSelected and onDeleteSelected, and removals from the strip come back through onItemRemoved,
 * which also tells the fragment. The OK button then either sends an email package to the server at
 * once or opens a send-to dialog, and both paths finish with RESULT_OK.
 */
package huawei.w3.chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.fragment.SelectLocalContactsFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.ShareHelper;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.SelectedHScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectContactsActivity extends W3SBaseFragmentActivity implements
        View.OnClickListener, SelectedHScrollView.OnItemRemovedListener {
    private Button okBtn;
    private SelectedHScrollView selectedList;
    private SelectLocalContactsFragment friendListFm;
    private FragmentManager fragmentMgr;
    private MPSearchView searchView;
    /**
     * Selected contacts keyed by id; this map, not the strip, decides what onClick shares, and the
     * fragment reads it through getIsChecked.
     */
    private HashMap<String, ContactVO> isChecked;
    private String queryText;
    /**
     * -1 means no stored message was passed, so confirmShare forwards forwardParams instead of a
     * message id.
     */
    private long mMsgId = -1;
    private int itemIndex = -1;
    private String forwardParams;
    private String destContentType;
    public final int SHARE_MAX_VO_COUNT = 10;
    private Context mContext;
    private boolean enableSelectGroup = true;
    private String searchKey = "";
    private boolean isEmailShare = false;
    private String pub_msg_url;
    private String pub_msg_title;
    private int email_share_type;
    private String emai_share_msgdata;
    private String emai_share_from;
    /**
     * Built only when an intent is present; otherwise it stays null and the fragment gets no
     * arguments.
     */
    private Bundle bundle;
    private String staticesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setView must run before initData, because onFriendList needs fragmentMgr and the search
        // listener needs searchView.
        setView();
        initData();
        setSearchListener();
    }

    private void setView() {
        // Assigned before okBtnChanged runs at the end of this method, since that method reads its
        // resources through mContext.
        mContext = this;
        setContentView(R.layout.w3s_select_contacts_layout);
        fragmentMgr = getSupportFragmentManager();
        this.setBarTitleText(getString(R.string.w3s_select_contact));
        showLeftBarButton(true);
        showRightBarButton(false);
        searchView = (MPSearchView) this.findViewById(R.id.start_chat_searchView);
        searchView.setQueryHint(getString(R.string.chat_list_search_hint));
        searchView.setQueryTextSize(16.0f);
        searchView.setSearchIconVisible(View.GONE);
        searchView.setGravity(Gravity.CENTER);
        selectedList = (SelectedHScrollView) this.findViewById(R.id.start_chat_selected_hsv);
        okBtn = (Button) this.findViewById(R.id.start_chat_ok_btn);
        okBtn.setOnClickListener(this);
        selectedList.setOnItemRemovedListener(this);
        // Sets the initial grey, unclickable state, because the strip is still empty.
        okBtnChanged();

    }

    private void initData() {
        isChecked = new HashMap<String, ContactVO>();
        processIntent();
        onFriendList();

    }

    private void processIntent() {
        if (getIntent() != null) {
            mMsgId = getIntent().getLongExtra("msgId", -1);
            forwardParams = getIntent().getStringExtra("forwardParams");
            destContentType = getIntent().getStringExtra("destContentType");
            itemIndex = getIntent().getIntExtra("pubsubMoreNewsIndex", -1);
            isEmailShare = getIntent().getBooleanExtra(
                    "is share by email", false);
            pub_msg_url = getIntent().getStringExtra("pub message url");
            pub_msg_title = getIntent().getStringExtra("pub message title");
            email_share_type = getIntent().getIntExtra("email share type", 0);
            emai_share_msgdata = getIntent().getStringExtra(
                    "email share msg data");
            emai_share_from = getIntent().getStringExtra("email share msg from");
            staticesData = getIntent().getStringExtra("statices data");
            
            // Repackages every extra read above so the list fragment sees the same share
            // parameters as this activity.
            bundle = new Bundle();
            bundle.putBoolean("is share by email", isEmailShare);
            bundle.putString("pub message url", pub_msg_url);
            bundle.putString("pub message title", pub_msg_title);
            bundle.putInt("email share type", email_share_type);
            bundle.putLong("msgId", mMsgId);
            bundle.putString("forwardParams", forwardParams);
            bundle.putString("destContentType", destContentType);
            bundle.putLong("pubsubMoreNewsIndex", itemIndex);
            bundle.putString("email share msg data", emai_share_msgdata);
            bundle.putString("email share msg from", emai_share_from);
            bundle.putString("statices data", staticesData);
        }
    }

    private void setSearchListener() {
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
            public void onQueryTextSubmit(CharSequence query) {
            }

            public void onQueryTextChange(CharSequence newText) {
                // The trimmed text is kept in searchKey and passed to the fragment on every
                // change, so filtering follows typing without a submit step.
                searchKey = newText.toString().trim();
                if (friendListFm != null) {
                    friendListFm.searchW3s(searchKey);
                }
            }
        });
    }

    public HashMap<String, ContactVO> getIsChecked() {
        return isChecked;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public boolean getEnableSelectGroup() {
        return enableSelectGroup;
    }

    public void onAddSelected(String id, String text, Drawable icon, ContactVO vo) {
        // A repeated id is ignored, so each contact appears at most once in the map and in the
        // strip.
        if (!isChecked.containsKey(id)) {
            isChecked.put(id, vo);
            // With no icon, the strip gets the ContactVO itself so it can show the contact from
            // that object.
            if (icon != null) {
                selectedList.addItem(id, text, icon);
            } else {
                selectedList.addItem(id, text, vo);
            }
            okBtnChanged();
        }
    }

    public void onDeleteSelected(String id, ContactVO vo) {
        // Removes the strip item by id and recounts the button label from the strip.
        selectedList.removeItem(id);
        okBtnChanged();
    }

    private void okBtnChanged() {
        // The label count comes from the strip's item count. For example, 3 items give the
        // localized OK text plus "(3)" in blue and a clickable button, and 0 items give the plain
        // text in grey and an unclickable button.
        String str = new String(mContext.getResources().getString(R.string.ok));
        int count = 0;
        if (selectedList != null) {
            count = selectedList.getItemCount();
        }
        if (count > 0) {
            okBtn.setTextColor(getResources().getColor(R.color.w3s_blue_textcolor));
            okBtn.setText(str + "(" + count + ")");
            okBtn.setClickable(true);
        } else {
            okBtn.setTextColor(Color.GRAY);
            okBtn.setText(str);
            okBtn.setClickable(false);
        }
    }

    public void onFriendList() {
        // The fragment is created once and reused, so later calls keep its state and arguments.
        if (friendListFm == null) {
            friendListFm = SelectLocalContactsFragment.newInstance();
            friendListFm.setArguments(bundle);
        }
        FragmentTransaction t = fragmentMgr.beginTransaction();
        // The first call adds it under the tag "FriendList"; later calls only show the existing
        // instance.
        if (!friendListFm.isAdded()) {
        	t.add(R.id.fragment_content, friendListFm, "FriendList");
        } else {
            t.show(friendListFm);
        }
        t.commit();
    }

    public String getQueryText() {
        return queryText;
    }

    public void setQueryText(String text) {
        queryText = text;
    }

    public void onItemRemoved(Object tag) {
        // Strip items are tagged with the contact id string, and other tag types are ignored. The
        // map entry is dropped and the fragment is told to untick that id.
        if (tag instanceof String) {
            isChecked.remove((String) tag);
            friendListFm.notifySelectedChange((String) tag);
            okBtnChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the map rather than the strip; an empty map only shows a toast and stays on this
        // screen.
        int count = isChecked.size();
        if (count == 0) {
            Toast.makeText(mContext, R.string.chat_list_select_empty_prompt,
                    Toast.LENGTH_SHORT).show();
        } else {
            ShareHelper shareManager = new ShareHelper(mContext, ChatsDataHelper
                    .getInstance(), new MsgsDataHelper(mContext));
            List<ContactVO> vo = getSelectVo();
            String name = shareManager.getName(vo);
            // Email sharing skips the confirmation dialog and finishes right after the request is
            // started.
            if (isEmailShare) {
                doEmailShareByServer(vo, shareManager);
                finishWithResultOk();
            } else {
                confirmShare(name, vo, shareManager);
            }
        }
    }

    /**
     * The list follows HashMap iteration order, not the order in which contacts were picked.
     */
    private List<ContactVO> getSelectVo() {
        List<ContactVO> vo = new ArrayList<ContactVO>();
        Set<String> keys = isChecked.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            ContactVO chatVO = isChecked.get(key);
            vo.add(chatVO);
        }
        return vo;
    }

    public void setShowAll() {
        searchView.setQuery("");
    }

    public void setSearchViewEnable(boolean flag) {
        searchView.setClickable(flag);
        searchView.setEnabled(flag);
    }

    private void confirmShare(String name, final List<ContactVO> vo,
            final ShareHelper shareManager) {
        // The extra-words box is shown unless the stored message is plain text. That covers
        // TEXT_FROM or TEXT_TO outside pubsub chats, and pubsub content whose JSON has MsgType
        // "text".
        boolean isHideEditext = false;
        MsgsDataHelper msghelper = new MsgsDataHelper(this);
        Msg msg = msghelper.queryMsgById(mMsgId);
        // If no message matches mMsgId, for example when it is -1, the box stays visible.
        if (msg != null) {

            if ((Msg.ContentType.TEXT_FROM == (msg.getContentType()))
                    || (Msg.ContentType.TEXT_TO == (msg.getContentType()))) {
                if (msg.getChatType() != Chat.ChatType.PUBSUB) {
                    isHideEditext = true;
                }

            }
            if (msg.getChatType() == Chat.ChatType.PUBSUB) {
                String content = msg.getContent();
                // Content that is not valid JSON is logged and leaves the box visible.
                try {
                    JSONObject obj = new JSONObject(content);
                    if (obj.optString("MsgType").equals("text")) {
                        isHideEditext = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // The third argument is true when the extra-words box should be shown.
        W3SUtility.showSentToDialog(mContext, name, !isHideEditext,
                new W3SUtility.ShareInterface() {
                    @Override
                    public void doshare(String addtionword) {
                        // A stored message id takes priority; otherwise forwardParams is shared
                        // with the content type parsed from destContentType by name.
                        if (mMsgId != -1) {
                            shareManager.share(mMsgId, vo, addtionword,
                                    itemIndex);
                        } else {
                            shareManager.share(forwardParams, addtionword, vo,
                                    Msg.ContentType.valueOf(destContentType));
                        }
                        // Statistics are reported only when the caller passed non-empty "statices
                        // data".
                        if(!TextUtils.isEmpty(staticesData)){
                            shareManager.beginStatics(staticesData);
                        }
                        finishWithResultOk();
                    }

                    @Override
                    public void cancel() {
                        finishWithResultOk();
                    }
                });
    }

    public void finishWithResultOk() {
        // Both confirm and cancel end here, so the caller always receives RESULT_OK from the
        // dialog path.
        setResult(RESULT_OK);
        finish();
    }

    private void doEmailShareByServer(List<ContactVO> vo, ShareHelper shareManager) {
        // The message type is "2" only when email_share_type is 997, and "1" otherwise, including
        // the default 0. The receiver type "1" marks a list of people.
        String msgType = "1";
        if (email_share_type == 997) {
            msgType = "2";
        }
        String receiveType = "1";
        JSONObject json = new JSONObject();
        
        JSONArray w3 = new JSONArray();
        JSONArray ep = new JSONArray();
        // A contact with a non-empty account goes into the w3account array, and any other contact
        // adds its employee id to employeeNumber. For example, two contacts where only one has an
        // account give one entry in each array.
        for (ContactVO contactVO : vo) {
            String account = contactVO.getAccount();
            if (!TextUtils.isEmpty(account)) {
                w3.put(account);
            }else{
                ep.put(contactVO.getEmployeeId());
            }
        }
        
        try {
            json.put("w3account", w3);
            json.put("employeeNumber", ep);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The package combines the message type, the email data from the intent, the receiver
        // type, the receiver JSON and the sender string before it is sent with the activity's HTTP
        // error handler.
        String jsons = shareManager.buildEmailPackage(msgType, emai_share_msgdata, receiveType,
                json, emai_share_from);
        shareManager.sendEmail(jsons, getHttpErrorHandler());
    }
}

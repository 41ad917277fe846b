/*
 * Shows the members of one group chat as a letter-indexed list that can be filtered. The list has
 * a header with a search box, a row for the signed-in user and a row for the group's first owner.
 * onCreate builds the views, attaches listeners and then calls initData, which reads the "jid" and
 * "chatId" extras, fills the user's own row and starts loader 0. The loader returns a cursor for
 * the group by jid, and onLoadFinished turns its first row into the owner row and the member data.
 * Tapping a person opens a vCard details screen; the right bar button opens the chat.
 */
package huawei.w3.chat.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.MPSearchView;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.ui.adapter.MemberListAdapter;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.utils.Sort;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.DisplayImageOption;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends W3SBaseFragmentActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    private View headerView;
    private MPSearchView searchView;

    private RelativeLayout rlManager;
    private TextView tvManagerName;
    private TextView tvManagerDepartment;
    private MultipleImageView ivManagerIcon;

    private RelativeLayout rlMyself;
    private TextView tvMyselfName;
    private TextView tvMyselfdepartment;
    private MultipleImageView ivMyselfIcon;

    private ListView memberListView;
    private MPLetterView memberListletterView;

    private MemberListAdapter memberListAdapter;
    private List<XmppUser> xmppUserList;
    private String chatJid;
    private long mChatId;
    private XmppUser mSelfInfo;
    private XmppUser owner;
    private W3SChatGroupVO mChatGroupInfo;

    /**
     * The order matters: initViews creates headerView, searchView and the list, which
     * registerListeners then uses. initData sets the adapter and starts the loader, whose
     * callbacks use all of them, so swapping these calls would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list_activity);
        initViews();
        registerListeners();
        initData();
    }

    /**
     * The right bar button becomes a text button that opens ChatMsgActivity for mChatId and closes
     * this screen. mChatId is -1 if the "chatId" extra was not given.
     */
    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        showRightBarButton(true);
        MPImageButton rightButton = navigationBar.getRightNaviButton();
        rightButton.setText(getString(R.string.enter_chat));
        rightButton.setTextSize(15);
        rightButton.setBackgroundDrawable(null);
        rightButton.setTextColor(getResources().getColor(R.color.enter_chat_text_color));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberListActivity.this, ChatMsgActivity.class);
                intent.putExtra ( "chatId", mChatId );
                MemberListActivity.this.finish();
                startActivity(intent);
            }
        });
    }

    /**
     * The self row and the owner row use the same child ids. Each lookup is therefore scoped to
     * its own RelativeLayout; a lookup on headerView would return the first match for both rows.
     * The search view's right margin is 25 dp turned into pixels, for example 50 px at density 2.
     */
    private void initListHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.member_list_header, null);
        searchView = (MPSearchView) headerView.findViewById(R.id.searchView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchView
                .getLayoutParams();
        lp.rightMargin = DisplayUtils.dip2px(this, (float) 25.0);
        searchView.setLayoutParams(lp);
        searchView.getInputTextView().setHint(R.string.chat_list_search_hint);

        rlMyself = (RelativeLayout) headerView.findViewById(R.id.rl_myself);
        ivMyselfIcon = (MultipleImageView) rlMyself
                .findViewById(R.id.imageView);
        tvMyselfName = (TextView) rlMyself
                .findViewById(R.id.nameTextView);
        tvMyselfdepartment = (TextView) rlMyself
                .findViewById(R.id.departmentTextView);

        rlManager = (RelativeLayout) headerView.findViewById(R.id.rl_manager);
        ivManagerIcon = (MultipleImageView) rlManager
                .findViewById(R.id.imageView);
        tvManagerName = (TextView) rlManager
                .findViewById(R.id.nameTextView);
        tvManagerDepartment = (TextView) rlManager
                .findViewById(R.id.departmentTextView);
    }

    /**
     * On older platforms ListView.addHeaderView must run before setAdapter. initData sets the
     * adapter later, so the header is already in place.
     */
    private void initViews() {
        // add listview headerview
        initListHeaderView();
        setBarTitleText(getString(R.string.chat_multi_member));

        memberListView = (ListView) findViewById(R.id.memberListView);
        memberListView.addHeaderView(headerView);
        memberListView.setHeaderDividersEnabled(false);
        memberListView.setOnItemClickListener(this);

        memberListletterView = (MPLetterView) findViewById(R.id.memberListletterView);
        memberListletterView.setTextContent(Sort.getInstance().getLetters());
        memberListletterView.setTextSize(DisplayUtils.sp2px(this, 13));
        memberListletterView.setTextColor(Color.parseColor("#808790"));
        memberListletterView.setLetterViewBackgroundColor(Color.parseColor("#40000000"));
    }

    /**
     * chatJid is the key the loader queries by, and mChatId is only passed on to the chat screen.
     * The adapter starts with an empty list and gets the real members through setData when the
     * loader delivers.
     */
    private void initData() {
        xmppUserList = new ArrayList<XmppUser>();
        chatJid = getIntent().getStringExtra("jid");
        mChatId = getIntent().getLongExtra("chatId", -1L);
        LogTools.d("MemberListActivity initData() mChatId = " + chatJid);
        memberListAdapter = new MemberListAdapter(this, xmppUserList);
        memberListView.setAdapter(memberListAdapter);

        // The self row is filled only when App has a current user. Otherwise the row keeps its
        // layout defaults and its click listener does nothing. The default drawable is set first
        // so the row shows a placeholder while ImageLoader fetches the icon URL, and the same
        // drawable goes into the display options.
        mSelfInfo = App.getInstance().getXmppUser();
        if (mSelfInfo != null) {
            LogTools.d("Account = " + mSelfInfo.getAccount() + " Nickname = "
                    + mSelfInfo.getName());
            ivMyselfIcon.setImageResource(R.drawable.contact_list_default_bg);
            ImageLoader
                    .getInstance()
                    .displayImage(
                            mSelfInfo.getIconUrl(),
                            ivMyselfIcon,
                            DisplayImageOption
                                    .getDisplayImageOptions(
                                            this,
                                            R.drawable.contact_list_default_bg));
            tvMyselfName.setText(mSelfInfo.getName());
            tvMyselfdepartment.setText(mSelfInfo.getDepartment());
        }

        // init data loader
        getSupportLoaderManager().initLoader(0, null, this);
    }

    /**
     * Only the first owner is shown. A null or empty owner list, or a null first entry, leaves the
     * row as it was and owner null, so a tap on the manager row is then ignored.
     */
    private void setManagerView(W3SChatGroupVO chatGroupInfo) {
        List<XmppUser> xmppUsers = chatGroupInfo.getOwners();
        if (xmppUsers == null || xmppUsers.size() <= 0){
            return;
        }

        // owner is shared with the rlManager click listener in registerListeners, which opens this
        // user's details.
        owner = chatGroupInfo.getOwners().get(0);
        if(owner ==null)
            return;
        
            ivManagerIcon.setImageResource(R.drawable.contact_list_default_bg);
            ImageLoader
                    .getInstance()
                    .displayImage(
                            owner.getIconUrl(),
                            ivManagerIcon,
                            DisplayImageOption
                                    .getDisplayImageOptions(
                                            this,
                                            R.drawable.contact_list_default_bg));
            tvManagerName.setText(W3SUtility.getFullName(owner));
            tvManagerDepartment.setText(W3SUtility.getPrimaryAndLastDeptName(owner));

    }

    private void registerListeners() {
        memberListletterView
                .setOnLetterListener(new MPLetterView.LetterListener() {
                    @Override
                    public void onTouchPosition(String letters) {
                        // getPositionForSection returns -1 when no member falls under the touched
                        // letter. Adapter positions do not count the header, so the header count
                        // is added: with one header, adapter position 3 becomes list position 4.
                        if (memberListAdapter != null) {
                            int position = memberListAdapter
                                    .getPositionForSection(letters);
                            if (position > -1) {
                                memberListView.setSelection(memberListView
                                        .getHeaderViewsCount() + position);
                            }
                        }
                    }
                });

        searchView
                .setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
                    @Override
                    public void onQueryTextSubmit(CharSequence arg0) {
                    }

                    @Override
                    public void onQueryTextChange(CharSequence arg0) {
                        // The filter runs on the search view's current text rather than on the
                        // callback argument.
                        memberListAdapter.getFilter().filter(searchView.getQueryText());
                    }
                });

        rlMyself.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mSelfInfo != null)
                    gotoDetail(mSelfInfo);
            }
        });

        rlManager.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(owner != null)
                    gotoDetail(owner);
            }
        });
    }

    /**
     * The details screen is keyed by an account string derived from the user's jid and passed as
     * "w3account".
     */
    private void gotoDetail(XmppUser user) {
        Intent mIntent = new Intent(MemberListActivity.this, W3SVcardDetailsActivity.class);
        mIntent.putExtra("w3account", XmppUtil.format2Account(user.getJid()));
        startActivity(mIntent);
    }

    /**
     * The loader id and args are ignored; there is one loader, keyed by chatJid.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        return W3SContactManager.getInstance(this).getSingleCursorLoader(chatJid);
    }

    /**
     * Only the first cursor row is read. If it cannot be turned into a group, the list keeps
     * whatever it showed before. Each new delivery replaces the owner row and the member data.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            mChatGroupInfo = W3SChatGroupVO.fromCursor(cursor);
            if (null == mChatGroupInfo) {
                LogTools.d("MemberListActivity onLoadFinished() mChatGroupInfo is null.");
                return;
            }

            setManagerView(mChatGroupInfo);

            // From here on, xmppUserList refers to the group's member list instead of the empty
            // list created in initData, and onLoaderReset clears it.
            xmppUserList = (ArrayList<XmppUser>) mChatGroupInfo.getMenbers();

            if (null != xmppUserList && !xmppUserList.isEmpty()) {
                memberListAdapter.setData(xmppUserList);
                memberListAdapter.notifyDataSetChanged();
            } else {
                LogTools.d("MemberListActivity onLoadFinished() xmppUserList is null or empty.");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        // This clears whichever list xmppUserList holds at this point, which after a successful
        // load is the list handed to the adapter. The notify call then redraws the list.
        if (xmppUserList != null)
            xmppUserList.clear();
        memberListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // parent.getAdapter() is the header-aware wrapper, so position is used as is, with no
        // header offset subtracted.
        XmppUser xmppUser = (XmppUser) parent.getAdapter().getItem(position);
        // the list header has no member behind it
        if (xmppUser != null)
            gotoDetail(xmppUser);
    }
}

/*
 * Shows a searchable, letter-indexed list of contacts and lets the user pick one to share
 * something with, by email or as a card, depending on the integer "type" extra. initViews reads
 * that extra, sets up the views and starts loader 0. Each change in the search text restarts that
 * loader, which builds its query from the search view's current text. onLoadFinished turns the
 * cursor rows into ContactVO objects for the adapter. A tap on a contact builds a Bundle from the
 * share type and the launching intent's extras and hands it to ShareDialogFragment, while the
 * bulletin-board entry opens W3SPubsubActivity in share mode.
 */
package huawei.w3.contact.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.StringUtils;
import com.huawei.mjet.widget.MPLetterView;
import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.adapter.ShareAdapter;
import huawei.w3.contact.fragment.ShareDialogFragment;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.utils.Sort;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.widget.W3SLetterBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 类描述：可以共享的联系人
 * </p>
 */
public class ShareActivity extends W3SBaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /** 发送  枚举*/
    public static final int CODE_SHARE = 1;

    /** email 枚举*/
    public static final int CODE_EMAIL = 2;

    /** 名片 枚举*/
    public static final int CODE_CARD = 3;

    /** 跳转过来的参数*/
    public static final String COME_PARAMETER = "type";

    /** email传递的参数地址 */
    public static final String EMAIL_ANDRESS = "emailAndress";

    /** email传递的参数标题 */
    public static final String SHARE_TITLE = "shareTitle";

    /** email传递的参数内容 */
    public static final String SHARE_URL = "shareUrl";

    /** 布告栏入口布局 */
    private View pubsubLayout;

    /** 搜索控件 */
    private MPSearchView search;

    /** 联系人列表的外层布局 */
    private RelativeLayout listViewLayout;

    /** 展示联系人的listview */
    private ListView contactListView;

    /** 联系人适配器 */
    private ShareAdapter shareAdapter;

    /** 快速搜索的A、B、C、D的布局 */
    private W3SLetterBar mpLetterView;

    /** 加载器管理 */
    private LoaderManager supportLoaderManager;

    /** 跳转过来的参数 */
    private Intent sourIntent;

    /** 当前分享类型 */
    private int current;

    /**
     * onCreat
     * @param savedInstanceState SavedInstanceState
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_department_activity);
        // initViews must run before setListeners, because every listener is attached to a view
        // field that initViews assigns.
        initViews();
        setListeners();
    }

    /**
     * 接口监听
     */
    private void setListeners() {
        pubsubLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat id defaults to -1 when the launching intent has none, and is forwarded
                // as it is.
                long chatId = getIntent().getLongExtra("chatId", -1);

                Intent intent = new Intent(ShareActivity.this, W3SPubsubActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("isShare", true); // 设置是共享
                startActivity(intent);
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the adapter's getItem to return the contact as a JSON string,
                // which is also what gets passed on in the bundle.
                String json = (String)contactListView.getAdapter().getItem(position);

                Bundle bundle = new Bundle();

                // CODE_SHARE adds nothing beyond the JSON and the type. CODE_EMAIL first requires
                // an email address. Any other value, CODE_CARD included, forwards the source chat
                // id.
                switch (current) {
                    case CODE_SHARE:// 分享
                        break;
                    case CODE_EMAIL: // 邮件
                        ContactVO contactVO = ContactVO.fromJson(json);
                        // A contact that does not parse, or has no email, only shows a toast; the
                        // return means no dialog is opened.
                        if (null != contactVO && !TextUtils.isEmpty(contactVO.getEmail())) {
                            bundle.putString(SHARE_TITLE, sourIntent.getStringExtra(SHARE_TITLE));
                            bundle.putString(SHARE_URL, sourIntent.getStringExtra(SHARE_URL));
                        } else {
                            Toast.makeText(ShareActivity.this, R.string.w3s_details_no_email, Toast.LENGTH_SHORT)
                                .show();
                            return;
                        }
                        break;
                    default:// 分享名片
                        // Read from the intent stored in initViews, so it is the same source as
                        // the bulletin-board listener's getIntent(); -1 when absent.
                        long srcChatId = sourIntent.getLongExtra("chatId", -1);
                        bundle.putLong("chatId", srcChatId);
                        break;
                }

                // 目标用户VO
                bundle.putString("json", json);

                bundle.putInt("shareType", current);

                // The contact JSON doubles as the fragment tag.
                ShareDialogFragment.getInstance(bundle).show(getSupportFragmentManager(), json);
            }
        });

        mpLetterView.setOnLetterListener(new MPLetterView.LetterListener() {

            @Override
            public void onTouchPosition(String string) {

                // A result of -1 means the letter has no matching section, so the list stays where
                // it is.
                int position = shareAdapter.getPositionForSection(string);
                if (position > -1) {
                    // List positions count header views, so the adapter position is shifted by the
                    // header count; with two headers, adapter position 5 becomes list position 7.
                    contactListView.setSelection(contactListView.getHeaderViewsCount() + position);
                }
            }
        });

        mpLetterView.setOnHeightListener(new W3SLetterBar.OnHeightListener() {

            @Override
            public void onChange() {
                // Keeps the list height in step with the outer layout whenever the letter bar
                // reports a height change.
                setListViewHeight();
            }
        });

        search.setQueryTextSize(16);

        // 设置控件提示
        search.setQueryHint(getResources().getString(R.string.w3s_search));
        // 设置搜索事件
        search.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

            @Override
            public void onQueryTextSubmit(CharSequence query) {
                // Restarting loader 0 calls onCreateLoader again, which reads the search view's
                // current text, so the results follow the query.
                supportLoaderManager.restartLoader(0, null, ShareActivity.this);
            }

            @Override
            public void onQueryTextChange(CharSequence newText) {
                // The loader is restarted on every keystroke, not only on submit.
                supportLoaderManager.restartLoader(0, null, ShareActivity.this);

                // Trimming means whitespace-only input counts as empty, so the letter bar stays
                // visible.
                String content = newText.toString().trim();
                // 如果顶部的搜索栏开始输入内容,快速搜索的A、B、C、D提示布局要隐藏
                if (!StringUtils.isEmptyOrNull(content)) {
                    mpLetterView.setHide(true);
                } else {
                    mpLetterView.setHide(false);
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        sourIntent = getIntent();
        // The launching intent must carry extras. A missing "type" key gives 0, which falls to the
        // default branch below.
        current = sourIntent.getExtras().getInt(COME_PARAMETER);

        // 布告栏入口
        pubsubLayout = findViewById(R.id.pubsubLayout);

        // Any value other than the three codes, 0 included, gets the email title.
        switch (current) {
            case CODE_SHARE:// 分享
                setBarTitleText(getText(R.string.w3s_item_shared).toString());
                break;
            case CODE_EMAIL: // Email
                setBarTitleText(getText(R.string.share_by_email).toString());
                break;
            case CODE_CARD: // 名片
                setBarTitleText(getText(R.string.share_select_card).toString());
                pubsubLayout.setVisibility(View.VISIBLE); // 分享名片显示布告栏

                break;
            default: // 默认为Email
                setBarTitleText(getText(R.string.share_by_email).toString());
                break;
        }

        mpLetterView = (W3SLetterBar)findViewById(R.id.w3s_letterView);
        mpLetterView.setTextContent(Sort.getInstance().getLetters());
        // 13 sp is converted to pixels for the screen density.
        mpLetterView.setTextSize(DisplayUtils.sp2px(this, 13));
        mpLetterView.setTextColor(Color.parseColor("#808790"));
        mpLetterView.setLetterViewBackgroundColor(Color.parseColor("#40000000"));

        listViewLayout = (RelativeLayout)findViewById(R.id.w3s_contactListView_layout);
        contactListView = (ListView)findViewById(R.id.w3s_contactListView);
        shareAdapter = new ShareAdapter(this);
        contactListView.setAdapter(shareAdapter);

        // 搜索控件
        search = (MPSearchView)findViewById(R.id.search);
        search.setSearchIconVisible(View.GONE);

        // load数据监听
        supportLoaderManager = getSupportLoaderManager();
        // Loader id 0 is the same id the search listeners restart. onCreateLoader reads the search
        // field, which must therefore be assigned above this line.
        supportLoaderManager.initLoader(0, null, this);
    }

    /**
     * 加载器
     * @param id id
     * @param args args
     * @return Loader
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The query is taken from the search text as it stands when the loader is created, so a
        // new query needs a restart, not just a reload.
        return W3SContactManager.getInstance(this).getCursorLoader(search.getQueryText());
    }

    /**
     * onDestroy
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        if (null != mpLetterView) {
            // The null check covers a destroy that happens before initViews has assigned the
            // letter bar.
            mpLetterView.removeOverLay();
        }
        super.onDestroy();
    }

    /**
     * 联系人load数据finish
     * @param loader Loader
     * @param cursor Cursor
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader,
     *      java.lang.Object)
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Resizes the list before filling it, so new rows are laid out at the outer layout's
        // height.
        setListViewHeight();

        List<ContactVO> contactVOs = new ArrayList<ContactVO>();
        // Rewinds before the first row, so the loop reads every row even if the cursor was moved
        // earlier. Rows for which fromCursor returns null are skipped.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ContactVO contactVO = ContactVO.fromCursor(cursor);
            if (null != contactVO) {
                contactVOs.add(contactVO);
            }
        }

        // The adapter receives both the parsed list and the cursor; setData comes first so the
        // list is in place when the cursor swap refreshes the view.
        shareAdapter.setData(contactVOs);
        shareAdapter.swapCursor(cursor);
    }

    /**
     * 设置展示联系人的listView高度
     */
    private void setListViewHeight() {
        ViewGroup.LayoutParams layoutParams = contactListView.getLayoutParams();
        // Copies the outer layout's current height to the list. Before the first layout pass this
        // height is 0.
        layoutParams.height = listViewLayout.getHeight();
        contactListView.setLayoutParams(layoutParams);
    }

    /**
     * onLoaderReset
     * @param loader Loader
     * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4
     *      .content.Loader)
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter no longer holds the one the loader is releasing.
        shareAdapter.swapCursor(null);
    }

}

/*
 * Lists the comments on one document page by page and lets the user post new ones. initData reads
 * the document id, URL and name from the intent and starts the first search.
 * PubsubSearchCommentsTask and PubsubAddCommentTask report back through the handler, whose message
 * codes route to appending a page, restoring the input after a post, or clearing the loading flag.
 * Each page advances a date cursor for the next search, and a posted comment is inserted locally
 * at the top with the count raised by one, without refetching.
 */
package huawei.w3.pubsub.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.pubsub.adapter.PubsubCommentsAdapter;
import huawei.w3.pubsub.task.PubsubAddCommentTask;
import huawei.w3.pubsub.task.PubsubSearchCommentsTask;
import huawei.w3.pubsub.vo.PubsubComment;
import huawei.w3.pubsub.vo.PubsubCommentsAndCount;
import huawei.w3.utility.ToastFactory;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.xmpp.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PubsubCommentsActivity extends W3SBaseFragmentActivity {

    private final String TAG = PubsubCommentsActivity.class.getName();
    private Context context;
    private EditText inputEt;
    private Button sendBtn;
    private String url;
    private String docName;
    private String md5DocId;
    private String content;
    /**
     * Click time of the comment being sent, used as the date of the local copy; reset to -1 after
     * each outcome.
     */
    private long sendTime;
    private XListView commentsLv;
    private LinearLayout countLayout;
    private TextView countTv;

    /**
     * Accumulates every page received, in arrival order, and is handed whole to the adapter after
     * each page.
     */
    public List<PubsubComment> commentList = new ArrayList<PubsubComment>();
    private PubsubCommentsAdapter commentsAdapter;
    /**
     * Date cursor sent with each search; starts at -1 and becomes the date of the last comment of
     * the latest non-empty page.
     */
    private long maxDate = -1l;
    /**
     * Total shown in countTv: taken once from the first non-empty page, then raised by one for
     * each successful post.
     */
    private int allCount = 0;
    private Dialog progressDialog;

    private SharedPreferencesUtils spUtils;
    private PubsubSearchCommentsTask searchCommentsTask;
    /**
     * True while a search is outstanding; each search outcome the handler receives clears it.
     */
    private boolean isLoadingComments = false;

    private final int WHAT_ADD_COMMENT_SUCCESS = 1;
    private final int WHAT_ADD_COMMENT_ERROR = 2;
    private final int WHAT_REFRESH_COMMENT_LIST = 3;
    private final int WHAT_REFRESH_COMMENTS_ERROR = 4;
    private final String DOC_ID = "docId";
    private final String URL = "url";
    private final String DOCNAME = "docName";
    private final String CONTENT = "content";
    private final String FROM = "from";
    private final String LEPUS = "lepus";
    private final String APPID = "appId";
    private final String MODULEID = "moduleId";
    private final String MS = "3ms";
    private final String MS_HI = MS + "-" + "hi";

    /**
     * Created during activity construction on the main thread, so all task results and errors are
     * handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case WHAT_ADD_COMMENT_SUCCESS:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                doOnAddSuccess();
                break;
            case WHAT_ADD_COMMENT_ERROR:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                doOnAddFail();
                break;
            case WHAT_REFRESH_COMMENT_LIST:
                isLoadingComments = false;
                refreshAfterSearch(msg);
                break;
            case WHAT_REFRESH_COMMENTS_ERROR:

                isLoadingComments = false;
                // The flag is cleared and the task cancelled, so the next load-more starts a fresh
                // search with the unchanged cursor.
                if (null != searchCommentsTask && !searchCommentsTask.isCancelled()) {
                    searchCommentsTask.cancel(true);
                }

                break;
            // Clears the loading flag, hides the footer and shows a no-messages toast, unlike an
            // empty page, which leaves the footer as it was.
            case 100:

                isLoadingComments = false;
                commentsLv.getViewFooter().hide();
                ToastFactory.makeText(PubsubCommentsActivity.this, R.string.w3s_no_msg).show();

                break;
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubsub_comment_activity);

        initView();
        initData();
        registerListers();
    }

    private void initView() {
        context = this;
        setBarTitleText(getString(R.string.pubsub_search_comment));
        countLayout = (LinearLayout) findViewById(R.id.comments_count_layout);
        countTv = (TextView) findViewById(R.id.comments_count_tv);
        countLayout.setVisibility(View.GONE);

        inputEt = (EditText) findViewById(R.id.input);
        sendBtn = (Button) findViewById(R.id.send_btn);

        commentsLv = (XListView) findViewById(R.id.pubsub_Comments_lv);
        commentsLv.setFadingEdgeLength(1);
        commentsLv.setPullRefreshEnable(false);
        commentsLv.setPullLoadEnable(true);
        commentsLv.getViewFooter().setBackgroundColor(getResources().getColor(R.color.pubsub_comment_bg_color));
        commentsLv.getViewFooter().setClickable(false);

    }

    private void initData() {
        url = getIntent().getStringExtra(URL);
        md5DocId = getIntent().getStringExtra(DOC_ID);
        docName = getIntent().getStringExtra(DOCNAME);

        commentsAdapter = new PubsubCommentsAdapter(context);
        commentsLv.setAdapter(commentsAdapter);

        spUtils = SharedPreferencesUtils.getInstance(context);
        // Reset on each opening so that refreshAfterSearch takes the total from the first
        // non-empty page of this screen.
        spUtils.putBoolean("isFirstTimeSearchComments", false);
        loadMoreComments();
    }

    private void registerListers() {
        commentsLv.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                commentsLv.stopRefresh();
            }

            @Override
            public void onLoadMore() {

                // The load animation is stopped at once; the footer stays shown until a last page
                // or message 100 hides it, and a search already running makes loadMoreComments
                // return without starting another.
                commentsLv.getViewFooter().show();
                commentsLv.stopLoadMore();

                loadMoreComments();
            }

        });

        // Called for each click while the button is enabled. Disabling it during a send
        // stops further calls.
        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                doOnClickSendBtn();
            }
        });
    }

    private void doOnClickSendBtn() {
        // Input is trimmed, so whitespace-only text is rejected with a prompt instead of being
        // sent.
        content = inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            UiUtil.showToast(context, getString(R.string.pubsub_input_comment));
        } else {
            sendTime = System.currentTimeMillis();

            updateViewOnSendComment();

            reallySendComment();
        }
    }

    private void updateViewOnSendComment() {
        // Button and input stay disabled until the handler gets success or failure; the dialog is
        // cancelable, but dismissing it does not re-enable them.
        sendBtn.setEnabled(false);
        inputEt.setEnabled(false);

        progressDialog = new Dialog(this, R.style.pub_news_common_stytle);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.pub_news_common_send_progress);
        progressDialog.show();
    }

    private void reallySendComment() {

        // Errors from the add request arrive through this handler as WHAT_ADD_COMMENT_ERROR.
        PubsubMPHttpErrorHandler addErrorHandler = new PubsubMPHttpErrorHandler(context, handler, WHAT_ADD_COMMENT_ERROR);

        String addParams = getJsonAddParams();

        // The task posts WHAT_ADD_COMMENT_SUCCESS on success and receives the JSON body as its
        // execute argument.
        PubsubAddCommentTask pubsubAddCommentTask = new PubsubAddCommentTask(context, addErrorHandler, handler,
                WHAT_ADD_COMMENT_SUCCESS, md5DocId);
        pubsubAddCommentTask.execute(addParams);
    }

    private void refreshAfterSearch(Message msg) {
        PubsubCommentsAndCount commentsAndCount = (PubsubCommentsAndCount) msg.obj;
        if (commentsAndCount != null) {
            List<PubsubComment> tempList = commentsAndCount.getPubsubComments();
            // An empty page returns early, leaving the cursor, the footer and the count unchanged.
            if (tempList == null || tempList.size() == 0) {
                return;
            }

            boolean isLastPage = commentsAndCount.isLastPage();
            if (isLastPage) {
                commentsLv.getViewFooter().hide();
            }

            commentList.addAll(tempList);

            // For a page whose dates are 500, 400, 300, the next search is built with maxDate 300.
            maxDate = tempList.get(tempList.size() - 1).getDate();

            commentsAdapter.setItems(commentList);

            // The flag applies the server total only once, so later pages do not overwrite a count
            // already raised by local posts; with a total of 12 and one post, 13 stays shown.
            if (!spUtils.getBoolean("isFirstTimeSearchComments")) {
                if (!countLayout.isShown()) {
                    countLayout.setVisibility(View.VISIBLE);
                }

                allCount = commentsAndCount.getCount();
                countTv.setText(String.valueOf(allCount));

                spUtils.putBoolean("isFirstTimeSearchComments", true);
            }

        }
    }

    private void doOnAddSuccess() {
        sendBtn.setEnabled(true);
        inputEt.setEnabled(true);

        UiUtil.showToast(context, getString(R.string.pubsub_comment_success));

        allCount++;
        if (!countLayout.isShown()) {
            countLayout.setVisibility(View.VISIBLE);
        }
        countTv.setText(String.valueOf(allCount));

        // Must run before content and sendTime are cleared below, since the local comment is built
        // from them.
        refreshListViewAfterAddSuccess();

        content = "";
        inputEt.setText(content);
        sendTime = -1L;

        spUtils.putBoolean("isAddCommentSuccess", true);

    }

    private void refreshListViewAfterAddSuccess() {
        // The new comment uses the current user's English name and employee number with the click
        // time, and goes at index 0 so it shows first, where setSelection(0) scrolls; the cursor
        // is not changed.
        List<PubsubComment> comments = commentsAdapter.getItems();
        PubsubComment comment = new PubsubComment();
        comment.setContent(content);
        comment.setUserName(MPUtils.getCurrentENName(context));
        comment.setEmployeeNumber(MPUtils.getCurrentUserNum(context));
        comment.setDate(sendTime);
        comments.add(0, comment);
        commentsAdapter.setItems(comments);
        commentsLv.setSmoothScrollbarEnabled(true);
        commentsLv.setSelection(0);
    }

    /**
     * Only the stored content is cleared; the typed text stays in the input so the user can send
     * it again.
     */
    private void doOnAddFail() {
        content = "";
        sendTime = -1L;

        sendBtn.setEnabled(true);
        inputEt.setEnabled(true);

        UiUtil.showToast(context, getString(R.string.pubsub_comment_fail));
    }

    private void loadMoreComments() {
        // A search the user cancelled sends no result, so it no longer blocks the next one.
        if (isLoadingComments && null != searchCommentsTask && !searchCommentsTask.isCancelled()) {
            return;
        }
        // Set before the task starts; cleared only by the handler on a result page, an error, or
        // message 100.
        isLoadingComments = true;

        PubsubMPHttpErrorHandler searchCommentsErrorHandler = new PubsubMPHttpErrorHandler(context, handler,
                WHAT_REFRESH_COMMENTS_ERROR);

        // Each search carries the current cursor, and setMessageWhat makes its result arrive as
        // WHAT_REFRESH_COMMENT_LIST.
        searchCommentsTask = new PubsubSearchCommentsTask(context, searchCommentsErrorHandler, handler, md5DocId, maxDate);
        searchCommentsTask.setMessageWhat(WHAT_REFRESH_COMMENT_LIST);
        searchCommentsTask.execute();

    }

    /**
     * Builds the add request body with the keys content, url, from ("lepus"), appId ("3ms"),
     * moduleId ("3ms-hi") and docName; with org.json, a null url or docName removes that key
     * rather than storing null.
     */
    private String getJsonAddParams() {
        JSONObject params = new JSONObject();
        try {

            params.put(CONTENT, content);
            params.put(URL, url);
            params.put(FROM, LEPUS);
            params.put(APPID, MS);
            params.put(MODULEID, MS_HI);

            params.put(DOCNAME, docName);

        } catch (JSONException e) {
            LogTools.e(TAG, e.getMessage());
        }
        return params.toString();
    }

    /**
     * Posts its message code to the activity handler before the base class handles the error, and
     * returns the base class's answer unchanged.
     */
    private class PubsubMPHttpErrorHandler extends MPHttpErrorHandler {
        private Handler handler;
        private int errorWhat;

        public PubsubMPHttpErrorHandler(Context context, Handler handler, int errorWhat) {
            super(context);
            this.handler = handler;
            this.errorWhat = errorWhat;
        }

        @Override
        public boolean handleErrorInfo(MPHttpResult result) {
            handler.sendEmptyMessage(errorWhat);

            return super.handleErrorInfo(result);
        }

    }

}

/*
 * Shows a news item's comments one page of 20 at a time. A list footer holds previous and next
 * buttons and a "current/total" indicator. Each page change or successful comment post cancels the
 * pending fetch and requests the current page again. Each result updates the adapter, the total
 * page count and the footer state. On finish, the last reported comment count is returned to the
 * caller with RESULT_OK.
 */
package huawei.w3.localapp.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

import huawei.w3.core.request.Requester;
import huawei.w3.localapp.news.adapter.CommentsAdapter;
import huawei.w3.localapp.news.bean.CommentList;
import huawei.w3.localapp.news.widget.CommnetWidget;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;

public class CommentsActivity extends BaseActivity implements View.OnClickListener,
		CommnetWidget.OnCommentListener, Requester.RequestListener<CommentList> {
	/**
	 * The page size sent as num in the URL and used to derive the page count.
	 */
	public static final int PAGER_COUNT = 20;
	private String mNewsId;
	private CommentsAdapter mAdapter;
	/**
	 * mCurrentPager is 1-based and starts at 1. mTotalPager is recomputed from every result.
	 */
	private int mCurrentPager = 1, mTotalPager;
	private View mFooterView;
	private ListView mLv;
	private ImageButton mLeft, mRight;
	private TextView mPagerTips;
	private CommnetWidget mCommnetWidget;
	private Requester<CommentList> mRequester;
	/**
	 * Stays 0 if no result ever arrives, and finish returns whatever value it holds.
	 */
	private int mTotalComment;// 标识已评论的数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CR.getLayoutId(mAct, "news"));

		Intent intent = getIntent();
		// Read before initView, which hands mNewsId to the comment widget.
		mNewsId = intent.getStringExtra("newsId");

		getNavigationBar().setMiddleText(
				getString(CR.getStringsId(mAct, "query_comment_title")));

		initView();
		mAdapter = new CommentsAdapter(mAct);
		mLv = (ListView) findViewById(CR.getIdId(mAct, "lv"));
		// The footer is created in initView and added before setAdapter, which older Android
		// versions require.
		mLv.addFooterView(mFooterView);
		mLv.setAdapter(mAdapter);
		// Hidden until a result shows more than one page.
		mFooterView.setVisibility(View.GONE);
		requestCommnetsList();
	}

	private void initView() {
		mFooterView = this.getLayoutInflater().inflate(
				CR.getLayoutId(mAct, "todo_footer"), null);
		mLeft = (ImageButton) mFooterView
				.findViewById(CR.getIdId(mAct, "btnFront"));
		mRight = (ImageButton) mFooterView
				.findViewById(CR.getIdId(mAct, "btnNext"));
		mPagerTips = (TextView) mFooterView
				.findViewById(CR.getIdId(mAct, "etPage"));

		mCommnetWidget = (CommnetWidget) findViewById(CR.getIdId(mAct,
				"edit_layout"));
		mCommnetWidget.initialization();
		mCommnetWidget.setCommnetNewsId(mNewsId);
		mCommnetWidget.setOnCommentStateListener(this);
		mCommnetWidget.setCommentOkNotDismiss();
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	private void requestCommnetsList() {
		Commons.cancelAsyncTask(mRequester);
		mRequester = new Requester<CommentList>(mAct, getRequestUrl(), this,
				CommentList.class, 1);
		mRequester.execute(new HashMap<String, String>());
	}

	private String getRequestUrl() {
		String url = RLUtility.getProxy(this)
				+ "/m/Service/InfoServlet?method=Comment&id=" + mNewsId
				+ "&curpage=" + mCurrentPager + "&num=" + PAGER_COUNT;
		return url;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Ids are looked up by name on each click. Any other view returns early without a request.
		if (id == CR.getIdId(mAct, "btnFront")) {
			// Page bounds rely on changeFooterState making the previous and next buttons
			// unclickable on the first and last pages.
			mCurrentPager--;
		} else if (id == CR.getIdId(mAct, "btnNext")) {
			mCurrentPager++;
		} else {
			return;
		}

		requestCommnetsList();
	}

	@Override
	public void onCommentSuccess() {
		// Refetches the current page so the new comment and updated count appear.
		requestCommnetsList();
	}
   
	@Override
	public void onRequestResult(CommentList object, int requestId) {
		// A null result or a missing list leaves the page and the footer unchanged.
		if (object != null && object.commentList != null) {
			mTotalComment = object.countNum;
			// For example, countNum 45 gives 45/20+1 = 3 pages, and countNum 7 gives 1 page.
			mTotalPager = object.countNum / PAGER_COUNT + 1;
			mAdapter.setDate(object.commentList);
			mAdapter.notifyDataSetChanged();
			changeFooterState();
		}
	}

	@Override
	public void finish() {
		Intent mIntent = new Intent();
		mIntent.putExtra("CommentsTotalNum", mTotalComment);
		setResult(RESULT_OK, mIntent);
		super.finish();
	}

	private void changeFooterState() {
		// A single page hides the footer. Otherwise the first page disables previous, the last
		// page disables next, and middle pages enable both.
		if (mTotalPager == 1) {
			mFooterView.setVisibility(View.GONE);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
			if (mCurrentPager == 1) {
				mLeft.setClickable(false);
				mRight.setClickable(true);
			} else if (mCurrentPager == mTotalPager) {
				mLeft.setClickable(true);
				mRight.setClickable(false);
			} else {
				mLeft.setClickable(true);
				mRight.setClickable(true);
			}
			// Shows, for example, "2/3".
			mPagerTips.setText(mCurrentPager + "/" + mTotalPager);
		}

	}
}

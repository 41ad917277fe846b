/*
 * Hosts one SearchMsgDetailFragment for a chosen message and passes it the chatId and msgId extras
 * from the launching intent. Missing extras stay -1. initData must run before
 * showSearchDetailsFragment so the bundle carries the intent values.
 */
package huawei.w3.chat.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import huawei.w3.R;
import huawei.w3.chat.ui.fragment.SearchMsgDetailFragment;
import huawei.w3.common.W3SBaseFragmentActivity;

/**
 * 搜索的结果列表
 */
public class SearchMsgResultActivity extends W3SBaseFragmentActivity {
	private FragmentManager fragmentManager;
	private long mChatId = -1;
	private long mMsgId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
		setContentView(R.layout.w3s_fragment_layout);
		fragmentManager = getSupportFragmentManager();
		initData();
		showSearchDetailsFragment();
	}

	/**
	 * 初始化
	 */
	private void initData() {
		mChatId = getIntent().getLongExtra("chatId", -1);
		mMsgId = getIntent().getLongExtra("msgId", -1);
		if (mChatId < 0) {
			return;
		}
	}

	/**
	 * 显示搜索详情fragment
	 */
	private void showSearchDetailsFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A fragment already registered under its class-name tag gets the new bundle through
		// setBundle and is shown rather than added again.
		SearchMsgDetailFragment fragment = (SearchMsgDetailFragment) fragmentManager.findFragmentByTag(SearchMsgDetailFragment.class.getSimpleName());
		Bundle args = new Bundle();
		args.putLong("chatId", mChatId);
		args.putLong("msgId", mMsgId);
		if (fragment == null) {
			fragment = new SearchMsgDetailFragment();
			fragment.setArguments(args);
			transaction.add(R.id.w3s_fragment_container, fragment,
					SearchMsgDetailFragment.class.getSimpleName());
		} else {
			fragment.setBundle(args);
			transaction.show(fragment);
		}
		transaction.commit();
	}

}

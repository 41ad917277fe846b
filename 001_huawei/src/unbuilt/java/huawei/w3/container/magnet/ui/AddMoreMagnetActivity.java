/*
 * Screen that lists magnets fetched by a RequestValidMagnet request and shown through an
 * AddMoreMagnetAdapter. onCreate sets the layout, builds the list and the refresh button in
 * initView, then starts the first fetch. Each refresh, whether from onCreate or the right bar
 * button, cancels the pending request before starting a new one, and the result is pushed into the
 * adapter.
 */
package huawei.w3.container.magnet.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;

import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.container.magnet.adapter.AddMoreMagnetAdapter;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.request.RequestValidMagnet;

import java.util.List;

public class AddMoreMagnetActivity extends W3SBaseFragmentActivity {

	private ListView mListView;

	/**
	 * Holds the latest request only. It is replaced on every refresh, and the result handler reads
	 * it back.
	 */
	private RequestValidMagnet requestMagnetConifigInfos;

	private AddMoreMagnetAdapter mAddMoreMagnetAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CR.getLayoutId(this, "magnet_add_more"));
		initView(this);
		// initView must run first, because the result handler uses the adapter it creates.
		refreshData();
	}

	private void initView(Context ctx) {
		setBarTitleText(getString(CR.getStringsId(ctx, "magnet_add_more_ui_title")));
		setNavigationBarVisiable(true);
		showRightBarButton(true);
		showLeftBarButton(true);
		getRightBarButton().setBackgroundResource(CR.getDrawableId(this, "refresh_button"));
		mListView = (ListView) findViewById(CR.getIdId(this, "paster_add_more_listview"));

		mAddMoreMagnetAdapter = new AddMoreMagnetAdapter(AddMoreMagnetActivity.this);
		mListView.setAdapter(mAddMoreMagnetAdapter);

		getRightBarButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData();
			}
		});
	}

	@SuppressLint("NewApi")
	public void refreshData() {
		// The previous request is cancelled first, so an older fetch does not keep running next to
		// the new one.
		Commons.cancelAsyncTask(requestMagnetConifigInfos);
		requestMagnetConifigInfos = new RequestValidMagnet(AddMoreMagnetActivity.this, true, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The result is read through the field, which by then refers to the most recently
				// started request.
				List<MagnetInfo> magnetInfos = requestMagnetConifigInfos.getRequestResult();
				// A null or empty result leaves the adapter's current list unchanged, so a failed
				// refresh does not clear the screen.
				if ((null != magnetInfos) && (0 != magnetInfos.size())) {
					mAddMoreMagnetAdapter.setData(magnetInfos);
				}
			}
		});
		requestMagnetConifigInfos.execute(null);

	}
}

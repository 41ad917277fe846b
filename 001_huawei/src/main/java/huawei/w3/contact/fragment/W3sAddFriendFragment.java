/*
 * Builds the add-friend screen: a search box plus three option rows, with the rows hidden when the
 * views are set up. Tapping the search box does no typing here; it asks the host activity, when it
 * implements W3sYellowPageSearchFragment.W3sYellowPageInterface, to switch with onChanged(1). The
 * scan row opens CaptureActivity with request code 1, and onActivityResult passes the scanned
 * "result" extra to a HandleScanResultTask. setupViews must run before setListeners, because the
 * listeners are attached to the fields it fills.
 */
package huawei.w3.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.mjet.widget.MPSearchView;

import huawei.w3.R;
import huawei.w3.barcode.CaptureActivity;
import huawei.w3.common.W3SBaseFragment;
import huawei.w3.contact.task.HandleScanResultTask;
import huawei.w3.xmpp.util.UiUtil;

/**
 *  Description: 添加好友主界面
 */
public class W3sAddFriendFragment extends W3SBaseFragment {
	private MPSearchView searchView;
	private RelativeLayout scanLayout;
	private RelativeLayout togetherLayout;
	private RelativeLayout nearLayout;

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// The bar title, the back button shown and the right button hidden are set before the
		// layout is inflated and wired.
		setBarTitleText(getString(R.string.contact_add_friend));
		showLeftBarButton(true);
		showRightBarButton(false);
		View convertView = inflater.inflate(
				R.layout.contact_addfriend_activity, null);
		setupViews(convertView);
		setListeners();
		return convertView;
	}

	private void setupViews(View convertView) {
		searchView = (MPSearchView) convertView.findViewById(R.id.searchView);
		searchView.setQueryHint(getString(R.string.w3s_search));
		searchView.setQueryTextSize(16);
		// The search icon is hidden, so the box looks like a plain input that only opens the
		// search screen.
		searchView.setSearchIconVisible(View.GONE);

		scanLayout = (RelativeLayout) convertView.findViewById(R.id.scanLayout);
		togetherLayout = (RelativeLayout) convertView
				.findViewById(R.id.togetherLayout);
		nearLayout = (RelativeLayout) convertView
				.findViewById(R.id.nearLayout);
		// The scan row gets the rounded item background, which the other two rows do not get.
		scanLayout.setBackgroundResource(R.drawable.w3s_radius_item);

		// 屏蔽扫一扫、面对面、附近的人等功能
		togetherLayout.setVisibility(View.INVISIBLE);
		nearLayout.setVisibility(View.INVISIBLE);
		scanLayout.setVisibility(View.INVISIBLE);
	}

	private void setListeners() {
		scanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CaptureActivity.class);
				// Request code 1 must match the case in onActivityResult, or the scan result is
				// ignored.
				startActivityForResult(intent, 1);
			}
		});

		togetherLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text means the feature is not yet available; the nearby row below shows the
				// same message.
				UiUtil.showToast(getActivity().getApplicationContext(),
						"功能暂未开放");

			}
		});

		nearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UiUtil.showToast(getActivity().getApplicationContext(),
						"功能暂未开放");
			}
		});

		// Making the input non-focusable stops the keyboard from opening here, so a tap reaches
		// the click listener instead.
		this.searchView.getInputTextView().setFocusable(false);
		this.searchView.getInputTextView().setFocusableInTouchMode(false);
		this.searchView.getInputTextView().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() instanceof W3sYellowPageSearchFragment.W3sYellowPageInterface) {
							((W3sYellowPageSearchFragment.W3sYellowPageInterface) getActivity())
									.onChanged(1);
						}
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The navigation bar is turned on as soon as the fragment is attached to its activity.
		setNavigationBarVisiable(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here, and super is called only on the RESULT_OK
		// path.
		if (resultCode == Activity.RESULT_OK) {
			String barcodeURL = null;
			switch (requestCode) {
			case 1: // 扫一扫
				// With no returned intent, barcodeURL stays null and the task still runs with that
				// null.
				if (null != data) {
					barcodeURL = data.getStringExtra("result");
				}
				HandleScanResultTask task = new HandleScanResultTask(
						getActivity());
				// The task is told to bind its dialog before execute starts it.
				task.setBindDialog(true);
				task.execute(barcodeURL);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

/*
 * Shows the service hotline, service hours and remarks. On start, and on reconnecting, it requests
 * the info if the phone field is still empty. Each request arms a 20-second timer that dismisses
 * the manager's dialog and shows a timeout toast if no result has arrived yet. The reply comes
 * through the event-bus map under key 4110, and its first ComplaintCall fills the views. The
 * isLoading flag links the reply, the network events, onPause and the timer.
 */
package huawei.w3.localapp.hwbus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.common.ConnectivityReceiver;
import huawei.w3.localapp.hwbus.manager.ServiceCenterManager;
import huawei.w3.localapp.hwbus.ui.base.BaseActivity;
import huawei.w3.localapp.hwbus.utils.Utils;
import huawei.w3.localapp.hwbus.vo.ComplaintCall;

import java.util.HashMap;
import java.util.List;

/**服务中心界面
 * 
 */
public class ServiceCenterActivity extends BaseActivity {

	private static final String TAG = ServiceCenterActivity.class.getSimpleName();
	private TextView tvPhone;
	/**
	 * Starts true. It is cleared by any event map, by losing the network and by onPause, and read
	 * by the timeout timer.
	 */
	private boolean isLoading =  true;
	private ServiceCenterManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwbus_service_center_activity);
		setBarTitleText(getString(R.string.hwbus_service_center));
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		manager = new ServiceCenterManager(this);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		tvPhone = (TextView) findViewById(R.id.tv_phone);
	}

	/**
	 * 广播事件 事件总线
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	public void onEvent(HashMap<Integer, Object> result) {
		// Cleared for any event map, even one without key 4110.
		isLoading = false;
		if (result.containsKey(4110)) {
			// 处理客服电话返回的结果
			List<ComplaintCall> complaintCalls = (List<ComplaintCall>) result
					.get(4110);
			if (Utils.isEmptyOrNull(complaintCalls)) {
				LogTools.i(TAG, "complaintCalls is null");
			} else {
				// Only the first entry is shown.
				ComplaintCall complaintCall = complaintCalls.get(0);
				complaintCallData(complaintCall);
			}
		}
	}

	/**
	 * 客服信息显示
	 * @param complaintCall
	 */
	private void complaintCallData(ComplaintCall complaintCall) {
		tvPhone.setText(complaintCall.getContactTel());
		manager.formatStr(tvPhone);
		((TextView) findViewById(R.id.tv_service_time)).setText(String.format(getString(R.string.hwbus_service_time), complaintCall.getDayOff(), complaintCall.getWorkingDay()));
		((TextView) findViewById(R.id.tv_remarks)).setText(String.format(getString(R.string.hwbus_hint_rd_no_bus),complaintCall.getRemark()));
	}

	@Override
	public void onEvent(ConnectivityReceiver.NetworkConnectionChanged event) {
		super.onEvent(event);
		// Empty phone text means nothing has loaded yet, so the request is sent again after
		// reconnecting.
		if (isNetworkConnected(this)) {
			String text = tvPhone.getText().toString();
			if (TextUtils.isEmpty(text)) {
				overTimeTask();
			}
		} else {
			// On disconnect, the dialog is dismissed and isLoading is cleared, which keeps the
			// timer from showing its toast.
			if (manager != null) {
				manager.dismissDialog();
			}
			isLoading =  false;
		}
	}

	/**
	 * 超时处理
	 */
	private void overTimeTask() {
		manager.getServiceCenterInfo();
		// After 20000 ms the dialog is always dismissed. The toast appears only if isLoading is
		// still true. Each call arms its own timer.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (manager != null) {
					manager.dismissDialog();
				}
				if (isLoading) {
					Toast.makeText(ServiceCenterActivity.this, R.string.hwbus_network_overTime, Toast.LENGTH_SHORT).show();
				}
			}
		}, 20000L);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Text set by an earlier result skips a new request on returning to the screen.
		String text = tvPhone.getText().toString();
		if (TextUtils.isEmpty(text)) {
			overTimeTask();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clearing this stops a pending timer from showing the timeout toast after the screen
		// leaves the foreground.
		isLoading = false;
	}

	@Override
	protected void onDestroy() {
		// Clears the manager's state before the activity is destroyed.
		manager.clear();
		super.onDestroy();
	}
}

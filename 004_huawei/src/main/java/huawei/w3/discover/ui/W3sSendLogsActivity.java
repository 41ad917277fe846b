/*
 * Lets the user pick log files from a list and send them as one upload. onCreate fills the list
 * from W3sLogFileManager's entries and shows either the list or an empty-state layout. Taps in
 * LogsAdapter add or remove entries in selectLogFileInfos, which the submit path then reads.
 * Submitting checks connectivity and a non-empty selection, then uploads straight away on Wi-Fi
 * and asks for confirmation on any other network. uploadFiles builds the file on a worker thread,
 * hands it to W3sLogFIleUploadManager and keeps the shared progress dialog up until an observer
 * callback arrives.
 */
package huawei.w3.discover.ui;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.upload.Uploader;
import com.huawei.w3.mobile.core.upload.observe.MPUploadObserver;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;
import huawei.w3.discover.sendlogs.W3sLogFIleUploadManager;
import huawei.w3.discover.sendlogs.W3sLogFileInfo;
import huawei.w3.discover.sendlogs.W3sLogFileManager;
import huawei.w3.discover.sendlogs.W3sLogFileUtils;
import huawei.w3.discover.ui.widget.W3SEntryView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class W3sSendLogsActivity extends MPFragmentActivity {

	private MPImageButton mLeftButton;
	private RelativeLayout mTitleBar;
	private TextView mTitleText;
	private ListView listView;
	/**
	 * Entries the user has ticked. LogsAdapter.getView and its click listeners fill it; submit,
	 * createConfirmDialog and uploadFiles read it.
	 */
	private List<W3sLogFileInfo> selectLogFileInfos = new ArrayList<W3sLogFileInfo>();
	private Button mSubmitButton;
	private View sendLogsLayout;
	private View noLogsLayout;
	/**
	 * Created once in onCreate and shared by uploadFiles, its upload callbacks and onDestroy.
	 */
	private IProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w3s_send_logs_layout);
		initTitleBar();
		listView = (ListView)findViewById(R.id.lv_file_list);
		listView.setAdapter(new LogsAdapter(W3sLogFileManager.getManager().getW3sLogFileInfos()));
		sendLogsLayout = findViewById(R.id.send_logs_layout);
		noLogsLayout = findViewById(R.id.send_logs_no_data_layout);
		mSubmitButton = (Button)findViewById(R.id.btn_send_log_submit);
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The adapter's count is the size of the manager's list, so an empty list shows the
		// no-data layout instead of the send layout.
		if (listView.getAdapter().getCount() == 0) {
			noLogsLayout.setVisibility(View.VISIBLE);
			sendLogsLayout.setVisibility(View.GONE);
		}else {
			noLogsLayout.setVisibility(View.GONE);
			sendLogsLayout.setVisibility(View.VISIBLE);
		}
		// Created here in onCreate, before the submit button can be pressed, so uploadFiles and
		// onDestroy can use the field directly.
		dialog = MPDialogFactory.getInstance().createProgressDialog(this, 12);
		dialog.setProgressText(getString(R.string.send_log_sending));
	}

	/**
	 * The checks run in order, so with no connectivity and an empty selection only the network
	 * toast shows. On Wi-Fi the upload starts at once; any other network type needs the user's
	 * confirmation first.
	 */
	private void submit() {
		if (!NetworkUtils.isConnectivityAvailable()) {
			Toast.makeText(W3sSendLogsActivity.this, R.string.send_log_error_network, Toast.LENGTH_SHORT).show();
		} else if (selectLogFileInfos.size() == 0) {
			Toast.makeText(W3sSendLogsActivity.this, R.string.send_log_error_not_selected_item, Toast.LENGTH_SHORT).show();
		} else {
			if (NetworkUtils.getNetworkState() == ConnectivityManager.TYPE_WIFI) {
				uploadFiles();
			} else {
				createConfirmDialog();
			}
		}
	}

	private void createConfirmDialog() {
		// This dialog is a local alert, not the progress-dialog field; inside the listeners the
		// name refers to the DialogInterface parameter.
		IDialog dialog = MPDialogFactory.getInstance().createAlertDialog(this);
		dialog.setTitleText(getString(R.string.send_log_dialog_title));
		// The body shows the total size of the selected files, formatted into the
		// send_log_dialog_content string.
		dialog.setBodyText(String.format(getString(R.string.send_log_dialog_content), W3sLogFileUtils.getFileTotalSize(selectLogFileInfos)));
		dialog.setLeftButton(getString(R.string.send_log_dialog_cancle), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setRightButton(getString(R.string.send_log_dialog_ok), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirmation is dismissed after the upload starts; uploadFiles shows the
				// progress dialog itself.
				uploadFiles();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void uploadFiles() {
		// The guard stops show being called again when the dialog is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		new AsyncTask<Void, File, File>() {

			@Override
			protected File doInBackground(Void... params) {
				// Runs on a worker thread and reads the current selection; the returned file goes
				// to onPostExecute on the main thread.
				return W3sLogFileUtils.getZipFile(selectLogFileInfos);
			}

			@Override
			protected void onPostExecute(File result) {
				W3sLogFIleUploadManager.upload(result, new MPUploadObserver() {
					@Override
					public void onSuccess(Uploader uploader) {
						dialog.dismiss();
						Toast.makeText(W3sSendLogsActivity.this, R.string.send_log_state_success, Toast.LENGTH_LONG).show();
						// Success closes the screen. On failure the screen stays open with the
						// selection unchanged, so submit can be pressed again.
						finish();
					}

					@Override
					public void onFailed(Uploader uploader, int errorCode, String errMsg) {
						dialog.dismiss();
						// The error code and message go only to the log; the user sees a generic
						// failure toast.
						LogTools.e("W3sSendLogFiles", "[Method:uploadFiles->onFailed] errorCode: " + errorCode + "; errorMessage: " + errMsg);
						Toast.makeText(W3sSendLogsActivity.this, R.string.send_log_state_failed, Toast.LENGTH_LONG).show();
					}
				});
			}
		}.execute();
	}

	private void initTitleBar() {
		mTitleBar = (RelativeLayout) findViewById(R.id.titleBar);
		mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				W3sSendLogsActivity.this.onBackPressed();
			}
		});
		mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
		mTitleText.setText(getString(R.string.send_log_title));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the progress dialog so it is not left attached to a destroyed activity.
		dialog.dismiss();
	}

	/**
	 * Adapter over the manager's list. Each row is a W3SEntryView whose next view is visible when
	 * that item is selected.
	 */
	class LogsAdapter extends BaseAdapter {

		/**
		 * One-shot flag, so rebinding position 0 after scrolling does not add the first entry to
		 * the selection again.
		 */
		private boolean isFirst = true;
		private List<W3sLogFileInfo> w3sLogFileInfos;

		
		LogsAdapter(List<W3sLogFileInfo> w3sLogFileInfos){
			this.w3sLogFileInfos = w3sLogFileInfos;
		}
		@Override
		public int getCount() {
			return w3sLogFileInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return w3sLogFileInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their W3SEntryView in the tag, so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.w3s_send_logs_item_layout, null);
				W3SEntryView entryView = (W3SEntryView)convertView.findViewById(R.id.w3s_send_logs_date);
				convertView.setTag(entryView);
			}
			W3SEntryView entryView = (W3SEntryView) convertView.getTag();
			final W3sLogFileInfo w3sLogFileInfo = w3sLogFileInfos.get(position);
			entryView.setKeyText(w3sLogFileInfo.getFileDate());
			// The first entry is selected by default, only once
			if (isFirst && position == 0) {
				entryView.getEntryNextView().setVisibility(View.VISIBLE);
				selectLogFileInfos.add(w3sLogFileInfo);
				isFirst = false;
			}
			// The marker is reset from the selection on every bind, because a recycled row may
			// still show the marker of the item it held before.
			entryView.getEntryNextView().setVisibility(selectLogFileInfos.contains(w3sLogFileInfo) ? View.VISIBLE : View.GONE);
			// The listener is replaced on every bind so that it captures the item now shown in
			// this row.
			entryView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The marker's visibility is the toggle state: GONE means unselected, so a tap
					// adds the item; otherwise the tap removes it.
					if(View.GONE == ((W3SEntryView)v).getEntryNextView().getVisibility()) {
						((W3SEntryView)v).getEntryNextView().setVisibility(View.VISIBLE);
						selectLogFileInfos.add(w3sLogFileInfo);
					} else {
						((W3SEntryView)v).getEntryNextView().setVisibility(View.GONE);
						selectLogFileInfos.remove(w3sLogFileInfo);
					}
				}
			});
			return convertView;
		}
		
	}
}

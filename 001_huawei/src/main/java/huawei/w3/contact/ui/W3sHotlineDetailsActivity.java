/*
 * Shows one hotline's details, keyed by the service call id read from the launching intent. Data
 * comes from two sources started in `onCreate`: a single-row cursor loader and a network task. The
 * loader's row reaches `setData` through the `Handler` message below, and the same `Handler` is
 * also handed to the task, so whichever value is applied last stays on screen. Tapping the phone
 * or email rows calls or composes mail through `W3SVcardManager` when that row holds text. The id
 * must be read and the views bound before the loader or task can use them.
 */
package huawei.w3.contact.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.manager.W3SVcardManager;
import huawei.w3.contact.manager.W3sHotlineManager;
import huawei.w3.contact.task.W3sHotlineDetailsTask;
import huawei.w3.contact.vo.W3sHotlineVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.widget.W3SEntryView;

import java.util.HashMap;
import java.util.List;

public class W3sHotlineDetailsActivity extends W3SBaseFragmentActivity implements View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor>{
	/**
	 * `what` code for a loaded `W3sHotlineVO`; the callback ignores every other code.
	 */
	private static final int MSG_LOAD_HOTLINE_DETAILS = 1000;
	/**
	 * Intent extra key; `W3sHotlineActivity` uses the same constant when it starts this screen.
	 */
	public static final String SERVICE_CALLID = "serviceCallId";
	private MultipleImageView  logoImageView;
	private TextView hotlineName;
	private W3SEntryView officePhone;
	private W3SEntryView serviceHotline;
	private W3SEntryView hotlineEmail;
	private W3SEntryView workingTime;
	private TextView hotlineIntroduce;
	private W3sHotlineDetailsTask hotlineDetailsTask;
	
	private String serviceCallId;
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Only messages with this code and a non-null payload reach `setData`. Returning false
			// lets the `Handler`'s own `handleMessage` run as well.
			if(msg.what == MSG_LOAD_HOTLINE_DETAILS && msg.obj != null){
				W3sHotlineVO hotlineVO = (W3sHotlineVO) msg.obj;
				if(hotlineVO != null){
					setData(hotlineVO);
				}
			}
			return false;
		}
	});
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w3s_hotline_details_activity);
		setBarTitleText(getString(R.string.contact_hotline_details));
		showRightBarButton(false);
		// The order matters: `initData` sets `serviceCallId`, which `onCreateLoader` and the task
		// parameters read, and `initView` binds the fields that `setListeners` and `setData`
		// dereference.
		initData();
		initView();
		setListeners();
		getSupportLoaderManager().initLoader(0, null, this);
		startHotlineDetailsTask();
		
	}
	private void setListeners(){
		officePhone.setOnClickListener(this);
		serviceHotline.setOnClickListener(this);
		hotlineEmail.setOnClickListener(this);
	}
	private void startHotlineDetailsTask(){
		// Any previous task is passed to `Commons.cancelAsyncTask` before the field is replaced;
		// `onDestroy` cancels the current one the same way.
		Commons.cancelAsyncTask(hotlineDetailsTask);
		hotlineDetailsTask = new W3sHotlineDetailsTask(this,getHttpErrorHandler(),handler);
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("Content-Type", "application/json");
		hotlineDetailsTask.setProperties(properties);
		hotlineDetailsTask.setProgressStyle(12);
		hotlineDetailsTask.execute(W3sHotlineDetailsTask.getParams(this, serviceCallId));
	}
	private void initView(){
		logoImageView = (MultipleImageView)findViewById(R.id.w3s_details_portrait);
		hotlineName = (TextView) findViewById(R.id.hotlineName);
		officePhone = (W3SEntryView) findViewById(R.id.w3s_office_phone);
		serviceHotline = (W3SEntryView) findViewById(R.id.w3s_service_hotline);
		hotlineEmail = (W3SEntryView) findViewById(R.id.w3s_hotline_email);
		workingTime = (W3SEntryView) findViewById(R.id.w3s_working_time);
		hotlineIntroduce = (TextView) findViewById(R.id.w3s_introduction_content);
	}
	
	private void initData(){
		serviceCallId = getIntent().getStringExtra(SERVICE_CALLID);
	}
	private void setData(W3sHotlineVO hotlineVO){
		if(hotlineVO != null){
			Utils.setImageViewUrl(hotlineVO.getIconUrl(), logoImageView, R.drawable.w3s_hotline_default);
			hotlineName.setText(hotlineVO.getName());
			hotlineIntroduce.setText(hotlineVO.getDescription());
			hotlineEmail.setValueText(hotlineVO.getEmail());
			workingTime.setValueText(hotlineVO.getServiceHours());
			List<String> contactPhones = hotlineVO.getContactPhones();
			// Phones map by position. Example: ["A","B","C"] gives office A and hotline B, and C
			// is ignored. ["A"] gives office A and sets the hotline row to "". A null or empty
			// list leaves both rows as they were.
			if(contactPhones != null && contactPhones.size() > 0){
				String[] phones = contactPhones.toArray(new String[contactPhones.size()]);
				if(phones != null){
					String officePhone = "";
					String serviceHotline = "";	
					if(phones.length == 1){
						officePhone = phones[0];
					}else if(phones.length >= 2){
						officePhone = phones[0];
						serviceHotline = phones[1];
					}
					this.officePhone.setValueText(officePhone);							
					this.serviceHotline.setValueText(serviceHotline);
				}
				
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.w3s_office_phone:
			// An empty value means there is no number, so tapping the row does nothing.
			if (!TextUtils.isEmpty(officePhone.getValueText()))
				W3SVcardManager.getInstance().call(W3sHotlineDetailsActivity.this,
						officePhone.getValueText());
			break;
		case R.id.w3s_service_hotline:
			if (!TextUtils.isEmpty(serviceHotline.getValueText()))
				W3SVcardManager.getInstance().call(W3sHotlineDetailsActivity.this,
						serviceHotline.getValueText());
			break;
		case R.id.w3s_hotline_email:
			if (!TextUtils.isEmpty(hotlineEmail.getValueText()))
				W3SVcardManager.getInstance().sendEmail(W3sHotlineDetailsActivity.this, hotlineEmail.getValueText()," "," ");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here asks a pending request to stop once the screen is gone.
		Commons.cancelAsyncTask(hotlineDetailsTask);
	}
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return W3sHotlineManager.getInstance(this).getSingleCursorLoader(serviceCallId);
	}
	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {	
		// `moveToFirst` is false for an empty cursor; in that case only the network task can fill
		// the screen.
		if (cursor != null && cursor.moveToFirst()) {
			W3sHotlineVO w3sHotlineVO = W3sHotlineVO.fromCursor(cursor);
			Message message = handler.obtainMessage();
			message.obj = w3sHotlineVO;
			message.what = MSG_LOAD_HOTLINE_DETAILS;
			// Posting instead of calling `setData` directly defers the view update to a later turn
			// of the main looper.
			message.sendToTarget();
		}
	}
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}

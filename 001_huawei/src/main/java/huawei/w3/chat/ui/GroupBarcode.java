/*
 * Displays a group's barcode image with its name and portrait, taken from a Bundle stored under
 * EXTRA in the starting intent. The right bar button opens BarcodeMoreMsgActivity for a result.
 * When that returns RESULT_OK with data, the screen is captured and saved under the group name,
 * and a toast names the folder. initView must run before initDateAndSet, which fills the views it
 * finds.
 */
package huawei.w3.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;

import java.io.File;
import java.util.ArrayList;

public class GroupBarcode extends W3SBaseFragmentActivity {
	private String groupname;
	private MultipleImageView group_portrait;
	private TextView name;
	private ImageView group_decode;
	public static final String PHOTOURLS = "urls";
	public static final String GROUPNAME = "name";
	public static final String GROUPJID = "groupjid";
	public static final String EXTRA = "extra";
	private String groupjid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_barcode);
		initView();
		setListeners();
		initDateAndSet();
	}


	/**
	 * Requires the EXTRA bundle in the intent. Without a group jid nothing is filled in, not even
	 * the name or portrait.
	 */
	private void initDateAndSet() {
		Intent intent  = getIntent();
		Bundle bundle = intent.getBundleExtra(EXTRA);
		ArrayList<String> urls = bundle.getStringArrayList(PHOTOURLS);
		groupname = bundle.getString(GROUPNAME);
		groupjid = bundle.getString(GROUPJID);
		if(groupjid!=null){
			// %1$s is replaced by the group jid to form the encoded text.
			String content ="lepus_room__freedom_%1$s";
			Bitmap b = null;
			try {
				// The size is 270 dp converted to pixels for this screen's density. On a
				// WriterException the image view stays empty and only a stack trace is printed.
				b = Utils.createBarCode(String.format(content, groupjid), DisplayUtils.dip2px(this, 270));
				group_decode.setImageBitmap(b);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			name.setText(groupname);
			group_portrait.setBackgroundUrls(urls);
		}

	}

	private void setListeners() {
		getRightBarButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupBarcode.this,BarcodeMoreMsgActivity.class);
				// Its result is handled in onActivityResult, which does not look at the request
				// code.
				startActivityForResult(intent,0);
			}
		});
	}

	private void initView() {
		group_portrait = (MultipleImageView) findViewById(R.id.group_portrait);
		name = (TextView) findViewById(R.id.group_name);
		group_decode = (ImageView) findViewById(R.id.group_decode);
		setBarTitleText(getString(R.string.w3s_group_barcode));
	}



	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		super.initNavigationResource(navigationBar);
		showRightBarButton(true);
		// The right button gets its menu icon here, and setListeners attaches its click handler.
		getRightBarButton().setBackgroundResource(R.drawable.more_msg);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK with non-null data triggers the save; cancelling or backing out returns no
		// OK result.
		if(resultCode == RESULT_OK){
			if(data!=null){
				Bitmap screen = Utils.takeScreenShot(this);
				Utils.savePic(this,screen, groupname);
				// The toast path is rebuilt here rather than taken from Utils.savePic.
				String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + "huawei";
				String s = getResources().getString(R.string.w3s_file_save);
				String msg = s + filepath;
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops the view and string references before the base teardown.
		group_portrait = null;
		name = null;
		group_decode = null;
		groupname = null;
		groupjid = null;
		super.onDestroy();
	}
}

/*
 * Shows one chat image full screen, taken either from a local path or from a download keyed by
 * document id. launch reads the extras: a non-empty "img_path" goes straight to showImage.
 * Otherwise a non-empty "doc_id" starts a download, and its success callback calls showImage; with
 * neither extra the activity finishes. showImage decodes a thumbnail off the main thread and posts
 * it to mHandler, which swaps the progress bar for the image. setupViews must run before launch
 * because it creates the download manager and the views that later steps use.
 */
package huawei.w3.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.edm.download.MPEDMDownloadParams;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;

/**
 * 查看图片详情
 */
@SuppressLint("HandlerLeak")
public class ViewPhotoActivity extends W3SBaseFragmentActivity {
	/**
	 * Only message code mHandler handles; obj carries the decoded Bitmap.
	 */
	private static final int WHAT_SHOW_IMAGE = 0x58;
	
	private ImageView ivPhoto;
	private ProgressBar pbLoading;

	/**
	 * Path that showImage decodes; in the download case it is set to the save path before the
	 * download starts.
	 */
	private String imgPath;
	private String docId;
	private Msg chatMsg;
	private MPDownloadManager downloadManager;
	/**
	 * Stays -1 until downloadManager.start returns a task id.
	 */
	private int downloadTaskID = -1;
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == WHAT_SHOW_IMAGE){
				ivPhoto.setImageBitmap((Bitmap) msg.obj);
				ivPhoto.setVisibility(View.VISIBLE);
				pbLoading.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_view_photo_activity);
		// This order matters: launch may use downloadManager and the views, and both are created
		// here.
		setupViews();
		launch();
	}
	
	private void launch() {
		Intent intent = getIntent();
		imgPath = intent.getStringExtra("img_path");
		chatMsg = Msg.fromJson(intent.getStringExtra("json"));

		// An empty or null path means the image has to be fetched by document id.
		if (TextUtils.isEmpty(imgPath)) {
			docId = intent.getStringExtra("doc_id");
			if (TextUtils.isEmpty(docId)) {
				// Nothing to show, so the screen closes at once.
				finish();
			} else {
				initDownloadManager();
				startDownloadImage();
			}
		} else {
			showImage();
		}
	}
	
	private void startDownloadImage() {
		// The save path comes from docId and is stored in imgPath first, so the later showImage
		// call decodes the same file the download writes.
		imgPath = Utils.getImagePath(docId);
		MPEDMDownloadParams para = new MPEDMDownloadParams();
		para.setDocId(docId);
		// Token URL made of the proxy returned by MPUtils.getProxy plus a fixed service path.
		para.setRequetsTokenUrl(MPUtils.getProxy(this)
				+ "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo");
		para.setSavePath(imgPath);
		downloadTaskID = downloadManager.start(para);
		
		// The observer is registered under the id that start returned.
		downloadManager.registerDataSetObserver(downloadTaskID, new MPDownloadObserver() {
			
			@Override
			public void onSuccess(Downloader downloader) {
				showImage();
				LogTools.d("downloadSuccess docId ---> " + docId);
			}
			
			@Override
			public void onFailed(Downloader downloader, int errorCode, String msg) {
				// Only logs; the progress bar stays as it is.
				LogTools.e("downloadFailure docId ---> " + docId);
			}
		});
	}
	
	private void setupViews(){
		setBarTitleText(getString(R.string.chat_viewphoto_title));
		downloadManager = new MPDownloadManager(this);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Returning true consumes the long press, so it does not fall through to other handling.
		ivPhoto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		pbLoading = (ProgressBar) this.findViewById(R.id.pb_loading);
		// Opens in loading state: progress visible, image hidden until mHandler shows it.
		pbLoading.setVisibility(View.VISIBLE);
		
		ivPhoto.setVisibility(View.GONE);
	}
	
	private void showImage(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				int bestSize = Utils.getBestSize(ViewPhotoActivity.this);
				Bitmap bitmap = Utils.getBitmapThumbnail(imgPath, bestSize);
				// A null bitmap posts nothing, so the loading state remains.
				if(bitmap != null){
					mHandler.obtainMessage(WHAT_SHOW_IMAGE, bitmap).sendToTarget();
				}
								
			}
		},"ShowImage").start();
	}
	
	
	private void initDownloadManager() {
	}
	
	/**
	 * myResult is unboxed in each comparison, so it must not be null; 1, -1 and 2 map to toasts
	 * whose strings are looked up by name, and any other value shows nothing.
	 */
	public void onFinishDialog(Integer myResult) {
		if (myResult == 1) {
			Toast.makeText(
					ViewPhotoActivity.this,
					getString(CR.getStringsId(ViewPhotoActivity.this,
"save_succeed")),
					Toast.LENGTH_LONG).show();
		}
		if (myResult == -1) {
			Toast.makeText(
					ViewPhotoActivity.this,
					getString(CR.getStringsId(ViewPhotoActivity.this,
"save_Failure")),
					Toast.LENGTH_LONG).show();
		}
		if (myResult == 2) {
			Toast.makeText(
					ViewPhotoActivity.this,
					getString(CR.getStringsId(ViewPhotoActivity.this,
"file_exsit")),
					Toast.LENGTH_LONG).show();
		}
	}
}

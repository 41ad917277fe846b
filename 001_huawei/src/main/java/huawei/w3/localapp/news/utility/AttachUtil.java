/*
 * Opens a news attachment as a PDF. It downloads the file through the proxy's attach servlet,
 * unless the download manager already records it as finished and the file exists. It then copies
 * the file into a temp subfolder, rewrites the copy's first 1024 bytes on a worker thread, and
 * launches MuPDFActivity on the copy. Download progress and decode results reach the UI through
 * mHandler, which runs on the thread that created this object. openAttach must run first, since it
 * sets mAct, mAttachFile and mAttachUrl, which every later step reads.
 */
package huawei.w3.localapp.news.utility;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.request.async.MPRequestProgressDialog;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.bean.NewsDetail;
import huawei.w3.utility.RLUtility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.melrodex.droids.pdf.codec.MuPDFActivity;

public class AttachUtil {
	/**
	 * Message codes for mHandler. The observer callbacks and DecodeThread post them so that dialog
	 * and activity work happens in handleMessage.
	 */
	public final int UPDATE_PROGRESS = 0;
	public final int DISMISS_WATE_DIALOG =1;
	public final int START_ACTIVITY = 2;
	public final int SECCESS_AND_OPEN = 3; 
	private IProgressDialog mDialog;	
	private IProgressDialog mDecipherDialog;
	private DecodeThread mDecodeThread;
	private BaseActivity mAct;
	private MPDownloadManager mDownloadManager;
	
	/**
	 * Id returned by MPDownloadManager.start. It stays -1 until a download starts, and the cancel
	 * button pauses whichever id is stored here.
	 */
	private int downloadTaskId = -1;
	private File mAttachFile;	
	private String mAttachUrl;
	
	public void openAttach(BaseActivity act,String appId,NewsDetail.Attach attach) {
		mAct = act;
		// mAct must be set on the line above first, because initMPDownloadManager builds the
		// manager from the field rather than from its argument.
		initMPDownloadManager(act);
		// The download manager is both looked up and started with this exact URL, so it acts as
		// the key for reusing a finished download.
		mAttachUrl = MPUtils.getProxy(act) + "/m/Service/InfoServlet?method=attach&url="+ attach.url;	
		// The saved copy is named after the attachment with .pdf appended, e.g. name report gives
		// report.pdf in the app's attachment folder.
		mAttachFile = new File(RLUtility.getNewsAttachmentPath(act, appId), attach.name + ".pdf");
			
		
		Downloader info = mDownloadManager.getDownloadInfo(mAttachUrl, null);
		
		MuPDFActivity.init();

		LogTools.i("bm",info + "       AttachFile exists:" +mAttachFile.exists());
		// status 1: download already finished
		if (info != null && info.getDownloadStatus() == 1	&& mAttachFile.exists()) {
			decipheringAndOpenFile();
		} else {
			
			showDialog();
			DownloadParams downloadParams = new DownloadParams();
			downloadParams.setRequestType(1);
			downloadParams.setParams(null);
			downloadParams.setSavePath(mAttachFile.getAbsolutePath());
			downloadParams.setUrlString(mAttachUrl);
			
			// The returned id is kept for the cancel button, and the observer is registered on
			// that id only after the task has started.
			downloadTaskId = mDownloadManager.start(downloadParams);
			mDownloadManager.registerDataSetObserver(downloadTaskId, downloadObserver);
		} 
	}

	private void initMPDownloadManager(BaseActivity act) {
		mDownloadManager = new MPDownloadManager(mAct);
	}

	private void showDialog() {
		mDialog = mAct.getDialogFactory().createMJetProgressDialog(mAct,11);	
		mDialog.setTitleText(mAct.getText(CR.getStringsId(mAct,"filedownload_title")));
		mDialog.setMiddleButton(mAct.getText(CR.getStringsId(mAct,"alert_dialog_cancel")),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (downloadObserver == null) 
					return;
				mDownloadManager.pause(downloadTaskId);
				dialog.dismiss();			
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}


	/**
	 * Every outcome closes the progress dialog; only a success with the file present continues to
	 * decoding via SECCESS_AND_OPEN.
	 */
	private MPDownloadObserver downloadObserver = new MPDownloadObserver() {
		
		@Override
		public void onSuccess(Downloader info) {
			dismissDialog();
			if(mAttachFile.exists())
		    	mHandler.sendEmptyMessage(SECCESS_AND_OPEN);
		}
		
		@Override
		public void onProgress(Downloader info, int percent) {
			// The percent travels in arg1 and is applied to mDialog in handleMessage.
			Message.obtain(mHandler, UPDATE_PROGRESS, percent, 0).sendToTarget();
		}
		
		@Override
		public void onPause(Downloader info) {
			dismissDialog();
		}
		
		@Override
		public void onFailed(Downloader info, int errorType, String errorMsg) {
			dismissDialog();
		}
	};
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	private void showWaiteDialog() {
		// Cancelling this dialog only clears the decode thread's flag, so a step already running
		// finishes but the later steps are skipped.
		mDecipherDialog = new MPRequestProgressDialog(mAct).initProgressDialog(12);	
		mDecipherDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				if(mDecodeThread != null){
					mDecodeThread.stopDecode();
				}
			}
		});
		mDecipherDialog.show();
	}
	private void startDeciphering() {
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();
		
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case UPDATE_PROGRESS:
				mDialog.setProgress(msg.arg1);
				break;

			case DISMISS_WATE_DIALOG:	
					if(mDecipherDialog != null && mDecipherDialog.isShowing())
						mDecipherDialog.dismiss();				
				break;
			case START_ACTIVITY:
				// msg.obj is the decoded temp copy. The viewer gets its folder and file name as
				// separate extras, and the document is reset before launch.
				File tmpFile = (File) msg.obj;
				Intent intent = new Intent(mAct, MuPDFActivity.class);
				intent.putExtra("pdfpath",tmpFile.getParent());
				intent.putExtra("pdfname",tmpFile.getName());
				MuPDFActivity.resetDocument();
				mAct.startActivity(intent);
				break;
			case SECCESS_AND_OPEN:
				decipheringAndOpenFile();
				break;
			default:
				break;
			}
		}
		
	};
	
	private File copyTempFile(File file) throws Exception{
		
		// The copy goes to a temp subfolder beside the original, e.g. /x/att/report.pdf becomes
		// /x/att/temp/report.pdf, so decoding never alters the downloaded file.
		String tempPath = file.getParent() + File.separator + "temp"+File.separator+file.getName();
		File tmpFile = new File(tempPath);
		// A stale copy is deleted. The parent folder is only created when no copy existed, since
		// an existing copy means the folder is already there.
		if(tmpFile.exists()){
			tmpFile.delete();
		}else if(!tmpFile.getParentFile().exists()){
			tmpFile.getParentFile().mkdirs();
		}
		tmpFile.createNewFile();
		FileUtils.copyFile(file.getAbsolutePath(),tempPath);
		FileUtils.chmodFile(tempPath, "070");
		return tmpFile;
	    
	}
	
	// Restores the first 1024 bytes of the file by decrementing each byte in place.
	private void decodeFile(File file) throws Exception{
		 RandomAccessFile in = null;
		  RandomAccessFile out = null;
		  try{
			  if(file.exists() == false)
				  return;
			  // Both handles start at offset 0, so the write through out lands exactly on the
			  // bytes read through in.
			  out = new RandomAccessFile(file ,"rws");
			  in  = new RandomAccessFile(file ,"rws");
			  int length = 1024;
			  // Files shorter than 1024 bytes are left unchanged.
			  if(in.length() < length){
				  return;
			  }
			  byte[] buffer = new byte[length];
			  in.read(buffer , 0 , length);
			  for (int i = 0; i < length; i++) {
	                // Arithmetic wraps within a byte, so 0x00 becomes 0xFF.
	                buffer[i] = (byte) (buffer[i] - 1);
	            }
			  

			  out.write(buffer, 0 , length);		  
		  }catch(Exception e){
			  
			  // The exception is rethrown once finally has closed both handles, and DecodeThread's
			  // catch receives it.
			  throw e;
		  }finally{
			  if(out != null){
				  try {
					out.close();	
				   } catch (IOException e) {}
			  }
			  if(in != null){
				  try {
		              in.close();
		           } catch (IOException e) {}
			  }
		  }
	}
	private class DecodeThread extends Thread{
		/**
		 * Checked before each step of run; the wait dialog's cancel listener sets it to false.
		 */
		private boolean isRunning = true;
		public void stopDecode() {
			this.isRunning = false;
		}
		
		@Override
		public void run(){
			File tmpFile = null;
			try {
				if(isRunning)
					tmpFile = copyTempFile(mAttachFile);
				if(isRunning)
					decodeFile(tmpFile);
				if(isRunning)
					Message.obtain(mHandler, START_ACTIVITY, tmpFile).sendToTarget();	
				// The wait dialog is dismissed whether or not the decode was cancelled. An
				// exception from any step ends run before this message is sent.
				mHandler.sendEmptyMessage(DISMISS_WATE_DIALOG);					
			} catch (Exception e) {}
		
		}
		
	}
	
	private void decipheringAndOpenFile() {			
		showWaiteDialog();
		startDeciphering();
		
	}
}

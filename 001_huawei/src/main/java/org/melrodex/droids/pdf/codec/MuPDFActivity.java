/*
 * Shows a PDF as a full-screen, swipeable gallery of pages, with a thumbnail strip and a top bar
 * that fade in and out together. The open document and a cache of page bitmaps are static, so they
 * outlive one instance. onCreate reads the path and name from the intent, then opens or reuses the
 * document and fills the gallery with page indexes through PDFAdapter. Selecting a page posts
 * message 0 to the handler, which records the page, queues it for loading and updates the page
 * counter. Messages use 1-based page numbers; gallery positions are 0-based.
 */
package org.melrodex.droids.pdf.codec;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MuPDFActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MuPDFActivity";
    /**
     * Set to the newest instance in onCreate.
     */
    public static MuPDFActivity mupdf;
    /**
     * Null when no document is open; it is returned from onRetainNonConfigurationInstance and set
     * back to null by resetDocument.
     */
    public static PdfDocument pdfDocument;
    public PDFGallery gallery;
    public String filepath;
    public String filename;
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, Bitmap> bt = new HashMap<Integer, Bitmap>();
    public static final void init() {
    	
    }

    private TextView fileNameTxt;
    private ProgressBar progressBar;
    private View topBarLayout;
    /**
     * True after hideTitleBar and false after showTitleBar; message 1 reads it to choose which way
     * to toggle.
     */
    private Boolean isHideBar;
    private TextView pageText;
    private PDFAdapter pa;
    private Gallery thumbGallery;
    private ThumbAdapter tmAdapter;
    
	private Context context;
	
    private ProgressDialog progressDialog;
    
    static {
        // Runs once, when the class is loaded, before any instance is created.
        System.loadLibrary("melrodex");
    }
    /**
     * Holds the values 0 to numPages-1; PDFAdapter adds 1 to each to get the page number.
     */
    private ArrayList<Integer> viewList = new ArrayList<Integer>();
    /**
     * The 1-based page that was selected last; set from message 0.
     */
    private int currentPage;
    
    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		// Every message is ignored while no document is open; arg1 carries a 1-based page number
		// in cases 0, 6 and 7.
		public void handleMessage(Message msg)  
	    {
    		if(pdfDocument != null){
    			switch (msg.what) {
    				case 0:
    					//显示加载进度条
    					if(bt.get(msg.arg1) == null){
    						progressBar.setVisibility(View.VISIBLE);
    					}else{
    						progressBar.setVisibility(View.GONE);
    					}
    					currentPage = msg.arg1;
    					pdfDocument.addLoadPage(msg.arg1);
    					pageText.setText(msg.arg1+"/"+pdfDocument.numPages);
    					
    					tmAdapter.notifyDataSetChanged();
    					break;
    				case 1: //toggle
    					if(isHideBar){
    						showTitleBar();
    						showThumb();
    					}else{
    						hideTitleBar();
    						hideThumb();
    					}
    					break;
    				case 6:
    					int page = msg.arg1;
    					// Adding 1 turns the gallery position into a page number, so the spinner
    					// is hidden only if the finished page is still the one on screen.
    					if(page == gallery.getSelectedItemPosition()+1){
    						progressBar.setVisibility(View.GONE);
    					}
    					break;
    				case 7:
    					int page1=msg.arg1;
    					if(page1==gallery.getSelectedItemPosition()+1){
    						progressBar.setVisibility(View.GONE);
    					}
    					// Because page1 is 1-based, position page1 is the next page. With 10
    					// pages, page1 3 selects position 3, which is page 4. page1 10 selects
    					// position 9, which is page 10 itself. page1 0 selects position 0.
    					if(page1<pdfDocument.numPages){
    						gallery.setSelection(page1);
    					}else if(page1>0){
    						gallery.setSelection(page1-1); //选到前一页
    					}else{
    						gallery.setSelection(0);
    					}
    					break;
                    case 8:      
                        closeProgressDialog();         
                        break;  
                    default:
                    	break;
    			}
    		}
	    }	
	};
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
		// requestWindowFeature must run before setContentView, so the window setup stays above it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawableResource(CR.getColorId(context, "transparent"));
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		super.setNavigationBarVisiability(View.GONE);
        setContentView(CR.getLayoutId(context, "solution_pdf_layout"));
        
        mupdf = this;
        
        Intent intent = getIntent();
        // In openFile these two extras are joined as path + "/" + name.
        filepath = intent.getStringExtra("pdfpath");
        filename = intent.getStringExtra("pdfname");
        
        boolean  bPass = true;
		if (filepath != null && (!filepath.equals("") && (filename != null && !filename.equals(""))))
        {
        	bPass=true;
        }
        
        if(bPass)
        {
	        progressBar = (ProgressBar)findViewById(CR.getIdId(context, "loadProgressBar"));
	        fileNameTxt = (TextView)findViewById(CR.getIdId(context, "fileNameTxt"));
	        fileNameTxt.setText(filename);
	        pageText = (TextView)findViewById(CR.getIdId(context, "pageText"));
	        topBarLayout = findViewById(CR.getIdId(context, "topBarLayout"));
	        gallery = (PDFGallery)findViewById(CR.getIdId(context, "gallery1"));
	        gallery.setFadingEdgeLength(0);
	        // Turns the 0-based position into a page number for message 0 and keeps the thumbnail
	        // strip on the same position, animating when it moves.
	        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					Message mess = new Message();
					mess.what = 0; //用于显示加载进度条
					mess.arg1 = position + 1;
					handler.sendMessage(mess);
	                if(thumbGallery.getSelectedItemPosition() != position){
	                	thumbGallery.setSelection(position,true);
	                }
	                // showPage sets this flag before it moves the selection; it is cleared here
	                // once the selection arrives.
	                thumbClicked = false;
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        });
	        
			thumbGallery = (Gallery) findViewById(CR.getIdId(context, "thumbGallery"));
	        thumbGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
	        });
	        
	        // openFile runs only when no document is held. A document kept across a configuration
	        // change is reused without reopening; one left by an earlier viewer is released first.
	        // Adapters are built only in the last branch.
	        if(getLastNonConfigurationInstance() == null){
	        	resetDocument();
	        }
	        if(pdfDocument == null && !openFile(filepath,filename)){
	        	showProgressDialog();
	        }else if(pdfDocument == null){
	        	LogTools.e("pdfDocument is null!");
	        	showErrorDialog(getString(CR.getStringsId(context, "pdf_open_failed")));
	        }else{
	        	// One entry per page, so the gallery's item count equals numPages.
	        	for (int i = 0; i < pdfDocument.numPages; i++) {
					viewList.add(i);
				}
	            pa = new PDFAdapter(MuPDFActivity.this,viewList,gallery);
	            pa.setCore(pdfDocument);
	            gallery.setAdapter(pa);
	            
	            tmAdapter = new ThumbAdapter(MuPDFActivity.this);
	            thumbGallery.setAdapter(tmAdapter);
	            // The bars start hidden, so the first message 1 shows them.
	            hideTitleBar();
	            hideThumb();
	        }
        }
    }

    /**
     * 打开Pdf 文件
     */
    private boolean openFile(String filepath, String filename) {
    	Log.d(TAG, "open file");
    	boolean bRet = true;
    	
		try {
			// If either the constructor or openPDFFile throws, the document stays null, the error
			// dialog opens and false is returned.
			pdfDocument = new PdfDocument();
			pdfDocument.openPDFFile(filepath+"/"+filename);
		} catch (Exception e) {
			LogTools.e(e);
			pdfDocument = null;
			showErrorDialog(getString(CR.getStringsId(context, "pdf_open_failed")));
			bRet = false;
		}
		
		return bRet;
    }
    
    /**
     * Visibility is set before the 500 ms fade starts; fill-after keeps the final alpha.
     */
    private void showTitleBar(){
    	topBarLayout.setVisibility(View.VISIBLE);
    	AlphaAnimation animation = new AlphaAnimation(0f, 1f);
    	animation.setFillAfter(true);
        animation.setDuration(500);
        topBarLayout.startAnimation(animation);
        isHideBar = false;
    }

    /**
     * The view goes GONE first, then the fade-out runs; isHideBar is updated for the next toggle.
     */
    private void hideTitleBar(){
    	topBarLayout.setVisibility(View.GONE);
    	AlphaAnimation animation = new AlphaAnimation(1f, 0f);
    	animation.setFillAfter(true);
        animation.setDuration(500);
        topBarLayout.startAnimation(animation);
        isHideBar = true;
    }
    
    private void showThumb(){
    	thumbGallery.setVisibility(View.VISIBLE);
    	AlphaAnimation animation = new AlphaAnimation(0f, 1f);
    	animation.setFillAfter(true);
        animation.setDuration(500);
        thumbGallery.startAnimation(animation);

    }

    private void hideThumb(){
    	thumbGallery.setVisibility(View.GONE);
    	AlphaAnimation animation = new AlphaAnimation(1f, 0f);
    	animation.setFillAfter(true);
        animation.setDuration(500);
        thumbGallery.startAnimation(animation);
    }
    
	/**
	 * Closing the dialog in any way, including by touching outside it, finishes the activity
	 * through the dismiss listener.
	 */
	private void showErrorDialog(String errorMsg) {
		IDialog mjetdialog = getDialogFactory().createMJetDialog(MuPDFActivity.this);
		mjetdialog.setTitleText(getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
		mjetdialog.setBodyText(errorMsg);
		mjetdialog.setCancelable(true);
		mjetdialog.setCanceledOnTouchOutside(true);
		mjetdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					MuPDFActivity.this.finish();
				}
		});
		mjetdialog.setMiddleButton(getString(CR.getStringsId(context, "alert_dialog_cancel")), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{					
				dialog.dismiss();
				MuPDFActivity.this.finish();
			}
		});
		mjetdialog.show();
	}
    
	public void showProgressDialog(){
		// A new dialog is created on each call, and closeProgressDialog dismisses only the last
		// one; message 8 closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
	}
	public void closeProgressDialog(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Handing over the static document lets the recreated instance see a non-null
        // getLastNonConfigurationInstance, so it skips resetDocument and reuses the open document.
        return pdfDocument;
    }
    /**
     * Empties the cache without recycling its bitmaps, unlike resetDocument.
     */
    private void clearbt(){
    	bt.clear();
    }
    /**
     * Stops the render thread, clears pending loads, and recycles every cached bitmap before the
     * map is emptied. The back paths call it, and so does a new viewer that was not recreated
     * for a configuration change; onDestroy alone keeps the document.
     */
    public static void resetDocument(){
    	if(pdfDocument != null){
    		if(pdfDocument.thread != null){
		        pdfDocument.thread.setRunning(false);
    		}
	        pdfDocument.loadPage.clear();
	        // Each bitmap is recycled before the map is cleared, which frees its pixel memory; a
	        // recycled bitmap must not be drawn again.
	        for (Iterator<Map.Entry<Integer, Bitmap>> iter = bt.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Integer, Bitmap> entry = iter.next();
				Bitmap bb = entry.getValue();
		        bb.recycle();
			}
	        bt.clear();
	        
    	}
    	pdfDocument = null;
    }
    
    /**
     * Empties the page adapter, sets the gallery's stop flag and closes any loading dialog; the
     * document and bitmap cache are left alone.
     */
    private void releaseResources() {
		Log.d("---------------", "onDesory");
    	if(pa != null){
    		pa.clear();
    	}
    	
    	gallery.stop = true;
		closeProgressDialog();
    }
    	
    @Override
    protected void onDestroy() {
		
    	// The document is not reset here, so it survives a configuration change.
    	releaseResources();
        super.onDestroy();
    }

	public void onClick(View v) {
		int id = v.getId();
		
		// Ids are looked up by name through CR at runtime; only the back area acts, releasing the
		// document before finishing.
		if(id == CR.getIdId(context, "topBackLayout")){
			resetDocument();
			finish();
		}else if(id == CR.getIdId(context, "topBarLayout")){
			
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The document is released first, then the default key handling still performs the back
        // action.
        if(keyCode == event.KEYCODE_BACK){
    		Log.d("---------------", "click back");
            resetDocument(); //返回
        }
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * Copies an asset to outputPath in 1024-byte chunks, overwriting any file there. An
	 * IOException during the copy is printed, and the stream that fails to close is logged; each
	 * stream is closed on its own.
	 */
	public static void copyAssetFile(Context context, String inputPath, String outputPath) {
		
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			 is = context.getAssets().open(inputPath);
			 fos = new FileOutputStream(new File(outputPath));
			byte[] buffer = new byte[1024];
			int count = 0;
			int len;
			while (true) {
				count++;
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
		}
	}
	
	public int getPageNums(){
		// Returns 0 when no document is open.
		return pdfDocument != null ? pdfDocument.numPages : 0;		
	}
	
    public Bitmap getThumbForPage(int pageNum) {
        // Clamps the page into the range 1 to numPages. For example, 0 becomes 1, and 12 with 10
        // pages becomes 10. Without a document only the lower bound applies.
        if(pdfDocument != null && pageNum >= pdfDocument.numPages){
        	pageNum = pdfDocument.numPages;
        }else if(pageNum < 1){
        	pageNum = 1;
        }
        Bitmap bmp;
        Resources res;
    	// Uses the cached bitmap only if it has a positive height; otherwise it decodes the
    	// placeholder drawable "thumb".
    	if((bt.get(pageNum)) != null && ((bt.get(pageNum).getHeight())>0))
    	{ 
    		bmp = bt.get(pageNum);
    	} else {
        	res = this.getResources();
       		bmp = BitmapFactory.decodeResource(res,CR.getDrawableId(context, "thumb"));
        }
        
        return bmp;
    }
    
  	public CodecPageInfo getPageInfoForPage(int pageNum) {
  		// pageNum is passed to pageInfoList as it is; null when no document is open.
  		return pdfDocument != null ? pdfDocument.pageInfoList.get(pageNum) : null;
	}
  	
  	public void fullScreen(){
  		hideThumb();
  		hideTitleBar();
  	}
  	
  	private boolean thumbClicked = false;
  	/**
  	 * Takes a 1-based page and moves the gallery, with animation, only if another position is
  	 * selected.
  	 */
  	public void showPage(int position){
  		if(gallery.getSelectedItemPosition() != position-1){
  			thumbClicked = true;
  			gallery.setSelection(position-1,true);
  		}
  	}
  	public int getCurrentPage(){
  		return currentPage;
  	}
}

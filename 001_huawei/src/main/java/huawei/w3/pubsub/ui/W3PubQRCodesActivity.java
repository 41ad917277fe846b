/*
 * Shows a subscription account's name, icon and large QR code, using the object passed in the
 * launching intent. If that object has no big QR code URL, an online request is started by id, and
 * its result comes back to voHandler, which then loads the image. One progressDialog field is
 * shared by both paths. It is opened when the local image load starts or when the online request
 * begins. The image loader callbacks or onDestroy dismiss it.
 */
package huawei.w3.pubsub.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.request.async.IRequestProgressDilaog;
import com.huawei.mjet.request.async.MPRequestProgressDialog;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import huawei.w3.R;
import huawei.w3.contact.task.UpdatePubSubByVersion;
import huawei.w3.contact.task.UpdatePubSubOnLine;
import huawei.w3.contact.vo.W3SPubsubVO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 公众号二维码处理界面
 *
 */
public class W3PubQRCodesActivity extends MPFragmentActivity {
    
    /**
     * Message code given to the online task through setMessageWhat and matched in voHandler, so
     * the fetched object is recognised when it arrives.
     */
    private final int GET_VO_DATA_FROM_NODEID = 11;
    
    /**
     * Passed unchanged to initProgressDialog to select the dialog style.
     */
    private int progressStyle = 12;
    
    /**
     * Holds only the latest dialog, because showProcessDiaLog replaces it on each call.
     */
    private IProgressDialog progressDialog;
    
    private ImageView codesCardIcon,qrCodeImageView;
    
    private TextView codesCardName;
    
    private W3SPubsubVO pubVo;
    
    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        navigationBar.setBackgroundResource(CR.getDrawableId(this,
                "w3s_header_background"));
        navigationBar.getLeftNaviButton().setBackgroundResource(
                CR.getDrawableId(this, "w3s_nav_back_button_selector"));
        showLeftBarButton(true);
        navigationBar.getLeftNaviButton().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        W3PubQRCodesActivity.this.finish();
                    }
                });
        // Right padding is given as 10 dp and converted to pixels, so it scales with screen
        // density.
        navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);
        navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
        navigationBar.getMiddleTextView().setText(
                R.string.pub_qr_codes_card_title_text);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pub_qr_codes_card_activity);
	    initViews();
	}
	
	private void initViews() {
		// If the extra is missing, no view is filled and no request is made.
		pubVo = (W3SPubsubVO) getIntent().getSerializableExtra("pub_qr_codes_data");
		if (pubVo != null) {
		    codesCardIcon=(ImageView) findViewById(R.id.pub_qr_codes_card_icon);
	        codesCardName=(TextView) findViewById(R.id.pub_qr_codes_card_name);
	        qrCodeImageView=(ImageView) findViewById(R.id.pub_qr_codes_img);
			codesCardName.setText(pubVo.getName());
			String nodeIcon=pubVo.getIconUrl();
			if(!TextUtils.isEmpty(nodeIcon)){
				try {
					// The stored URL is decoded before loading; if decoding throws, the
					// still-encoded string is used.
					nodeIcon=URLDecoder.decode(nodeIcon,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The logo shows while loading and on failure, and the fetched icon is cached in
				// memory and on disk.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.logo)
				.showImageOnLoading(R.drawable.logo).build();
				ImageLoader.getInstance().displayImage(nodeIcon, codesCardIcon, options);
			}else{
				// With no icon URL, the logo is set as the background instead of loading an image.
				codesCardIcon.setBackgroundResource(R.drawable.logo);
			}
			
			String bigCodeUrl=pubVo.getQrcodeBigUrl();
            // A big QR URL already in the intent object is loaded directly; otherwise the object
            // is fetched online by its id.
            if (!TextUtils.isEmpty(bigCodeUrl)) {
                showQrCodeImage(bigCodeUrl, true);
            } else {
                getOnlienW3PubVo(pubVo.getId());
            }
		}
	}
	
	/**
	 * isShowLocal is true when no dialog is open yet, so one is opened when loading starts. The
	 * handler passes false because the dialog from getOnlienW3PubVo is still showing and must not
	 * be replaced.
	 */
	private void showQrCodeImage(String bigCodeUrl, final boolean isShowLocal) {
        try {
            bigCodeUrl=URLDecoder.decode(bigCodeUrl,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnFail(R.drawable.logo)
        .showImageOnLoading(R.drawable.logo).build();

        ImageLoader.getInstance().displayImage(bigCodeUrl, qrCodeImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                if (isShowLocal) {
                    showProcessDiaLog();
                }
            }
            
            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                // Failure, completion and cancellation all close the dialog, each guarded by
                // isShowProgressDialog so nothing is dismissed when the field is null or the
                // activity is finishing.
                if(isShowProgressDialog()) {
                    progressDialog.dismiss();
                }
            }
            
            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                if(isShowProgressDialog()) {
                    progressDialog.dismiss();
                }
            }
            
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                if(isShowProgressDialog()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
	
    /**
     * Created during construction with the no-argument constructor, so it uses the looper of the
     * thread building the activity, and the image call in handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler voHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_VO_DATA_FROM_NODEID:
                W3SPubsubVO vo = (W3SPubsubVO) msg.obj;
                // When the object is null or its URL is empty, no image is loaded and the QR view
                // keeps its layout content.
                if (vo != null) {
                    String qrBigImageUrl = vo.getQrcodeBigUrl();
                    if (!TextUtils.isEmpty(qrBigImageUrl)) {
                        showQrCodeImage(qrBigImageUrl, false);
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    
    private void getOnlienW3PubVo(String nodeId) {
        // Opened before the request, so the one dialog covers both the fetch and the image load
        // that follows.
        showProcessDiaLog();
        // Results are delivered to voHandler with GET_VO_DATA_FROM_NODEID as the message code.
        UpdatePubSubOnLine updatePubSubOnLine = new UpdatePubSubOnLine(null, voHandler);
        updatePubSubOnLine.setGetDataMode(true);
        updatePubSubOnLine.setMessageWhat(GET_VO_DATA_FROM_NODEID);
        updatePubSubOnLine.execute(UpdatePubSubByVersion.getSingleRequestParams(nodeId));
    }
    
    private void showProcessDiaLog() {
       // Each call builds a new dialog and overwrites the field, so an earlier dialog is no longer
       // reachable from it.
       IRequestProgressDilaog requestProgressDilaog=	new MPRequestProgressDialog(this);
       progressDialog = requestProgressDilaog.initProgressDialog(progressStyle);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        // Back or an outside touch only dismisses the dialog; running requests and image loads go
        // on.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        if (isShowProgressDialog()) {
            progressDialog.show();
        }
    }
    
    private boolean isShowProgressDialog() {
        // Checks only that a dialog exists and the activity is not finishing, not whether the
        // dialog is currently showing.
        return !this.isFinishing() && null != progressDialog;
    }
    
    @Override
	protected void onDestroy() {
        // Dismissed before super.onDestroy, and the field is cleared so later checks by
        // isShowProgressDialog find no dialog.
        if(isShowProgressDialog()) {
            progressDialog.dismiss();
            progressDialog=null;
        }
        
		super.onDestroy();
	}
}

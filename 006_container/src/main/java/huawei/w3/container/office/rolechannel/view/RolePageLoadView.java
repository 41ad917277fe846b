/*
 * Drives the placeholder screen a role channel shows while its bundle is fetched, installed or
 * upgraded, turning presenter callbacks into widget states. Every constructor inflates the layout
 * first; after that the state methods only change visibility, text, images and the bottom button.
 * The button's tag holds an integer state written by those methods, and its click listener reads
 * the tag to pick the presenter action, so whichever state method ran last decides what a tap
 * does. Failure methods also record an error code that a long press on the channel name reveals,
 * and finished channel views are passed to the base view.
 */
package huawei.w3.container.office.rolechannel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.customview.NumberProgressBar;
import huawei.w3.container.office.rolechannel.ipresenter.IRolePageLoadPresenter;
import huawei.w3.container.office.rolechannel.iview.IRolePageBaseView;
import huawei.w3.container.office.rolechannel.iview.IRolePageLoadView;

/**
 * @class :RolePageLoadView
 */
public class RolePageLoadView extends LinearLayout implements IRolePageLoadView {

	/**
	 * Log tag used by the failure methods when they log the recorded error code.
	 */
	private final String TAG = "RolePageLoadView";
	
	/**
	 * Receives channel views on install, upgrade or direct load; while it is null those views are
	 * dropped.
	 */
	private IRolePageBaseView mRolePageBaseView;
	
	/**
	 * Target of every button action; while it is null each tap is silently ignored.
	 */
	private IRolePageLoadPresenter mRolePageLoadPresenter;
	
	/** 频道名称 **/
	private TextView roleChannelName;
	
	/** 下载状态文字 **/
	private TextView loadingTitleTv;
	
	/** 总文件大小 **/
	private TextView totalSizeTv;
	
	/** 获取频道信息中 ; 安装中 ; 安装失败 ; 安装暂停 **/
	private ImageView loadStatusImage;
	
	/** 安装进度 **/
	private NumberProgressBar numberProgressBar;
	
	/** 安装过程中的标题 **/
	private TextView midTitleTv;
	
	/** 安装过程中的内容提示 **/
	private TextView midContentTv;
	
	/** 安装过程中的图片 **/
	private ImageView midManImage;
	
	/** 安装过程中图片的提示语句 **/
	private TextView midManImageTipTv;
	
	/** 更新描述 **/
	private TextView versionDescTv;
	
	/** 更新描述 标题**/
	private TextView versionDescTittleTv;
	
	/** 底部加载按钮 **/
	private Button loadButton;
	
	/** 安装进度布局 **/
	private View loadStateLayout;
	
	/** 更新描述 **/
	private View descLayout;
	
	/** 底部加载按钮 标志 **/
	protected final int TAG_NULL = 0; // 默认
	/**
	 * Button tag values read by the click switch; being final ints with constant initializers
	 * makes them constant variables, which is what lets them serve as case labels. Example:
	 * waitInstall writes 1, so a tap calls startLoad; if startInstall runs next it writes 2, so a
	 * tap calls pauseLoad; installPause then writes 3, so the following tap calls reLoadFromPause.
	 */
	protected final int TAG_NOT_INSTALL = 1; // 未安装
	protected final int TAG_LOADING = 2; // 加载中
	protected final int TAG_PAUSE = 3; // 暂停
	protected final int TAG_FAILED = 4; // 失败
	protected final int TAG_WAITING = 5; // 等待
	protected final int TAG_UPGRADE = 6; // 升级
	
	/** 加载频道错误码  参数不对**/
	protected final String ERROR_PARAM = "101";
	
	/** 加载频道错误码 osgi error**/
	protected final String ERROR_OSGI = "102";
	
	/** 加载频道错误码 安装失败 **/
	protected final String ERROR_INSTALL = "103";
	
	/** 加载频道错误码 更新失败**/
	protected final String ERROR_UPGRADE = "104";
	
	/** 加载频道错误码 安装时下载失败**/
	protected final String ERROR_INSTALL_DOWNLOAD = "105";
	
	/** 加载频道错误码 更新时下载失败**/
	protected final String ERROR_UPGRADE_DOWNLOAD = "106";
	
	/** 加载频道错误码 包未上线**/
	protected final String ERROR_BUNDLE_NOT_PUBLISH = "107";
	
	/** 加载频道错误码 包无效**/
	protected final String ERROR_BUNDLE_INVAlID = "108";
	
	/** 加载频道错误码 其他错误**/
	protected final String ERROR_OTHER = "109";
	
	/** 错误码 **/
	private String errorCode = null;
	
	/**
	 * Constructors used when the view comes from XML; both inflate the child layout before
	 * returning.
	 */
	public RolePageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RolePageLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Code-created variant; the name can only be set after init, because the title TextView is
	 * looked up there.
	 */
	public RolePageLoadView(Context context, String channelName) {
		super(context);
		init();
		setChannelName(channelName);
	}

	/**
	 * Must be set before the user taps the button, otherwise clicks have no effect.
	 */
	@Override
	public void setIRolePagePresenter(IRolePageLoadPresenter iPresenter) {
		mRolePageLoadPresenter = iPresenter;
	}
	
	@Override
	public void setIRolePageBaseView(IRolePageBaseView iRolePageBaseView) {
		mRolePageBaseView = iRolePageBaseView;
	}
	
	/**
	 * Inflating with this view as root attaches the children directly to this LinearLayout, which
	 * is what lets initView find them by id.
	 */
	private void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.role_page_load_layout, this);
		initView();
	}

	/**
	 * Caches each child widget once; all state methods use these references and assume each lookup
	 * succeeded.
	 */
	private void initView() {
		roleChannelName = (TextView) findViewById(R.id.role_name);
		loadingTitleTv = (TextView) findViewById(R.id.loading_title);
		totalSizeTv = (TextView) findViewById(R.id.totalsize);
		loadStatusImage = (ImageView) findViewById(R.id.status_image);
		numberProgressBar = (NumberProgressBar) findViewById(R.id.download_progress);
		midTitleTv = (TextView) findViewById(R.id.mid_text_title);
		midContentTv = (TextView) findViewById(R.id.mid_text_content);
		midManImage = (ImageView) findViewById(R.id.mid_image);
		midManImageTipTv = (TextView) findViewById(R.id.mid_imgae_tip);
		versionDescTv = (TextView) findViewById(R.id.version_description);
		versionDescTittleTv = (TextView) findViewById(R.id.version_title);
		loadButton = (Button) findViewById(R.id.load_button);
		loadStateLayout = findViewById(R.id.load_status_layout);
		descLayout = findViewById(R.id.description_layout);

		setUpListener();
	}

	 /** 设置频道名称 **/
	private void setChannelName(String channelName){
		roleChannelName.setText(channelName);
	}
	
	 /** 添加监听器 **/
	private void setUpListener() {
		// 扣取频道标题 长按的时候弹出错误码
		roleChannelName.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A null or empty code, as before any failure method has run, shows nothing; the
				// long press is still consumed by returning true.
				if (!TextUtils.isEmpty(errorCode)) {
					midTitleTv.setVisibility(View.VISIBLE);
					midTitleTv.setText(errorCode);
				}
				return true;
			}
		});
		
		// 底部按钮 按标志分发操作
		loadButton.setTag(TAG_NULL);
		// The tag was just set to TAG_NULL, which no case handles, so taps before any state method
		// runs do nothing.
		loadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every setTag call in this class stores an int, so the cast and unboxing hold as
				// long as nothing outside replaces the tag.
				int flag = (Integer) v.getTag();
				// Not-installed and upgrade share startLoad; in every case the call is skipped
				// while no presenter is set.
				switch (flag) {
				case TAG_NOT_INSTALL:
				case TAG_UPGRADE: //start load
					if (mRolePageLoadPresenter != null) {
						mRolePageLoadPresenter.startLoad();
					}
					break;
				case TAG_PAUSE: // re load from pause
					if (mRolePageLoadPresenter != null) {
						mRolePageLoadPresenter.reLoadFromPause();
					}
					break;
				case TAG_LOADING: //pause load
					if (mRolePageLoadPresenter != null) {
						mRolePageLoadPresenter.pauseLoad();
					}
					break;
				case TAG_FAILED: // re load from failed
					if (mRolePageLoadPresenter != null) {
						mRolePageLoadPresenter.reLoadFromFailed();
					}
					break;
				// Set by startGetInfo and reLoading; taps are swallowed until another state method
				// replaces the tag.
				case TAG_WAITING:
					break;
				}
			}
		});
	}

	/**
	 * Wi-Fi case: pause status icon plus the welcome image and tip, with the middle title and
	 * content hidden but keeping their space.
	 */
	@Override
	public void inWifiTips() {
		loadStatusImage.setBackgroundResource(R.drawable.office_load_pause);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_loading);
		midManImageTipTv.setVisibility(View.VISIBLE);
		midManImageTipTv.setText(R.string.welcom_to_use_role_channel);
		midContentTv.setVisibility(View.INVISIBLE);
		midTitleTv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Mobile-network case: swaps in a different image, hides the image tip and shows the title and
	 * content texts instead.
	 */
	@Override
	public void notInWifiTips() {
		loadStatusImage.setBackgroundResource(R.drawable.office_load_pause);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_main_3gnet_tip);
		midManImageTipTv.setVisibility(View.INVISIBLE);
		midContentTv.setVisibility(View.VISIBLE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(R.string.use_mobile_newwork);
		midContentTv.setText(R.string.channel_role_need_to_download);
	}

	/**
	 * Greys the button and tags it waiting, so taps do nothing while channel info is fetched.
	 */
	@Override
	public void startGetInfo() {
		loadButton.setTextColor(Color.GRAY);
		loadButton.setTag(TAG_WAITING);
		loadButton.setText(R.string.load_wating);
	}

	/**
	 * Both strings are shown exactly as passed; no formatting is applied here.
	 */
	@Override
	public void getInfoSuccess(String size, String versionInfo) {
		totalSizeTv.setText(size);
		versionDescTv.setText(versionInfo);
	}

	/**
	 * Retry state: the next tap calls reLoadFromFailed; button visibility and enabled state are
	 * left as they were.
	 */
	@Override
	public void getInfoFailed() {
		loadButton.setTag(TAG_FAILED);
		loadButton.setText(R.string.failed_reload);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
	}
	
	/**
	 * Unlike the failure methods, records no error code and shows the content text rather than the
	 * title; the button is hidden, so nothing on this screen can restart loading.
	 */
	@Override
	public void needUpgradeW3() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.GONE);
		midContentTv.setVisibility(View.VISIBLE);
		midContentTv.setText(getResources().getString(R.string.channel_bundle_match_not_tips));
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
	}
	
	/**
	 * Terminal failure layout: progress, description and button hidden, failure title and image
	 * shown. Each failure method overwrites errorCode and nothing here clears it, so a later long
	 * press shows the most recent code; no method in this class makes the button visible again.
	 */
	@Override
	public void bundleInvalid() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_BUNDLE_INVAlID;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}

	
	/**
	 * Same terminal layout as bundleInvalid, recording code 107.
	 */
	@Override
	public void bundleNotPublish() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_BUNDLE_NOT_PUBLISH;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}

	/**
	 * Prepares an install: shows the status block and progress bar and tags the button
	 * not-installed, so a tap calls startLoad. The status image and any recorded error code are
	 * left unchanged.
	 */
	@Override
	public void waitInstall() {
		loadStateLayout.setVisibility(View.VISIBLE);
		loadingTitleTv.setText(R.string.role_channel_installation);
		numberProgressBar.setVisibility(View.VISIBLE);
		midManImage.setVisibility(View.VISIBLE);
		midManImageTipTv.setVisibility(View.INVISIBLE);
		versionDescTittleTv.setText(R.string.channel_profile);
		
		loadButton.setTag(TAG_NOT_INSTALL);
		loadButton.setText(R.string.load_now);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
	}

	/**
	 * Install running: switches to the loading images, hides the middle title and content, and
	 * tags the button loading so a tap calls pauseLoad. The status title is written twice, so the
	 * second text is the one shown.
	 */
	@Override
	public void startInstall() {
		loadStateLayout.setVisibility(View.VISIBLE);
		loadingTitleTv.setText(R.string.are_loading_for_you);
		loadStatusImage.setBackgroundResource(R.drawable.office_loading);
		loadingTitleTv.setText(R.string.role_channel_installation);
		numberProgressBar.setVisibility(View.VISIBLE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_loading);
		midManImageTipTv.setVisibility(View.VISIBLE);
		midManImageTipTv.setText(R.string.welcom_to_use_role_channel_loading_please_later);
		midTitleTv.setVisibility(View.GONE);
		midContentTv.setVisibility(View.GONE);
		versionDescTittleTv.setText(R.string.channel_profile);
		
		loadButton.setTag(TAG_LOADING);
		loadButton.setText(R.string.load_pause);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
	}

	/**
	 * Download failure during install: the same layout as the terminal failures, but the button
	 * keeps its visibility and is tagged failed, so a tap calls reLoadFromFailed; code 105 stays
	 * available to the long press.
	 */
	@Override
	public void installErrorByDownload() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_INSTALL_DOWNLOAD;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setTag(TAG_FAILED);
		loadButton.setText(R.string.failed_reload);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
		LogTools.e(TAG, "errorCode is " + errorCode);
	}

	/**
	 * Tags the button paused so the next tap calls reLoadFromPause, and re-enables it in case
	 * canPauseLoad disabled it; the progress bar keeps its last value.
	 */
	@Override
	public void installPause() {
		loadButton.setText(R.string.load_continue);
		loadButton.setTag(TAG_PAUSE);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
		loadButton.setEnabled(true);
		
		loadStatusImage.setBackgroundResource(R.drawable.office_load_pause);
	}

	/**
	 * Passes the finished channel view to the base view; without one the view is dropped.
	 */
	@Override
	public void installSuccess(final View channelView) {
		if (null != mRolePageBaseView) {
			mRolePageBaseView.addChannelView(channelView);
		}
	}

	/**
	 * Terminal install failure, recording code 103 with the button hidden.
	 */
	@Override
	public void installFailed() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_INSTALL;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}
	
	/**
	 * Upgrade counterpart of waitInstall: the upgrade tag also maps to startLoad, and the
	 * description title switches to update information.
	 */
	@Override
	public void waitUpgrade() {
		loadStateLayout.setVisibility(View.VISIBLE);
		loadingTitleTv.setText(R.string.role_channel_update);
		numberProgressBar.setVisibility(View.VISIBLE);
		midManImage.setVisibility(View.VISIBLE);
		midManImageTipTv.setVisibility(View.INVISIBLE);
		versionDescTittleTv.setText(R.string.update_information);
		
		loadButton.setTag(TAG_UPGRADE);
		loadButton.setText(R.string.update_now);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
	}

	/**
	 * Upgrade counterpart of startInstall: tagged loading, so a tap calls pauseLoad.
	 */
	@Override
	public void startUpgrade() {
		loadStateLayout.setVisibility(View.VISIBLE);
		loadingTitleTv.setText(R.string.are_updating_for_you);
		loadStatusImage.setBackgroundResource(R.drawable.office_loading);
		numberProgressBar.setVisibility(View.VISIBLE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_loading);
		midManImageTipTv.setVisibility(View.VISIBLE);
		midManImageTipTv.setText(R.string.welcom_to_use_role_channel_loading_please_later);
		midTitleTv.setVisibility(View.GONE);
		midContentTv.setVisibility(View.GONE);
		versionDescTittleTv.setText(R.string.update_information);
		
		loadButton.setTag(TAG_LOADING);
		loadButton.setText(R.string.update_pause);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
	}

	/**
	 * Upgrade counterpart of installErrorByDownload: code 106, and a tap retries through
	 * reLoadFromFailed.
	 */
	@Override
	public void upgradeErrorByDownload() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_UPGRADE_DOWNLOAD;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setTag(TAG_FAILED);
		loadButton.setText(R.string.failed_reload);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
		LogTools.e(TAG, "errorCode is " + errorCode);
	}

	/**
	 * Upgrade counterpart of installPause; the text colour comes from a literal rather than the
	 * colour resource.
	 */
	@Override
	public void upgradePause() {
		loadButton.setText(R.string.update_continue);
		loadButton.setTag(TAG_PAUSE);
		loadButton.setTextColor(Color.parseColor("#83b7e9"));
		loadButton.setEnabled(true);
		
		loadStatusImage.setBackgroundResource(R.drawable.office_load_pause);
	}

	/**
	 * Same hand-off as installSuccess.
	 */
	@Override
	public void upgradeSuccess(final View channelView) {
		if (null != mRolePageBaseView) {
			mRolePageBaseView.addChannelView(channelView);
		}
	}

	/**
	 * Terminal upgrade failure, recording code 104 with the button hidden.
	 */
	@Override
	public void upgradeFailed() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_UPGRADE;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}
	
	/**
	 * Disables the button entirely, so no tag is acted on; among these methods only installPause
	 * and upgradePause enable it again.
	 */
	@Override
	public void canPauseLoad() {
		loadButton.setEnabled(false);
		loadButton.setTextColor(Color.GRAY);
	}

	/**
	 * Passes the value straight through; its accepted range is whatever NumberProgressBar allows.
	 */
	@Override
	public void loadProgress(int progress) {
		numberProgressBar.setProgress(progress);
	}

	/**
	 * Passes an already available channel view to the base view, the same way the success paths
	 * do.
	 */
	@Override
	public void loadChannelView(View channelView) {
		if (null != mRolePageBaseView) {
			mRolePageBaseView.addChannelView(channelView);
		}
	}


	/**
	 * Retry in progress: tagged waiting so repeated taps cannot start another reload, with greyed
	 * text.
	 */
	@Override
	public void reLoading() {
		loadButton.setTag(TAG_WAITING);
		loadButton.setText(R.string.failed_reloading);
		loadButton.setTextColor(Color.GRAY);
	}


	/**
	 * Terminal failure for bad parameters, recording code 101.
	 */
	@Override
	public void paramError() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_PARAM;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}


	/**
	 * Terminal failure recording code 102.
	 */
	@Override
	public void osgiError() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_OSGI;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}

	/**
	 * Catch-all terminal failure recording code 109.
	 */
	@Override
	public void otherError() {
		loadStateLayout.setVisibility(View.GONE);
		numberProgressBar.setVisibility(View.GONE);
		midManImage.setVisibility(View.VISIBLE);
		midManImage.setBackgroundResource(R.drawable.office_man_invaild);
		midManImageTipTv.setVisibility(View.GONE);
		midTitleTv.setVisibility(View.VISIBLE);
		midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode = ERROR_OTHER;
		midContentTv.setVisibility(View.INVISIBLE);
		descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is " + errorCode);
	}

	/**
	 * Returns this view itself so callers can place it in their own hierarchy.
	 */
	@Override
	public View getView() {
		return this;
	}

}

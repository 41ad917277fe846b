/*
 * Shows the loading screen for one tab's downloadable content: an info fetch, then install or
 * upgrade with progress, pause and failure states. The presenter calls the interface methods, and
 * each one sets the visibility, text and images of a fixed set of widgets inflated from
 * tab_bundle_view. The current button state lives in the load button's tag. The click handler
 * reads that tag back to choose which presenter action to call. Failure methods record a code in
 * errorCode, which a long press on the channel name reveals. Fragments that are ready are passed
 * to the ITabPageBaseView, when one has been set.
 */
package huawei.w3.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.R;
import huawei.w3.widget.W3NumberProgressBar;

/**
 *  介绍 :
 *   检测版本，并更新下载。。即tab页面加载的view
 *
 */
public class TabPageLoadView extends LinearLayout implements ITabPageLoadView{
	private final String TAG = "TabPageLoadView";
	
	/**
	 * Button states, stored as the load button's tag and switched on in onClick. TAG_NULL and
	 * TAG_WAITING have no case there, so a click in either state does nothing.
	 */
	protected final int TAG_NULL = 0;
	protected final int TAG_NOT_INSTALL = 1;
	protected final int TAG_LOADING = 2;
	protected final int TAG_PAUSE = 3;
	protected final int TAG_FAILED= 4;
	protected final int TAG_WAITING = 5;
	protected final int TAG_UPGRADE = 6;
	
	/**
	 * Codes that the failure methods copy into errorCode, one per method, so a long press can show
	 * which failure happened.
	 */
	protected final String ERROR_PARAM="101";
	protected final String ERROR_OSGI="102";
	protected final String ERROR_INSTALL="103";
	protected final String ERROR_UPGRADE="104";
	protected final String ERROR_INSTALL_DOWNLOAD="105";
	protected final String ERROR_UPGRADE_DOWNLOAD="106";
	protected final String ERROR_BUNDLE_NOT_PUBLISH="107";
	protected final String ERROR_BUNDLE_INVAlID="108";
	protected final String ERROR_OTHER="109";
	
	/**
	 * Stays null until setITabPagePresenter runs; every click branch checks for null, so clicks
	 * before that are ignored.
	 */
	private ITabPageLoadPresenter mTabPageLoadPresenter;

	private TextView roleChannelName;

	private TextView loadingTitleTv;
	private TextView totalSizeTv;
	private ImageView loadStatusImage;
	private W3NumberProgressBar numberProgressBar;

	private TextView midTitleTv;
	private TextView midContentTv;
	private ImageView midManImage;
	private TextView midManImageTipTv;

	private TextView versionDescTv;
	private TextView versionDescTittleTv;
	private Button loadButton;
	private View loadStateLayout;
	private View descLayout;

	/**
	 * Receives finished tab fragments; while it is null, installSuccess, upgradeSuccess and
	 * loadChannelView do nothing.
	 */
	private ITabPageBaseView mTabPageBaseView;
	/**
	 * Layout-inflation constructor; it sets no channel name, so role_name keeps whatever the
	 * layout XML gives it.
	 */
	public TabPageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * init must run before setChannelName, because roleChannelName is only assigned inside
	 * initView.
	 */
	public TabPageLoadView(Context context, String channelName){
		super(context);
		init();
		setChannelName(channelName);
	}

	@Override
	public void setITabPagePresenter(ITabPageLoadPresenter iPresenter) {
		this.mTabPageLoadPresenter = iPresenter;
	}

	@Override
	public void setITabPageBaseView(ITabPageBaseView iRolePageBaseView) {
		this.mTabPageBaseView = iRolePageBaseView;
	}
	

	public TabPageLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Inflating with this layout as the root attaches the children to it, which is what lets the
	 * findViewById calls in initView find them.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.tab_bundle_view, this);
		initView();
	}
	
	/**
	 * Every widget field is assigned only here. All later methods dereference these fields without
	 * checks, so each id must exist in tab_bundle_view or the first use throws a
	 * NullPointerException.
	 */
	private void initView(){
		roleChannelName = (TextView) findViewById(R.id.role_name);
		loadingTitleTv = (TextView) findViewById(R.id.loading_title);
		totalSizeTv = (TextView) findViewById(R.id.totalsize);
		loadStatusImage = (ImageView) findViewById(R.id.status_image);
		numberProgressBar = (W3NumberProgressBar) findViewById(R.id.download_progress);
		
		midTitleTv = (TextView) findViewById(R.id.mid_text_title);
		midContentTv = (TextView) findViewById(R.id.mid_text_content);
		midManImage = (ImageView) findViewById(R.id.mid_image);
		midManImageTipTv = (TextView) findViewById(R.id.mid_imgae_tip);
		
		versionDescTv = (TextView) findViewById(R.id.version_description);
		versionDescTittleTv = (TextView) findViewById(R.id.version_title);
		loadButton = (Button) findViewById(R.id.load_button);
		
		loadStateLayout = findViewById(R.id.load_status_layout);
		descLayout = findViewById(R.id.description_layout);
		
		// Must come after the lookups above, because the listeners reference roleChannelName,
		// loadButton and midTitleTv.
		setUpListener();
	}
	
	private void setChannelName(String channelName){
		roleChannelName.setText(channelName);
	}
	
	/**
	 * Set only by the failure methods, and nothing in this class clears it. A later long press
	 * therefore shows the most recent failure, even after the screen has moved on.
	 */
	private String errorCode = null;

	private void setUpListener() {
		// A long press on the channel name reveals the last error code
		roleChannelName.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Before any failure has recorded a code, the long press only consumes the event
				// and changes nothing.
				if (!TextUtils.isEmpty(errorCode)) {
					midTitleTv.setVisibility(View.VISIBLE);
					midTitleTv.setText(errorCode);
				}
				// Returning true marks the long press as handled.
				return true;
			}
		});
		
		// Seeds the tag so the Integer cast in onClick never sees null. A click before any state
		// method runs falls to no case.
		loadButton.setTag(TAG_NULL);
		loadButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Every setTag call passes an int constant, which autoboxes to Integer, so this
				// cast and unboxing hold.
				final int tag = (Integer) v.getTag();
				// For example: after waitInstall the tag is 1, so a click calls startLoad.
				// startInstall then sets 2, so the next click calls pauseLoad. installPause sets
				// 3, so a click calls reLoadFromPause.
				switch (tag) {
				case TAG_NOT_INSTALL:
				case TAG_UPGRADE:
					if (mTabPageLoadPresenter != null) {
						mTabPageLoadPresenter.startLoad();
					}
					break;
				case TAG_FAILED:
					if (mTabPageLoadPresenter != null) {
						mTabPageLoadPresenter.reLoadFromFailed();
					}
					break;
				case TAG_LOADING:
					if (mTabPageLoadPresenter != null) {
						mTabPageLoadPresenter.pauseLoad();
					}
					break;
				case TAG_PAUSE:
					if (mTabPageLoadPresenter != null) {
						mTabPageLoadPresenter.reLoadFromPause();
					}
					break;
				}
			}
		});
	}
	@Override
	public void inWifiTips() {
		this.loadStatusImage.setBackgroundResource(R.drawable.tab_load_pause);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_loading);
		this.midManImageTipTv.setVisibility(View.VISIBLE);
		this.midManImageTipTv.setText(R.string.welcom_to_use_role_channel);
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.midTitleTv.setVisibility(View.INVISIBLE);
	}
	@Override
	public void notInWifiTips() {
		this.loadStatusImage.setBackgroundResource(R.drawable.tab_load_pause);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_main_3gnet_tip);
		this.midManImageTipTv.setVisibility(View.INVISIBLE);
		this.midContentTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(R.string.use_mobile_newwork);
		this.midContentTv.setText(R.string.channel_role_need_to_download);
	}

	@Override
	public void startGetInfo() {
		loadButton.setTextColor(Color.GRAY);	
		loadButton.setTag(TAG_WAITING);
		loadButton.setText(R.string.load_wating);
	}

	@Override
	public void getInfoSuccess(String size, String versionInfo) {
		this.totalSizeTv.setText(size);
		this.versionDescTv.setText(versionInfo);
	}

	@Override
	public void getInfoFailed() {
		loadButton.setTag(TAG_FAILED);
		loadButton.setText(R.string.failed_reload);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));	
	}

	@Override
	public void needUpgradeW3() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.GONE);
		this.midContentTv.setVisibility(View.VISIBLE);
		this.midContentTv.setText(getResources().getString(R.string.channel_bundle_match_not_tips));
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
	}
	
	@Override
	public void bundleInvalid() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_BUNDLE_INVAlID;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is "+ERROR_BUNDLE_INVAlID);
	}
	
	@Override
	public void bundleNotPublish() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_BUNDLE_NOT_PUBLISH;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is "+ERROR_BUNDLE_NOT_PUBLISH);
	}
	@Override
	public void waitInstall() {
		this.loadStateLayout.setVisibility(View.VISIBLE);
		this.loadingTitleTv.setText(R.string.role_channel_installation);
		this.numberProgressBar.setVisibility(View.VISIBLE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImageTipTv.setVisibility(View.INVISIBLE);
		this.versionDescTittleTv.setText(R.string.channel_profile);
		loadButton.setTag(TAG_NOT_INSTALL);
		loadButton.setText(R.string.load_now);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));	
	}

	@Override
	public void startInstall() {
		this.loadStateLayout.setVisibility(View.VISIBLE);
		this.loadingTitleTv.setText(R.string.are_loading_for_you);
		this.loadStatusImage.setBackgroundResource(R.drawable.tab_loading);
		this.loadingTitleTv.setText(R.string.role_channel_installation);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_loading);
		this.midManImageTipTv.setVisibility(View.VISIBLE);
		this.midManImageTipTv.setText(R.string.welcom_to_use_role_channel_loading_please_later);
		this.midTitleTv.setVisibility(View.GONE);
		this.midContentTv.setVisibility(View.GONE);
		this.versionDescTittleTv.setText(R.string.channel_profile);
		loadButton.setTag(TAG_LOADING);
		loadButton.setText(R.string.load_pause);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
	}

	@Override
	public void installErrorByDownload() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_INSTALL_DOWNLOAD;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setTag(TAG_FAILED);
		loadButton.setText(R.string.failed_reload);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));	
		LogTools.e(TAG, "errorCode is "+ERROR_INSTALL_DOWNLOAD);
	}

	@Override
	public void installPause() {
		loadButton.setText(R.string.load_continue);
		loadButton.setTag(TAG_PAUSE);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));
		loadButton.setEnabled(true);
		this.loadStatusImage.setBackgroundResource(R.drawable.tab_load_pause);
	}

	@Override
	public void installSuccess(Fragment tabFragment) {
		if (this.mTabPageBaseView != null) {
			this.mTabPageBaseView.addTabFragment(tabFragment);
		}
	}

	@Override
	public void installFailed() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_INSTALL;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is "+ERROR_INSTALL);
	}

	@Override
	public void waitUpgrade() {
		this.loadStateLayout.setVisibility(View.VISIBLE);
		this.loadingTitleTv.setText(R.string.role_channel_update);
		this.numberProgressBar.setVisibility(View.VISIBLE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImageTipTv.setVisibility(View.INVISIBLE);
		this.versionDescTittleTv.setText(R.string.update_information);
		loadButton.setTag(TAG_UPGRADE);
		loadButton.setText(R.string.update_now);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));	
	}

	@Override
	public void startUpgrade() {
		this.loadStateLayout.setVisibility(View.VISIBLE);
		this.loadingTitleTv.setText(R.string.are_updating_for_you);
		this.loadStatusImage.setBackgroundResource(R.drawable.tab_loading);
		this.numberProgressBar.setVisibility(View.VISIBLE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_loading);
		this.midManImageTipTv.setVisibility(View.VISIBLE);
		this.midManImageTipTv.setText(R.string.welcom_to_use_role_channel_loading_please_later);
		this.midTitleTv.setVisibility(View.GONE);
		this.midContentTv.setVisibility(View.GONE);
		this.versionDescTittleTv.setText(R.string.update_information);
		loadButton.setTag(TAG_LOADING);
		loadButton.setText(R.string.update_pause);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));	
		
	}

	@Override
	public void upgradeErrorByDownload() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_UPGRADE_DOWNLOAD;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setTag(TAG_FAILED);
		loadButton.setText(R.string.failed_reload);
		loadButton.setTextColor(getResources().getColor(R.color.role_blue));	
		LogTools.e(TAG, "errorCode is "+ERROR_UPGRADE_DOWNLOAD);
	}

	@Override
	public void upgradePause() {
		loadButton.setText(R.string.update_continue);
		loadButton.setTag(TAG_PAUSE);
		loadButton.setTextColor(Color.parseColor("#83b7e9"));
		loadButton.setEnabled(true);
		this.loadStatusImage.setBackgroundResource(R.drawable.tab_load_pause);
	}

	@Override
	public void upgradeSuccess(Fragment tabFragment) {
		if (this.mTabPageBaseView != null) {
			this.mTabPageBaseView.addTabFragment(tabFragment);
		}
	}

	@Override
	public void upgradeFailed() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_UPGRADE;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is "+ERROR_UPGRADE);
	}

	@Override
	public void canPauseLoad() {
		loadButton.setEnabled(false);
		loadButton.setTextColor(Color.GRAY);
	}

	@Override
	public void loadProgress(int progress) {
		numberProgressBar.setProgress(progress);
	}

	@Override
	public void loadChannelView(Fragment tabFragment) {
		if (this.mTabPageBaseView != null) {
			this.mTabPageBaseView.addTabFragment(tabFragment);
		}
	}

	@Override
	public void reLoading() {
		loadButton.setTag(TAG_WAITING);
		loadButton.setText(R.string.failed_reloading);
		loadButton.setTextColor(Color.GRAY);
	}

	@Override
	public void paramError() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_PARAM;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is "+ERROR_PARAM);
	}

	@Override
	public void osgiError() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_OSGI;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
	
	}

	@Override
	public void otherError() {
		this.loadStateLayout.setVisibility(View.GONE);
		this.numberProgressBar.setVisibility(View.GONE);
		this.midManImage.setVisibility(View.VISIBLE);
		this.midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
		this.midManImageTipTv.setVisibility(View.GONE);
		this.midTitleTv.setVisibility(View.VISIBLE);
		this.midTitleTv.setText(getResources().getString(R.string.load_failed));
		errorCode=ERROR_OTHER;
		this.midContentTv.setVisibility(View.INVISIBLE);
		this.descLayout.setVisibility(View.GONE);
		loadButton.setVisibility(View.GONE);
		LogTools.e(TAG, "errorCode is "+ERROR_OTHER);
	}

	@Override
	public View getView() {
		return this;
	}
}

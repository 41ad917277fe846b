/*
 * Abstract placeholder tab shown while a bundle-provided tab page is missing, loading or broken.
 * addContentView inflates a layout of status texts, a progress bar and an action button, reads the
 * tab index and bundle URI from the fragment arguments, and then asks BundleManager for the
 * bundle's status. After that it either shows a preset error or hands off to the subclass's
 * init(). Subclasses move the page between states with the protected set*View methods, and
 * loadButton's tag records the current TAG_* state. Once the bundle's fragment can be opened,
 * setBundleView passes it through setInstalledView to the registered ITabPageInstalledListener.
 */
package huawei.w3.autotab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.activity.MPTransitionFragment;
import com.huawei.w3.mobile.core.autotab.AutoTabFragment;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.R;
import huawei.w3.widget.W3NumberProgressBar;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 角色分页面对像
 */
public abstract class TabBaseFragment extends MPTransitionFragment
{
  protected static final String TAB_TAG = "TabBundleFragmentLog";
  // return null while osgi.get bundle.fragment
  public static final int ERROR_CODE_osgi_get_bundle_fragment_failed = 101;
  // get paras is invalid.
  public static final int ERROR_CODE_get_bundle_fragment_paras_is_invaild = 102;
  // is not register in  meap for this channel
  public static final int ERROR_CODE_bundle_is_not_register_in_meapstore = 103;
  /**
   * Error codes appear in the failure title as "[code]". Only 104 leaves a retry button; every
   * other code hides the button.
   */
  public static final int ERROR_CODE_get_bundle_info_failed = 104;
  public static final int ERROR_CODE_install_bundle_failed = 105;
  
  //bundle and current w3 is not match.
  public static final int ERROR_CODE_not_match = 106;
  
  /**
   * Tag strings stored on loadButton. The shown code writes TAG_LOADLING while loading, TAG_PAUSE
   * when paused, TAG_FAILED for a retryable failure and TAG_WATING while waiting.
   */
  protected final String TAG_NULL = "0";
  
  protected final String TAG_NOTINSTALL = "1";
  
  protected final String TAG_LOADLING = "2";
  
  protected final String TAG_PAUSE = "3";
  
  protected final String TAG_FAILED = "4";
  
  protected final String TAG_WATING = "6";
  
  /**
   * Stays -1 until addContentView reads the "index" argument. Bundle.getInt gives 0 if the key is
   * absent. The value is passed to initAutoTab and to the listener.
   */
  protected int tabIndex = -1;

  /**
   * Stays null when the "uri" argument fails to parse. addContentView then shows error 102 instead
   * of calling init().
   */
  protected URI mUri;



  protected AppInfo mAppInfo;

  /**
   * bundle 状态
   */
  protected int mBundleStatu = 6;

  /**
   * tab页面安装完成监听
   */
  private ITabPageInstalledListener tabPageInstalledListener;

  private View mainView;

  private TextView loadingTitleTv;

  private TextView totalSizeTv;

  private ImageView loadStatusImage;

  private W3NumberProgressBar numberProgressBar;

  protected TextView midTitleTv;

  protected TextView midContentTv;

  private ImageView midManImage;

  protected TextView midManImageTipTv;

  private TextView versionDescTv;

  private TextView versionDescTittleTv;

  private LinearLayout versionDescLayout;

  protected Button loadButton;

  /**
   * 设置页面安装监听
   * 
   * @param listener
   */
  public void setPageInstalledListener(ITabPageInstalledListener listener)
  {
    // Must be set before setBundleView succeeds. If no listener is set, the installed fragment is
    // initialized but nobody is told.
    this.tabPageInstalledListener = listener;
  }

  @Override
  protected void addContentView(FrameLayout mContentContainer)
  {
    // Inflated without a parent and then added to the container the base class supplies.
    mainView = mInflater.inflate(R.layout.tab_bundle_view, null);
    mContentContainer.addView(mainView);
    // setUpView must run first, because every set*View method, including the failure views used
    // below, dereferences the view fields it fills.
    setUpView();
    notifyViewChange();
    Bundle arg = getArguments();
    // getArguments() is used without a null check, so this fragment must be created with an
    // argument Bundle.
    tabIndex = arg.getInt("index");
    try
    {
      mUri = new URI(arg.getString("uri"));
    }
    catch (URISyntaxException e)
    {
      LogTools.e(TAB_TAG, e);
    }
    if (mUri != null)
    {
      
      // Replaces the default status with BundleManager's result for the URI authority.
      // setLoadingView and setLoadPauseView read this value to choose between update and install
      // wording.
      mBundleStatu = BundleManager.checkBundleStatues(mUri.getAuthority());
      
      // A preset "error" argument shows that failure at once and skips init().
      if (arg.containsKey("error")) {
        setFailedView(arg.getInt("error"));
      } else {
        init();
      }
    }
    else
    {
      setFailedView(ERROR_CODE_get_bundle_fragment_paras_is_invaild);
      LogTools.p(TAB_TAG, "uri is null");
    }
  }

  private void setUpView()
  {
    loadingTitleTv = (TextView) mainView.findViewById(R.id.loading_title);
    totalSizeTv = (TextView) mainView.findViewById(R.id.totalsize);
    loadStatusImage = (ImageView) mainView.findViewById(R.id.status_image);
    numberProgressBar = (W3NumberProgressBar) mainView.findViewById(R.id.download_progress);
    midTitleTv = (TextView) mainView.findViewById(R.id.mid_text_title);
    midContentTv = (TextView) mainView.findViewById(R.id.mid_text_content);
    midManImage = (ImageView) mainView.findViewById(R.id.mid_image);
    midManImageTipTv = (TextView) mainView.findViewById(R.id.mid_imgae_tip);
    versionDescTv = (TextView) mainView.findViewById(R.id.version_description);
    versionDescTittleTv = (TextView) mainView.findViewById(R.id.version_title);
    versionDescLayout = (LinearLayout) mainView.findViewById(R.id.description_layout);
    loadButton = (Button) mainView.findViewById(R.id.load_button);

    int currentNetWork = NetworkUtils.getNetworkState();
    // Network state 1 hides the middle title and content. Any other state shows the mobile-network
    // download notice and hides the image tip.
    if (currentNetWork == 1)
    {
      midContentTv.setVisibility(View.GONE);
      midTitleTv.setVisibility(View.GONE);
    }
    else
    {
      midManImage.setBackgroundResource(R.drawable.tab_main_3gnet_tip);
      midManImageTipTv.setVisibility(View.GONE);
      midTitleTv.setText(R.string.use_mobile_newwork);
      midContentTv.setText(R.string.channel_role_need_to_download);
    }
  }

  /**
   * 显示还没安装的页面
   */
  protected void setNotInstalledView(AppInfo appInfo)
  {
    loadingTitleTv.setText(R.string.role_channel_installation);
    totalSizeTv.setText(StoreUtility.w3sConvertFileSize(appInfo.getPackageSize()));
    versionDescTv.setText(appInfo.getAppVersionInfo());
    versionDescTittleTv.setText(R.string.channel_profile);
    loadButton.setText(R.string.load_now);
    loadButton.setTextColor(Color.parseColor("#83b7e9"));
  }

  /**
   * 显示正在安装的页面
   */
  protected void setInstallingView(AppInfo appInfo)
  {
    totalSizeTv.setText(StoreUtility.w3sConvertFileSize(appInfo.getPackageSize()));
    versionDescTv.setText(appInfo.getAppVersionInfo());
    versionDescTittleTv.setText(R.string.channel_profile);
    loadingTitleTv.setText(R.string.are_loading_for_you);
    loadButton.setText(R.string.load_pause);
    loadButton.setTextColor(Color.parseColor("#fc7851"));
    // The tag is written again by setLoadingView, which calls this method.
    loadButton.setTag(TAG_LOADLING);
    midContentTv.setVisibility(View.GONE);
    midTitleTv.setVisibility(View.GONE);
    midManImageTipTv.setVisibility(View.VISIBLE);
  }

  /**
   * 显示失效状态的页面
   */
  protected void setInvalidView()
  {
    versionDescLayout.setVisibility(View.GONE);
    midContentTv.setVisibility(View.VISIBLE);
    midTitleTv.setVisibility(View.VISIBLE);
    midTitleTv.setText(R.string.this_channel_has_been_suspended);
    midContentTv.setText(R.string.looking_forward_new);
    midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
    midManImageTipTv.setVisibility(View.GONE);
    loadButton.setVisibility(View.GONE);
  }

  /**
   * 显示待更新的页面
   */
  protected void setUpdateView(AppInfo appInfo)
  {
    totalSizeTv.setText(StoreUtility.w3sConvertFileSize(appInfo.getPackageSize()));
    loadingTitleTv.setText(R.string.role_channel_update);
    versionDescTittleTv.setText(R.string.update_information);
    versionDescTv.setText(appInfo.getAppVersionInfo());
    loadButton.setText(R.string.update_now);
    loadButton.setTextColor(Color.parseColor("#fc7851"));
  }

  /**
   * 显示正在更新的页面
   */
  protected void setUpdatingView(AppInfo appInfo)
  {
    totalSizeTv.setText(StoreUtility.w3sConvertFileSize(appInfo.getPackageSize()));
    loadButton.setText(R.string.update_pause);
    loadButton.setTextColor(Color.parseColor("#fc7851"));
    loadingTitleTv.setText(R.string.are_updating_for_you);
    versionDescTittleTv.setText(R.string.update_information);
    versionDescTv.setText(appInfo.getAppVersionInfo());
    loadButton.setTag(TAG_LOADLING);
    midContentTv.setVisibility(View.GONE);
    midTitleTv.setVisibility(View.GONE);
    midManImageTipTv.setVisibility(View.VISIBLE);
  }

  /**
   * 显示更新完成的画面，
   */
  protected void setUpdateFinishView()
  {
    midManImageTipTv.setVisibility(View.VISIBLE);
    midManImage.setBackgroundResource(R.drawable.tab_man_load_ok);
    midManImageTipTv.setText(R.string.role_channel_update_is_complete_restart_w3_to_use);
    loadButton.setVisibility(View.GONE);
  }

  /**
   * 显示已经安装的页面
   */
  protected void setInstalledView(Fragment fragment)
  {
    // Only an AutoTabFragment receives its tab index. Any fragment is still passed to the
    // listener.
    if (fragment instanceof AutoTabFragment)
    {
      AutoTabFragment pageFragment = (AutoTabFragment) fragment;
      pageFragment.initAutoTab(tabIndex);
    }
    if (this.tabPageInstalledListener != null)
    {
      this.tabPageInstalledListener.onTabPageInstalled(tabIndex, fragment);
    }
  }

  /**
   * 显示bundle的Fragment
   */
  protected void setBundleView()
  {
    // A URI that BundleManager rejects gives error 102. An accepted URI whose openResource returns
    // null gives error 101.
    if (BundleManager.canGetBundleFragment(getActivity(), mUri))
    {
      Fragment fragment = (Fragment) BundleManager.openResource(getActivity(), mUri);
      if (fragment != null)
      {
        setInstalledView(fragment);
      }
      else
      {
        setFailedView(ERROR_CODE_osgi_get_bundle_fragment_failed);
        LogTools.e(TAB_TAG, "[setBundleView] osgi openResource failed");
      }
    }
    else
    {
      setFailedView(ERROR_CODE_get_bundle_fragment_paras_is_invaild);
      LogTools.e(TAB_TAG, "[setBundleView] get bundle fragment's paras is invaild");
    }
  }

  /**
   * 设置下载的进度
   */
  protected void setProgressView(int progress)
  {
    numberProgressBar.setProgress(progress);
  }

  /**
   * 显示加载失败的页面
   */
  protected void setFailedView(int errorCode)
  {
    midTitleTv.setVisibility(View.VISIBLE);
    // INVISIBLE rather than GONE, so the content line keeps its layout space.
    midContentTv.setVisibility(View.INVISIBLE);
    midTitleTv.setText(getResources().getString(R.string.load_failed) + "[" + errorCode + "]");
    midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
    numberProgressBar.setProgress(0);
    // Only a failure to get bundle info stays actionable: the button keeps its visibility and gets
    // TAG_FAILED with reload text. Any other code hides the button and the image tip.
    if (errorCode == ERROR_CODE_get_bundle_info_failed)
    {
      // 获取bundle信息失败,可重新加载
      loadButton.setTag(TAG_FAILED);
      loadButton.setText(R.string.failed_reload);
      loadButton.setTextColor(Color.parseColor("#83b7e9"));
    }
    else
    {
      loadButton.setVisibility(View.GONE);
      midManImageTipTv.setVisibility(View.GONE);
    }
  }

  /**
   * A terminal state: the button and the version description are hidden, so no action is offered.
   */
  protected void setNeedUpradeW3View() {
    midTitleTv.setVisibility(View.GONE);
    midContentTv.setVisibility(View.VISIBLE);
    midContentTv.setText(getResources().getString(R.string.channel_bundle_match_not_tips));
    midManImage.setBackgroundResource(R.drawable.tab_man_invaild);
    numberProgressBar.setProgress(0);
    loadButton.setVisibility(View.GONE);
    midManImageTipTv.setVisibility(View.GONE);
    versionDescLayout.setVisibility(View.GONE);
  }

  /**
   * 正在重新加载页面
   */
  protected void setFailedReloadingView()
  {
    loadButton.setText(R.string.failed_reloading);
    loadButton.setTextColor(Color.parseColor("#fc7851"));
  }

  /**
   * 表示等待下载中
   */
  protected void setWatingView()
  {
    loadButton.setTextColor(Color.GRAY);
    loadButton.setTag(TAG_WATING);
    loadButton.setText(R.string.load_wating);
  }

  /**
   * 显示正在加载的页面
   */
  protected void setLoadingView(AppInfo appInfo)
  {
    // Status 3 or 4 selects the update wording; any other status uses install wording. The button
    // text, tag and color are then set again after the delegated view method.
    if (mBundleStatu == 3
        || mBundleStatu == 4)
    {
      setUpdatingView(appInfo);
      loadButton.setText(R.string.update_pause);
    }
    else
    {
      setInstallingView(appInfo);
      loadButton.setText(R.string.load_pause);
    }
    loadButton.setTag(TAG_LOADLING);
    loadButton.setTextColor(Color.parseColor("#fc7851"));
    midManImage.setBackgroundResource(R.drawable.tab_man_loading);
    loadStatusImage.setBackgroundResource(R.drawable.tab_loading);
    midManImageTipTv.setText(R.string.welcom_to_use_role_channel_loading_please_later);
    midManImageTipTv.setVisibility(View.VISIBLE);
  }

  /**
   * 显示暂停下载的页面
   */
  protected void setLoadPauseView()
  {
    // Uses the same 3-or-4 status test as setLoadingView, so the paused label matches the wording
    // used while loading.
    if (mBundleStatu == 3
        || mBundleStatu == 4)
    {
      loadButton.setText(R.string.update_continue);
    }
    else
    {
      loadButton.setText(R.string.load_continue);
    }
    loadButton.setTag(TAG_PAUSE);
    loadButton.setTextColor(Color.parseColor("#83b7e9"));
    // Re-enables the button in case a subclass disabled it while loading.
    loadButton.setEnabled(true);
    loadStatusImage.setBackgroundResource(R.drawable.tab_load_pause);
  }

  /**
   * 页面初始化
   */
  protected abstract void init();

  /**
   * Left empty, because the view is built in addContentView.
   */
  @Override
  protected void startInitView()
  {}
}

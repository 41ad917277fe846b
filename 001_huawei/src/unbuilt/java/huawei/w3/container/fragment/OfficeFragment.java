/*
 * Shows magnets in a MagnetScrollView, keeps them in sync with the shared MagnetManager singleton,
 * and routes apps launched into this app from elsewhere. The scroll view is added as a single
 * screen of the inherited workspace. initMagnet builds the scroll view with an add-more footer and
 * prepares a tip view. loadMagnet fills the view from the manager and then fetches remote data,
 * while a receiver registered in onAttach adds, moves or removes single magnets. The receiver,
 * loadMagnet and showMagnetView each end with refreshMagnetScrollView, so the tip view shows only
 * while the manager is empty.
 */
package huawei.w3.container.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ScrollView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.base.App;
import huawei.w3.container.magnet.Magnet;
import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.MagnetScrollView;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.request.RequestAllMagnet;
import huawei.w3.container.magnet.request.RequestDefaultMagnet;
import huawei.w3.container.magnet.utils.MagnetFactory;
import huawei.w3.container.magnet.widget.MagnetAddMoreButton;
import huawei.w3.container.magnet.widget.MagnetTipView;
import huawei.w3.core.service.model.DistributeInfo;
import huawei.w3.meapstore.SearchActivity;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.meapstore.utils.DownloadManager;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 应用魔盘
 */

public class OfficeFragment extends NineViewFragment {

	private RequestDefaultMagnet requestDefaultMagnet;
	private RequestAllMagnet requestMagnetAllMagnet;
	private MagnetTipView magnetTipView;
	private MagnetScrollView magnetScrollView;

	//接收魔盘刷新广播
	private BroadcastReceiver refreshMagnetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String type = intent.getStringExtra("type");
				String magnetId = intent.getStringExtra("id");
				MagnetInfo magnetInfo = MagnetManager.getManager().findRegisterMagnetInfo(magnetId);
				if (magnetInfo != null) {
				    if (type.equals("2")) {//添加
				        // The info is marked with refresh action type "1" before the factory
				        // builds the magnet from it.
				        magnetInfo.setRefreshActionType("1");
						final Magnet magnet = MagnetFactory.getInstance().createMagnet(magnetInfo,getContext());
						// The new magnet's refresh is delayed 1000 ms on a Handler of the
						// receiving thread's looper. Setting its context, registering it with the
						// manager and inserting its view happen right away below.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								magnet.refresh();
							}
						},1000);
						magnet.setMagnetContext(getContext());
						MagnetManager.getManager().addMagnet(magnet);
						magnetScrollView.addMagnetView(magnet);
				    }else if (type.equals("4")){ //置顶
				        Magnet magnet  =  MagnetManager.getManager().findMagnetById(magnetInfo.getId());
				        if (magnet != null) {
				            magnetScrollView.moveToTop(magnet);
				            // Index 0 in the manager matches moveToTop in the view, so the saved
				            // order and the shown order stay aligned.
				            MagnetManager.getManager().moveMagnet(0,magnet);
				        }
                    }else if (type.equals("3")){ //删除
						Magnet magnet  =  MagnetManager.getManager().findMagnetById(magnetInfo.getId());
						if (magnet != null) {
							magnetScrollView.removeMagnetView(magnet);
							MagnetManager.getManager().removeMagnet(magnet);
						}
                	}
				    // Positions are saved for every type, as long as the id was registered.
				    MagnetManager.getManager().savePositions();
					refreshMagnetScrollView();
				}
			}
		}
	};


	@Override
	protected void initMagnet() {
		// The tip view must exist before anything calls refreshMagnetScrollView, which adds or
		// removes it.
		initDefaultMagnet();
		magnetScrollView = new MagnetScrollView(getContext());
		Magnet magnet = new MagnetAddMoreButton(getContext());
		magnetScrollView.addFooterView(magnet);
		addScreen(magnetScrollView);
		addOneImageDot(0);
	}

	@Override
	public void onAttach(Activity activity) {
		// 只接收本应用发出的刷新广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(refreshMagnetReceiver, new IntentFilter("magent_listview_refresh"),
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(refreshMagnetReceiver, new IntentFilter("magent_listview_refresh"),
					"huawei.w3.permission.MAGNET_REFRESH", null);
		}
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// Paired with the registration in onAttach; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		getActivity().unregisterReceiver(refreshMagnetReceiver);
		super.onDetach();
	}

	/**
	 * 初始化没有魔盘时显示的提示视图
	 */
	private void initDefaultMagnet() {
		// The tip view's MagnetInfo carries MagnetTipView.MAGNET_ID, and the tip view is never
		// added to the manager, so it does not count toward magnetCount.
		magnetTipView = new MagnetTipView(getContext());
		MagnetInfo magnetInfo = new MagnetInfo();
		magnetInfo.setId(MagnetTipView.MAGNET_ID);
		magnetTipView.setModel(magnetInfo);
	}

	private void refreshMagnetScrollView(){
		// With at least one managed magnet the tip view is removed. With none it is added, but
		// only if it has no parent yet, so repeated refreshes do not add it twice.
		if  (MagnetManager.getManager().magnetCount() != 0){
			magnetScrollView.removeMagnetView(magnetTipView);
		}else {
			if (magnetTipView.getParent() == null) {
				magnetScrollView.addMagnetView(magnetTipView);
			}
		}
	}

	/**
	 * 加载已经管理的魔盘
	 * 1.判断是否已经创建，没有创建就创建；
	 * 2.显示到magnetScrollView；
     */
	@Override
	protected void loadMagnet() {
		MagnetManager magnetManager = MagnetManager.getManager();
		// Magnets are built from stored data only when the manager reports they have not been
		// created; otherwise its existing list is reused.
		if (!magnetManager.getIsCreatedMagnets()) {
			magnetManager.creatAllShowMagnets(getContext());
		}
		List<Magnet> magnets = magnetManager.getMagnets();
		//2.show magnet on magnetScrollView
		for (Magnet  magnet : magnets) {
			magnet.setMagnetContext(getContext());
			// Type "1" magnets stay in the manager but get no view here.
			if (!magnet.getModel().getType().equals("1")) { //非默认魔盘
				magnetScrollView.addMagnetView(magnet);
			}
		}
		refreshMagnetScrollView();
		// The remote request starts after local magnets are shown, so its results arrive on top of
		// an already filled view.
		getDataFromRemote();
	}
	/**
	 * 加载默认魔盘，已经添加了的魔盘不再显示
	 */
	protected void loadDefaultManget(List<MagnetInfo> magnetInfos){
		MagnetManager magnetManager = MagnetManager.getManager();
		// Works on a copy so that removals do not disturb iteration over magnetInfos. For example,
		// remote ids A, B and C, with A already added, leave B and C to show.
		List<MagnetInfo> localDefaultmagentInfo = new ArrayList<MagnetInfo>();
		List<Magnet> addedMagnets = magnetManager.getMagnets();
		localDefaultmagentInfo.addAll(magnetInfos);//先加入远程数据
		//再排除已经添加了的魔盘
		if (addedMagnets.size() != 0) {
			for (Magnet magnet:addedMagnets) {
				MagnetInfo info = magnet.getModel();
				for(MagnetInfo defaultInfo : magnetInfos) {
					if (info.getId().equals(defaultInfo.getId())) { //删除已经被添加了的默认魔盘
						localDefaultmagentInfo.remove(defaultInfo);
					}
				}
			}
		}
		// Called even when every remote info was already added, so the tip view and all magnets
		// are still refreshed.
		showMagnetView(localDefaultmagentInfo);
	}

	/**
	 * 请求默认魔盘，结果不为空时加载
	 */
	@SuppressLint("HandlerLeak")
	private void requestDefaultMagnetInfos() {
		// Any earlier default request is cancelled before the new one replaces it in the field the
		// handler reads from.
		Commons.cancelAsyncTask(requestDefaultMagnet);
		requestDefaultMagnet = new RequestDefaultMagnet(getActivity(),new android.os.Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The result is read from the field, not the message, so it comes from the current
				// request. A null or empty list leaves the view unchanged.
				List<MagnetInfo> defaultagents = (List<MagnetInfo>) requestDefaultMagnet.getRequestResult();
				if (defaultagents != null && defaultagents.size() != 0 ) {
					loadDefaultManget(defaultagents);
				}
			}
		});
		requestDefaultMagnet.execute();
	}

	/**
	 * 更新远程的默认魔盘和用户魔盘数据
	 */
	private void updateMagnetInfosFromRemote() {
		Commons.cancelAsyncTask(requestMagnetAllMagnet);
		// Passes false and a null handler, so nothing in this class receives this request's
		// result.
		requestMagnetAllMagnet = new RequestAllMagnet(getContext(),false,null);
		requestMagnetAllMagnet.execute();
	}

	/**
	 * 需要时请求默认魔盘，否则更新全部魔盘数据
     */
	private void getDataFromRemote() {
		// RLUtility decides whether defaults are fetched. Otherwise the full magnet set is
		// refreshed remotely without a callback here.
		if (RLUtility.isNeedRequestDefaultMagnets(getContext())) {
			requestDefaultMagnetInfos();
		}else {
			updateMagnetInfosFromRemote();
		}
	}

	/**
	 * Creates, registers and shows a magnet for each info whose type is not "1". It then refreshes
	 * the tip view and every managed magnet, including ones added earlier.
	 */
	private void showMagnetView(List<MagnetInfo> magnetInfos) {
		if (magnetInfos != null && magnetInfos.size() != 0) {
			for (MagnetInfo magnetInfo : magnetInfos) {
				if (!magnetInfo.getType().equals("1")) { //不是默认魔盘
					Magnet magnet = MagnetFactory.getInstance().createMagnet(magnetInfo,getContext());
					MagnetManager.getManager().addMagnet(magnet);
					magnetScrollView.addMagnetView(magnet);
				}
			}
		}
		refreshMagnetScrollView();
		refreshMagnets();
	}

	/**
	 * 刷新界面数据
	 */
	private void refreshMagnets() {
		// Returns the scroll view to its top, then calls refresh on every magnet the manager
		// holds, not only new ones.
		magnetScrollView.fullScroll(ScrollView.FOCUS_UP);
		List<Magnet> magnets = MagnetManager.getManager().getMagnets();
		for (Magnet magnet :magnets) {
			magnet.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MagnetManager.getManager().onResume();
		// The launch intent is handled once. Clearing it with setIntent(null) keeps a later resume
		// from relaunching the same app.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			startHasUpdatedAppFromLauncher(intent);
			getActivity().setIntent(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void doFinish() {
		doDestroy();
	}

	/**
	 * 在doFinish中调用，保存魔盘位置并移除magnetScrollView 所载View.
	 */
	private void doDestroy() {
		// Positions are saved at once; clearing the views and pausing downloads are posted to the
		// UI thread. When the fragment has no activity, only the save happens.
		MagnetManager.getManager().savePositions();
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					magnetScrollView.removeAllViews();
					//暂停所有下载
					DownloadManager.getInstance(getContext()).pauseAllDownload();
				}
			});
		}

	}

	/***
	 * 处理其它应用跳转直接到本应用
	 * 1. 如果这个应用已经安装了，则直接打开，
	 * 没安装，就应该跳转到应用商店，
	 * 2.显示安装该应用的安装界面
	 * @param intent
	 */
	private boolean startHasUpdatedAppFromLauncher(Intent intent) {
		// Returns false for a null intent, a missing "distribute" extra, or a non-container fire
		// context. It also returns false when an app info is present but the activity is
		// finishing. Every other branch sets the flag, and onResume ignores the result.
		if (intent == null)	return false;
		boolean hasUpdatedApp = false;
		//处理其它应用跳转直接到本应用

		Parcelable seriaParams = intent.getParcelableExtra("distribute");

		LogTools.d("startHasUpdatedAppFromLauncher", "internalapp=" + seriaParams);
		if (seriaParams != null) {
			// Assumes the "distribute" extra is a DistributeInfo; any other Parcelable type throws
			// ClassCastException here.
			DistributeInfo distributeInfo = (DistributeInfo) seriaParams;
			AppInfo appInfo = distributeInfo.appInfo;
			DistributeInfo.Fire distributePurpose = distributeInfo.fireContext;

			// 只有从魔盘过来的，才需要执行下列的代码
			if (distributePurpose == DistributeInfo.Fire.FIRE_CONTEXT_CONTAINER) {
				if (appInfo != null) {
					if (!getActivity().isFinishing()) {
						// Looks up the app by id, including entries that are not shown. If found
						// and installed, distributePurpose chooses how it is launched; otherwise
						// the install dialog is shown.
						AppInfo localAppInfo = AppInfoStore.getSingleRLAppInfoStore().selectAppInfoIncludeUnShow(
								getActivity(), appInfo.getAppId());
						if (localAppInfo != null) {
							boolean appIsExist = AppManager.isAppInstall(getContext(), localAppInfo);
							if (appIsExist) {
								hasUpdatedApp = true;
								switch (distributeInfo.distributePurpose) {
									case DISTRIBUTE_PURPOSE_SHOTCUT:
										//直接调起应用启动页发起跳转到应用
										AppManager.fireApp(getActivity(), localAppInfo, distributeInfo.params, null);
										break;
									case DISTRIBUTE_PURPOSE_INTERNAL_APP:
										//直接调起应用启动页发起跳转到应用
										App.getInstance().exit();
										AppManager.fireApp(getActivity(), localAppInfo, distributeInfo.params, null);
										break;
									case DISTRIBUTE_PURPOSE_THREEAPK:
										// The third-party purpose launches through FireApp without
										// the distribution params.
										AppManager.FireApp(getActivity(), localAppInfo, null);
										break;
								}
							} else {
								hasUpdatedApp = true;
								showAppUnInstallDialog(distributeInfo.appAliasName);
							}
						} else {
							hasUpdatedApp = true;
							showAppUnInstallDialog(distributeInfo.appAliasName);
						}
					}
				} else {
					// With no app info, the alias "huangye" forwards this same intent to the
					// contact search result activity. Any other alias is looked up by the
					// "aliasName" column and handled like the id branch above.
					if ("huangye".equals(distributeInfo.appAliasName)) {
						intent.setClassName(getContext(), "huawei.w3.contact.ui.W3SContactSearchResultActivity");
						getContext().startActivity(intent);
						hasUpdatedApp = true;
					}else {
						hasUpdatedApp = true;
						AppInfo localAppInfo = AppInfoStore.getSingleRLAppInfoStore().selectAppInfo(getActivity(),"aliasName",distributeInfo.appAliasName);
						if (localAppInfo != null) {
							boolean appIsExist = AppManager.isAppInstall(getContext(), localAppInfo);
							if (appIsExist) {
								hasUpdatedApp = true;
								switch (distributeInfo.distributePurpose) {
									case DISTRIBUTE_PURPOSE_SHOTCUT:
										//直接调起应用启动页发起跳转到应用
										AppManager.fireApp(getActivity(), localAppInfo, distributeInfo.params, null);
										break;
									case DISTRIBUTE_PURPOSE_INTERNAL_APP:
										//直接调起应用启动页发起跳转到应用
										App.getInstance().exit();
										AppManager.fireApp(getActivity(), localAppInfo, distributeInfo.params, null);
										break;
									case DISTRIBUTE_PURPOSE_THREEAPK:
										AppManager.FireApp(getActivity(), localAppInfo, null);
										break;
								}
							} else {
								hasUpdatedApp = true;
								showAppUnInstallDialog(distributeInfo.appAliasName);
							}
						} else {
							hasUpdatedApp = true;
							showAppUnInstallDialog(distributeInfo.appAliasName);
						}
					}
				}
			}
		}
		return hasUpdatedApp;
	}

	private void showAppUnInstallDialog(String appAliasName) {
		// Starts from a default message. Known aliases are matched case-insensitively to fixed
		// display names, some chosen by RLUtility.getLanguage, and other aliases are put in front
		// of the error text.
		String message = getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error_default"));
		if ("povisibility".equalsIgnoreCase(appAliasName)) {
			message = "PO Visibility" + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
		} else if ("daibanshenpi".equalsIgnoreCase(appAliasName)) {
			if (RLUtility.getLanguage(getActivity()).equals("en")) {
				message = "TODO" + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
			}else {
				message = "待办审批" + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
			}
		} else if ("WPS".equalsIgnoreCase(appAliasName)) {
			if (RLUtility.getLanguage(getActivity()).equals("en")) {
				message = "WPS Enterprise Security Version" + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
			} else {
				message = "WPS企业安全版" + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
			}
		} else {
			message = appAliasName + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
			// The concatenation above already ran with a null alias, giving "null" plus the text,
			// so this branch replaces that message with a generic wording for the language.
			if (appAliasName == null) {
				if (RLUtility.getLanguage(getActivity()).equals("en")) {
					message = "this App " + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
				} else {
					message = "该应用" + getString(CR.getStringsId(getActivity(), "app_uninstall_dialog_error"));
				}
			}

		}
		MPDialog dialog = new MPDialog(getActivity(), CR.getStyleId(getActivity(), "baseDialog"));
		dialog.setTitleText(getString(CR.getStringsId(getActivity(), "alert_dialog_title_warn_error")));
		dialog.setBodyText(message);
		// The install button opens SearchActivity with a search term chosen like the message. WPS
		// has no special case here, so its alias itself is searched, and a null alias searches an
		// empty string.
		dialog.setLeftButton(getString(CR.getStringsId(getActivity(), "store_install_immediately")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int witch) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				if ("povisibility".equalsIgnoreCase(appAliasName)) {
					intent.putExtra("searchContent", "PO Visibility");
				} else if ("daibanshenpi".equalsIgnoreCase(appAliasName)){
					if (RLUtility.getLanguage(getActivity()).equals("en")) {
						intent.putExtra("searchContent", "TODO");
					}else {
						intent.putExtra("searchContent", "待办审批");
					}

				} else if (appAliasName == null) {
					intent.putExtra("searchContent", "");
				}else {
					intent.putExtra("searchContent", appAliasName);
				}
				dialogInterface.dismiss();
				startActivity(intent);
			}
		});
		dialog.setRightButton(getString(CR.getStringsId(getActivity(), "store_install_cancel")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}
}

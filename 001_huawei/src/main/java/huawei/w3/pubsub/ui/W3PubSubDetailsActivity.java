/*
 * Shows the details screen for one subscription account (a pubsub node) and lets the user
 * subscribe, unsubscribe, clear its messages or put a launcher shortcut to it. Each onStart
 * reloads the account, first from local storage by node id and otherwise from a serialized intent
 * extra, then binds the header icon, title, description and the subscribed or unsubscribed layout.
 * Subscribe and unsubscribe requests run in a W3PubSubscriptionTask that posts its result to the
 * handler with what 5 or 6. The handler routes 5 to subHandler and 6 to cancelSubHancler. The
 * navigation bar's right button toggles a popup menu that initRightMenu builds, so it does nothing
 * until initView has run.
 */
package huawei.w3.pubsub.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.BitmapUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPNavigationBar;
import com.huawei.mjet.widget.dialog.MPDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.App;
import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.task.W3PubSubscriptionTask;
import huawei.w3.pubsub.vo.PublicNumSubscriptionData;
import huawei.w3.utility.ToastFactory;
import huawei.w3.widget.W3SPopupMenu;
import huawei.w3.widget.W3SPopupMenuItem;
import huawei.w3.xmpp.entity.XmppUser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W3订阅号信息界面   
 */
@SuppressLint("HandlerLeak")
public class W3PubSubDetailsActivity extends MPFragmentActivity implements View.OnClickListener{
	/**
	 * Used as the log tag when the icon URL fails to decode.
	 */
	private final String TAG = W3PubSubDetailsActivity.class.getName();
	private ImageView mHeaderImageView;
	private TextView mTvTitle,mTvFuctionIntroContent;
	private RelativeLayout lookTwoDimenstionLayout,viewMessageRL,historyRegionRL;
	private Button subscribeBtn,unSubscribBtn;
	/**
	 * Set by initPubVoData on each start; if it stays null the activity finishes and no views are
	 * bound.
	 */
	private W3SPubsubVO mW3sPubsubVo;
	/**
	 * Holds the single request in flight; operateSubscription cancels it before starting a new
	 * one.
	 */
	private W3PubSubscriptionTask mW3PubSubTask;
	/**
	 * Replaced, not updated, by every initRightMenu call; null until the first initView.
	 */
	private W3SPopupMenu rightMenu;// 右侧菜单
	private final String UNINSTALL_SHORT_ACTION = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	/**
	 * mNodeId and mNodeName are taken from the loaded account; mIconUrl is assigned only when the
	 * account has a non-empty icon URL and holds the decoded form.
	 */
	private String mNodeId,mNodeName,mIconUrl;
	/**
	 * When true, a successful unsubscribe also broadcasts a finish action aimed at the news
	 * details screen.
	 */
	private boolean isFromNewsDetails;
	/**
	 * Divider that is shown and hidden together with the message region.
	 */
	private View viewMessageLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the layout is set here; views are looked up and bound in initView, which runs from
		// onStart.
		setContentView(R.layout.pubsub_details_info);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so the account and its subscription state are re-read each time the
		// screen becomes visible.
		initPubVoData();
		// 没有订阅号数据时界面已关闭
		if(mW3sPubsubVo == null){
			// initPubVoData has already called finish(); binding the views here would dereference
			// the null account.
			return;
		}
		initView();
	}
    /**
     * 初始化数据
     */
	private void initPubVoData(){
		// Only consulted after a successful unsubscribe, to decide whether to close the news
		// details screen as well.
		isFromNewsDetails = getIntent().getBooleanExtra("fromNewsDetails", false);
		mNodeId = getIntent().getStringExtra("PUBSUB_NODE_ID");
		// A node id takes priority: the locally stored account is used, and the intent's
		// serialized object is only a fallback. The object is also the source when no id is given.
		if(!TextUtils.isEmpty(mNodeId)){
			// 从本地获得订阅号对象
			mW3sPubsubVo = W3SPubsubManager.getInstance(this).getW3sPubsubVoFromLocal(mNodeId);
			if(mW3sPubsubVo == null){
				getW3PubVoFormIntent();
			}
		}else{
			// 从intent获得订阅号对象
			getW3PubVoFormIntent();
		}
		// Neither source produced an account, so there is nothing to show.
		if(mW3sPubsubVo == null){
			finish();
			return;
		}
		// Take the id and name from the account itself, so later requests use the loaded object's
		// id even when the account came from the intent.
		mNodeId = mW3sPubsubVo.getId();
		mNodeName = mW3sPubsubVo.getName();
	}
    /**
     * 从intent获得订阅号对象
     */
	private void getW3PubVoFormIntent(){
		// 从intent获得订阅号对象
		Intent intent = getIntent();
		// getSerializableExtra returns null when the extra is absent, which leaves the account
		// null.
		mW3sPubsubVo = (W3SPubsubVO)intent.getSerializableExtra("PUBSUB_OBJECT_VALUE");
	}
    /**
     * 初始化view
     */
	private void initView(){
		mHeaderImageView = (ImageView)findViewById(R.id.image_webView);
		mHeaderImageView.setOnClickListener(this);
		mTvTitle = (TextView)findViewById(com.huawei.mjet.R.id.tv_title);
		mTvFuctionIntroContent = (TextView)findViewById(R.id.tv_function_intro_content);
		lookTwoDimenstionLayout = (RelativeLayout) findViewById(R.id.look_twodimenstion_layout);
		lookTwoDimenstionLayout.setOnClickListener(this);
		viewMessageRL = (RelativeLayout) findViewById(R.id.tv_message_region);
		viewMessageRL.setOnClickListener(this);
		viewMessageLine = findViewById(R.id.tv_message_region_cutline);
		historyRegionRL = (RelativeLayout) findViewById(R.id.tv_history_region);
		historyRegionRL.setOnClickListener(this);
		subscribeBtn = (Button) findViewById(R.id.btn_addsub);
		subscribeBtn.setOnClickListener(this);
		unSubscribBtn = (Button) findViewById(R.id.btn_unsub);
		unSubscribBtn.setOnClickListener(this);
		
		// 赋值
		mTvTitle.setText(mNodeName);
		// 加载图片
        String iconUrl = mW3sPubsubVo.getIconUrl();
        // An empty URL skips loading and shows the logo as the header background instead.
        if(!TextUtils.isEmpty(iconUrl)){
        	try {
        		// The stored URL is percent-encoded; if decoding fails the error is logged and the
        		// undecoded string is used as it is.
        		iconUrl = URLDecoder.decode(iconUrl, "utf-8");
        	} catch (UnsupportedEncodingException e) {
        		LogTools.e(TAG, e.getMessage());
        	}
			// The logo shows while the image loads and if it fails; the loaded image is cached in
			// memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnFail(R.drawable.logo)
			.showImageOnLoading(R.drawable.logo) 
			.build();
			ImageLoader.getInstance().displayImage(iconUrl, mHeaderImageView, options);
			// The shortcut icon and the image click both rely on this decoded URL.
			mIconUrl = iconUrl;
        }else{
        	mHeaderImageView.setBackgroundResource(R.drawable.logo);
        }
        // 赋值订阅号的描述
        if(!StringUtils.isEmpty(mW3sPubsubVo.getDescription())){
        	// Explicitly cleared when there is no description, because initView runs again on each
        	// start and would otherwise leave the old text.
        	mTvFuctionIntroContent.setText(mW3sPubsubVo.getDescription());
        }else{
        	mTvFuctionIntroContent.setText("");
        }
		W3SPubsubManager pubManager = W3SPubsubManager.getInstance(this);
        // The local subscription state decides which of the two layouts below is shown. The
        // history region is not touched in either branch.
        boolean isSubscribed = pubManager.isSubscribed(mW3sPubsubVo.getId());
        // 对订阅和取消订阅按钮的UI处理 
        if(isSubscribed){
        	// Subscribed: the menu gets the shortcut item, the QR code, message region and divider
        	// appear, and the unsubscribe button replaces the subscribe button.
        	initRightMenu(true);
        	lookTwoDimenstionLayout.setVisibility(View.VISIBLE);
        	viewMessageRL.setVisibility(View.VISIBLE);
        	viewMessageLine.setVisibility(View.VISIBLE);
            subscribeBtn.setVisibility(View.GONE);
            unSubscribBtn.setVisibility(View.VISIBLE);
            boolean isRequired = mW3sPubsubVo.isRequired();
            // 强制订阅的号处理
            if(isRequired){
                // A required account cannot be unsubscribed: its button is darkened, disabled and
                // hidden.
                unSubscribBtn.setBackgroundResource(R.drawable.pubsub_unsub_btn_rounded_background_dark);
                unSubscribBtn.setEnabled(false);
                unSubscribBtn.setVisibility(View.GONE);
            }
        }else{
        	// Not subscribed: the menu has only the clear-messages item, and only the subscribe
        	// button is shown.
        	initRightMenu(false);
        	lookTwoDimenstionLayout.setVisibility(View.GONE);
        	viewMessageRL.setVisibility(View.GONE);
        	viewMessageLine.setVisibility(View.GONE);
            unSubscribBtn.setVisibility(View.GONE);
            subscribeBtn.setVisibility(View.VISIBLE);
        }
	}
	@Override
	protected void initNavigationResource(MPNavigationBar navigationBar) {
		// 自定义titlebar背景
		navigationBar.setBackgroundResource(CR.getDrawableId(W3PubSubDetailsActivity.this, "w3s_header_background"));
		
		// 返回按钮处理
		navigationBar.getLeftNaviButton().setBackgroundResource(CR.getDrawableId(W3PubSubDetailsActivity.this, "w3s_nav_back_button_selector"));
		// The back button just closes this screen.
		showLeftBarButton(true);
		navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 右侧菜单按钮
		navigationBar.getRightNaviButton().setBackgroundResource(
				R.drawable.navigation_right_bar_more_selector);
		navigationBar.getRightNaviButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rightMenu is null before initView runs, for example when the account failed to
				// load, so the tap is ignored.
				if (rightMenu != null) {
					if (rightMenu.isShowing()) {
						rightMenu.dismiss();
					} else {
						rightMenu.show(getNavigationBar());
					}
				}
			}
		});
		showRightBarButton(true);
		// Right padding of 10dp, converted to pixels for this display.
		navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);//右边距10dp
		navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
		navigationBar.getMiddleTextView().setText(R.string.pubsub_detail_title);
	}
	
	/**
	 * 初始化右侧菜单
	 */
	private void initRightMenu(boolean isSubscribed) {
		// A new 161dp-wide menu is created each call, so items are never added twice when the
		// state changes from unsubscribed to subscribed.
		rightMenu = new W3SPopupMenu(this, DisplayUtils.dip2px(this, 161));
		W3SPopupMenuItem checktemplateItem = new W3SPopupMenuItem(this, R.string.pubsub_detail_menue_item_tv);
		rightMenu.addItem(checktemplateItem);
		// The shortcut item exists only for subscribed accounts; the clear-messages item is always
		// present.
		if(isSubscribed){
			W3SPopupMenuItem showHideItem = new W3SPopupMenuItem(this, R.string.pubsub_detail_menue_item_shortcut_tv);
			rightMenu.addItem(showHideItem);
		}

		// 右侧菜单项的点击事件
				rightMenu.setItemClickListener(new W3SPopupMenu.ItemClickListener() {
					@Override
					public void onItemClick(W3SPopupMenuItem item) {
						doOnclickMenuItem(item);
					}
				});
	}
	
	/**
	 * 右侧菜单点击事件
	 */
	protected void doOnclickMenuItem(W3SPopupMenuItem item) {
		// Items are identified by the title resource id they were created with in initRightMenu.
		switch(item.mTitleId){
		case R.string.pubsub_detail_menue_item_tv: // 清除消息
			// Clearing deletes every stored message for this node, tells the chat list to refresh
			// through a local broadcast, and closes the screen.
			ChatManager.getInstance().updateDeleteAllMsg(mNodeId);
			LocalBroadcastManager.getInstance(W3PubSubDetailsActivity.this).sendBroadcast(new Intent("BROADCAST_RECEIVER_PUBLIC_NO_CHATLIST"));
			finish();
			break;
		case R.string.pubsub_detail_menue_item_shortcut_tv: // 添加快捷方式
			addShortCut();
			break;
		default:
			break;
		}
		// Runs for every item, including after finish() in the clear case.
		rightMenu.dismiss();
	}
	/**
	 * 添加快捷方式
	 */
	private void addShortCut(){
		// The success toast is shown before the broadcast is sent, whatever the launcher then does
		// with it.
		ToastFactory.showToast(this, getResources().getString(R.string.w3s_already_add),Toast.LENGTH_LONG);
		// Any shortcut with the same name is removed first, so adding again replaces it.
		deleteShortcut();
		/** 1.安装快捷方式 **/
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		/** 2.快捷方式名称 **/
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mNodeName);

		/** 3.不允许重复创建,不管创建几次始终最多只存在一个shortcut **/
		shortcut.putExtra("duplicate", false);
	
		/** 4.设置点击快捷方式图片后要启动的intent,这里启动到主Activity **/
		Intent shortcutIntent = new Intent();
		// Tapping the shortcut opens MainActivity as a launcher start. The node id rides along as
		// an extra so that activity can tell which account was chosen.
		shortcutIntent.setClassName(this, MainActivity.class.getName());
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		/**
		 * 在Intent 中设置 键值对,以便应用被启动后解析出此信息 进行一系列其他操作
		 */
		shortcutIntent.putExtra("w3_shortcut_params", mNodeId);


		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		/** 5.设置快捷方式图片 **/
		int sIconHeight = (int) getResources().getDimension(CR.getDimenId(W3PubSubDetailsActivity.this, "shortcut_icon_size"));
		int sIconWidth = sIconHeight;
		Bitmap iconBitmap;
		// With no icon URL the logo resource is used. Otherwise the header's current drawable is
		// used: the loaded image, or the logo while loading or after a failure.
		if(mIconUrl==null){
			iconBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.logo);
		}else{
			// The icon the header shows: the loaded one, or the logo while it loads or after it failed.
			iconBitmap =((BitmapDrawable) mHeaderImageView.getDrawable()).getBitmap();
		}
		// Scaled to the square shortcut size before it is attached.
		Bitmap shortCutBit = BitmapUtils.scaleBitmap(iconBitmap, sIconWidth, sIconHeight);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortCutBit);

		/** 6.最后让系统发送广播,接收到广播后才真正的添加一个快捷方式 **/
		sendBroadcast(shortcut);
	}
	  /**
     * 删除快捷方式
     */
    private void deleteShortcut()
    {
        // Names the shortcut by the account name and describes the same MainActivity launcher
        // start as addShortCut, but without the node id extra.
        Intent deleteShoutIntent = new Intent(UNINSTALL_SHORT_ACTION);

        // 删除快捷方式的名称
        deleteShoutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mNodeName);

        // Builds the same fully qualified name as MainActivity.class.getName(), paired with this
        // app's package name.
        String appClass = MainActivity.class.getPackage().getName() + ".MainActivity";
        ComponentName comp = new ComponentName(this.getPackageName(), appClass);

        Intent mainIntent = new Intent();
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        deleteShoutIntent.putExtra(
        		Intent.EXTRA_SHORTCUT_INTENT,
        		mainIntent.setComponent(comp));

        sendBroadcast(deleteShoutIntent);
    }

	@Override
	public void onClick(View v) {
		// Handles clicks for every view registered in initView.
		switch (v.getId()) {
		case R.id.image_webView:// 图片点击响应方法
			Intent intent = new Intent(W3PubSubDetailsActivity.this,ImageURLViewActivity.class);
			// mIconUrl may be null when the account has no icon URL.
			intent.putExtra("PUBSUB_DETAIL_IMAGE_URL", mIconUrl);
			startActivity(intent);
			break;
		case R.id.look_twodimenstion_layout:
			// 点击查看二维码响应方法
			W3SPubsubVO qrCodesPubVo;
			// Falls back to a local lookup by node id when no account object is held.
			if(mW3sPubsubVo == null){
				qrCodesPubVo = W3SPubsubManager.getInstance(this).getW3sPubsubVoFromLocal(mNodeId);
			}else{
				qrCodesPubVo = mW3sPubsubVo;
			}
			Intent qrCodesIntent = new Intent(this, W3PubQRCodesActivity.class);
			qrCodesIntent.putExtra("pub_qr_codes_data", qrCodesPubVo);
			startActivity(qrCodesIntent);
			break;
		case R.id.tv_message_region:
			// 点击消息响应方法
			Intent intentDetail = new Intent(this, PublicNoChatListActivity.class);
			ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
			// The chat is looked up by node id with the pubsub chat type.
			long chatId = chatsHelper.getChatId(mNodeId, Chat.ChatType.PUBSUB);
			intentDetail.putExtra("chatId", chatId);
			intentDetail.putExtra("into_pub_chat_param_tag", "pubsub_Detail_chat");
			startActivity(intentDetail);
			break;
		case R.id.tv_history_region:
			// 点击历史响应方法
			W3SPubsubVO pubsubVo;
			if(mW3sPubsubVo == null){
				pubsubVo = W3SPubsubManager.getInstance(this).getW3sPubsubVoFromLocal(mNodeId);
			}else{
				pubsubVo = mW3sPubsubVo;
			}
			Intent intentHistory = new Intent(this,W3PubSubHistoryActivity.class);
			intentHistory.putExtra("PUBSUB_OBJECT_VALUE", pubsubVo);
			startActivity(intentHistory);
			break;
		case R.id.btn_addsub:
			// 添加订阅号
			operateSubscription(PubSubUtil.getPubSubUrl(this), 5);
			break;
		case R.id.btn_unsub:
			// 弹出取消订阅提示框
			final MPDialog dialog = new MPDialog(this, com.huawei.mjet.R.style.mjet_baseDialog);
			dialog.setTitleText(getString(R.string.mjet_alert_dialog_title_warn_error));
			// The account name fills the placeholder in the confirmation text.
			dialog.setBodyText(String.format(getString(R.string.request_server_unsub_tips), mNodeName));
			dialog.setLeftButton(getString(R.string.mjet_alert_dialog_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			dialog.setRightButton(getString(R.string.mjet_alert_dialog_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// 网络请求
							operateSubscription(PubSubUtil.getPubCacelSubUrl(W3PubSubDetailsActivity.this), 6);
						}
					});
			dialog.show();
			break;		
		}
		
	}
    /**
     * 实现订阅或取消订阅
     */
	private void operateSubscription(String url, int msgWhat) {
		// Same fallback as the click handlers: a local lookup when no account object is held.
		W3SPubsubVO pubsubVo;
		if (mW3sPubsubVo == null) {
			pubsubVo = W3SPubsubManager.getInstance(this).getW3sPubsubVoFromLocal(mNodeId);
		} else {
			pubsubVo = mW3sPubsubVo;
		}
		String josnParam = getSubscriptionParams();
		// Cancelling any earlier task first keeps only one request in flight.
		Commons.cancelAsyncTask(mW3PubSubTask);
		// The task is given the handler and the what code, and its result comes back through
		// handleMessage.
		mW3PubSubTask = new W3PubSubscriptionTask(this, pubsubVo, msgWhat,
				url, getHttpErrorHandler(), handler);
		HashMap<String, String> properties = new HashMap<String, String>();
		// The body built by getSubscriptionParams is sent as JSON.
		properties.put("Content-Type", "application/json");
		mW3PubSubTask.setProperties(properties);
		mW3PubSubTask.setMessageWhat(msgWhat);
		mW3PubSubTask.setProgressStyle(12);
		mW3PubSubTask.execute(josnParam);
	}
	
	/**
	 * @Title：getSubscriptionParams
	 * @Description:获取订阅或取消订阅的请求参数
	 * @return String
	 */
	private String getSubscriptionParams() {
		String params = null;
		// The account comes from the app's current XMPP user.
		XmppUser user = App.getInstance().getXmppUser();
		String account = user.getAccount();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("w3User", account);
			jsonObject.put("serviceNodeId", mNodeId);
			jsonObject.put("language", PubSubUtil.getLocalLanguage(this));
			jsonObject.put("netType", PubSubUtil.getUserType());
			jsonObject.put("resource", "w3mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params = jsonObject.toString();
		return params;
	}
   /**
    * 处理订阅结果
    */
	private void subHandler(PublicNumSubscriptionData subData) {
		// On success the menu is rebuilt with the shortcut item and the subscribed layout is
		// shown. The unsubscribe button appears only for accounts that are not required.
		if (subData.isSuccess()) {
			initRightMenu(true);
			Toast.makeText(this, R.string.request_server_adsub_sucess, Toast.LENGTH_LONG).show();
			lookTwoDimenstionLayout.setVisibility(View.VISIBLE);
			viewMessageRL.setVisibility(View.VISIBLE);
			viewMessageLine.setVisibility(View.VISIBLE);
			subscribeBtn.setVisibility(View.GONE);
			if (!mW3sPubsubVo.isRequired()) {
				unSubscribBtn.setVisibility(View.VISIBLE);
			}
		} else {
			String errorCode = subData.getErrorCode();
			// HX016 gets a dedicated no-permission message. Other failures show the server's
			// description, or a generic failure text when it is empty.
			if ("HX016".equals(errorCode)) {
				Toast.makeText(this, R.string.pub_sub_no_permission , Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.isEmpty(subData.getErrorDesc())) {
					Toast.makeText(this, R.string.w3s_attention_fail, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, subData.getErrorDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
    /**
     * 处理取消订阅结果
     */
	private void cancelSubHancler(PublicNumSubscriptionData subData) {
		// On success the stored messages are deleted, the chat list is told to refresh, the news
		// details screen is closed if it opened this one, and this screen finishes.
		if (subData.isSuccess()) {
			ChatManager.getInstance().updateDeleteAllMsg(mNodeId);
			Toast.makeText(this, R.string.request_server_unsub_sucess, Toast.LENGTH_SHORT).show();
			LocalBroadcastManager.getInstance(W3PubSubDetailsActivity.this).sendBroadcast(new Intent("BROADCAST_RECEIVER_PUBLIC_NO_CHATLIST"));
			if(isFromNewsDetails){
				sendBroadcast(new Intent("com.huawei.newsdeatils.action.finish"));
			}
			finish();
		} else {
			// Failure shows the server's description, or a generic text when it is empty.
			if (TextUtils.isEmpty(subData.getErrorDesc())) {
				Toast.makeText(this, R.string.request_server_unsub_fail, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, subData.getErrorDesc(), Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Created as a field of the activity, so it runs on the main thread and can update views.
	 * Results with a null obj or an unknown what code are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PublicNumSubscriptionData subData = (PublicNumSubscriptionData) msg.obj;
			if (subData != null) {
				switch (msg.what) {
				case 5:
					subHandler(subData);
					break;

				case 6:
					cancelSubHancler(subData);
					break;
				default:
					break;
				}
			}

		}
	};

}

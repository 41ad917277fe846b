/*
 * Shows one app as a grid tile with its icon, name and a round progress ring that tracks the app's
 * install. newInstance inflates the tile, and initDataAndView binds an AppInfo: two special app
 * ids use bundled drawables, and every other id loads its icon from a URL through Glide. As an
 * IAppObserver, onState routes each state code to a notify method. That method queues its view
 * changes on the progress bar's UI queue and changes the model's install fields at once on the
 * calling thread. On finish, the model takes its newest version values and is written into the
 * shared "w3appinfos" cache.
 */
package huawei.w3.container.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.observer.IAppObserver;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.view.RoundProgressBar;

import java.util.HashMap;
import java.util.Map;

public class GridCell extends RelativeLayout implements IAppObserver {

	private RoundProgressBar roundProgressBar = null;
	private boolean isUpdate;
	private boolean updateSelf;
	private boolean isAdd;
	private boolean isSynAdd;
	private boolean synAddSelf;
	private boolean firstAddSelf;
	private TextView gridcellName;
	/**
	 * Alpha on the 0–255 scale of ImageView.setAlpha(int), so 100 leaves about 39% opacity
	 * (100/255).
	 */
	private static final int OFFLINE_IMAGEVIEW_ALPHA = 100;// Semi-transparent alpha for offline apps
	/**
	 * ARGB black text with alpha 0xA0, which is 160 of 255.
	 */
	private static final int OFFLINE_TEXTVIEW_COLOR = 0xA0000000;
	private Context context;
	private AppInfo model;

	public GridCell(Context context) {
		super(context);
		init(context);
	}

	public GridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The layout's root must be a GridCell or the cast throws. With a null model the tile comes
	 * back unbound, and the notify methods then have no roundProgressBar to post through.
	 */
	public static GridCell newInstance(Context context, AppInfo model) {
		GridCell gridCell = (GridCell) LayoutInflater.from(context).inflate(
				R.layout.gridviewcell, null);
		if (model != null) {
			gridCell.initDataAndView(model);
		}
		return gridCell;
	}

	private void init(Context context) {
		this.context = context;
	}

	/**
	 * Expects a non-null model with a non-null app id, because the id is compared with equals
	 * below.
	 */
	public void initDataAndView(AppInfo model) {
		setModel(model);
		setTag(model.getAppId());
		ImageView icon = (ImageView) findViewById(R.id.ItemImage_grid);

		roundProgressBar = (RoundProgressBar) this
				.findViewById(R.id.roundProgressBar);
		roundProgressBar.setProgress(0);
		if (model.getAppId().equals("TO_ADD_APP_ID")) {
			icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.w3_store_add));
		} else if (model.getAppId().equals("APP_ICON_MANAGER_ID")) {
			icon.setImageResource(R.drawable.app_icon_manager);
		} else {
			// Glide is given the application context, so the load follows the application's
			// lifetime rather than this view's screen.
			Glide.with(Commons.getApplicationContext())
					.load(model.getAppBigIconUrl())
					.placeholder(
							context.getResources().getDrawable(
									R.drawable.store_office_default))
					.error(context.getResources().getDrawable(
							R.drawable.store_office_default)).into(icon);

		}
		TextView tv = (TextView) findViewById(R.id.ItemText_grid);
		tv.setText(model.getAppName());
		// Runs last so the ring starts hidden. It also sets gridcellName, which notifyStart reads.
		initProgressBar();
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		super.setOnLongClickListener(l);
	}

	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {

		super.setOnTouchListener(l);
	}

	private void initProgressBar() {
		if (roundProgressBar.getVisibility() != View.VISIBLE) {

			gridcellName = (TextView) findViewById(R.id.ItemText_grid);
			int height = 12;
			int width = (int) this.getResources().getDimension(
					R.dimen.app_icon_width);
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					width, height);
			ImageView image = (ImageView) findViewById(R.id.ItemImage_grid);

			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) image
					.getLayoutParams();
			// Puts the strip's top 8 px above the icon's bottom edge, counting its 12 px height.
			// With topMargin 10 and height 60 the result is 10 + 60 - 12 - 8 = 50.
			ll.topMargin = iconParams.topMargin + iconParams.height - height
					- 8;
			ll.addRule(RelativeLayout.CENTER_HORIZONTAL);
			roundProgressBar.setVisibility(View.GONE);

		}
	}

	private void showProgressBar() {
		roundProgressBar.setVisibility(View.VISIBLE);
		roundProgressBar.setProgress(1);
	}

	/**
	 * The null checks here and in hideProgressBar cover tiles whose initDataAndView never ran.
	 */
	private void publishProgressBar(int progress) {
		if (roundProgressBar != null) {

			roundProgressBar.setProgress(progress);
		}
	}

	public void hideProgressBar() {
		if (roundProgressBar != null)
			roundProgressBar.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	private void saveAppInfoInCache(AppInfo appInfo) {
		Map<String, AppInfo> appInfos = (Map<String, AppInfo>) MPCache
				.getCache(context, "w3appinfos", null);
		if (appInfos == null) {
			appInfos = new HashMap<String, AppInfo>();
		}
		// The key is the URL text before the first underscore, so "mail_v2" gives "mail". A URL
		// with no underscore is its own key, and a null URL throws.
		String key = appInfo.getAppUrl().split("_")[0];

		appInfos.put(key, appInfo);
		MPCache.saveCache(context, "w3appinfos", appInfos);
	}

	/**
	 * Adds the badge on top of the tile at its natural size, 2 px above the top edge and 12 px in
	 * from the left.
	 */
	public void addUpdateView(ImageView image) {
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		ll.topMargin = -2;
		ll.leftMargin = 12;
		addView(image, ll);
	}

	public AppInfo getModel() {
		return model;
	}

	public void setModel(AppInfo model) {
		this.model = model;
	}

	public String getAppType() {
		return model != null ? model.getAppMobileType() : null;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	public boolean isUpdateSelf() {
		return updateSelf;
	}

	public void setUpdateSelf(boolean updateSelf) {
		this.updateSelf = updateSelf;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public boolean isSynAdd() {
		return isSynAdd;
	}

	public void setSynAdd(boolean isSynAdd) {
		this.isSynAdd = isSynAdd;
	}

	public boolean isSynAddSelf() {
		return synAddSelf;
	}

	public void setSynAddSelf(boolean synAddSelf) {
		this.synAddSelf = synAddSelf;
	}

	public void setFirstAddSelf(boolean firstAddSelf) {
		this.firstAddSelf = firstAddSelf;
	}

	public boolean isFirstAddSelf() {
		return firstAddSelf;
	}

	public String getAppId() {
		return model != null ? model.getAppId() : null;
	}

	public void notifyStart() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				gridcellName.setText(context.getString(R.string.store_install_wait));
				showProgressBar();
			}
		};
		// post runs the runnable later on the UI thread. That lets observer callbacks from worker
		// threads touch views. The status line below takes effect first.
		roundProgressBar.post(runnable);
		model.setInstallStatus("0");
	}

	public void notifyChanged(final int progress) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A hidden ring with progress under 90 restarts through notifyStart. That posts a
				// second runnable, which runs after this one. At 90 or more, a hidden ring stays
				// hidden while its progress value still changes.
				if (!roundProgressBar.isShown() && progress < 90) {
					notifyStart();
				}
				((TextView) findViewById(R.id.ItemText_grid)).setText(context.getString(R.string.store_install));
				publishProgressBar(progress);
				// Only for type codes "5" and "7" does reaching 100 end the display here. Other
				// types keep the ring until notifyFinished.
				if (progress == 100
						&& (model.getAppMobileType().equals("5") || model
								.getAppMobileType().equals("7"))) {
					hideProgressBar();
					((TextView) findViewById(R.id.ItemText_grid))
							.setText(model.getAppName());
				}
			}
		};

		roundProgressBar.post(runnable);
	}

	public void notifyFinished() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.ItemText_grid)).setText(model
						.getAppName());
				hideProgressBar();
				saveAppInfoInCache(model);
			}
		};
		roundProgressBar.post(runnable);
		// These model updates run before the posted runnable, so the copy saved to the cache
		// already carries the newest version, version id and status.
		model.setInstallStatus("1");
		model.setAppVersion(model.getNewestVersion());
		model.setAppVersionID(model.getNewestVersionID());
		model.setAppStatus(model.getNewAppStatus());

	}

	public void notifyError(final int errorCode, final String errorMsg) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.ItemText_grid)).setText(model
						.getAppName());
				hideProgressBar();
			}
		};

		roundProgressBar.post(runnable);
		// The name is restored just as in notifyPause; this path also records "-1" as the install
		// status.
		model.setInstallStatus("-1");
	}

	/**
	 * Unlike the other notify methods, pausing leaves the model's install status as it is.
	 */
	public void notifyPause() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.ItemText_grid)).setText(model
						.getAppName());
				hideProgressBar();
			}
		};

		roundProgressBar.post(runnable);
	}

	public void setOffline(boolean isOffline) {
		ImageView whiteForground = (ImageView) findViewById(R.id.ItemImage_grid);
		TextView tv = (TextView) findViewById(R.id.ItemText_grid);
		ImageView msgIcon = (ImageView) findViewById(R.id.app_msg_tip_icon);
		// Offline dims the name, icon and message badge. Going back online resets both alphas to
		// full and reloads the icon from the model's URL.
		if (isOffline) {
			tv.setTextColor(OFFLINE_TEXTVIEW_COLOR);
			msgIcon.setAlpha(OFFLINE_IMAGEVIEW_ALPHA);
			whiteForground.setAlpha(OFFLINE_IMAGEVIEW_ALPHA);
		} else {
			whiteForground.setAlpha(255);
			whiteForground.setAlpha(255);
			Glide.with(getContext()).load(
					model.getAppBigIconUrl())
					.placeholder(
							context.getResources().getDrawable(
									R.drawable.store_office_default))
					.error(context.getResources().getDrawable(
							R.drawable.store_office_default))
					.into(whiteForground);
			tv.setTextColor(Color.BLACK);
			msgIcon.setAlpha(255);
		}

	}

	public void showAppMsgIcon(boolean isShow) {
		ImageView msgTipIcon = (ImageView) findViewById(R.id.app_msg_tip_icon);
		if (isShow) {
			msgTipIcon.setVisibility(View.VISIBLE);

		} else

		{
			// INVISIBLE keeps the badge's space in the layout, so the tile's layout does not
			// shift.
			msgTipIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onState(int state, int progress, Object data) {
		// Codes 3, 7 and 9 share the error path, and 6 and 8 share the finish path. Any other code
		// is ignored. For an error, an AppManagerResult payload gets a chance to handle itself
		// with this view's context.
		switch (state) {
			case 0:
				notifyStart();
				break;
			case 2:
				notifyChanged(progress);
				break;
			case 3:
			case 7:
			case 9:
				notifyError(state, "");
				if (data instanceof AppManagerResult) {
					((AppManagerResult) data).handle(getContext());
				}
				break;
			case 4:
				notifyPause();
				break;
			case 6:
			case 8:
				notifyFinished();
				break;
			default:
				break;
		}
	}
}

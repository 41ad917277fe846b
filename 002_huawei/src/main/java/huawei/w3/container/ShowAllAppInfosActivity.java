/*
 * Shows app records in a list, one row per record. onCreate sets the layout, then an AsyncTask
 * runs selectAllAppInfos off the UI thread and hands the result to onPostExecute on the UI thread,
 * which wraps it in an AppInfoAdapter. Each row shows the package name and the local and server
 * versions. Rows for apps that are not newest also show the size of that app's update APK on disk
 * and whether that file is full. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package huawei.w3.container;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppUtility;
import huawei.w3.meapstore.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * The Class ShowAllAppInfosActivity.
 */
public class ShowAllAppInfosActivity extends Activity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_appinfos_layout);
		final ListView listView = (ListView) findViewById(R.id.list_appinfos); 
		// The database query runs in doInBackground so it does not block the UI thread; the
		// adapter is set in onPostExecute because views may only be touched on the UI thread.
		new AsyncTask<Void, List<AppInfo>, List<AppInfo>>() {
			@Override
			protected List<AppInfo> doInBackground(Void... params) {
				return AppInfoDbManager.getInstance().selectAllAppInfos(
						Commons.getApplicationContext(), null, null, null);
			}

			@Override
			protected void onPostExecute(List<AppInfo> result) {
				listView.setAdapter(new AppInfoAdapter(result));
			};
		}.execute();
	}

	/**
	 * The Class AppInfoAdapter.
	 */
	public class AppInfoAdapter extends BaseAdapter {

		/** The app infos. */
		private List<AppInfo> mAppInfos;

		/**
		 * Instantiates a new app info adapter.
		 * 
		 * @param appInfoList
		 *            the app info list
		 */
		public AppInfoAdapter(List<AppInfo> appInfoList) {
			// Keeps a reference to the given list rather than a copy, so getCount and getView read
			// whatever that list holds.
			mAppInfos = appInfoList;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return mAppInfos.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			// Uses the row position as the item id.
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its views are looked up only once; a recycled row gets its
			// cached holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.show_appinfos_item, null);
				holder = new ViewHolder();
				holder.packageName = (TextView) convertView.findViewById(R.id.package_name);
				holder.localVer = (TextView) convertView.findViewById(R.id.local_ver);
				holder.ServerVer = (TextView) convertView.findViewById(R.id.server_ver);
				holder.UpdatePackageSize = (TextView)convertView.findViewById(R.id.update_package_size);
				holder.UpdatePackageFull = (TextView)convertView.findViewById(R.id.update_package_full); 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			AppInfo appInfo = mAppInfos.get(position);
			holder.packageName.setText(appInfo.getStartPackageName());
			holder.localVer.setText(appInfo.getLocalVersionCode());
			holder.ServerVer.setText(appInfo.getVersionCode());
			// Both status fields are set on every path, because a recycled row would otherwise
			// keep the previous app's text.
			if (appInfo.isNewest()) {
				holder.UpdatePackageSize.setText("--");
				holder.UpdatePackageFull.setText("--"); 
			} else {
				// Builds the expected path from the update directory, the package name and ".apk".
				String filePath = AppUtility.getAutoUpdateBundleFilePath() + appInfo.getStartPackageName() + ".apk";  
				File bundleFile = new File(filePath);
				if (bundleFile.exists() && bundleFile.length() > 0) {
					float size = bundleFile.length();
					DecimalFormat dFormat = new DecimalFormat("####0.00");
					// Size in megabytes.
					size = (float) (size / 1024.0 / 1024.0);
					if (size < 1.0) {
						String s = dFormat.format(1024.0F * size) + "Kb";
					}
					// The "####0.00" pattern always keeps two decimals: 524,288 bytes gives 0.5,
					// which is shown as "0.50MB".
					String strSize = dFormat.format(size) + "MB";

					holder.UpdatePackageSize.setText("" + strSize);
					// Shows "Y" when AppUtility reports the APK at this path as full, otherwise
					// "N".
					if (AppUtility.isBundleAPkFileFull(filePath))
						holder.UpdatePackageFull.setText("Y");
					else
						holder.UpdatePackageFull.setText("N");
				} else {
					// A file that is missing or has zero length is shown as "0.00MB" and not full.
					holder.UpdatePackageSize.setText("0.00MB");
					holder.UpdatePackageFull.setText("N");
				}
			}
			return convertView;
		}

		/**
		 * The Class ViewHolder.
		 */
		class ViewHolder {

			/** The package name. */
			TextView packageName;

			/** The local version code. */
			TextView localVer;
			
            /** The server version code. */
			TextView ServerVer;
			
			/** The update package size. */
			TextView UpdatePackageSize;
			
			/** The update package full. */
			TextView UpdatePackageFull;
		};
	}
}

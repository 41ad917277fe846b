/*
 * Builds the discovery tab screen: a profile header plus a set of entry rows, each routed through
 * onClick to another module's activity URI, an in-app activity or a web page. On view creation a
 * background task first shows a locally cached profile, then replaces it with the result of a
 * network request. On each resume a time-sheet request checks the returned attendance exceptions
 * against a local database to decide whether the attendance row and the tab show a red dot. A
 * receiver registered in onAttach clears that dot on request, and onDestroy cancels the profile
 * task and unregisters the receiver; hasNewTimeSheetError is shared by the resume path, the HTTP
 * callback and the receiver.
 */
package huawei.w3.discover.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.transformations.CropCircleTransformation;
import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.OpenResult;
import com.huawei.w3.appmanager.biz.AppFireUtility;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.autotab.AutoTabInfo;
import com.huawei.w3.mobile.core.autotab.AutoTabUtils;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.StringUtils;
import com.huawei.w3.osgi.BundleTile;

import huawei.w3.discover.R;
import huawei.w3.discover.qrcode.ui.CaptureActivity;
import huawei.w3.discover.task.W3sUpdateSelfRequest;
import huawei.w3.discover.ui.W3sSettingActivity;
import com.huawei.w3.mobile.core.utility.FileUtils;
import huawei.w3.discover.utility.Utils;
import huawei.w3.discover.vo.SelfVO;
import huawei.w3.hr.data.PersonalTimeSheetService;
import huawei.w3.hr.db.TimeSheetErrorHelper;
import huawei.w3.hr.entity.PersonalTimeSheetErrorModel;
import huawei.w3.hr.entity.PersonalTimeSheetModel;
import huawei.w3.hr.entity.TimeSheetErrorVo;
import huawei.w3.hr.utils.RequestUrl;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class DiscoveryFragment extends Fragment implements View.OnClickListener, BundleTile {
    private String TAG = DiscoveryFragment.class.getSimpleName();

    /**
     * Context for every launch, broadcast and preference call; set by setBundleActivity, or taken
     * from getActivity in onAttach while still null.
     */
    private Activity mActivity;

    private ImageView portrait;

    private TextView namenum;

    private TextView location;

    /**
     * Kept so cancelSelfTask can stop it; each onCreateView replaces it with a new task.
     */
    private SelfAsyncTask selfAsyncTask;

    private ImageView myAttendanceRedPointIV;

    /**
     * Created once by getTabObject and then reused, so every red-dot hit refers to the same tab
     * object.
     */
    private AutoTabInfo tabObject;

    /**
     * Non-null only while a time-sheet request is pending; initTimeSheetError starts no new
     * request while it is set, and both callbacks reset it to null.
     */
    private PersonalTimeSheetService timeSheetService;

    /**
     * True when the last handled time-sheet response held at least one exception missing from the
     * local table; onResume shows this value before the next answer arrives.
     */
    private boolean hasNewTimeSheetError = false;

    /**
     * One instance for the fragment's life, so the object registered in onAttach is the same one
     * unregistered in onDestroy.
     */
    private UserMsgChangedReceiver userMsgChangedReceiver = new UserMsgChangedReceiver();

    public void setBundleActivity(Activity activity) {
        this.mActivity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through mActivity with no parent, so the view is only attached when the
        // fragment returns it.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.discovery_fm, null);
        // initView runs first because the profile task's UI callbacks write into the views it
        // looks up.
        initView(contentView);

        requestPersonInfo();
        deleteSelfDB();

        return contentView;
    }

    /**
     * 直接请求个人信息接口
     */
    private void requestPersonInfo() {
        // Each call starts a fresh task, and only the latest reference is kept for cancelSelfTask.
        selfAsyncTask = new SelfAsyncTask();
        selfAsyncTask.execute();
    }

    /**
     * 升级时，清除self表的缓存
     */
    @SuppressWarnings("deprecation")
    private void deleteSelfDB() {
        try {
            if (mActivity != null) {
                PackageInfo packageInfo =
                        mActivity.getPackageManager().getPackageInfo("huawei.w3.discover",
                                PackageManager.GET_CONFIGURATIONS);

                // The cleanup runs only when this package's version code is below 2, and on its
                // own thread so the deletion stays off the main thread.
                if (packageInfo.versionCode < 2) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String dbDirPath = getDbDirPath();
                                // dbDirPath is empty only when building it threw, and then nothing
                                // is deleted.
                                if (!TextUtils.isEmpty(dbDirPath)) {
                                    mActivity.deleteDatabase(dbDirPath);
                                }
                            } catch (Exception e) {
                                LogTools.p(TAG, "[Method:deleteSelfDB] delete database failed");
                            }
                        }
                    }).start();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogTools.p(TAG, "[Method:deleteSelfDB] delete database PackageManager.NameNotFoundException");
        }
    }

    /**
     * 获取w3database路径
     * 
     * @return String
     */
    private String getDbDirPath() {
        // With user name "abc" the result is dataDir + "/databases/abc/w3mobile.db"; with a null
        // or empty name it stays at the bare databases directory path; on an exception whatever
        // was built so far is returned.
        String dbDir = "";
        try {
            String currentAcount = Commons.getUserName();
            if (currentAcount == null) {
                currentAcount = "";
            }

            dbDir = mActivity.getApplicationInfo().dataDir + "/" + "databases" + "/";
            if (!StringUtils.isEmptyOrNull(currentAcount)) {
                dbDir = dbDir + currentAcount + File.separator + "w3mobile.db";
            }
        } catch (Exception e) {
            LogTools.e(e);
        }

        return dbDir;
    }

    @Override
    public void onAttach(Activity activity) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("huawei.w3.dicover.myattendance.disable.redpoint");
        // Falls back to getActivity when setBundleActivity has not run, so registration has a
        // context.
        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Only the one red-dot-disable action is registered, before super.onAttach runs.
        mActivity.registerReceiver(userMsgChangedReceiver, intentFilter);
        super.onAttach(activity);
    }

    public void onStart() {
        super.onStart();
    }

    private void initView(View contentView) {
        RelativeLayout self_layout = (RelativeLayout) contentView.findViewById(R.id.self_part);
        TextView myStatus = (TextView) contentView.findViewById(R.id.mydongtai);
        TextView myFavorite = (TextView) contentView.findViewById(R.id.myshoucang);
        TextView myAttance = (TextView) contentView.findViewById(R.id.mykaoqin);
        location = (TextView) contentView.findViewById(R.id.locationid);

        RelativeLayout shuishoupai = (RelativeLayout) contentView.findViewById(R.id.shuishoupai_layout);
        RelativeLayout parkingCardRecharge =
                (RelativeLayout) contentView.findViewById(R.id.discovery_parking_card_recharge_layout);

        RelativeLayout eCardRL = (RelativeLayout) contentView.findViewById(R.id.discover_ecard_layout);
        RelativeLayout hwMaps = (RelativeLayout) contentView.findViewById(R.id.discovery_huawei_maps_layout);
        RelativeLayout huaweibang = (RelativeLayout) contentView.findViewById(R.id.huaweibang_layout);
        RelativeLayout store = (RelativeLayout) contentView.findViewById(R.id.store_layout);
        RelativeLayout feedback = (RelativeLayout) contentView.findViewById(R.id.feedback_layout);
        RelativeLayout scan = (RelativeLayout) contentView.findViewById(R.id.scan_layout);
        RelativeLayout setting = (RelativeLayout) contentView.findViewById(R.id.setting_layout);

        portrait = (ImageView) contentView.findViewById(R.id.portraitid);
        namenum = (TextView) contentView.findViewById(R.id.namenumid);
        myAttendanceRedPointIV = (ImageView) contentView.findViewById(R.id.red_point);

        // The header, the name, the portrait and every entry row all share this fragment as their
        // click listener.
        self_layout.setOnClickListener(this);
        myStatus.setOnClickListener(this);
        myFavorite.setOnClickListener(this);
        myAttance.setOnClickListener(this);
        shuishoupai.setOnClickListener(this);
        parkingCardRecharge.setOnClickListener(this);
        eCardRL.setOnClickListener(this);
        hwMaps.setOnClickListener(this);

        huaweibang.setOnClickListener(this);
        store.setOnClickListener(this);
        feedback.setOnClickListener(this);
        scan.setOnClickListener(this);
        setting.setOnClickListener(this);
        portrait.setOnClickListener(this);
        namenum.setOnClickListener(this);
        // 初始化我的考勤的红点默认不显示
        setMyAttanceRedPoint(false);
    }

    /**
     * 
     * 用广播通知主界面显示或隐藏小红点
     * 
     * @param show void
     */
    private void showDiscoveryRedPoint(boolean show) {
        Intent myDynamicIntent = new Intent();
        myDynamicIntent.setAction("com.huawei.w3.mobile.core.autotab.hit");
        // The extras carry this fragment's class name and the visibility flag under the key
        // spelled visiable.
        myDynamicIntent.putExtra("className", "DiscoveryFragment");
        myDynamicIntent.putExtra("visiable", show);
        mActivity.sendBroadcast(myDynamicIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the last known flag at once so the dot is right before the new request
        // answers.
        setMyAttanceRedPoint(hasNewTimeSheetError);
        // Does nothing if a previous request is still pending.
        initTimeSheetError();
    }

    /**
     * 设置我的考勤小红点是否显示
     */
    public void setMyAttanceRedPoint(boolean show) {
        // The null check covers calls made before initView; GONE rather than INVISIBLE frees the
        // dot's space.
        if (myAttendanceRedPointIV != null) {
            if (show) {
                myAttendanceRedPointIV.setVisibility(View.VISIBLE);
            } else {
                myAttendanceRedPointIV.setVisibility(View.GONE);
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.self_part:
            // The header layout and the name text both open the profile card.
            case R.id.namenumid:
                goSelfDetail();
                break;
            case R.id.mydongtai:
                try {
                    URI uri = new URI("activity://com.huawei.it.w3m.im/myDynamicActivity");
                    // Rows that open another module go through BundleManager with an
                    // activity-scheme URI; a malformed URI is only logged.
                    BundleManager.openResource(mActivity, uri);
                } catch (URISyntaxException e) {
                    LogTools.e(e);
                }
                break;
            case R.id.myshoucang:
                goCollectionsPage();
                break;
            case R.id.mykaoqin:
                goAttendancePage();
                break;
            case R.id.shuishoupai_layout:
                try {
                    URI uri = new URI("activity://com.huawei.w3photo/mainActivity");
                    BundleManager.openResource(mActivity, uri);
                } catch (URISyntaxException e) {
                    LogTools.e(e);
                }
                break;

            case R.id.discover_ecard_layout:
                goECardBundleActivity();
                break;

            case R.id.discovery_parking_card_recharge_layout:
                go2Parking();
                break;

            case R.id.discovery_huawei_maps_layout:
                try {
                    URI uri = new URI("activity://com.huawei.lbs/MainActivity");
                    BundleManager.openResource(mActivity, uri);
                } catch (URISyntaxException e) {
                    LogTools.e(e);
                }
                break;

            case R.id.huaweibang_layout:
                // This row shows a short notice instead of navigating anywhere.
                Toast.makeText(mActivity,
                        getString(huawei.w3.discover.R.string.w3c_alter_no_open),
                        Toast.LENGTH_SHORT).show();
                break;
            case R.id.store_layout:
                AppFireUtility.goAppStoreMainPage();
                break;
            case R.id.feedback_layout:
                try {
                    URI uri = new URI("activity://com.huawei.it.w3m.im/hotlineMangaerActivity");
                    BundleManager.openResource(mActivity, uri);
                } catch (URISyntaxException e) {
                    LogTools.e(e);
                }
                break;
            case R.id.scan_layout:
                startActivity(new Intent(mActivity, CaptureActivity.class));
                break;

            case R.id.setting_layout:
                goSettingsPage();
                break;
            default:
                break;
        }
    }

    private void go2Parking() {
        try {
            // The parking page falls back to the web version when the card app is not installed,
            // its version code is below 3, or opening its parking activity reports failure; for
            // example version "2" opens the web page and "3" tries the activity first.
            AppInfo ecardInfo = AppManager2.getAppInfoByPackageName("huawei.w3.ecard");
            if (ecardInfo == null) {
                openParkingH5();
            } else {
                String ecardCodeInfo = ecardInfo.getVersionCode();
                // A non-numeric version code throws NumberFormatException, caught by the generic
                // branch below, so nothing opens.
                if (Integer.parseInt(ecardCodeInfo) >= 3) {
                    URI uri = new URI("activity://huawei.w3.ecard/parkingActivity");
                    OpenResult result = AppManager2.openResource(mActivity, uri);
                    if (!result.isOpenSuccess)
                        openParkingH5();
                } else {
                    openParkingH5();
                }
            }
        } catch (URISyntaxException e) {
            LogTools.e(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goECardBundleActivity() {
        try {
            URI uri = new URI("activity://huawei.w3.ecard/mainActivity");
            BundleManager.openResource(mActivity, uri);
        } catch (URISyntaxException e) {
            LogTools.e(e);
        }
    }

    private String getParkingCardRechargeUrl() {
        String url;
        // Debug mode 13 selects the first address; any other mode selects the second.
        switch (Commons.getDebugMode()) {
            case 13:
                url = "http://app.company.example/boocar/app/html5/to_index.do";
                break;

            default:
                url = "http://web-test.company.example/boocar/app/html5/to_index.do";
                break;
        }
        return url;
    }

    private void openParkingH5() {
        try {
            URI uri = new URI(getParkingCardRechargeUrl());
            // The open result is not checked here.
            AppManager2.openResource(mActivity, uri);
        } catch (URISyntaxException e) {
            LogTools.e(TAG, e);
        }
    }

    private boolean isEntrySucess() {
        // Signed in means a non-empty user name; goSelfDetail does nothing otherwise.
        return !TextUtils.isEmpty(Commons.getUserName());
    }

    public void goAttendancePage() {
        try {
            URI uri = new URI("activity://huawei.w3.hr/AttendanceInfoActivity");
            // Opens through the host context from StoreUtility rather than mActivity.
            BundleManager.openResource(StoreUtility.getHostContext(), uri);
        } catch (URISyntaxException e) {
            LogTools.e(e);
        }
    }

    private void goSettingsPage() {
        Intent intent = new Intent(mActivity, W3sSettingActivity.class);
        // The settings screen receives an empty search string under searchContent.
        intent.putExtra("searchContent", "");
        startActivity(intent);
        return;
    }

    private void goCollectionsPage() {
        Intent intent = new Intent();
        // Targets the collections activity by explicit class name inside the package returned by
        // getW3PackageName.
        intent.setClassName(Commons.getW3PackageName(), "huawei.w3.collections.CollectionsActivity");
        startActivity(intent);
    }

    private void goSelfDetail() {
        if (this.isEntrySucess()) {
            try {
                // The current user name is appended as the account query parameter.
                URI uri = new URI("activity://com.huawei.it.w3m.im/vcardActivity?account=" + Commons.getUserName());
                BundleManager.openResource(StoreUtility.getHostContext(), uri);
            } catch (URISyntaxException e) {
                LogTools.e(e);
            }
        }
    }

    /**
     * Called for the cached object and again for the fresh one, so the second call overwrites the
     * first display.
     */
    private void refreshSelfUI(SelfVO selfVO) {
        if (selfVO != null) {
            location.setText(selfVO.address);
            // Name and employee id are joined by one space, e.g. name "X" and id "7" give "X 7".
            namenum.setText(String.format("%s %s", selfVO.name, selfVO.employeeId));
            // The name is also stored in the w3photo preferences under username.
            MPPreferences.save("w3photo", "username", selfVO.name);

            if (mActivity != null) {
                // The portrait is cropped to a circle using Glide's bitmap pool, with the default
                // head drawable as both placeholder and error image; skipped when mActivity is
                // null.
                final BitmapPool glidePool = Glide.get(mActivity).getBitmapPool();
                Glide.with(mActivity).load(selfVO.iconUrl).bitmapTransform(new CropCircleTransformation(glidePool))
                        .placeholder(mActivity.getResources().getDrawable(R.drawable.discover_default_head))
                        .error(mActivity.getResources().getDrawable(R.drawable.discover_default_head))
                        .into(portrait);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // View references are dropped before the task is cancelled and the receiver removed.
        portrait = null;
        namenum = null;

        cancelSelfTask();
        // Unregisters through mActivity, the same context used to register in onAttach.
        Utils.unRegistBroatBroadcastReciver(mActivity, userMsgChangedReceiver);
    }

    /**
     * 取消程序自身刷新任务线程
     */
    private void cancelSelfTask() {
        if (selfAsyncTask != null) {
            // cancel(true) also keeps onPostExecute from running, and onProgressUpdate checks
            // isCancelled, so refreshSelfUI is not reached by this task after onDestroy.
            selfAsyncTask.cancel(true);
            selfAsyncTask = null;
        }
    }

    /**
     * Progress carries the cached profile and the result carries the fresh one, or the cache when
     * the request returns null.
     */
    private class SelfAsyncTask extends AsyncTask<Void, SelfVO, SelfVO> {
        @Override
        protected SelfVO doInBackground(Void... params) {
            // 获取缓存数据
            String account = Commons.getUserName();
            if (TextUtils.isEmpty(account)) {
                account = "";
            }

            SelfVO vo = null;
            if (mActivity != null) {
                // The cache key is the prefix followed by the account, so each user has a separate
                // cached profile.
                vo = (SelfVO) FileUtils.readObject("DiscoverSelfVO_" + account, mActivity);

                // 接口请求前，优先从本地显示数据
                if (vo != null) {
                    // publishProgress moves the cached profile to the UI thread so it shows before
                    // the slower network call finishes.
                    publishProgress(vo);
                }
            }

            // 接口数据请求
            W3sUpdateSelfRequest request = new W3sUpdateSelfRequest();
            // The network request runs on the background thread.
            SelfVO result = request.execute(mActivity, account);

            if (result != null) {
                // A null request result keeps the cached value, which may itself be null.
                vo = result;
            }

            return vo;
        }

        @Override
        protected void onProgressUpdate(SelfVO... values) {
            // The isCancelled check stops cached data reaching views after cancellation.
            if (values != null && values.length > 0 && !isCancelled()) {
                refreshSelfUI(values[0]);
            }
        }

        @Override
        protected void onPostExecute(SelfVO result) {
            // Null only when both the cache and the request gave nothing, and then the display is
            // left unchanged.
            if (result != null) {
                refreshSelfUI(result);
            }
        }
    }

    public AutoTabInfo getTabObject() {
        if (tabObject == null) {
            tabObject = new AutoTabInfo("DiscoveryFragment");
        }
        return tabObject;
    }

    private class UserMsgChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action is ignored.
            if ("huawei.w3.dicover.myattendance.disable.redpoint".equals(action)) {
                // 点击我的考勤后发来的广播：隐藏考勤小红点，并同步主界面选项卡的小红点
                hasNewTimeSheetError = false;
                setMyAttanceRedPoint(false);
                showDiscoveryRedPoint(hasNewTimeSheetError);
                // Removing the sticky broadcast keeps it from being delivered again when the
                // receiver is next registered.
                mActivity.removeStickyBroadcast(new Intent("huawei.w3.dicover.myattendance.disable.redpoint"));

            }
        }
    }

    private void initTimeSheetError() {
        if (timeSheetService == null) {
            final Context context = Commons.getApplicationContext();
            // The URL is the base address from RequestUrl plus the attendance-info path.
            String tempUrl = RequestUrl.getBaseEssUrl(context);
            String url = tempUrl + "/mattend/getattendinfo";
            timeSheetService = new PersonalTimeSheetService(url, null);
            MPHttpManager.asyncRequest(timeSheetService, new Callback() {
                public void onResponse(MPHttpResult result) {
                    // Cleared first, so a later resume can start a new request even when this
                    // screen is not on top.
                    timeSheetService = null;
                    // The response only updates state and views while mActivity is the top
                    // activity.
                    if (Utils.isTopActivity(mActivity)) {
                        // Reset before the scan, so an empty or null exception list leaves it
                        // false.
                        hasNewTimeSheetError = false;
                        PersonalTimeSheetModel timeSheetModel = (PersonalTimeSheetModel) result.getEntity();
                        if (timeSheetModel == null || timeSheetModel.getExceptionList() == null
                                || timeSheetModel.getExceptionList().size() <= 0) {
                            /* 考勤异常信息为空 */
                        } else {
                            TimeSheetErrorHelper timeSheetErrorHelper = new TimeSheetErrorHelper(context);
                            // Each exception's day and description pair is looked up in the local
                            // table; the loop stops at the first pair not found, e.g. with three
                            // exceptions where the second is new, the third is never checked.
                            for (PersonalTimeSheetErrorModel exceptionModel : timeSheetModel.getExceptionList()) {
                                boolean isExist =
                                        timeSheetErrorHelper
                                                .isExistInDB(new TimeSheetErrorVo(exceptionModel.getAttendance_day(),
                                                        exceptionModel.getDescription()));
                                if (!isExist) {
                                    // 数据库中没有该日期和原因时，则说明是新的异常
                                    hasNewTimeSheetError = true;
                                    break;
                                }
                            }
                        }

                        // A new exception marks the tab object visible and sends a red-point hit;
                        // otherwise the main screen is told to hide the tab dot.
                        if (hasNewTimeSheetError) {
                            getTabObject().setVisiable(true);
                            AutoTabUtils.sendRedPointHit(mActivity, getTabObject());
                        } else {
                            showDiscoveryRedPoint(false);
                        }
                        // The attendance row dot follows the same flag.
                        setMyAttanceRedPoint(hasNewTimeSheetError);
                    }
                }

                public void onFailure(Request<?> request, MPHttpException error) {
                    // A failed request only clears the pending marker and leaves the flag and the
                    // dots as they were.
                    timeSheetService = null;
                }
            });
        }
    }
}

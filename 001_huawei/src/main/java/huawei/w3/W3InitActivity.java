/*
 * Shows an animated startup screen while app and policy data are prepared off the main thread,
 * then moves on to the privacy statement or the main screen. onCreate starts one background pass
 * that includes the first-run setup. onPostExecute either moves on or calls setInitFailedView,
 * which starts a lighter retry pass and counts attempts in reInitTimes. A pass needs no network
 * when an earlier full package-info request left a stored time; otherwise it fetches all package
 * infos synchronously, merges them into the database and pulls policy. The skip button appears
 * only once retries run out.
 */
package huawei.w3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppPackageInfoDbManager;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.request.GetAllAppPackageInfoTask;
import huawei.w3.appcore.utility.AppBusinessUtility;
import huawei.w3.common.Utils;
import huawei.w3.policy.PolicyManager;

import java.util.ArrayList;
import java.util.List;

public class W3InitActivity extends Activity{
    /**
     * Starts at 1 so the first retry is labelled [1]; setInitFailedView gives up once it passes 3.
     */
    private int reInitTimes = 1; // retry counter
    private Button initSkipBtn;
    private TextView initContentTv;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3_init_layout);
        initView();
        LogTools.p("W3InitActivity", "[onCreate] Start to init, w3 version is "+ Commons.getVersionName());
        // true runs the one-time AppsInit and PolicyManager.firstInit before the shared steps;
        // retries pass false.
        startAsyncTaskToInitAppsData(true);
    }

    private void initView(){
        initContentTv = (TextView)findViewById(R.id.w3_init_content);
        initSkipBtn = (Button)findViewById(R.id.w3_init_skip);
        initSkipBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // false leaves the first-login flag unchanged, unlike a successful pass.
                gotoNextPage(false);
            }
        });
        ImageView logoIv = (ImageView)findViewById(R.id.w3_init_logo);
        logoIv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.w3_initing));
    }

    private void setInitFailedView(){
        // Trace: failures seen with reInitTimes 1, 2 and 3 each start a retry labelled [1], [2]
        // and [3]; the fourth failure sees 4 and shows the skip button instead, so there are at
        // most four passes in all.
        if (reInitTimes > 3){
            initSkipBtn.setVisibility(View.VISIBLE);
            initContentTv.setText(R.string.first_use_this_version_initing_failed);
            initContentTv.setTextColor(Color.parseColor("#fc7851"));
        }else{
            initContentTv.setText(getText(R.string.first_use_this_version_initing).toString() + "[" + reInitTimes + "]");
            startAsyncTaskToInitAppsData(false);
            // Incremented after execute; the pass result arrives later through onPostExecute on
            // the main thread, so the next check reads the new value.
            reInitTimes++;
        }
    }

    private void startAsyncTaskToInitAppsData(final boolean isFirst){
        new AsyncTask<Void, Void, Boolean>(){
            protected Boolean doInBackground(Void... params){
                if (true == isFirst){
                    AppBusinessUtility.AppsInit();
                    PolicyManager.firstInit();
                }else{
                    try{
                        // Short pause before a retry pass; an interrupt only cuts it short.
                        Thread.sleep(100);
                    }catch (InterruptedException e){
                    }
                }
                // Runs on every pass, first or retry, before the package-info check.
                FelixManager.getInstance(Commons.getApplicationContext()).updateWhiteListResource();
                if(isRequestedAllPackageInfo()){
                    return true;
                }else{
                    LogTools.p("GetAllAppPackageInfoTask", "[W3InitActivity--startAsyncTaskToInitAppsData] Start to GetAllAppPackageInfo-->");
                    GetAllAppPackageInfoTask requestTask = new GetAllAppPackageInfoTask();
                    MPHttpResult httpResult = MPHttpManager.syncRequest(requestTask);
                    if(httpResult != null && httpResult.getEntity() != null){
                        // The entity is cast to ArrayList, and policy is fetched only after the
                        // package infos are saved.
                        ArrayList<AppPackageInfo> packageInfos = (ArrayList<AppPackageInfo>)(httpResult.getEntity());
                        saveOrUpdatePackageInfos(packageInfos);
                        PolicyManager.getPolicyFromServer();
                        return true;
                    }else{
                        LogTools.e("GetAllAppPackageInfoTask", "[W3InitActivity--startAsyncTaskToInitAppsData] request failed");
                        return false;
                    }
                }
            }

            protected void onPostExecute(Boolean result){
                if (result == true){
                    gotoNextPage(true);
                }else{
                    setInitFailedView();
                }

            }
        }.execute(new Void[0]);
    }

    /**
     *Save data to database
     */
    private void saveOrUpdatePackageInfos(List<AppPackageInfo> appPackageInfos){
        AppPackageInfo model = null;
        AppPackageInfo LocalModel = null;
        ArrayList<AppPackageInfo> list = new ArrayList<AppPackageInfo>();
        for (int i = 0; i < appPackageInfos.size(); i++){
            model = appPackageInfos.get(i);
            // Existence is judged by the in-memory cache, not the database. Cached packages are
            // updated one by one, and the rest are collected and inserted in one batch below.
            // Example: three infos of which one is cached give one update and one batch insert of
            // two.
            LocalModel = AppCacheManager.getInstance().getAppPackageInfo(model.getPackageName());
            if (LocalModel != null){
                //update model
                AppPackageInfoDbManager.getInstance().updateAppPackageInfo(Commons.getApplicationContext(), model);
            }else{
                list.add(model);
            }
        }
        if (list.size() > 0){
            AppPackageInfoDbManager.getInstance().addMultAppPackageInfo(Commons.getApplicationContext(), list);
        }
    }

    private boolean isRequestedAllPackageInfo(){
        String lastRequestTime =  StoreUtility.getLastRequestAllPackageInfosTime();
        // Only an empty stored time counts as never requested.
        if("".equals(lastRequestTime)){
            return false;
        }else{
            return true;
        }
    }

    private void gotoNextPage(boolean isInitOk){
        if (isInitOk){
            // Only a successful pass clears the first-login flag.
            Utils.saveFirstLoginApp(false);
        }
        Intent intent = new Intent();
        if (!Utils.checkPrivacy())
            intent.setClass(W3InitActivity.this, PrivacyStatementActivity.class);
        else
            intent.setClass(W3InitActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back on the next screen does not return to it.
        finish();
    }

    /**
     * Back is swallowed so the user cannot leave while initializing.
     */
    @Override
    public void onBackPressed(){
    }
}

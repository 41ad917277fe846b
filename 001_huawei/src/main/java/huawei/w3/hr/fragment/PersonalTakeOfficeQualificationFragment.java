/*
 * Shows a staff member's take-office qualification records as stacked content blocks, loaded from
 * a cache keyed by person and language, or else fetched by a background service. The fragment's
 * arguments set whose data to load and in which language. onActivityCreated, fragmentOnScreen and
 * taps on the message view all call loadingData. The service reports progress through mCallback,
 * which swaps the message view and the container, and delivers the list to MyHandler, which caches
 * a non-empty list and lays it out. models and isLoadingData are shared by all these paths.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalTakeOfficeQualificationService;
import huawei.w3.hr.entity.PersonalTakeOfficeQualificationModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.ArrayList;

public class PersonalTakeOfficeQualificationFragment extends HRBaseFragment {
    
    /**
     * Prefix of the cache entries; each entry is keyed by personal id and language as well.
     */
    private static final String takeOfficeQualificationKey = "PersonalTakeOfficeQualificationFragment_cache";//缓存
    private View view;
    /**
     * Read from the "browse_self" argument and passed on to the service; it stays false when the
     * fragment has no arguments.
     */
    private boolean supervisorMode = false;
    private StaffInfoMainActivity activity;
    private TextView tvDataException;
    private PersonalTakeOfficeQualificationService service;
    private ArrayList<PersonalTakeOfficeQualificationModel> models;
    /**
     * Stays empty when there are no arguments; a missing key yields null, and the cache key then
     * spells it as "null".
     */
    private String personalId = "";
    private String languageType = "";
    /**
     * Set in onPreExecute and cleared in onPostExecute; loadingData checks it together with
     * models.
     */
    private boolean isLoadingData;
    private ViewGroup mContainer;
    private Handler handler;
    private ContentLayoutUtils utils;
    /**
     * Progress hooks handed to the service. While a request runs the message view cannot be
     * tapped, and it shows the in-progress text only when no rows are loaded yet, so a refresh
     * keeps the old rows on screen.
     */
    private AyncTaskCallback mCallback = new AyncTaskCallback() {
        
        @Override
        public void onPreExecute() {
            isLoadingData = true;
            tvDataException.setClickable(false);
            if (models == null || models.isEmpty()) {
                tvDataException.setVisibility(View.VISIBLE);
                mContainer.setVisibility(View.GONE);
                tvDataException.setText(R.string.in_progress);
            }
            
        }
        
        @Override
        public void onPostExecute(MPHttpResult result) {
            isLoadingData = false;
            tvDataException.setClickable(true);
            // Returns before swapping views, so whatever the message view shows at this point
            // stays visible.
            if (result == null || MPHttpErrorHandler.hasHttpError(result)) {
                return;
            }
            tvDataException.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_take_office_qualification, null);
        mContainer = (ViewGroup) view.findViewById(R.id.take_office_qualification_container);
        // Created here so it already exists when onActivityCreated calls loadingData and hands it
        // to the service.
        handler = new MyHandler();
        setupViews();
        return view;
    }
    
    private void setupViews() {
        activity = (StaffInfoMainActivity) getActivity();
        tvDataException = (TextView) view.findViewById(R.id.tv_no_data);
        tvDataException.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadingData();
            }
        });
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            supervisorMode = bundle.getBoolean("browse_self", false);
            personalId = bundle.getString("personal_id");
            languageType = bundle.getString("language_type");
        }
        loadingData();
    }
    
    @Override
    public void fragmentOnScreen() {
        loadingData();
    }
    
    public void loadingData() {
        // Goes ahead unless a load is already running and rows are already held. During a first
        // load with no rows, a repeated call passes this test and starts another request.
        if (!isLoadingData || models == null || models.isEmpty()) {
            // On a cache hit the network is skipped and only the layout is rebuilt.
            models = (ArrayList<PersonalTakeOfficeQualificationModel>) MPCache.getCache(activity,
                    getCacheKey());
            if (null == models) {
                service = new PersonalTakeOfficeQualificationService(getActivity(), getHRHttpErrorHandler(), handler,
                        personalId, languageType, supervisorMode, mCallback);
                service.execute();
            }
            else {
                updateUI();
            }
            
        }
        
    }
    
    private String getCacheKey() {
        // For example, personalId "123" and languageType "en" give
        // "PersonalTakeOfficeQualificationFragment_cache_123_en", so each person and language pair
        // is cached separately.
        return takeOfficeQualificationKey + "_" + personalId + "_" + languageType;
    }
    
    private void updateUI() {
        // Old child views are removed first, so repeated loads do not stack duplicate blocks.
        utils = new ContentLayoutUtils(getActivity());
        mContainer.removeAllViews();
        addTakeOfficeQualificationInfo();
    }
    
    @Override
    protected void setErrorResultView(int exception) {
        // MyHandler raises code 1 for an empty result. Codes 2 and 3 choose the failure and
        // connection texts, and any other code hides the message view.
        switch (exception) {
            case 1:
                tvDataException.setText(R.string.exception_request_no_data);
                tvDataException.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvDataException.setText(R.string.exception_request_fail);
                tvDataException.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvDataException.setText(R.string.exception_connection_error);
                tvDataException.setVisibility(View.VISIBLE);
                break;
            default:
                tvDataException.setVisibility(View.GONE);
                break;
        }
    }
    
    private class MyHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            // Drops the message once the fragment has no activity, because the cache and layout
            // work below needs one.
            if (msg == null || "".equals(msg) || getActivity() == null) {
                return;
            }
            models = (ArrayList<PersonalTakeOfficeQualificationModel>) msg.obj;
            // An empty list is not cached, so the next loadingData call asks the server again.
            if (models.isEmpty()) {
                setErrorResultView(1);
            }
            else {
                MPCache.saveCache(activity, getCacheKey(), models);
                updateUI();
            }
        }
    }
    
    /**
     * 处理任职资格信息内容布局
     */
    private void addTakeOfficeQualificationInfo() {
        for (int i = 0; i < models.size(); i++) {
            String contentStr = "";
            PersonalTakeOfficeQualificationModel model = models.get(i);
            String time = "";
            // The period is the start time, plus " ~ " and the end time only when an end time is
            // present: start S with end E gives "S ~ E", and with no end just "S".
            time += HRTextUtils.getTextIsNull(model.getStartTime());
            if (!HRTextUtils.isTextNull(model.getEndTime())) {
                time += " ~ " + model.getEndTime();
            }
            contentStr += CommonUtils.joinString(getString(R.string.personal_take_office_qualification_date), time,
                    true);
            contentStr += CommonUtils.joinString(getString(R.string.personal_take_office_qualification_category),
                    model.getQualificationFamily(), false);
            contentStr += CommonUtils.joinString(getString(R.string.personal_take_office_level), model.getLevel(), true);
            
            // The three joined label/value pairs are split back into an array of lines for
            // addContentView.
            String[] content = HRTextUtils.getTextWithArray(contentStr);
            utils.addContentView(mContainer, content, false, 0);
            // Exits before the spacer after the last entry, so three records give three blocks and
            // two spacers.
            if (i == models.size() - 1) break;
            utils.addSpanView(mContainer);
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancels the most recently started request when the fragment is destroyed.
        Commons.cancelAsyncTask(service);
        super.onDestroy();
    }
    
}

/*
 * Shows a staff member's antecedent records in an expandable list with every group open, taken
 * from a cache keyed by person id or else fetched by a background service. onActivityCreated,
 * fragmentOnScreen and taps on the message view all call loadingData. It either binds cached data
 * directly or starts the service with succHandler and mCallback. mCallback swaps the message view
 * and the list around the request. SuccHandler caches a non-empty result and binds it the same way
 * a cache hit is bound. antecedentsModels and isLoadingData are shared between these paths.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.hr.adapter.StaffAntecedentsAdapter;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalAntecedentsService;
import huawei.w3.hr.entity.PersonalAntecedentsModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;

import java.util.List;
import java.util.Locale;

public class StaffAntecedentsFragment extends HRBaseFragment {
    
    private View view;
    private StaffInfoMainActivity activity;
    private ExpandableListView expandableListView;
    private List<PersonalAntecedentsModel> antecedentsModels;
    private TextView tvDataException;
    private PersonalAntecedentsService antecedentsService;
    /**
     * Prefix of the cache entry, which is keyed by personal id but not by language.
     */
    private static final String antecedentsKey = "StaffAntecedentsFragment_cache";//缓存
    /**
     * Created in onCreateView; the service passes its result list to it in msg.obj.
     */
    public Handler succHandler;
    /**
     * Stays null when there are no arguments, and the cache key then ends in "null".
     */
    private String personalId = null;
    private boolean isLoadingData;
    
    /**
     * While a request runs the message view cannot be tapped. It shows the in-progress text and
     * hides the list only when nothing is loaded yet, so a refresh keeps the old list visible.
     */
    private AyncTaskCallback mCallback = new AyncTaskCallback() {
        
        @Override
        public void onPreExecute() {
            isLoadingData = true;
            tvDataException.setClickable(false);
            if (antecedentsModels == null || antecedentsModels.isEmpty()) {
                tvDataException.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.GONE);
                tvDataException.setText(R.string.in_progress);
            }
            
        }
        
        @Override
        public void onPostExecute(MPHttpResult result) {
            isLoadingData = false;
            tvDataException.setClickable(true);
            // Returns before swapping views, so the message view keeps whatever it currently
            // shows.
            if (result == null || MPHttpErrorHandler.hasHttpError(result)) {
                return;
            }
            tvDataException.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
        }
    };
    
    /**
     * 创建可扩展的ListView
     */
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.staff_antecedents_fragment, container, false);
        succHandler = new SuccHandler();
        setupViews();
        return view;
    }
    
    /**
     * 初始化视图
     */
    
    private void setupViews() {
        // The activity is kept for cache access, and the message view also works as a retry
        // button.
        activity = (StaffInfoMainActivity) getActivity();
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandlist);
        tvDataException = (TextView) view.findViewById(R.id.tv_no_data);
        tvDataException.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadingData();
            }
        });
    }
    
    @Override
    protected void setErrorResultView(int exception) {
        // SuccHandler raises code 1 for an empty result. Codes 2 and 3 choose the failure and
        // connection texts, and any other value hides the message view.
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
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the person id comes from the arguments; the request language is taken from the
            // device setting in loadingData.
            personalId = bundle.getString("personal_id");
        }
        loadingData();
    }
    
    @Override
    public void fragmentOnScreen() {
        loadingData();
    }
    
    public void loadingData() {
        // Skips the load only when one is already running and rows are already held.
        if (!isLoadingData || antecedentsModels == null || antecedentsModels.isEmpty()) {
            String curLanguage = CommonUtils.getLanguage(getActivity());
            // Locale.CHINESE prints as "zh", so only an exact "zh" stays Chinese. Any other value,
            // including region-qualified ones such as "zh_CN", is sent as "en".
            if (Locale.CHINESE.toString().equals(curLanguage)) {
                curLanguage = "zh";
            }
            else {
                curLanguage = "en";
            }
            // The key is the prefix and the id with no separator: id "123" gives
            // "StaffAntecedentsFragment_cache123". The language plays no part in it.
            antecedentsModels = (List<PersonalAntecedentsModel>) MPCache.getCache(activity, antecedentsKey + personalId);
            // Any non-null cached list, empty ones included, is bound here without a request.
            if (antecedentsModels != null && antecedentsModels.size() >= 0) {
                // Removes the default expand arrow from group rows.
                expandableListView.setGroupIndicator(null);
                expandableListView.setAdapter(new StaffAntecedentsAdapter(getActivity().getApplicationContext(),
                        antecedentsModels));
                // Read before any group is expanded, so the count covers group rows only and the
                // loop expands each group once.
                int groupCount = expandableListView.getCount();
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
            }
            else {
                antecedentsService = new PersonalAntecedentsService(getActivity(), getHRHttpErrorHandler(),
                        succHandler, personalId, curLanguage, mCallback);
                antecedentsService.execute();
            }
        }
    }
    
    /**
     * 接收成功返回信息的handler
     * 
     */
    private class SuccHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            // Any exception, for example from a null or wrongly typed msg.obj, is printed and
            // dropped, and the views are left as they were.
            try {
                if (msg != null && !"".equals(msg) && getActivity() != null) {
                    antecedentsModels = (List<PersonalAntecedentsModel>) msg.obj;
                    // An empty result shows the no-data text and is not cached, so the next load
                    // asks the server again.
                    if (antecedentsModels.isEmpty()) {
                        setErrorResultView(1);
                    }
                    else {
                        MPCache.saveCache(activity, antecedentsKey + personalId, antecedentsModels);
                        expandableListView.setGroupIndicator(null);
                        expandableListView.setAdapter(new StaffAntecedentsAdapter(getActivity().getApplicationContext(),
                                antecedentsModels));
                        int groupCount = expandableListView.getCount();
                        for (int i = 0; i < groupCount; i++) {
                            expandableListView.expandGroup(i);
                        }
                        
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancels the last started request when the fragment is destroyed; a cache hit starts
        // none.
        Commons.cancelAsyncTask(antecedentsService);
        super.onDestroy();
    }
    
}

/*
 * Shows one person's training records in a pull-to-refresh list, asking for ten rows per request.
 * setupView builds the adapter and wires pull-down to reload page 1 and pull-up to fetch the page
 * the list reports. Both go through sendCultivateMessage, which starts PersonalTrainMinutesService
 * with the list view's refresh handler as the result target. mCallback switches between the list
 * and a status text, and setErrorResultView fills that text only while the adapter has no rows.
 * The request parameters and the response array key both depend on the mode flag.
 */
package huawei.w3.hr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;

import huawei.w3.R;
import huawei.w3.hr.adapter.PersonalCultivateMinutesInfoAdapter;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalTrainMinutesService;
import huawei.w3.hr.entity.PersonalTrainModel;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示员工的培训记录
 */
public class PersonalCultivateMinutesInfoFragment extends HRBaseFragment {

    public static final int MSG_UPDATE_FILTER_LIST = 200;
    public static final int MSG_UPDATE_RESULT_LIST = 300;

    /** MPPullToRefreshListView */
    private MPPullToRefreshListView<PersonalTrainModel> pullToRefreshListView;

    /** PersonalCultivateMinutesInfoAdapter */
    private PersonalCultivateMinutesInfoAdapter listAdapter;

    /** Display exception message */
    private TextView tvDataException;
    private boolean supervisorMode = false;
    private String personalId = "";
    private String languageType = "";
    /**
     * The page sent to the service. It changes only in the supervisor-mode branch of
     * sendCultivateMessage, and loadingData reuses it when the adapter is empty.
     */
    private int currentPage = 1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.personal_cultivate_minutes_info,
                        null);
        setupView(view);
        return view;
    }

    /**
     * Initialization View control
     * 
     * @param view fragment rootView
     */
    private void setupView(View view) {
        pullToRefreshListView =
                (MPPullToRefreshListView< PersonalTrainModel>) view
                        .findViewById(R.id.cultivate_minutes_container);
        tvDataException = (TextView) view.findViewById(R.id.tv_no_data);
        // 错误文本框点击事件
        // click to reload data
        tvDataException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingData();
            }
        });
        // pull to refresh list view
        pullToRefreshListView.setPullToRefreshEnabled(true);
        // 刷新事件
        // refresh data
        pullToRefreshListView
                .setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
                    public void onPullUpToRefresh(int currentPage) {
                        sendCultivateMessage(currentPage, 1);
                    }

                    public void onPullDownToRefresh(int currentPage) {
                        sendCultivateMessage(1, 1);
                    }
                });
        // The adapter is built here, before onActivityCreated has read the arguments, so it
        // receives the field values as they stand at this point.
        listAdapter = new PersonalCultivateMinutesInfoAdapter(getActivity(),null, new MPHttpErrorHandler(getActivity()), personalId, currentPage, supervisorMode, mCallback);
        // 设置异常信息
        setErrorResultView(listAdapter.isEmpty() ? 1 : 0);
        pullToRefreshListView.setAdapter(listAdapter);
    }


    private void sendCultivateMessage(int page, int ListRefreshTyep) {

        Map<String, String> parameters = new HashMap<String, String>();
        // In supervisor mode the parameters are "pagesize" and "lang", and the page is stored in
        // currentPage. Otherwise "pageSize" and "currentPage" are sent as parameters and the field
        // keeps its old value.
        if(supervisorMode){
            parameters.put("pagesize", String.valueOf(10));
            parameters.put("lang", languageType);
            currentPage = page;
        }
        else{
            parameters.put("pageSize", String.valueOf(10));
            parameters.put("currentPage", "" +page);
        }
        // The service takes the currentPage field, not the page argument. In the other mode the
        // requested page reaches it only through the parameter map.
        PersonalTrainMinutesService searchTask =
                new PersonalTrainMinutesService(this.getActivity(),
                        getHRHttpErrorHandler(),
                        pullToRefreshListView.getRefreshHandler(),
                        personalId,currentPage,supervisorMode,mCallback);

        searchTask.execute(parameters);
        searchTask.setListViewRefreshType(ListRefreshTyep);
    }

    /** AyncTask callback */
    private AyncTaskCallback mCallback = new AyncTaskCallback() {
        public void onPreExecute() {

            // The progress text covers the list only when there are no rows to show, so a refresh
            // over existing rows leaves them in place.
            if ((listAdapter == null) || (listAdapter.isEmpty())) {

                tvDataException.setClickable(false);
                tvDataException.setVisibility(View.VISIBLE);
                pullToRefreshListView.setVisibility(View.GONE);
                tvDataException.setText(R.string.in_progress);
            }
        }

        public void onPostExecute(com.huawei.mjet.request.receiver.MPHttpResult result) {

            tvDataException.setClickable(true);
            if(result != null && !MPHttpErrorHandler.hasHttpError(result)){
                try {
                    JSONObject results = result.getJSONResult();
                    // The rows are read from "trainings" in supervisor mode and from "resultList"
                    // otherwise. A non-empty array reveals the list and an empty one shows
                    // no-data. If the key is absent, visibility stays as onPreExecute left it.
                    if(supervisorMode){
                        if (results.has("trainings")) {
                            JSONArray trainings = results.getJSONArray("trainings");
                            if (trainings != null && trainings.length() > 0) {

                                tvDataException.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);

                            }
                            else {
                                setErrorResultView(1);
                            }
                        }
                    }
                    else{
                        if (results.has("resultList")) {
                            JSONArray resultList = results.getJSONArray("resultList");
                            if (resultList != null && resultList.length() > 0) {

                                tvDataException.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);

                            }
                            else {
                                setErrorResultView(1);
                            }
                        }
                    }
                }
                catch (Exception e) {
                    LogTools.e(e);
                }
            }
        };
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle){
            // The mode flag comes from the "browse_self" argument and defaults to false. A missing
            // id or language key leaves the field null.
            supervisorMode = bundle.getBoolean("browse_self",false);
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
        // Rows already in the adapter are reattached with no request. An empty adapter triggers a
        // fetch of currentPage as a refresh.
        if (!listAdapter.getListItems().isEmpty()) {
            pullToRefreshListView.setAdapter(listAdapter);
        }
        else {
            sendCultivateMessage(currentPage, 1);
        }
    }

    /**
     * 设置错误显示的异常文本内容
     * 
     * @param exception 异常状态类型
     */
    @Override
    public void setErrorResultView(int exception) {
        // Nothing changes once the adapter holds rows, so a failed page load keeps the existing
        // list visible. Code 1 means no data, 2 means a failed request, 3 means a connection
        // error, and any other code shows the list.
        if (listAdapter.isEmpty()) {
            switch (exception) {
                case 1:
                    tvDataException.setText(R.string.exception_request_no_data);
                    pullToRefreshListView.setVisibility(View.GONE);
                    tvDataException.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvDataException.setText(R.string.exception_request_fail);
                    pullToRefreshListView.setVisibility(View.GONE);
                    tvDataException.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvDataException
                            .setText(R.string.exception_connection_error);
                    pullToRefreshListView.setVisibility(View.GONE);
                    tvDataException.setVisibility(View.VISIBLE);
                    break;
                default:
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                    tvDataException.setVisibility(View.GONE);
                    break;
            }
        }
    }
}

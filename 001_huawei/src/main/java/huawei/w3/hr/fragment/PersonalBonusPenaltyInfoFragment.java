/*
 * Shows one person's reward and penalty records as stacked text blocks. onActivityCreated reads
 * the person id, language and mode flag from the arguments, then loadingData looks up the list in
 * MPCache under a key built from the person and language. Only on a cache miss does it run
 * PersonalBonusPenaltyInfoService, which reports progress through mCallback and hands the list to
 * MyHandler. MyHandler caches a non-empty list and calls updateUI, which rebuilds the container. A
 * single text view serves as the progress note, the error message and the tap-to-retry control.
 */
package huawei.w3.hr.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.data.PersonalBonusPenaltyInfoService;
import huawei.w3.hr.entity.PersonalRewardsAndPunishmentsModel;
import huawei.w3.hr.ui.StaffInfoMainActivity;
import huawei.w3.hr.utils.AyncTaskCallback;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.utils.ContentLayoutUtils;
import huawei.w3.hr.utils.HRTextUtils;

import java.util.ArrayList;

public class PersonalBonusPenaltyInfoFragment extends HRBaseFragment {

    /** myHandler and handler */
    private Handler handler;

    /** Layout view container */
    private ViewGroup mLayoutContainer;

    /** Display exception message */
    private TextView tvDataException;

    /** Fragment view */
    private View layoutView;

    private LayoutInflater mLayoutInflater;
    private boolean supervisorMode = false;
    /** StaffInfoMainActivity */
    private StaffInfoMainActivity activity;

    private String personalId = "";
    private String languageType = "";

    /**
     * Prefix of every cache key. getCacheKey appends the person id and language, so each pair gets
     * its own cached list.
     */
    private static final String bounsPenaltyInfoKey = "PersonalBonusPenaltyInfoFragment_cache";

    /**
     * Set in onPreExecute and cleared in onPostExecute. loadingData uses it to avoid starting a
     * second request while one is running and data is already shown.
     */
    private boolean isLoadingData;

    /** PersonalBonusPenaltyInfoService */
    private PersonalBonusPenaltyInfoService bonusPenaltyInfoService;

    /** AyncTask callback */
    private AyncTaskCallback mCallback = new AyncTaskCallback() {
        // The progress text replaces the content only when nothing is loaded yet. A reload over
        // existing rows keeps them visible. The text is made unclickable so a tap cannot start
        // another load meanwhile.
        public void onPreExecute() {
            isLoadingData = true;
            if ((models == null) || (models.isEmpty())) {
                tvDataException.setClickable(false);
                tvDataException.setVisibility(View.VISIBLE);
                mLayoutContainer.setVisibility(View.GONE);
                tvDataException.setText(R.string.in_progress);
            }
        }

        // Clickability comes back on every outcome so the user can tap to retry. On a null or
        // failed result, the visibility set in onPreExecute is left untouched here.
        public void onPostExecute(com.huawei.mjet.request.receiver.MPHttpResult result) {
            isLoadingData = false;
            tvDataException.setClickable(true);
            if ((result != null) && !MPHttpErrorHandler.hasHttpError(result)) {
                tvDataException.setVisibility(View.GONE);
                mLayoutContainer.setVisibility(View.VISIBLE);
            }
        };
    };

    private ArrayList<PersonalRewardsAndPunishmentsModel> models;
    private ContentLayoutUtils contentLayoutUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The tree is inflated with no parent, and the root view is kept so setupView can find the
        // container and status text in it.
        layoutView = inflater.inflate(R.layout.fragment_personal_bonus_penalty_info, null);
        mLayoutInflater = inflater;
        handler = new MyHandler();
        setupView();
        return layoutView;
    }

    private void setupView() {
        // The host activity must be StaffInfoMainActivity, or this cast throws ClassCastException.
        // The stored activity is also the context used for MPCache reads and writes.
        activity = (StaffInfoMainActivity) getActivity();

        mLayoutContainer = (ViewGroup) layoutView.findViewById(R.id.bonus_penalty_container);
        tvDataException = (TextView) layoutView.findViewById(R.id.tv_no_data);

        // 错误文本框点击事件
        // click to reload data
        tvDataException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingData();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // The mode flag comes from the "browse_self" argument and defaults to false.
            // Bundle.getString returns null for a missing key, and that null then ends up in the
            // cache key and the service arguments.
            supervisorMode = bundle.getBoolean("browse_self", false);
            personalId = bundle.getString("personal_id");
            languageType = bundle.getString("language_type");
        }
        loadingData();
    }

    /**
     * Called when the fragment comes on screen. It reloads, which normally costs only a cache read
     * once a non-empty list has been stored.
     */
    @Override
    public void fragmentOnScreen() {
        loadingData();
    }

    public void loadingData() {
        // The block is skipped only when a load is running and models already holds rows. With no
        // rows, a retry tap during a load still goes through, and on a cache miss it starts
        // another service.
        if (!isLoadingData || models == null || models.isEmpty()) {
            models = (ArrayList<PersonalRewardsAndPunishmentsModel>)MPCache.getCache(activity,
                    getCacheKey());
            // A cache hit renders straight away with no request. For that reason a list, once
            // cached, is not refreshed from the server here.
            if (null == models) {
                bonusPenaltyInfoService =
                        new PersonalBonusPenaltyInfoService(this.getActivity(),
                                getHRHttpErrorHandler(), handler, personalId,
                                languageType, supervisorMode, mCallback);
                bonusPenaltyInfoService.execute();
            }
            else{
                updateUI();
            }
        }
    }

    private String getCacheKey() {
        // For example, person "123" with language "en" gives
        // "PersonalBonusPenaltyInfoFragment_cache_123_en".
        return bounsPenaltyInfoKey + "_" + personalId + "_" + languageType;
    }

    private void updateUI() {
        contentLayoutUtils = new ContentLayoutUtils(getActivity());
        // The container is cleared first so repeated updates, such as cache hit then handler
        // delivery, do not stack duplicate blocks.
        mLayoutContainer.removeAllViews();
        addBonusPenaltyInfo();
    }

    /**
     * 设置错误显示的异常文本内容
     * 
     * @param exception 异常状态类型
     */
    @Override
    protected void setErrorResultView(int exception) {
        // Code 1 means no data, 2 means a failed request and 3 means a connection error. Case 3
        // shows its message but leaves the container's visibility as it was. Any other code shows
        // the content and hides the message.
        switch (exception) {
            case 1:
                tvDataException.setText(R.string.exception_request_no_data);
                mLayoutContainer.setVisibility(View.GONE);
                tvDataException.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvDataException.setText(R.string.exception_request_fail);
                mLayoutContainer.setVisibility(View.GONE);
                tvDataException.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvDataException.setText(R.string.exception_connection_error);
                tvDataException.setVisibility(View.VISIBLE);
                break;
            default:
                mLayoutContainer.setVisibility(View.VISIBLE);
                tvDataException.setVisibility(View.GONE);
                break;
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The handler ignores messages that arrive after the fragment has left its activity.
            // msg.obj is expected to be a non-null ArrayList of records.
            if (msg != null && !"".equals(msg) && (getActivity() != null)) {
                models =
                        (ArrayList<PersonalRewardsAndPunishmentsModel>)msg.obj;
                // An empty list is not cached, so the next load asks the server again. A non-empty
                // list goes under a key for the person and language, and later loads read it
                // instead of fetching.
                if (models.isEmpty()) {
                    setErrorResultView(1);
                }
                else {
                    MPCache.saveCache(activity,getCacheKey(),models);
                    updateUI();
                }
            }
        }
    }

    /**
     * 添加奖惩信息到主布局上
     */
    @SuppressLint("InflateParams")
    private void addBonusPenaltyInfo() {
        String contentStr = "";

        // Each record gets a label/value block for date, name, level and department, then an
        // inflated row holding its description.
        for (int i = 0; i < models.size(); i++) {
            contentStr = "";
            PersonalRewardsAndPunishmentsModel model = models.get(i);
            contentStr +=
                    CommonUtils.joinString(
                            getString(R.string.personal_bonus_penalty_date),
                            model.getEnentTime(), true);
            contentStr +=
                    CommonUtils.joinString(
                            getString(R.string.personal_bonus_penalty_name),
                            model.getEnentName(), true);
            contentStr +=
                    CommonUtils.joinString(
                            getString(R.string.personal_bonus_penalty_level),
                            model.getEnentLevel(), true);
            contentStr +=
                    CommonUtils.joinString(
                            getString(R.string.personal_bonus_penalty_dept),
                            model.getConferDepartment(), true);
            String[] content = HRTextUtils.getTextWithArray(contentStr);
            contentLayoutUtils.addContentView(mLayoutContainer, content, false,
                    0);
            final String more =
                    HRTextUtils.getTextIsNull(model.getEventDescribe());
            View view =
                    mLayoutInflater.inflate(
                            R.layout.fragment_personal_bonus_penalty_info_item,
                            null);
            final TextView tvDescribe =
                    (TextView) view
                            .findViewById(R.id.tv_personal_bonus_penalty_deed_describe);
            final CheckBox ckDescribe =
                    (CheckBox) view
                            .findViewById(R.id.tv_personal_bonus_penalty_deed_describe_info);
            // A description longer than 55 characters is cut. An 80-character text shows its first
            // 55 characters plus "...". The checkbox then swaps between the full and the cut text
            // and changes its own label to match.
            final String hide;
            // 显示事迹
            if (more.length() > 55) {
                hide = more.substring(0, 55) + "...";
                tvDescribe.setText(hide);
                ckDescribe.setVisibility(View.VISIBLE);
                ckDescribe
                        .setText(getString(R.string.personal_bonus_penalty_examine_more));
                ckDescribe
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {
                                if (isChecked) {
                                    tvDescribe.setText(more);
                                    ckDescribe
                                            .setText(getString(R.string.personal_bonus_penalty_hide));
                                }
                                else {
                                    tvDescribe.setText(hide);
                                    ckDescribe
                                            .setText(getString(R.string.personal_bonus_penalty_examine_more));
                                }
                            }
                        });

            }
            else {
                // Short descriptions are shown whole, and the checkbox keeps the visibility set in
                // the item layout.
                tvDescribe.setText(more);
            }
            mLayoutContainer.addView(view);
            // Spacers go only between records. With three records, one is added after the first
            // and one after the second, but none after the last.
            if (i == models.size() - 1) {
                break;
            }
            contentLayoutUtils.addSpanView(mLayoutContainer);
        }
    }

    @Override
    public void onDestroy() {
        // The service is cancelled on destroy so it does not deliver results to a fragment that is
        // gone.
        Commons.cancelAsyncTask(bonusPenaltyInfoService);
        super.onDestroy();
    }
}

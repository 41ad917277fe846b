/*
 * Shows the user's punch records in an expandable list inside a fragment. Views are looked up
 * through the host activity once it is created, and a spinner runs until data arrives. The record
 * request is sent only when the fragment's transition animation ends. Its result comes back
 * through getRecordCallBack, which replaces the spinner with either the list or a message. Groups
 * holding more than two records can be expanded to show them all, while smaller groups answer a
 * tap with a toast; a host that implements SwayCallBack is told on resume to disable sway.
 */
package huawei.w3.attendance.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.callback.PunchRecordCallBack;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.task.PunchRecordTask;
import huawei.w3.attendance.ui.adapter.RecordDatasAdapter;
import huawei.w3.attendance.util.ContactUtils;
import huawei.w3.attendance.util.NetworkUtils;

import java.util.ArrayList;

public class RecordFragment extends Fragment {
    private RelativeLayout mRecordDataContainer;
    private ExpandableListView mRecordDataLv;
    private ImageView mUserIconIv, mLoadIv;
    private RelativeLayout mCloseRL;

    private TextView mNoDataTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attendance_fragment_record, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initEvent();
    }

    /**
     * Implemented by a host activity that wants to be told when this fragment turns sway off;
     * onAttach finds it with an instanceof check.
     */
    public interface SwayCallBack {
        void swayEnabled(boolean isenabled);
    }

    private SwayCallBack mSwayCallBack;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement SwayCallBack leave mSwayCallBack null, and onResume then
        // skips the call.
        if (activity instanceof SwayCallBack) {
            mSwayCallBack = (SwayCallBack) activity;
        }
    }

    /**
     * Each transition with an animation resource gets a listener. Its start loads the user icon
     * and reveals the container, and its end calls initData, so data loading waits until the
     * transition has finished.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {

        Animation animation = null;
        try {
            // If nextAnim names no loadable resource, loadAnimation throws and the catch returns
            // null, so the transition plays with no animation.
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    setUserIcon();
                    mRecordDataContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    initData();
                }
            });
        } catch (Exception e) {
            // Fall back to no transition animation
            animation = null;
        }
        return animation;
    }

    /**
     * Without a network the spinner is stopped and hidden and a toast is shown, while the list and
     * the no-data text stay hidden as initView left them. Otherwise a PunchRecordTask is sent
     * asynchronously, and its outcome reaches getRecordCallBack through the PunchRecordCallBack
     * wrapper.
     */
    private void initData() {
        if (!NetworkUtils.isNetworkAvailable()) {
            mLoadIv.clearAnimation();
            mLoadIv.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.network_error_info), Toast.LENGTH_SHORT)
                    .show();
        } else {
            PunchRecordTask obtainRecordTask = new PunchRecordTask();
            AttendanceManager.getInstance().getRequestManager()
                    .asyncRequest(getActivity(), obtainRecordTask, new PunchRecordCallBack(getRecordCallBack), false);
        }
    }

    /**
     * Glide fills the avatar from the user's icon URL and shows the bundled default photo both
     * while loading and when loading fails.
     */
    private void setUserIcon() {
        Drawable defaultDrawable = getResources().getDrawable(R.mipmap.attendance_iv_user_photo);

        Glide.with(getActivity())
                .load(ContactUtils.getUserIconUrl())
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .into(mUserIconIv);
    }

    /**
     * Receives the outcome of the record request. Each branch first checks getActivity(), because
     * the reply can arrive after the fragment is detached, and getResources() would then throw.
     */
    private PunchRecordCallBack.AfterGetRecordCallBack getRecordCallBack =
            new PunchRecordCallBack.AfterGetRecordCallBack() {

                @Override
                public void onGetRecordSuccess(ArrayList<AttendanceRecordData> recordDatas) {

                    if (getActivity() == null) {
                        return;
                    }

                    mRecordDataContainer.setVisibility(View.VISIBLE);
                    // A new adapter is built for every successful reply and replaces whatever the
                    // list showed before.
                    RecordDatasAdapter recordDatasAdapter = new RecordDatasAdapter(getActivity(), recordDatas);
                    // Tapping a child collapses its group and clears that group's show-all flag,
                    // then notifies the adapter so the group is redrawn with the flag off.
                    recordDatasAdapter.setChildrenClickListener(new RecordDatasAdapter.ChildrenClickListener() {

                        @Override
                        public void onChildClick(int groupPos, int childPos) {
                            mRecordDataLv.collapseGroup(groupPos);
                            ((AttendanceRecordData) mRecordDataLv.getExpandableListAdapter().getGroup(groupPos))
                                    .setOpenAllRecord(false);
                            ((RecordDatasAdapter) mRecordDataLv.getExpandableListAdapter()).notifyDataSetChanged();
                        }
                    });
                    mRecordDataLv.setAdapter(recordDatasAdapter);
                    mRecordDataContainer.setVisibility(View.VISIBLE);
                    // Final state for loaded data: the spinner is stopped and hidden, the no-data
                    // text is hidden, and the list is shown.
                    mLoadIv.clearAnimation();
                    mLoadIv.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.GONE);
                    mRecordDataLv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onGetRecordFailed() {
                    // Failure and empty results share the same layout; only the message text
                    // differs. Like a success, they are dropped once the fragment is detached.
                    if (getActivity() == null) {
                        return;
                    }
                    mRecordDataContainer.setVisibility(View.VISIBLE);
                    mLoadIv.clearAnimation();
                    mLoadIv.setVisibility(View.GONE);
                    mNoDataTv.setText(getResources().getString(R.string.get_records_failed));
                    mNoDataTv.setVisibility(View.VISIBLE);
                    mRecordDataLv.setVisibility(View.GONE);
                }

                @Override
                public void onGetRecordEmpty() {
                    if (getActivity() == null) {
                        return;
                    }
                    mRecordDataContainer.setVisibility(View.VISIBLE);
                    mLoadIv.clearAnimation();
                    mLoadIv.setVisibility(View.GONE);
                    mNoDataTv.setText(getResources().getString(R.string.no_records));
                    mNoDataTv.setVisibility(View.VISIBLE);
                    mRecordDataLv.setVisibility(View.GONE);
                }
            };

    /**
     * Must run after the activity is created, because the views are found with
     * getActivity().findViewById rather than through the fragment's own view. It sets the loading
     * state: spinner rotating, message and list hidden.
     */
    private void initView() {

        mRecordDataContainer = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_record_alldatas);

        mRecordDataLv = (ExpandableListView) getActivity().findViewById(R.id.lv_attendance_record_datas);
        mUserIconIv = (ImageView) getActivity().findViewById(R.id.iv_attendance_record_usericon);
        mCloseRL = (RelativeLayout) getActivity().findViewById(R.id.rl_attendance_record_close);

        mLoadIv = (ImageView) getActivity().findViewById(R.id.iv_attendance_record_load);
        mNoDataTv = (TextView) getActivity().findViewById(R.id.tv_attendance_record_nodata);

        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.attendance_dialog_spiner_processing);
        mLoadIv.startAnimation(animation);
        mLoadIv.setVisibility(View.VISIBLE);
        mNoDataTv.setVisibility(View.GONE);
        mRecordDataLv.setVisibility(View.GONE);
    }

    /**
     * Wires the close button and the list's group behaviour. The expand and collapse listeners act
     * only on groups with more than two records: they set or clear the group's show-all flag and
     * refresh the adapter. For example, a group with three records expands with the flag on, while
     * a group with two is never expanded because the click listener below stops it.
     */
    private void initEvent() {
        mCloseRL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeRecordFragment();
            }
        });

        mRecordDataLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPos) {
                AttendanceRecordData expandRecordData =
                        (AttendanceRecordData) mRecordDataLv.getExpandableListAdapter().getGroup(groupPos);
                if (expandRecordData != null && expandRecordData.getAttendanceRecordInfos().size() > 2) {
                    ((AttendanceRecordData) mRecordDataLv.getExpandableListAdapter().getGroup(groupPos))
                            .setOpenAllRecord(true);
                    ((RecordDatasAdapter) mRecordDataLv.getExpandableListAdapter()).notifyDataSetChanged();
                }
            }
        });
        mRecordDataLv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPos) {
                AttendanceRecordData collapseRecordData =
                        (AttendanceRecordData) mRecordDataLv.getExpandableListAdapter().getGroup(groupPos);
                if (collapseRecordData != null && collapseRecordData.getAttendanceRecordInfos().size() > 2) {
                    ((AttendanceRecordData) mRecordDataLv.getExpandableListAdapter().getGroup(groupPos))
                            .setOpenAllRecord(false);
                    ((RecordDatasAdapter) mRecordDataLv.getExpandableListAdapter()).notifyDataSetChanged();
                }
            }
        });
        mRecordDataLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Returning true consumes the click, so the list never expands or collapses a group on
            // its own and this handler decides. A group with two or fewer records only shows the
            // no-more-records toast; any other group toggles, and expansion runs without
            // animation.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Any exception raised while reading the group, such as a failed cast, is logged,
                // and the click is still consumed.
                try {
                    AttendanceRecordData groupRecordData =
                            (AttendanceRecordData) mRecordDataLv.getExpandableListAdapter().getGroup(groupPosition);
                    if (groupRecordData != null && groupRecordData.getAttendanceRecordInfos().size() <= 2) {
                        Toast.makeText(Commons.getApplicationContext(),
                                getString(R.string.no_more_records),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (parent.isGroupExpanded(groupPosition)) {
                            parent.collapseGroup(groupPosition);
                        } else {
                            parent.expandGroup(groupPosition, false);
                        }
                    }
                } catch (Exception e) {
                    LogTools.e("Attendance_Log", e);
                }
                return true;
            }

        });
    }

    /**
     * Each time the fragment resumes, it asks the host to turn sway off; nothing in this fragment
     * turns it back on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSwayCallBack != null) {
            mSwayCallBack.swayEnabled(false);
        }
    }

    /**
     * Closing is handed to the host's back handling; once the fragment is detached getActivity()
     * is null and the tap does nothing.
     */
    private void closeRecordFragment() {
        FragmentActivity fActivity = getActivity();
        if (fActivity != null) {
            fActivity.onBackPressed();
        }
    }
}

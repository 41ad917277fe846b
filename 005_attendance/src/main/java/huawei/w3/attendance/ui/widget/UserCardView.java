/*
 * Displays the user's photo and today's first and last punch times, or a tip area when no first
 * punch time is stored. init looks up the child views by id, so it must run after the layout's
 * children exist. It then reads the stored times from the attendance SharedPreferences, loads the
 * photo with Glide and registers an observer. On each successful punch the observer writes the
 * punch time into the first-time or last-time preference and re-runs initPunchTime. Those
 * preferences are the state shared between the observer and the display, and unregister detaches
 * the observer.
 */
package huawei.w3.attendance.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.common.AttendanceManager;
import huawei.w3.attendance.common.AttendanceStatus;
import huawei.w3.attendance.common.Constants;
import huawei.w3.attendance.observe.PunchCardObserveControll;
import huawei.w3.attendance.observe.PunchCardObserver;
import huawei.w3.attendance.util.ContactUtils;
import huawei.w3.attendance.util.DateUtils;
import huawei.w3.attendance.util.StringUtils;

public class UserCardView extends RelativeLayout {

    private ImageView mUserIconIV;
    private RelativeLayout mTimeContainerRL;
    private LinearLayout mTipContainerLL;
    private TextView mTipContentTV;
    private TextView mTipAuthorTV;
    private TextView mFirstTimeTV;
    private TextView mLastTimeTV;
    private UserCardObserver userCardObserver;

    public UserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view lookups must come first, because initPunchTime and loadUserIcon use the fields they
     * fill.
     */
    public void init() {
        mUserIconIV = findViewById(R.id.iv_attendance_punch_card_user_photo);
        mTimeContainerRL = findViewById(R.id.rl_attendance_punch_card_bottom_time_container);
        mTipContainerLL = findViewById(R.id.ll_attendance_punch_card_bottom_advertisement);
        mTipContentTV = findViewById(R.id.tv_attendance_punch_card_bottom_content);
        mTipAuthorTV = findViewById(R.id.tv_attendance_punch_card_bottom_author);
        mFirstTimeTV = findViewById(R.id.tv_attendance_punch_card_bottom_first_time);
        mLastTimeTV = findViewById(R.id.tv_attendance_punch_card_bottom_last_time);

        initPunchTime();
        loadUserIcon();
        register();
    }

    /**
     * An empty first time shows the tip area. A first time from an earlier day is erased and the
     * tip area is shown. Otherwise the time container shows today's first time.
     */
    private void initPunchTime() {
        String firstTime = AttendanceManager.getInstance().getAttendanceSp().getString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, "");
        String lastTime = AttendanceManager.getInstance().getAttendanceSp().getString(Constants.SharedPreferenceConstants.SP_LAST_TIME, "");

        if(TextUtils.isEmpty(firstTime)) {
            mTimeContainerRL.setVisibility(GONE);
            mTipContainerLL.setVisibility(VISIBLE);
        } else {
            mTimeContainerRL.setVisibility(VISIBLE);
            mTipContainerLL.setVisibility(GONE);
            if (!TextUtils.isEmpty(firstTime) && DateUtils.isDateToday(firstTime)) {
                mFirstTimeTV.setText(StringUtils.date2Hour(firstTime));
            } else if (!DateUtils.isDateToday(firstTime)) {
                // Erasing a stale first time means the next successful punch is recorded as the
                // first punch of the new day.
                AttendanceManager.getInstance().getAttendanceSp().edit().putString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, "").commit();
                mFirstTimeTV.setText("-  -:-  -        ");
                mTimeContainerRL.setVisibility(GONE);
                mTipContainerLL.setVisibility(VISIBLE);
            }

            // The last time is shown only if it is from today and differs from the first time. For
            // example, when both hold the same timestamp, the last time is erased and the
            // placeholder is shown.
            if (!TextUtils.isEmpty(lastTime) && DateUtils.isDateToday(lastTime) && !firstTime.equals(lastTime)) {
                mLastTimeTV.setText(StringUtils.date2Hour(lastTime));
            } else {
                mLastTimeTV.setText("-  -:-  -        ");
                AttendanceManager.getInstance().getAttendanceSp().edit().putString(Constants.SharedPreferenceConstants.SP_LAST_TIME, "").commit();
            }
        }
    }

    private void loadUserIcon() {
        // The same drawable serves as placeholder while loading and as fallback if the load fails.
        Drawable defaultImage = getResources().getDrawable((R.mipmap.attendance_iv_user_photo));
        Glide.with(getContext()).load(ContactUtils.getUserIconUrl())
                .placeholder(defaultImage)
                .error(defaultImage)
                .into(mUserIconIV);
    }

    /**
     * Expects exactly {content, author}; null or any other length is ignored. An empty author
     * hides the author view, but a later non-empty author only sets text and does not make the
     * view visible again.
     */
    public void setTips(String[] tipsStr) {
        if (tipsStr != null && tipsStr.length == 2) {
            mTipContentTV.setText(tipsStr[0]);
            if(TextUtils.isEmpty(tipsStr[1])) {
                mTipAuthorTV.setVisibility(GONE);
            }else {
                mTipAuthorTV.setText(tipsStr[1]);
            }
        }
    }

    private void register(){
        userCardObserver = new UserCardObserver();
        // Registered under a fixed key; unregister removes it by observer instance.
        PunchCardObserveControll.getInstance().registerObserver("Attendance_Observer_Key", userCardObserver);
    }
    public void unregister(){
       if( userCardObserver != null ){
           PunchCardObserveControll.getInstance().unregisterObserver(userCardObserver);
       }
    }

    class UserCardObserver extends PunchCardObserver{
        @Override
        public void onPunchSuccess(PunchCardInfo punchCardInfo) {
            super.onPunchSuccess(punchCardInfo);
            String firstTime = AttendanceManager.getInstance().getAttendanceSp().getString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, "");
            // Only PUNCHED_SUCCESS is handled. The first punch of the day fills the first time. A
            // later punch whose time differs from the first, compared ignoring case, overwrites
            // the last time. A repeat of the first time stores nothing, and the display is then
            // refreshed from the preferences.
            if (punchCardInfo.getAttendanceStatus() == AttendanceStatus.PUNCHED_SUCCESS) {
                if(TextUtils.isEmpty(firstTime)){
                    AttendanceManager.getInstance().getAttendanceSp().edit().putString(Constants.SharedPreferenceConstants.SP_FIRST_TIME, punchCardInfo.getPunchResult().getLastPunchTime()).commit();
                } else if(!firstTime.equalsIgnoreCase(punchCardInfo.getPunchResult().getLastPunchTime())){
                    AttendanceManager.getInstance().getAttendanceSp().edit().putString(Constants.SharedPreferenceConstants.SP_LAST_TIME, punchCardInfo.getPunchResult().getLastPunchTime()).commit();
                }
                initPunchTime();
            }
        }
    }
}

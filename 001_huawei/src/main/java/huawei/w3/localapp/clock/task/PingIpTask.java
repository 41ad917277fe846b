/*
 * Wraps a connectivity check in an AsyncTask that moves the clock status, kept in shared
 * preferences, forward before the check and back again if it fails. onPreExecute advances
 * CAN_BEGIN to GETING_LOCATION, or TO_CLOCK to CLOCKING, and shows a progress dialog.
 * onPostExecute dismisses the dialog, then either reports success or restores the earlier status
 * before reporting failure.
 */
package huawei.w3.localapp.clock.task;

import static huawei.w3.localapp.clock.constant.ClockConstants.CLOCK_SHAREDPREFERENCES;
import static huawei.w3.localapp.clock.constant.ClockConstants.CLOCK_STATUS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

import huawei.w3.localapp.clock.ui.listener.ClockStickListener;
import huawei.w3.localapp.clock.vo.ClockStatus;

public class PingIpTask extends AsyncTask<Void, Void, Boolean> {
    private final String TAG = PingIpTask.class.getSimpleName();
    private IProgressDialog sysDialog;
    private SharedPreferences clockSp;
    private Context context;
    private PingIpCompleteListener pingIpCompleteListener;

    public PingIpTask(Context context, PingIpCompleteListener pingIpCompleteListener, ClockStickListener clockStickListener) {
        this.context = context;
        this.pingIpCompleteListener = pingIpCompleteListener;
        this.clockSp = context.getSharedPreferences(CLOCK_SHAREDPREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return pingIp();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A missing key counts as CAN_BEGIN. A stored string that is not an enum constant name
        // makes valueOf throw IllegalArgumentException. Any other status is left unchanged.
        ClockStatus status = ClockStatus.valueOf(clockSp.getString(CLOCK_STATUS, ClockStatus.CAN_BEGIN.name()));
        if (ClockStatus.CAN_BEGIN.equals(status)) {
            clockSp.edit().putString(CLOCK_STATUS, ClockStatus.GETING_LOCATION.name()).commit();
        } else if (ClockStatus.TO_CLOCK.equals(status)) {
            clockSp.edit().putString(CLOCK_STATUS, ClockStatus.CLOCKING.name()).commit();
        }
        // Casts the Context, so a Context that is not an IDialogContext fails here with
        // ClassCastException.
        MPDialogFactory dialogFactory = ((IDialogContext) context).getDialogFactory();
        sysDialog =
                dialogFactory.createProgressDialog(context, 1, 12);
        sysDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        sysDialog.dismiss();
        // With no listener, neither callback runs and a failed check does not roll the status
        // back.
        if (pingIpCompleteListener != null) {
            if (result) {
                pingIpCompleteListener.onPingIpSuccess();
            } else {
                ClockStatus status = ClockStatus.valueOf(clockSp.getString(CLOCK_STATUS, ClockStatus.CAN_BEGIN.name()));
                // Undoes only the two moves made in onPreExecute. For example, CLOCKING returns to
                // TO_CLOCK, and any other status is kept.
                if (ClockStatus.GETING_LOCATION.equals(status)) {
                    clockSp.edit().putString(CLOCK_STATUS, ClockStatus.CAN_BEGIN.name()).commit();
                } else if (ClockStatus.CLOCKING.equals(status)) {
                    clockSp.edit().putString(CLOCK_STATUS, ClockStatus.TO_CLOCK.name()).commit();
                }

                pingIpCompleteListener.onPingIpFailed();
            }
        }
    }

    /**
     * 判断程序是否连上企业的wifi，目前总是返回 true
     */
    public boolean pingIp() {
        return true;
    }

    public interface PingIpCompleteListener {
        public void onPingIpSuccess();

        public void onPingIpFailed();
    }
}

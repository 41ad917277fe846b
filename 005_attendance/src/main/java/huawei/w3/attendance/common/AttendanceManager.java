/*
 * Runs the punch flow from one process-wide instance that owns the shared PunchCardInfo, the
 * request tasks and the countdown timers. Each step reports its outcome as a message to the
 * caller's Handler instead of calling the next step itself. Around the punch, it checks the device
 * for root, emulators and mock locations, shows the standard dialogs, plays the success sound,
 * manages the shake sensor, and runs a once-a-second clock, corrected to server time, that is
 * posted on EventBus. destory releases the location request, pending tasks, loop timer and sound.
 */
package huawei.w3.attendance.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.amap.api.location.LocationManagerProxy;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.w3.ui.widget.dialog.W3Dialog;

import de.greenrobot.event.EventBus;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.PunchCardInfo;
import huawei.w3.attendance.callback.NewPunchCallback;
import huawei.w3.attendance.callback.PunchCardCallback;
import huawei.w3.attendance.common.timer.BaseCountDownTimer;
import huawei.w3.attendance.common.timer.PunchValidTimer;
import huawei.w3.attendance.event.PunchCardRefreshTimeEvent;
import huawei.w3.attendance.event.PunchCardStopTimeEvent;
import huawei.w3.attendance.task.GetMeapIpTask;
import huawei.w3.attendance.task.NewPunchTask;
import huawei.w3.attendance.task.PunchCardTask;
import huawei.w3.attendance.util.AttendanceUtils;
import huawei.w3.attendance.util.LocationServiceUtils;
import huawei.w3.attendance.util.NetworkUtils;
import huawei.w3.attendance.util.SecurityUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 考勤管理中心：持有当前打卡信息和各计时器，负责打卡流程的各步。
 * <p>
 * A punch goes through the caller's handler, one step per message:
 * doPunch -> GetMeapIpTask (16/17) -> getMobileIP (35/36) -> getGPSLocation (AMap location via
 * AttendanceListener: 20/19, timeout 21; location off: 502 with Wi-Fi, else 504; no permission:
 * 10) -> doNewPunchRequest (NewPunchTask, NewPunchCallback: 28/24/27/29/8).
 * While the result of the last new punch is still valid (PunchValidTimer, type 1, not yet run
 * out) a punch reuses it through PunchCardTask and PunchCardCallback instead.
 */
public class AttendanceManager {

    private static final String TAG = Constants.TAG;

    /**
     * 定位超时时间
     */
    private static final long LOCATION_TIME_OUT = 10 * 1000L;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AttendanceManager instance;

    /**
     * Made once in the constructor and never replaced, so all callers and observers share one
     * PunchCardInfo.
     */
    private PunchCardInfo currentPunchInfo;

    private AttendanceRequestManager requestManager;

    /**
     * Kept so the next new punch, or destory, can cancel it; null until the first new punch.
     */
    private NewPunchTask punchTask;

    /**
     * Plays the same role for the reuse request; null until the first reuse.
     */
    private PunchCardTask oldPunchTask;

    /**
     * 打卡结果有效时间倒计时，到时清除IP、定位并置结果失效
     */
    private BaseCountDownTimer validTimer;

    /**
     * 打卡成功后恢复空闲状态的倒计时
     */
    private BaseCountDownTimer completeTimer;

    /**
     * 循环打卡倒计时
     */
    private BaseCountDownTimer punchCardTimer;

    /**
     * Both location fields are non-null only while a request runs; stopLocation sets both to null.
     */
    private LocationManagerProxy locationManagerProxy;

    private AttendanceListener locationListener;

    /**
     * Looked up on the first register and kept, so unregistering reaches the same manager.
     */
    private SensorManager sensorManager;

    /**
     * 服务器时间与本机时间之差，用于刷新显示的打卡时间
     */
    private long timeOffset = 0;

    /**
     * Bound to the main looper, so the clock ticks on the UI thread whichever thread calls
     * setCurrentTime.
     */
    private Handler timeHandler = new Handler(Looper.getMainLooper());

    private Runnable refreshTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Device time plus timeOffset: e.g. a device at 10:00:00 with an offset of 5000 ms
            // shows 10:00:05.
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(
                    new Date(System.currentTimeMillis() + timeOffset));
            EventBus.getDefault().post(new PunchCardRefreshTimeEvent(time));
            // Reposts itself every second; only removeCallbacks in setCurrentTime or shutDownTime
            // ends the chain.
            timeHandler.postDelayed(this, 1000L);
        }
    };

    /**
     * The valid and complete timers are built here but not started; punchCardTimer stays null
     * until setPunchCardTimer is called.
     */
    private AttendanceManager() {
        currentPunchInfo = new PunchCardInfo();
        requestManager = AttendanceRequestManager.getManager();
        // The Constants durations are in seconds, multiplied by 1000 to get milliseconds; each
        // timer ticks once a second.
        validTimer = new PunchValidTimer(Constants.VALID_TIME_SECONDS_LEFT * 1000L, 1000L,
                Constants.TIMER_TYPE_VALID_TIME);
        completeTimer = new PunchValidTimer(Constants.COMPLETE_TIME_SECONDS_LEFT * 1000L, 1000L,
                Constants.TIMER_TYPE_COMPLETE_TIME);
    }

    /**
     * synchronized, so two threads calling at once still get a single instance.
     */
    public static synchronized AttendanceManager getInstance() {
        if (instance == null) {
            instance = new AttendanceManager();
        }
        return instance;
    }

    public PunchCardInfo getCurrentPunchInfo() {
        return currentPunchInfo;
    }

    /**
     * 考勤的SharedPreferences（mobile_attendance），宿主的提醒代码读同一文件
     */
    public SharedPreferences getAttendanceSp() {
        // This is the same file PunchCardInfo reads its settings from.
        return MPPreferences.getSharedPreferences(Constants.SharedPreferenceConstants.SP_ATTENDANCE);
    }

    public AttendanceRequestManager getRequestManager() {
        return requestManager;
    }

    public NewPunchTask getPunchTask() {
        return punchTask;
    }

    public PunchCardTask getOldPunchTask() {
        return oldPunchTask;
    }

    public BaseCountDownTimer getValidTimer() {
        return validTimer;
    }

    public BaseCountDownTimer getCompleteTimer() {
        return completeTimer;
    }

    public BaseCountDownTimer getPunchCardTimer() {
        return punchCardTimer;
    }

    /**
     * destory cancels only the timer set last.
     */
    public void setPunchCardTimer(BaseCountDownTimer punchCardTimer) {
        this.punchCardTimer = punchCardTimer;
    }

    /**
     * 打卡入口。
     * No network: 25 is sent and the status is left as it is. A punch already running is not
     * started again, except for a retry while loop punching, which keeps the PUNCHING status (and
     * so the loop countdown) as it is.
     */
    public void doPunch(Context context, Handler handler) {
        LogTools.p(TAG, "[AttendanceManager] doPunch status = " + currentPunchInfo.getAttendanceStatus()
                + ", loop = " + currentPunchInfo.isLoopPunching());
        // Cases: PUNCHING and not looping returns at once; PUNCHING while looping goes on without
        // setting the status again; any other status starts a new punch.
        boolean punching = currentPunchInfo.getAttendanceStatus() == AttendanceStatus.PUNCHING;
        if (punching && !currentPunchInfo.isLoopPunching()) {
            LogTools.p(TAG, "[AttendanceManager] doPunch already punching!");
            return;
        }
        // Cleared before the network check, so loopCancel is reset even when the punch then stops
        // for want of a network.
        currentPunchInfo.setLoopCancel(false);
        if (!NetworkUtils.isNetworkAvailable()) {
            LogTools.p(TAG, "[AttendanceManager] doPunch network is not available!");
            // Nothing else is reset, so a loop retry stays PUNCHING.
            handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_ON_NETWORK_USELESS);
            return;
        }
        if (!punching) {
            // setAttendanceStatus notifies observers, so they show PUNCHING before any request
            // goes out.
            currentPunchInfo.setAttendanceStatus(AttendanceStatus.PUNCHING);
        }
        // Reuse needs a non-null result with outmoded false; a fresh result starts outmoded, so
        // the first punch takes the new path.
        if (currentPunchInfo.getPunchResult() != null && !currentPunchInfo.getPunchResult().isOutmoded()) {
            // the last result is still valid
            doOldPunchRequest(context, handler);
        } else {
            // Only starts the chain and returns; the task reports back to the handler by message.
            new GetMeapIpTask(handler).execute();
        }
    }

    /**
     * 新打卡请求：带当前IP和定位，由服务器校验用户、地点后打卡
     */
    public void doNewPunchRequest(Context context, Handler handler) {
        LogTools.p(TAG, "[AttendanceManager] doNewPunchRequest");
        // Set before the request so that setCurrentTime may later take the server time from this
        // response.
        currentPunchInfo.setPunchRequestType(PunchCardInfo.PunchRequestType.NEW_PUNCH_REQUEST);
        // An earlier new-punch task is cancelled before the field is overwritten, so the manager
        // holds only the newest one.
        if (punchTask != null) {
            requestManager.cancel(punchTask);
        }
        punchTask = new NewPunchTask(AttendanceUtils.getNewPunchParams(), true);
        // The callback gets the caller's handler, so the response also comes back as a message.
        requestManager.asyncRequest(context, punchTask, new NewPunchCallback(handler), false);
    }

    /**
     * 沿用有效期内的上次打卡结果（时间、地点、场所）打卡
     */
    public void doOldPunchRequest(Context context, Handler handler) {
        LogTools.p(TAG, "[AttendanceManager] doOldPunchRequest");
        // Marks the punch as a reuse, which also makes setCurrentTime ignore the stored server
        // time.
        currentPunchInfo.setPunchRequestType(PunchCardInfo.PunchRequestType.OLD_PUNCH_REQUEST);
        if (oldPunchTask != null) {
            requestManager.cancel(oldPunchTask);
        }
        oldPunchTask = new PunchCardTask(AttendanceUtils.getPunchParams());
        requestManager.asyncRequest(context, oldPunchTask, new PunchCardCallback(handler), false);
    }

    /**
     * 获取手机IP：Wi-Fi下取Wi-Fi地址，否则取第一个非回环的IPv4地址。
     * Sends 35 with the address stored, or 36 with "0.0.0.0".
     */
    public static void getMobileIP(Handler handler) {
        // Static, yet it writes into the singleton's PunchCardInfo.
        PunchCardInfo info = getInstance().getCurrentPunchInfo();
        String ip = null;
        // Any exception during the lookup is logged and handled as if no address were found.
        try {
            ip = getLocalIpAddress();
        } catch (Exception e) {
            LogTools.e(TAG, e);
        }
        LogTools.p(TAG, "[AttendanceManager] getMobileIP ip = " + ip);
        // An empty string counts as a failure, just like null.
        if (ip != null && ip.length() > 0) {
            info.setMobileIP(ip);
            info.setGetMobileIPSuccess(true);
            handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_GET_MOBILE_IP_SUCCESS);
        } else {
            // Writing the default back keeps an address from an earlier punch out of this one.
            info.setMobileIP(Constants.IP_DEFAULT_VALUE);
            info.setGetMobileIPSuccess(false);
            handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_GET_MOBILE_IP_FAILED);
        }
    }

    private static String getLocalIpAddress() throws Exception {
        if (NetworkUtils.isWifiNetwork()) {
            WifiManager wm = (WifiManager) com.huawei.w3.mobile.core.utility.Commons.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm != null ? wm.getConnectionInfo() : null;
            // A missing manager or connection info reads as address 0, which falls through to the
            // interface scan.
            int address = wifiInfo != null ? wifiInfo.getIpAddress() : 0;
            if (address != 0) {
                // The int holds the first octet in its low byte: e.g. 0x0101A8C0 gives
                // 192.168.1.1.
                return (address & 0xFF) + "." + ((address >> 8) & 0xFF) + "." + ((address >> 16) & 0xFF) + "."
                        + ((address >> 24) & 0xFF);
            }
        }
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                // The first non-loopback IPv4 address in enumeration order is taken; IPv6
                // addresses are skipped.
                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                    return inetAddress.getHostAddress();
                }
            }
        }
        // A null result makes getMobileIP report failure.
        return null;
    }

    /**
     * 定位。
     * No location permission: 10. Location services off: 502 when both IPs were got over Wi-Fi (the
     * punch goes out without coordinates), otherwise the status returns to FREE and 504 is sent.
     * Else the result comes from AttendanceListener (20/19), or 21 after LOCATION_TIME_OUT.
     */
    public void getGPSLocation(Context context, Handler handler) {
        // Either fine or coarse location permission is enough; the step stops only when both are
        // missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogTools.p(TAG, "[AttendanceManager] getGPSLocation location access denied");
            handler.sendEmptyMessage(Constants.HandlerConstants.LOCATION_ACCESS_DENIED);
            return;
        }
        if (!LocationServiceUtils.isLocationOpen()) {
            // All three are needed: both IPs obtained and a Wi-Fi connection now.
            if (currentPunchInfo.isGetMeapIPSuccess() && currentPunchInfo.isGetMobileIPSuccess()
                    && NetworkUtils.isWifiNetwork()) {
                LogTools.p(TAG, "[AttendanceManager] getGPSLocation location closed, punch with wifi");
                handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_ON_LOCATION_READY_WITH_WIFI);
            } else {
                LogTools.p(TAG, "[AttendanceManager] getGPSLocation location closed");
                // Reset before the message, so observers show idle while the closed-location case
                // is handled.
                currentPunchInfo.setAttendanceStatus(AttendanceStatus.FREE);
                handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_ON_LOCATION_CLOSED);
            }
            return;
        }
        // Ends any earlier request first, so only the newest listener reports.
        stopLocation();
        // The timeout goes first: a result may come back inside requestLocationData, and the
        // listener removes the pending timeout before it sends the result.
        handler.sendEmptyMessageDelayed(Constants.HandlerConstants.MSG_RESULT_ON_GET_GPS_LOCATION_TIME_OUT,
                LOCATION_TIME_OUT);
        locationListener = new AttendanceListener(handler);
        locationManagerProxy = LocationManagerProxy.getInstance(context);
        LogTools.p(TAG, "[AttendanceManager] getGPSLocation start location");
        // Network-based updates at a 2000 ms interval; in this class, only stopLocation removes
        // them.
        locationManagerProxy.requestLocationData(LocationManagerProxy.NETWORK_PROVIDER, 2000, 10, locationListener);
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // With no request running, it only sets both fields to null.
        if (locationManagerProxy != null) {
            if (locationListener != null) {
                locationManagerProxy.removeUpdates(locationListener);
            }
            locationManagerProxy.destroy();
        }
        locationManagerProxy = null;
        locationListener = null;
    }

    /**
     * 设备安全检查：root（26）或模拟器（31）时不可打卡
     */
    public boolean checkDeviceSecurity(Handler handler) {
        // Root is checked first, so a rooted emulator reports only the root case.
        if (SecurityUtil.isRooted()) {
            currentPunchInfo.setCanPunchCard(false);
            // handler may be null; the check then only sets the flag and returns its result.
            if (handler != null) {
                handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_IS_ROOTED);
            }
            return false;
        }
        if (SecurityUtil.isEmulator()) {
            currentPunchInfo.setCanPunchCard(false);
            if (handler != null) {
                handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_IS_SIMULATOR);
            }
            return false;
        }
        // A pass leaves canPunchCard as it was.
        return true;
    }

    /**
     * 模拟位置检查：允许模拟位置时发送32，不可打卡
     *
     * @return true when mock locations are not allowed
     */
    public boolean checkLocationSimulation(Handler handler) {
        if (SecurityUtil.isLocationSimulation()) {
            currentPunchInfo.setCanPunchCard(false);
            if (handler != null) {
                handler.sendEmptyMessage(Constants.HandlerConstants.MSG_RESULT_IS_SIMULATION);
            }
            return false;
        }
        // The only place here that sets canPunchCard back to true, so a passing simulation check
        // clears an earlier failed device check.
        currentPunchInfo.setCanPunchCard(true);
        return true;
    }

    /**
     * 进入打卡界面时检查手机环境（root、模拟器）
     */
    public void checkSettings(Context context, Handler handler) {
        LogTools.p(TAG, "[AttendanceManager] checkSettings");
        // The boolean result is dropped; callers learn the outcome through canPunchCard and the
        // handler message.
        checkDeviceSecurity(handler);
    }

    /**
     * 打卡成功提示音，仅在界面可见且通知音量不为0时播放
     */
    public void mediaPlayerNotify(Context context, boolean isVisible) {
        // A null context or a screen that is not shown plays nothing.
        if (context == null || !isVisible) {
            return;
        }
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            MediaPlayer player = AttendMediaPlayerManager.getInstance().getAttendPlayer(context);
            // Volume 0 on the notification stream, or no AudioManager, stops the player instead of
            // playing.
            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                // The player is stopped through AttendMediaPlayerManager once the sound finishes.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AttendMediaPlayerManager.getInstance().stopAttendPlaer();
                    }
                });
                player.start();
            } else {
                AttendMediaPlayerManager.getInstance().stopAttendPlaer();
            }
        } catch (Exception e) {
            // Any failure of the sound is only logged and does not reach the punch flow.
            LogTools.e(TAG, e);
        }
    }

    /**
     * 注册摇一摇（加速度传感器）
     */
    public void registerSensorEventListener(Context context, SensorEventListener listener) {
        if (context == null || listener == null) {
            return;
        }
        // Fetched from the application context once and kept for unRegisterSensorEventListener.
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Without an accelerometer, nothing is registered and no error is raised.
            if (sensor != null) {
                sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unRegisterSensorEventListener(SensorEventListener listener) {
        if (sensorManager != null && listener != null) {
            // unregisterListener without a sensor removes the listener from every sensor it is
            // registered for.
            sensorManager.unregisterListener(listener);
        }
    }

    /**
     * 提示打开定位服务
     */
    public void showLocationSettingsDialog(final Context context) {
        if (context == null) {
            return;
        }
        W3Dialog dialog = new W3Dialog(context);
        dialog.setTitleText(context.getString(R.string.app_store_tips));
        dialog.setBodyText(context.getString(R.string.open_gps));
        dialog.setLeftButton(context.getString(R.string.appstore_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton(context.getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // otherwise Android throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * 显示提示框，标题为"提示"。
     *
     * @param context                 Activity context
     * @param content                 正文
     * @param leftListener            左键（取消），null时仅关闭
     * @param rightListener           右键（确定），null时仅关闭
     * @param onlyMiddleButton        true时只显示中间键（确定），使用middleListener
     * @param middleListener          中间键，null时仅关闭
     * @param hideTitle               是否隐藏标题
     * @param cancelable              返回键可否关闭
     * @param canceledOnTouchOutside  点击外部可否关闭
     * @return the dialog, already shown
     */
    public W3Dialog showDialog(Context context, String content, DialogInterface.OnClickListener leftListener,
            DialogInterface.OnClickListener rightListener, boolean onlyMiddleButton,
            DialogInterface.OnClickListener middleListener, boolean hideTitle, boolean cancelable,
            boolean canceledOnTouchOutside) {
        W3Dialog dialog = new W3Dialog(context);
        // A hidden title also skips setting its text.
        if (hideTitle) {
            dialog.setTitleVisibility(android.view.View.GONE);
        } else {
            dialog.setTitleText(context.getString(R.string.app_store_tips));
        }
        dialog.setBodyText(content);
        // With onlyMiddleButton, the left and right listeners are ignored; without it,
        // middleListener is ignored.
        if (onlyMiddleButton) {
            dialog.setMiddleButton(context.getString(R.string.alert_dialog_ok), orDismiss(middleListener));
        } else {
            dialog.setLeftButton(context.getString(R.string.appstore_cancel), orDismiss(leftListener));
            dialog.setRightButton(context.getString(R.string.alert_dialog_ok), orDismiss(rightListener));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * A given listener is used as is and must dismiss the dialog itself if the dialog should
     * close; null gets a listener that only dismisses.
     */
    private DialogInterface.OnClickListener orDismiss(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            return listener;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }

    /**
     * 按服务器时间校准并开始每秒刷新显示的打卡时间（PunchCardRefreshTimeEvent）
     */
    public void setCurrentTime() {
        // Starts from device time, so the offset stays near 0 when no usable server time is found.
        long serverTime = System.currentTimeMillis();
        String sysDate = currentPunchInfo.getPunchResult() != null ? currentPunchInfo.getPunchResult().getSysDate() : null;
        // Only a new punch's sysDate counts; for a reuse, or a sysDate that is missing or fails to
        // parse, the device clock is used.
        if (sysDate != null
                && currentPunchInfo.getPunchRequestType() == PunchCardInfo.PunchRequestType.NEW_PUNCH_REQUEST) {
            try {
                // Parsed in the default time zone: e.g. a sysDate ending 08:30:05 while the device
                // reads 08:30:00 gives an offset of about +5000 ms.
                serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(sysDate).getTime();
            } catch (ParseException e) {
                LogTools.p(TAG, "[AttendanceManager] setCurrentTime sysDate parse failed: " + sysDate);
            }
        }
        timeOffset = serverTime - System.currentTimeMillis();
        currentPunchInfo.setRunningRefreshTime(true);
        // Removing first keeps a single tick chain when setCurrentTime is called again.
        timeHandler.removeCallbacks(refreshTimeRunnable);
        timeHandler.post(refreshTimeRunnable);
    }

    /**
     * 停止刷新时间（灭屏或退出打卡界面时）
     */
    public void shutDownTime() {
        timeHandler.removeCallbacks(refreshTimeRunnable);
        currentPunchInfo.setRunningRefreshTime(false);
        // Posted on every call, even when no refresh was running.
        EventBus.getDefault().post(new PunchCardStopTimeEvent());
    }

    /**
     * 打卡界面销毁时停止定位、未完成的打卡请求、循环倒计时和提示音
     */
    public void destory() {
        LogTools.p(TAG, "[AttendanceManager] destory");
        stopLocation();
        requestManager.cancel(punchTask);
        requestManager.cancel(oldPunchTask);
        // Only the loop timer is cancelled here; validTimer and completeTimer keep running.
        if (punchCardTimer != null) {
            punchCardTimer.cancel();
        }
        AttendMediaPlayerManager.getInstance().stopAttendPlaer();
    }
}

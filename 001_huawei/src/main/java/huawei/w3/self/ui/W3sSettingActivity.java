/*
 * Runs a settings screen that maps each entry row to an action. Switch rows such as auto login,
 * exception report and developer mode save the inverse of a flag through W3SUtility and then
 * redraw from the stored value. Other rows start screens by explicit intent, open a language
 * dialog that runs W3sChangeLanguageTask, start an upgrade check whose results come back through
 * the handler field, or confirm a logout. A room-out button, visible only in one debug mode, walks
 * the stored chat groups one at a time, with each asynchronous exit or disband callback starting
 * the next group. onDestroy cancels the language task and releases the login manager if one was
 * created.
 */
package huawei.w3.self.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.task.DisbandTask;
import huawei.w3.chat.task.ExitTask;
import huawei.w3.chat.vo.Chat;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.login.W3MLoginManager;
import huawei.w3.self.task.W3sChangeLanguageTask;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.W3SEntryView;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Activity of settings
 */
public class W3sSettingActivity extends W3SBaseFragmentActivity implements View.OnClickListener {
    /**
     * Entry rows looked up in initView and all routed to onClick; the switch rows show their state
     * through the background of getEntryNextView.
     */
    private W3SEntryView language;
    private W3SEntryView autoLogin;
    private W3SEntryView server;
    private W3SEntryView sendException;
    private W3SEntryView developer;
    private W3SEntryView cache;
    private W3SEntryView notification;
    private W3SEntryView nodisturb;
    private W3SEntryView checkUpdate;
    private W3SEntryView feedBack;
    private W3SEntryView about;
    /**
     * Plain text buttons; roomOut stays visible only when Commons.getDebugMode returns 11.
     */
    private TextView logout;
    private TextView roomOut;
    /**
     * Set to this in onCreate so the handler and the anonymous dialog listeners can reach the
     * activity, where this would name the inner class.
     */
    private Context mContext;
    /**
     * Keeps the last language task so a new selection or onDestroy can cancel it before it
     * finishes.
     */
    private W3sChangeLanguageTask changeLanguageTask;
    /**
     * Stays null until the user confirms logout; onDestroy checks for null before releasing it.
     */
    private W3MLoginManager loginManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns views from it;
        // initView must come before setListeners and fillData, which dereference the fields it
        // assigns.
        setContentView(R.layout.w3s_setting_activity);
        setBarTitleText(getString(R.string.self_setting));
        this.mContext = this;
        initView();
        setListeners();
        fillData();
    }

    /**
     * Set listeners
     */
    private void setListeners() {
        language.setOnClickListener(this);
        autoLogin.setOnClickListener(this);
        server.setOnClickListener(this);
        cache.setOnClickListener(this);
        sendException.setOnClickListener(this);
        developer.setOnClickListener(this);
        notification.setOnClickListener(this);
        nodisturb.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        about.setOnClickListener(this);
        logout.setOnClickListener(this);
        roomOut.setOnClickListener(this);
    }

    /**
     * Initialize UI
     */
    private void initView() {
        language = (W3SEntryView) findViewById(R.id.w3s_setting_language);
        autoLogin = (W3SEntryView) findViewById(R.id.w3s_setting_autologin);
        // The auto-login row is hidden here on every launch, although its listener and switch
        // image are still set up.
        autoLogin.setVisibility(View.GONE);
        server = (W3SEntryView) findViewById(R.id.w3s_setting_server);
        cache = (W3SEntryView) findViewById(R.id.w3s_setting_cache);
        sendException = (W3SEntryView) findViewById(R.id.w3s_setting_send_exception);
        developer = (W3SEntryView) findViewById(R.id.w3s_setting_developer);
        notification = (W3SEntryView) findViewById(R.id.w3s_setting_notification);
        nodisturb = (W3SEntryView) findViewById(R.id.w3s_setting_nodisturb);
        checkUpdate = (W3SEntryView) findViewById(R.id.w3s_setting_update_check);
        feedBack = (W3SEntryView) findViewById(R.id.w3s_setting_feedback);
        about = (W3SEntryView) findViewById(R.id.w3s_setting_about);
        logout = (TextView) findViewById(R.id.w3s_setting_logout);
        roomOut = (TextView) findViewById(R.id.w3s_setting_outRoom);

        // Any debug mode value other than exactly 11 hides the room-out button.
        if (Commons.getDebugMode(this) != 11) {
            roomOut.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize UI data
     */
    private void fillData() {
        // Each fill step reads a stored flag and picks switchbtn_on or switchbtn_off; fillSkipInfo
        // runs last and may then hide most of the rows just filled.
        fillAutoLoginData();
        fillSendException();
        fillDeveloperMode();
        fillSkipInfo();
    }

    /**
     * Hide most entries when opened from the login screen
     */
    private void fillSkipInfo() {
        // The extra defaults to false, so a normal launch keeps every row; when true, only
        // language, server and cache remain, plus roomOut if the debug mode allows it.
        boolean skipFromLogin = getIntent().getBooleanExtra("skipFromLogin", false);
        if (skipFromLogin) {
            // The remaining rows get replacement backgrounds because the rows that sat around them
            // are hidden.
            language.setBackgroundResource(R.drawable.w3s_radius_item);
            cache.setBackgroundResource(R.drawable.w3s_bottom_radius_item);

            autoLogin.setVisibility(View.GONE);
            sendException.setVisibility(View.GONE);
            developer.setVisibility(View.GONE);
            notification.setVisibility(View.GONE);
            nodisturb.setVisibility(View.GONE);
            checkUpdate.setVisibility(View.GONE);
            feedBack.setVisibility(View.GONE);
            about.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize UI data of developer mode
     */
    private void fillDeveloperMode() {
        // Called at startup and again after each toggle, so the switch image always follows the
        // stored developer-mode flag.
        boolean send = W3SUtility.getDeveloperMode(this);
        if (send) {
            developer.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_on);
        } else {
            developer.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_off);
        }
    }

    /**
     * Initialize UI data of exception report
     */
    private void fillSendException() {
        boolean send = W3SUtility.getSendException(this);
        if (send) {
            sendException.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_on);
        } else {
            sendException.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_off);
        }
    }

    /**
     * Set value of automatic login
     *
     * @param value whether to log in automatically
     */
    private void setAutoLoginValue(boolean value) {
        // Only persists the value; onClick calls fillAutoLoginData afterwards to update the switch
        // image.
        W3SUtility.saveAutoLogin(this, value);
    }

    /**
     * Initialize UI data of automatic login
     */
    private void fillAutoLoginData() {
        boolean auto = getAutoLoginStatus();
        if (auto) {
            autoLogin.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_on);
        } else {
            autoLogin.getEntryNextView().setBackgroundResource(R.drawable.switchbtn_off);
        }
    }

    /**
     * Get automatic login status
     *
     * @return whether automatic login is enabled
     */
    private boolean getAutoLoginStatus() {
        return W3SUtility.getAutoLogin(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w3s_setting_language:
                showSelectLanguageDialog();
                break;
            case R.id.w3s_setting_autologin:
                // Toggles by saving the inverse of the stored value, then redraws from storage so
                // the image matches what was saved.
                setAutoLoginValue(!getAutoLoginStatus());
                fillAutoLoginData();
                break;
            case R.id.w3s_setting_server:
                goServiceConfigActivity();
                break;
            case R.id.w3s_setting_cache:
                goCacheActivity();
                break;
            case R.id.w3s_setting_send_exception:
                // The save and fill pair follows the same rule: invert the stored flag, then
                // redraw from it.
                saveSendException();
                fillSendException();
                break;
            case R.id.w3s_setting_developer:
                saveDeveloperMode();
                fillDeveloperMode();
                break;
            case R.id.w3s_setting_notification:
                goAppNotifySettingActivity();
                break;
            case R.id.w3s_setting_nodisturb:
                goToNoDisturbActivity();
                break;
            case R.id.w3s_setting_update_check:
                checkVersionUpdate();
                break;
            case R.id.w3s_setting_feedback:
                goToFeedBackActivity();
                break;
            case R.id.w3s_setting_about:
                goAboutActivity();
                break;
            case R.id.w3s_setting_logout:
                doLogout();
                break;
            case R.id.w3s_setting_outRoom:
                // A null or empty list does nothing; otherwise the walk starts at index 0 and
                // continues through the task callbacks.
                List<W3SChatGroupVO> roomList = W3SChatGroupManager.getInstance(this).queryAll();
                if (roomList != null && roomList.size() > 0) {
                    doRoomOut(roomList, 0);
                }
                break;
        }
    }

    /**
     * Handles the group at index i and returns once i is out of range, which ends the walk. With
     * three groups, index 0 starts a task, its callback calls index 1, then 2, and index 3
     * returns. A null entry or a group whose local chat id is not above 0 starts no task, so no
     * callback follows and the later groups are not visited.
     */
    private void doRoomOut(final List<W3SChatGroupVO> roomList, final int i) {
        if (i >= roomList.size() || i < 0) {
            return;
        }
        final W3SChatGroupVO w3sChatGroupVO = roomList.get(i);
        if (w3sChatGroupVO == null) {
            return;
        }
        final long chatId = ChatsDataHelper.getInstance().getChatId(
                w3sChatGroupVO.getJid(), Chat.ChatType.MULTI);

        if (chatId > 0) {
            // Groups the current user owns are disbanded; all others are exited.
            boolean isOwn = isOwer(w3sChatGroupVO.getOwners());
            final int j = i + 1;
            LogTools.i("=======>out room:" + w3sChatGroupVO.getJid() + "  ====>roomList:" + roomList.size() + " ====>j:" + (j));
            if (isOwn) {
                disbandTask(w3sChatGroupVO, roomList, j, chatId);
            } else {
                exitTask(w3sChatGroupVO, roomList, j, chatId);
            }
        }
    }

    /**
     * A failed exit falls back to disbanding the same group; that disband then advances to index j
     * whether it succeeds or fails.
     */
    private void exitTask(final W3SChatGroupVO w3sChatGroupVO, final List<W3SChatGroupVO> roomList, final int j, final long chatId) {
        ExitTask exitTask = new ExitTask(this, w3sChatGroupVO.getJid(), chatId, new IW3SRequestCallBack() {
            @Override
            public void onSuccess(Object object) {
                doRoomOut(roomList, j);
            }

            @Override
            public void onFailed(Object object) {
                LogTools.i("=======> exitTask failed");
                disbandTask(w3sChatGroupVO, roomList, j, chatId);
            }
        });
        exitTask.execute();
    }

    /**
     * Both callbacks advance to index j, so a failed disband does not stop the walk through the
     * remaining groups.
     */
    private void disbandTask(final W3SChatGroupVO w3sChatGroupVO, final List<W3SChatGroupVO> roomList, final int j, long chatId) {
        DisbandTask disbandTask = new DisbandTask(this, w3sChatGroupVO.getJid(), chatId, new IW3SRequestCallBack() {
            @Override
            public void onSuccess(Object object) {
                doRoomOut(roomList, j);
            }

            @Override
            public void onFailed(Object object) {
                LogTools.i("=======> disbandTask failed");
                doRoomOut(roomList, j);
            }
        });
        disbandTask.execute();
    }

    /**
     * Compares each owner's account, ignoring case, with the account of the current XmppUser and
     * returns true at the first match; a null or empty owner list gives false.
     */
    private boolean isOwer(List<XmppUser> owners) {
        boolean isOwer = false;
        if (owners != null && owners.size() > 0) {
            XmppUser self = App.getInstance().getXmppUser();
            for (XmppUser xmppUser : owners) {
                if (xmppUser.getAccount().equalsIgnoreCase(self.getAccount())) {
                    isOwer = true;
                    return isOwer;
                }
            }
        }
        return isOwer;
    }

    /**
     * Do start notification setting activity
     */
    private void goAppNotifySettingActivity() {
        Intent intent = new Intent(this, W3sAppNotifySettingActivity.class);
        startActivity(intent);
    }

    /**
     * Check the version of application
     */
    private void checkVersionUpdate() {
        // Results arrive as messages on the handler field below; HTTP errors go to the handler
        // from getHttpErrorHandler.
        MPUpgradeManager.getInstance().checkUpgrade(this, getHttpErrorHandler(), handler, true);
    }

    /**
     * Do start cache manager activity
     */
    private void goCacheActivity() {
        Intent intent = new Intent(this, W3sCacheActivity.class);
        startActivity(intent);
    }

    /**
     * Save status of developer mode
     */
    private void saveDeveloperMode() {
        // Toggles by writing the inverse of the currently stored developer-mode value.
        W3SUtility.saveDeveloperMode(this, !W3SUtility.getDeveloperMode(this));
    }

    /**
     * Save status of exception report
     */
    private void saveSendException() {
        W3SUtility.saveSendException(this, !W3SUtility.getSendException(this));
    }

    /**
     * Do start configuring activity of server
     */
    private void goServiceConfigActivity() {
        Intent intent = new Intent(this, W3sServiceConfigActivity.class);
        startActivity(intent);
    }

    /**
     * Dialog of show choosing language
     */
    private void showSelectLanguageDialog() {
        // Inflated without a parent because the view is placed into the dialog body through
        // setBodyContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.w3s_select_language_dialog, null);
        final RelativeLayout cnCell = (RelativeLayout)view.findViewById(R.id.chinese_cell);
        final RelativeLayout enCell = (RelativeLayout)view.findViewById(R.id.english_cell);

        final ImageView enChecked  = (ImageView)view.findViewById(R.id.english_checked);
        final ImageView cnChecked = (ImageView)view.findViewById(R.id.chinese_checked);

        String langage = W3SUtility.getLangage(this);
        // Only a stored value equal to Locale.CHINESE's language code, ignoring case, marks
        // Chinese as current; any other value marks English.
        final boolean isDefaultChinese = Locale.CHINESE.getLanguage().equalsIgnoreCase(langage);
        if (isDefaultChinese) {
            cnChecked.setVisibility(View.VISIBLE);
            enChecked.setVisibility(View.INVISIBLE);
        }else{
            cnChecked.setVisibility(View.INVISIBLE);
            enChecked.setVisibility(View.VISIBLE);
        }

        final MPDialog dialog = new MPDialog(this, R.style.w3s_baseDialog);
        dialog.setTitleText(getString(R.string.w3s_select_language_title));
        dialog.setTitleTextColor(0xFF000000);

        dialog.setBodyContentView(view, null);
        cnCell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the language already in use only dismisses the dialog; otherwise the
                // check marks move, the dialog closes, and the change task starts.
                if(isDefaultChinese){
                    dialog.dismiss();
                }else{
                    cnChecked.setVisibility(View.VISIBLE);
                    enChecked.setVisibility(View.INVISIBLE);

                    dialog.dismiss();

                    doSelectLanguage(Locale.CHINESE.getLanguage());
                }
            }
        });
        enCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isDefaultChinese){
                    dialog.dismiss();
                }else{
                    cnChecked.setVisibility(View.INVISIBLE);
                    enChecked.setVisibility(View.VISIBLE);

                    dialog.dismiss();

                    doSelectLanguage(Locale.ENGLISH.getLanguage());
                }
            }
        });

        dialog.show();
    }

    private void doSelectLanguage(String language) {
        // Any earlier language task is cancelled first, so only the latest selection runs.
        Commons.cancelAsyncTask(changeLanguageTask);
        changeLanguageTask = new W3sChangeLanguageTask(this);
        changeLanguageTask.execute(language);
    }

    /**
     * Do start FeedBack Activity
     */
    private void goToFeedBackActivity() {
        Intent intent = new Intent(this, W3sFeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * Do start no-disturb setting activity
     */
    private void goToNoDisturbActivity() {
        Intent intent = new Intent(this, W3sNoDisturbActivity.class);
        startActivity(intent);
    }

    /**
     * Do start About Activity
     */
    private void goAboutActivity() {
        Intent intent = new Intent(this, W3sAboutActivity.class);
        startActivity(intent);
    }

    /**
     * Show dialog of log out
     */
    private void doLogout() {

        // Confirmation dialog: the left button only dismisses it, and the right button performs
        // the logout.
        final MPDialog dialog = new MPDialog(this, com.huawei.mjet.R.style.mjet_baseDialog);
        dialog.setTitleText(getString(R.string.mjet_alert_dialog_title_warn_error));
        dialog.setBodyText(getString(R.string.mjet_logout_title));
        dialog.setLeftButton(getString(R.string.mjet_alert_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setRightButton(getString(R.string.mjet_alert_dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // mContext is used because this would name the listener; the manager is
                        // kept in a field so onDestroy can call onDestroy(true) on it.
                        loginManager = new W3MLoginManager(mContext, null, null);
                        loginManager.logout();
                    }
                });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The language task and login manager are released before super.onDestroy, so neither
        // keeps working for a destroyed activity.
        Commons.cancelAsyncTask(changeLanguageTask);
        if(loginManager != null){
            loginManager.onDestroy(true);
        }
        super.onDestroy();
    }

    /**
     * Receives upgrade-check results; returning false lets Handler's own handleMessage run as
     * well, and that method does nothing by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // already the newest version
                case 1048577:
                    Toast.makeText(mContext, getString(R.string.w3s_newest_version), Toast.LENGTH_SHORT).show();
                    break;
                // a newer version is available
                case 1048578:
                    // msg.obj is cast to HashMap<String, String> without a check and passed as-is
                    // to createUpdateClientDialog, which builds the dialog that is shown.
                    HashMap<String, String> result = (HashMap<String, String>) msg.obj;
                    MPUpgradeManager.getInstance().createUpdateClientDialog(mContext, result).show();
                    break;
                default:
                    break;
            }
            return false;
        }

    });

}

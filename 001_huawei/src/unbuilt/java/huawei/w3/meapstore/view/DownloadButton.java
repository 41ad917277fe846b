/*
 * Button that observes an app download or update task. From each callback it drives its own label,
 * colors and clickability, the paired check box and the AppInfo status fields. Each callback posts
 * to the UI thread: start locks the button with a waiting label, and progress keeps it locked
 * until a type-"5" app reaches 100, then re-enables it with the box checked. Finish turns it into
 * a green open-app button, while error restores the blue download label with the box checked.
 * Finish also copies the newest version fields into the AppInfo and, for apps flagged as updates,
 * tells the update fragment held in App.map; setAppInfo must be called before any posted callback
 * runs.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;

import com.huawei.mjet.utility.CR;

import huawei.w3.base.App;
import huawei.w3.meapstore.fragment.UpdateFragment;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;

public class DownloadButton extends Button implements Observer {
    private AppInfo mInfo;
    /**
     * Optional check box kept in step with the button: enabled and checked after an error or when
     * a type-"5" app reaches 100, and disabled and unchecked after finish.
     */
    private CheckBox checkBox;
    private Context mContext;
    /**
     * Receives the check box after each change this class makes to it; it is called only when a
     * check box has been set.
     */
    private CheckBoxChange checkBoxChangeListener;

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public DownloadButton(Context context) {
        super(context);
        mContext = context;
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setAppInfo(AppInfo info) {
        mInfo = info;
    }

    public void setCheckBoxChangeListener(CheckBoxChange checkBoxChange) {
        checkBoxChangeListener = checkBoxChange;
    }

    public AppInfo getAppInfo() {
        return mInfo;
    }

    // 更新开始
    public void notifyStart() {
        post(new Runnable() {
            @Override
            public void run() {
                setText(getContext().getText(CR.getStringsId(getContext(), "store_install_wait")));
                setBackgroundResource(CR.getDrawableId(getContext(), "blue_btn_bg"));
                setTextColor(getContext().getResources().getColorStateList(
                        CR.getColorId(getContext(), "x007aff")));
                // Clicks stay blocked until a type-"5" app reaches 100, or until finish or error.
                setClickable(false);
                mInfo.setInstallStatus("0");
                // Download status "0" is what notifyChanged checks to keep the installing label
                // and what CheckBoxView checks at finish.
                mInfo.setDownloadStatus("0");
                mInfo.setSwichDownload(0);
            }
        });
    }

    // 更新过程中
    public void notifyChanged(int per) {
        final int per1 = per;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This branch runs only while the download status is "0", as notifyStart sets it.
                // Once a type-"5" reset changes the status to "1" or "-1", later progress calls
                // leave the label alone.
                if (mInfo.getDownloadStatus().equals("0")) {
                    setText(getContext()
                            .getText(CR.getStringsId(getContext(), "store_install")));
                    setClickable(false);
                }
                // Example: type "5" with per1 = 100 ends the run here, while per1 = 99, or any
                // other type, only relabels above.
                if (mInfo.getAppMobileType().equals("5") && 100 == per1) {
                    // Apps flagged as updates get the more-update label with install "1" and
                    // download "-1". Other apps get the download-and-install label with install
                    // "-1" and download "1". Both paths keep the box checked.
                    if (mInfo.isUpdates()) {
                        setText(getContext().getText(
                                CR.getStringsId(getContext(), "more_update")));
                        mInfo.setInstallStatus("1");
                        mInfo.setDownloadStatus("-1");
                        mInfo.setCheckBox(true);
                        mInfo.setUpdates(true);
                    } else {
                        // 更新也要属性设置再选中状态
                        setText(getContext().getText(
                                CR.getStringsId(getContext(), "store_download_install")));
                        mInfo.setInstallStatus("-1");
                        mInfo.setDownloadStatus("1");
                        mInfo.setCheckBox(true);
                        mInfo.setUpdates(false);
                    }
                    setBackgroundResource(CR.getDrawableId(getContext(), "blue_btn_bg"));
                    setTextColor(getContext().getResources().getColorStateList(
                            CR.getColorId(getContext(), "x007aff")));
                    mInfo.setSwichDownload(0);
                    mInfo.setIsOnClick("0");
                    // The listener sees the box only after it has been enabled and checked.
                    if (checkBox != null) {
                        checkBox.setEnabled(true);
                        checkBox.setClickable(true);
                        checkBox.setChecked(true);
                        if (checkBoxChangeListener != null) {
                            checkBoxChangeListener.isCheck(checkBox);
                        }
                    }
                    setClickable(true);
                }
            }
        };
        post(runnable);
    }

    // 更新完成
    public void notifyFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                setText(getContext().getText(CR.getStringsId(getContext(), "store_open_app")));
                setBackgroundResource(CR.getDrawableId(getContext(), "green_btn_bg"));
                setTextColor(getContext().getResources().getColorStateList(
                        CR.getColorId(getContext(), "x61b93a")));
                setClickable(true);
                mInfo.setCheckBox(false);
                if (checkBox != null) {
                    checkBox.setEnabled(false);
                    checkBox.setClickable(false);
                    checkBox.setChecked(false);
                    if (checkBoxChangeListener != null) {
                        checkBoxChangeListener.isCheck(checkBox);
                    }
                }
                // The tag is "1" after finish; notifyError sets it back to "0".
                setTag("1");
                mInfo.setInstallStatus("1");
                mInfo.setDownloadStatus("1");
                mInfo.setSwichDownload(0);
                // The newest version, version ID and app status become the current ones.
                mInfo.setAppVersion(mInfo.getNewestVersion());
                mInfo.setAppVersionID(mInfo.getNewestVersionID());
                mInfo.setAppStatus(mInfo.getNewAppStatus());
                mInfo.setIsOnClick("0");
                // The fragment under the key "update" is told the app name only for apps flagged
                // as updates. The flag is then cleared and the AppInfo stored in App under its
                // name. If the map or that entry is missing, the flag stays set.
                if (App.map != null && App.map.get("update") != null && mInfo.isUpdates()) {
                    UpdateFragment updatefragment = (UpdateFragment) App.map.get("update");
                    if (updatefragment != null) {
                        updatefragment.updateMessget(mInfo.getAppName());
                        mInfo.setUpdates(false);
                        App.setListItemObj(mInfo.getAppName(), mInfo);
                    }
                }
            }
        });
    }

    // 更新出错
    public void notifyError(int errorCount, String dataUpdateTime) {
        // Error ignores errorCount and dataUpdateTime and always resets to the same download
        // state.
        post(new Runnable() {
            @Override
            public void run() {
                setText(getContext().getText(
                        CR.getStringsId(getContext(), "store_download_install")));
                setTag("0");
                setBackgroundResource(CR.getDrawableId(getContext(), "blue_btn_bg"));
                setTextColor(getContext().getResources().getColorStateList(
                        CR.getColorId(getContext(), "x007aff")));
                // Both statuses become "-1" here, unlike the type-"5" paths, which set one of them
                // to "1".
                mInfo.setInstallStatus("-1");
                mInfo.setDownloadStatus("-1");
                mInfo.setSwichDownload(0);
                mInfo.setCheckBox(true);
                if (checkBox != null) {
                    checkBox.setEnabled(true);
                    checkBox.setClickable(true);
                    checkBox.setChecked(true);
                    if (checkBoxChangeListener != null) {
                        checkBoxChangeListener.isCheck(checkBox);
                    }
                }
                setClickable(true);
            }
        });
    }

    /**
     * Callback that receives the check box after the button changes its enabled and checked state.
     */
    public interface CheckBoxChange {
        public void isCheck(CheckBox checkBox);
    }

    /**
     * Pausing changes nothing.
     */
    @Override
    public void notifyPause() {
    }

}

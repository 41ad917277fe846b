/*
 * An Android view that shows where a plugin is in its loading lifecycle. It shows a spinner while
 * info is fetched, installed or upgraded, and otherwise a message row with an optional action
 * link. A presenter, set through setIPluginContentPresenter, calls the state methods. Each state
 * method sets the message text, the row orientation, and the action link's visibility, text and
 * integer tag, then calls startProgress or stopProgress. The tag stored on the action link is the
 * only thing the click listener reads to choose a presenter call, so a state's tag and its switch
 * branch must stay paired.
 */
package huawei.w3.container.magnet.presenter.plugin;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.R;

import java.io.IOException;
import java.io.InputStream;

public class PluginContentLoadingView extends LinearLayout implements IPluginContentLoadingView {

    /**
     * TAG values are stored on the action link as boxed Integers and matched in the click switch.
     * Being final fields with constant initializers, they are compile-time constants and so can
     * serve as case labels. TAG_NULL matches no branch, so a click does nothing.
     */
    protected final int TAG_NULL = 0;

    protected final int TAG_NOT_INSTALL = 1;
    protected final int TAG_LOADING = 2;
    protected final int TAG_PAUSE = 3;
    protected final int TAG_FAILED = 4;
    protected final int TAG_WAITING = 5;
    protected final int TAG_DELETE = 6;

    protected final int TAG_UPGRADE = 7;

    protected final int TAG_NOT_WIFI_TIP = 8;

    /**
     * Each error code is appended to the localized load_failed text so the user can report which
     * failure occurred. For example, installFailed shows code 103 after the prefix.
     */
    protected final String ERROR_PARAM = "101";

    protected final String ERROR_OSGI = "102";

    protected final String ERROR_INSTALL = "103";
    protected final String ERROR_UPGRADE = "104";
    protected final String ERROR_INSTALL_DOWNLOAD = "105";
    protected final String ERROR_UPGRADE_DOWNLOAD = "106";
    protected final String ERROR_PLUGIN_NOT_PUBLISH = "107";
    protected final String ERROR_PLUGIN_INVAlID = "108";
    protected final String ERROR_OTHER = "109";

    protected final String ERROR_GET_INFO_FAILED = "110";
    protected final String ERROR_PLUGIN_INFO_NULL = "111";

    protected final String ERROR_NO_PLUGIN_VERSION_MATCH = "112";

    /**
     * Stays null until setIPluginContentPresenter is called. Every click branch checks it, so taps
     * before wiring are ignored rather than crashing.
     */
    private IPluginContentLoadingPresenter mIPluginContentPresenter;
    private LinearLayout mLayout;
    private TextView mRemoveView;
    private TextView firstLineTv;
    private TextView mCardView;
    private ImageView loadingIv;
    private TextView loadingText;

    public PluginContentLoadingView(Context context) {
        super(context);
        initView();
    }

    public PluginContentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PluginContentLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout. The findViewById lookups that follow depend on those ids existing in that
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.magnet_erros_tip_view, this);
        mLayout = (LinearLayout) this.findViewById(R.id.layout);
        firstLineTv = (TextView) findViewById(R.id.first_line);
        mRemoveView = (TextView) this.findViewById(R.id.remove);
        mCardView = (TextView) this.findViewById(R.id.card);

        loadingIv = (ImageView) findViewById(R.id.loading_iv);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        // The animated GIF from assets is preferred and is loaded through Glide, which caches the
        // source bytes on disk. If the asset cannot be read, the bytes are null and the static
        // loading_gif drawable is shown instead.
        byte[] bytes = getLoadingImageBytes();
        if (null != bytes) {
            Glide.with(getContext()).load(bytes).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(loadingIv);
        } else {
            loadingIv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.loading_gif));
        }
        // A tag must be present before the first click. The listener casts getTag to Integer and
        // unboxes it, which would throw on a null tag.
        mRemoveView.setTag(TAG_NULL);

        mRemoveView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int i = (Integer) v.getTag();
                switch (i) {
                    // Reached only after bundleInvalid or magnetInvalid, the two states that set
                    // TAG_DELETE.
                    case TAG_DELETE:
                        if (null != mIPluginContentPresenter) {
                            mIPluginContentPresenter.delete();
                        }
                        break;

                    // Upgrade and first install share one presenter entry point, startLoad. Which
                    // of the two happens is left to the presenter.
                    case TAG_UPGRADE:
                    case TAG_NOT_INSTALL:
                        if (null != mIPluginContentPresenter) {
                            mIPluginContentPresenter.startLoad();
                        }
                        break;
                    // Every state tagged TAG_FAILED lands here: getInfoFailed,
                    // installErrorByDownload and upgradeErrorByDownload.
                    case TAG_FAILED:
                        if (null != mIPluginContentPresenter) {
                            mIPluginContentPresenter.reLoadFromFailed();
                        }
                        break;
                    case TAG_NOT_WIFI_TIP:
                        if (null != mIPluginContentPresenter) {
                            mIPluginContentPresenter.loadInNotWifi();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void startGetInfo() {
        // Hides the message, action link and card, then lets startProgress swap the row for the
        // spinner.
        firstLineTv.setVisibility(GONE);
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        startProgress();
    }

    @Override
    public void getInfoSuccess(String size, String versionInfo) {

    }

    @Override
    public void getInfoFailed() {
        // Shows code 110 with a retry link tagged TAG_FAILED, so a tap calls reLoadFromFailed.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        // The code is appended directly after the localized prefix with no separator. If
        // load_failed reads "Loading failed " (with its space), the text becomes "Loading failed 110".
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_GET_INFO_FAILED + ""));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setText(getContext().getString(R.string.failed_reload));
        mRemoveView.setTag(TAG_FAILED);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void needUpgradeW3() {
        // A plain tip with no error code and no action link, so the user has nothing to tap here.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(getResources().getString(R.string.channel_bundle_match_not_tips));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void bundleNotPublish() {
        // Shows code 107 with no action link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_PLUGIN_NOT_PUBLISH + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void waitInstall() {
        // A vertical layout places the install link under the message. The TAG_NOT_INSTALL tag
        // makes a tap call startLoad.
        mLayout.setOrientation(LinearLayout.VERTICAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(getContext().getString(R.string.app_bundle_share_view_not_installed));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setText(getContext().getString(R.string.app_bundle_share_view_click_installed));
        mRemoveView.setTag(TAG_NOT_INSTALL);
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void startInstall() {
        // Same hidden-row spinner state as startGetInfo and startUpgrade.
        firstLineTv.setVisibility(GONE);
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        startProgress();
    }

    @Override
    public void canPauseLoad() {
    }

    @Override
    public void loadProgress(int progress) {
    }

    @Override
    public void loadChannelView(View channelView) {
    }

    @Override
    public void installErrorByDownload() {
        // Shows code 105 with a retry link. Unlike installFailed, a download failure offers
        // reLoadFromFailed.
        mLayout.setOrientation(LinearLayout.VERTICAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_INSTALL_DOWNLOAD + ""));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setText(getContext().getString(R.string.failed_reload));
        mRemoveView.setTag(TAG_FAILED);
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void installPause() {
    }

    @Override
    public void installSuccess(View channelView) {
    }

    @Override
    public void installFailed() {
        // Shows code 103 with the action link hidden, so no retry is offered.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_INSTALL + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void waitUpgrade() {
        // The TAG_UPGRADE tag routes a tap to startLoad, the same call used for install.
        mLayout.setOrientation(LinearLayout.VERTICAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(getContext().getString(R.string.app_bundle_share_view_need_upgrade));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setText(getContext().getString(R.string.app_bundle_share_view_click_upgrade));
        mRemoveView.setTag(TAG_UPGRADE);
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void startUpgrade() {
        firstLineTv.setVisibility(GONE);
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        startProgress();
    }

    @Override
    public void upgradeErrorByDownload() {
        // Shows code 106 with a retry link tagged TAG_FAILED.
        mLayout.setOrientation(LinearLayout.VERTICAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_UPGRADE_DOWNLOAD + ""));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setText(getContext().getString(R.string.failed_reload));
        mRemoveView.setTag(TAG_FAILED);
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void upgradePause() {
    }

    @Override
    public void upgradeSuccess(View channelView) {
    }

    @Override
    public void upgradeFailed() {
        // Shows code 104 with no retry link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_UPGRADE + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void reLoading() {
    }

    @Override
    public void paramError() {
        // Shows code 101 with no action link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_PARAM + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void osgiError() {
        // Shows code 102 with no action link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_OSGI + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void otherError() {
        // Shows code 109, used for failures not covered by the other codes, with no action link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_OTHER + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void bundleInvalid() {
        // Shows the offline message and a delete link tagged TAG_DELETE. The card label's text is
        // set here, but its visibility is not changed.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(getResources().getString(R.string.magnet_offline));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setTag(TAG_DELETE);
        mRemoveView.setText(getResources().getString(R.string.magnet_delete));
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setText(getResources().getString(R.string.magnet_card));
        stopProgress();
    }

    @Override
    public void magnetInvalid() {
        // Identical to bundleInvalid except for the message text. A tap likewise calls the
        // presenter's delete.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(getResources().getString(R.string.magnet_invalid));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setTag(TAG_DELETE);
        mRemoveView.setText(getResources().getString(R.string.magnet_delete));
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setText(getResources().getString(R.string.magnet_card));
        stopProgress();
    }

    @Override
    public void noPluginVersionMatch() {
        // Shows code 112 with no action link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_NO_PLUGIN_VERSION_MATCH + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void pluginInfoIsNull() {
        // Shows code 111 with no action link.
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(String.format("%s%s", getResources().getString(R.string.load_failed), ERROR_PLUGIN_INFO_NULL + ""));
        mRemoveView.setVisibility(GONE);
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public void notInWifiTip() {
        // Asks the user to confirm loading without Wi-Fi. The TAG_NOT_WIFI_TIP tag makes a tap
        // call loadInNotWifi.
        mLayout.setOrientation(LinearLayout.VERTICAL);
        firstLineTv.setVisibility(VISIBLE);
        firstLineTv.setText(getResources().getString(R.string.magnet_load_not_in_wifi_tips));
        mRemoveView.setVisibility(VISIBLE);
        mRemoveView.setTag(TAG_NOT_WIFI_TIP);
        mRemoveView.setText(getResources().getString(R.string.magnet_load_continue_confirm));
        mRemoveView.setTextColor(getResources().getColor(R.color.role_blue));
        mCardView.setVisibility(GONE);
        stopProgress();
    }

    @Override
    public View getView() {
        // Returns this instance, since the view and the interface object are one and the same.
        return this;
    }

    @Override
    public void setIPluginContentPresenter(IPluginContentLoadingPresenter presenter) {
        // Replaces any earlier presenter. Later clicks go only to the newest one.
        mIPluginContentPresenter = presenter;
    }

    public void startProgress() {
        // Hides the whole message row container and shows the loading text and image. The work is
        // routed through runOnUiThread, so it is safe to call from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayout.setVisibility(GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(getResources().getString(R.string.magnet_loading));
                loadingIv.setVisibility(View.VISIBLE);
            }
        });
    }

    public void stopProgress() {
        // Restores the message row and hides the spinner. Every state that shows a message ends
        // with this call, after setting the row's contents.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayout.setVisibility(View.VISIBLE);
                loadingText.setVisibility(GONE);
                loadingIv.clearAnimation();
                loadingIv.setVisibility(View.GONE);
            }
        });

    }

    private void runOnUiThread(Runnable task) {
        // On the main thread the task runs at once, so the change is visible before the caller
        // returns. From another thread it is posted to this view's queue and applied later on the
        // UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    private byte[] getLoadingImageBytes() {
        // Sizes the buffer from available() and fills it with one read call. Any IOException is
        // logged and null is returned, which makes initView fall back to the drawable.
        byte[] buffer = null;
        try {
            InputStream inputStream = getContext().getAssets().open("loading_gif.gif");
            int length = inputStream.available();
            buffer = new byte[length];
            inputStream.read(buffer);
            return buffer;
        } catch (IOException e) {
            LogTools.e(e);
            buffer = null;
        }
        return buffer;
    }
}

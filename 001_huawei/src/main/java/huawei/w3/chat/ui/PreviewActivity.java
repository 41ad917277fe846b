/*
 * Shows every image message of one chat in a swipeable pager, opening at the message whose id came
 * in the intent. initData queries the chat's IMAGE messages, and a background thread fills msgList
 * and pathList in cursor order before posting to the handler, which builds the pager on the main
 * thread. A registered observer reposts successful image downloads so the matching path is swapped
 * in and the pager rebuilt at its current page. A long press opens a dialog: the share entry
 * forwards the message to W3SSendToActivity, and the save entry copies the file into an image
 * folder and starts a media scan.
 */
package huawei.w3.chat.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.observe.MsgObserver;
import huawei.w3.chat.task.ImageDownLoaderManager;
import huawei.w3.chat.ui.adapter.MultPreviewAdapter;
import huawei.w3.chat.ui.fragment.MsgOpDialogFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.util.XmppMessageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 消息页，图片预览
 */
public class PreviewActivity extends W3SBaseFragmentActivity implements View.OnClickListener,
        MultPreviewAdapter.onLoadFailedListen {

    private final String TAG = PreviewActivity.class.getSimpleName();

    private ViewPager viewPager;

    private PreviewMsgObserver observer;

    /**
     * Kept index-aligned with pathList, so entry i of each list belongs to the same image message,
     * and pager page i shows pathList entry i.
     */
    private ArrayList<Msg> msgList;

    private ArrayList<String> pathList;

    private long mChatIdLong;

    private long msgId;

    /**
     * Page to open first. The loading thread sets it to the cursor row whose id equals msgId, and
     * it stays 0 when no row matches.
     */
    private int currPosition = 0;

    private MultPreviewAdapter adapter;

    private TextView shareTextView;

    private AlertDialog dialog;

    /**
     * Target of the last save. PicScannerClient reads it when the scanner connects, so it must be
     * set before connect() is called.
     */
    private String imgSavePath = "";

    private MediaScannerConnection scanner;

    private ImageDownLoaderManager imageDownLoadManager;

    private boolean isFromPub;// 是否时公共账号会话列表

    public PreviewActivity() {
        msgList = new ArrayList<Msg>();
        pathList = new ArrayList<String>();
    }

    /**
     * Created during construction on the main thread, so both cases run there. what 0 carries an
     * updated Msg whose path is swapped in, and what 1 means the loading thread has filled both
     * lists and the pager can be built.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 0:
                Msg updateMsg = (Msg) msg.obj;
                if (updateMsg != null) {
                    updateMsgPath(updateMsg);
                }

                break;
            case 1:
                initViewPager();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.w3s_msg_preview);

        initView();

        initData();

    }

    @Override
    protected void onDestroy() {
        if (null != observer) {
            // 解除观察者
            MsgObserveControll.getInstance().unregisterObserver(observer);
        }

        if (null != scanner) {
            scanner.disconnect();
        }

        super.onDestroy();
    }

    private void initView() {

        // A missing chatId yields -1 and ends the activity. A missing msgId yields 0, so
        // currPosition stays on the first page.
        mChatIdLong = getIntent().getLongExtra("chatId", -1);
        msgId = getIntent().getLongExtra("msgId", 0);
        isFromPub = getIntent().getBooleanExtra("is_pub_chat_list", false);
        if (mChatIdLong < 0) {
            finish();
        }
        viewPager = (ViewPager) findViewById(R.id.preview_viewpager);
        setBarTitleText(getString(R.string.chat_viewphoto_title));
        // 增加观察者
        observer = new PreviewMsgObserver();
        // Registered per chat id so that image updates for this chat reach PreviewMsgObserver.
        // onDestroy unregisters it.
        MsgObserveControll.getInstance().registerObserver(mChatIdLong, observer);
    }

    private void initData() {
        imageDownLoadManager = ImageDownLoaderManager.getInstances(getApplicationContext());
        MsgsDataHelper mMsgsHelper = new MsgsDataHelper(this);
        Cursor cursor = null;
        Chat chat = ChatsDataHelper.getInstance().query(mChatIdLong);
        // With no stored chat the cursor stays null and no thread starts, so the pager is never
        // given an adapter.
        if (chat != null) {
            cursor = mMsgsHelper.queryCursorByMsgType(mChatIdLong, "IMAGE");
        }
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor is walked off the main thread, and the thread closes it when done.
            TraversedThread traversedThread = new TraversedThread(cursor);
            traversedThread.start();
        }
    }

    /**
     * 更新消息的path和状态
     * 
     * @param msg
     */
    private void updateMsgPath(Msg msg) {
        if (msg != null) {
            // The current page is read before the adapter is replaced and restored afterwards, so
            // the same image stays on screen.
            int currPosition = viewPager.getCurrentItem();
            // The observer only posts messages whose index lies within pathList, so this position
            // is a valid slot in both lists.
            int position = msgList.indexOf(msg);
            String picPath = XmppMessageUtil.getPathFromImageMessageContent(msg.getContent());
            pathList.set(position, picPath);
            msgList.set(position, msg);
            // The whole adapter is rebuilt over the updated pathList and gets the same long-press
            // handler as in initViewPager.
            adapter = new MultPreviewAdapter(PreviewActivity.this, pathList, PreviewActivity.this);
            adapter.setOnLongClick(new MultPreviewAdapter.onLongClick() {

                @Override
                public void doLongClick(int position) {
                    showDialog();
                }
            });
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currPosition);
        }

    }

    private void initViewPager() {
        adapter = new MultPreviewAdapter(PreviewActivity.this, pathList, PreviewActivity.this);
        adapter.setOnLongClick(new MultPreviewAdapter.onLongClick() {

            @Override
            public void doLongClick(int position) {
                showDialog();
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currPosition);
    }

    /**
     * The dialog and its click listeners are created once and then reused. Later calls only show
     * it again and refresh the share entry for the current page.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).create();
            // show() comes before setContentView on the window, so the custom layout replaces the
            // alert's default content once the window exists.
            dialog.show();
            Window mWindow = dialog.getWindow();
            LayoutInflater inflater = LayoutInflater.from(this);
            View content = inflater.inflate(R.layout.preview_dialog_layout, null);

            mWindow.setContentView(content);

            shareTextView = (TextView) mWindow.findViewById(R.id.preview_dialog_share_tv);
            TextView save = (TextView) mWindow.findViewById(R.id.preview_dialog_save_tv);
            shareTextView.setOnClickListener(this);
            save.setOnClickListener(this);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.show();
        }
        long msgId = msgList.get(viewPager.getCurrentItem()).getId();
        MsgsDataHelper msgdatahelper = new MsgsDataHelper(this);
        // Share is offered for any public-account image. Otherwise it is offered only when
        // MsgOpDialogFragment does not judge the stored message for the current page to be a bad
        // image.
        if (isFromPub || !MsgOpDialogFragment.isBadImage(msgdatahelper.queryMsgById(msgId))) {
            shareTextView.setVisibility(View.VISIBLE);
        } else {
            shareTextView.setVisibility(View.GONE);
        }
    }

    private void doTransmit(long msgId) {
        Intent intent = new Intent(this, W3SSendToActivity.class);
        intent.putExtra("msgId", msgId);
        startActivity(intent);
    }

    private void doSave(String path) {
        // A null, empty or missing source path fails at once with a toast, and nothing is copied.
        if (path == null || path.equals("") || !new File(path).exists()) {
            Toast.makeText(this, R.string.save_Failure, Toast.LENGTH_SHORT).show();
            return;
        }
        if (scanner == null) {
            // 第二个参数为PicScannerClient()
            scanner = new MediaScannerConnection(this, new PicScannerClient());
        }
        // Each save gets a new name built from the current time in milliseconds: the image
        // directory, then that millisecond count, then ".png". Earlier copies are therefore not
        // overwritten.
        imgSavePath = getImageDir() + String.valueOf(System.currentTimeMillis()) + ".png";
        boolean isCopyFileSuccess = FileUtils.copyFile(path, imgSavePath);
        if (isCopyFileSuccess) {
            // Connecting starts the scan chain: onMediaScannerConnected scans imgSavePath and
            // onScanCompleted disconnects, so the next save can connect again.
            scanner.connect();
            ToastFactory.makeText(this, R.string.save_succeed).show();
        } else {
            ToastFactory.makeText(this, R.string.save_Failure).show();
        }
    }

    /**
     * <连接到Service进行图片扫描的类>
     */
    class PicScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {
            scanner.scanFile(imgSavePath, "image/*");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**<获取图片文件目录，并且在指定的SD卡中创建目录> */
    public String getImageDir() {
        String filePath = null;
        if (FileUtils.isSDCardAvailable()) {
            filePath = FileUtils.getSDCardPath() + "w3_mobile/w3m_images/";
            File descFile = new File(filePath);
            if (!descFile.exists()) {
                descFile.mkdirs();
                FileUtils.chmodFile(filePath, "070");
            }
        } else {
            filePath = FileUtils.getMobileFilePath(App.getInstance().getBaseContext(), "070") + "/w3_mobile/w3m_images/";
        }
        return filePath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.preview_dialog_share_tv:
            // Share and save both act on the page shown now, looked up by the same index in
            // msgList or pathList.
            long msgId = msgList.get(viewPager.getCurrentItem()).getId();
            doTransmit(msgId);
            dialog.dismiss();

            break;
        case R.id.preview_dialog_save_tv:
            String path = pathList.get(viewPager.getCurrentItem());
            doSave(path);
            dialog.dismiss();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailed(int position) {
        Msg msg = msgList.get(position);
        if (msg != null) {
            String stateJson = XmppMessageUtil.getStateFromImageMessageContent(msg.getContent());
            if (!TextUtils.isEmpty(stateJson)) {
                Msg.ImageMsgDownState errorState = Msg.ImageMsgDownState.valueOf(stateJson);
                LogTools.i("onFailed ====>" + errorState.name());
                if (errorState != Msg.ImageMsgDownState.DOWNLOAD_SUCCESS) {
                    imageDownLoadManager.startDownloadImage(msg);
                }
            } else {// 为空的时候进行默认的下载，避免出现空指针
                imageDownLoadManager.startDownloadImage(msg);
            }

        }
    }

    /**
     * <消息观察者>
     * 
     */
    private class PreviewMsgObserver extends MsgObserver {

        @Override
        public void onUpdateImageMsg(Msg msg) {
            super.onUpdateImageMsg(msg);
            int position = msgList.indexOf(msg);
            String stateJson = XmppMessageUtil.getStateFromImageMessageContent(msg.getContent());
            if (!TextUtils.isEmpty(stateJson)) {
                Msg.ImageMsgDownState errorState = Msg.ImageMsgDownState.valueOf(stateJson);
                if (position >= 0 && position < pathList.size()) {
                    if (errorState == Msg.ImageMsgDownState.DOWNLOAD_SUCCESS) {
                        Message mm = new Message();
                        mm.what = 0;
                        mm.obj = msg;
                        handler.sendMessage(mm);
                    }
                }
            }
        }

    };

    class TraversedThread extends Thread {
        private Cursor cursor;

        public TraversedThread(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public void run() {
            try {
                String picPath = null;
                while (cursor.moveToNext()) {
                    Msg msg = Msg.fromCursor(cursor);
                    if (isFromPub) {
                        picPath = PubSubUtil.getPicPath(msg.getContent());
                    } else {
                        picPath = XmppMessageUtil.getPathFromImageMessageContent(msg.getContent());
                    }

                    // The lists are filled here, off the main thread, and the pager only reads
                    // them after message 1 arrives.
                    msgList.add(msg);
                    pathList.add(picPath);

                    long id = msg.getId();
                    if (id == msgId) {
                        // The cursor row index equals the list index. For example, a matching id
                        // on the third row gives currPosition 2, and the pager opens on the third
                        // image.
                        currPosition = cursor.getPosition();
                    }
                }
                // Posted only when the walk finishes without an exception. On failure the error is
                // logged and the pager is not built.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                LogTools.e(TAG, e.toString());
            } finally {
                // The cursor is closed whether the walk succeeds or fails.
                Utils.closeCursor(cursor);
            }
        }
    }
}

/*
 * A grid screen that runs in one of two modes, chosen by the "multiimage" extra. In "Chat" mode it
 * lets the user pick up to five device images and returns their paths. In "History" mode it
 * browses images already sent in one chat and opens a preview on tap. Data comes in pages of at
 * most 100 rows: loadData opens a cursor, LoadPicDataThread reads it off the main thread into
 * allPics and advances the paging key, and the handler then hands allPics to the adapter on the
 * main thread. AutoLoadListener calls execue during scrolling to fetch the next page, and
 * isLoading stops overlapping loads.
 */
package huawei.w3.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.adapter.MultiImageChooserAdapter;
import huawei.w3.chat.ui.listen.AutoLoadListener;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.util.XmppMessageUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MultiImageChooserActivity extends W3SBaseFragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, AutoLoadListener.AutoLoadCallBack {

    /**
     * The cap is checked in onItemClick against the adapter's current selection.
     */
    private final int MAX_CHOOSER_PICS = 5;

    private GridView gridView;

    private TextView tvSelectedCount;

    private Button playButton;

    private Button sendButton;

    private ProgressBar pbLoading;

    private MultiImageChooserAdapter adapter;

    /**
     * A copy of the adapter's selected paths. It drives the counter, the send result and the
     * preview request.
     */
    private ArrayList<String> checkPicPathArray = new ArrayList<String>();

    /**
     * This list grows by one page per load. The worker thread appends to it while the UI reads it,
     * and its indexes match grid positions. In history mode, index i also matches
     * allHisttoryPicMsgs at i.
     */
    private ArrayList<String> allPics = new ArrayList<String>();

    private ArrayList<Msg> allHisttoryPicMsgs = new ArrayList<Msg>();

    private long chatId = -1;

    private final int MULTI_IMAGE_CHAT = 0;

    private final int MULTI_IMAGE_HISTORY = 1;

    private int currImageType = MULTI_IMAGE_CHAT;

    /**
     * The paging key for chat mode: the last MediaStore _ID read. The next query asks for rows
     * with _ID greater than it.
     */
    private long currID = 0;

    /**
     * The paging key for history mode: the sendDate of the last message read, passed to the helper
     * on the next query.
     */
    private String sendDate = "";

    private final int PAGE_COUNT = 100;

    /**
     * The grid stays hidden and the spinner shows until the first page arrives. initData runs last
     * because it needs the grid, the counter and both buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.multiselectorgrid);

        tvSelectedCount = (TextView) findViewById(R.id.tv_selected_count);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setVisibility(View.GONE);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(new AutoLoadListener(ImageLoader.getInstance(), true, true,
                this));

        // disable the log of loader manager
        LoaderManager.enableDebugLogging(false);

        playButton = (Button) findViewById(R.id.btn_play);
        sendButton = (Button) findViewById(R.id.btn_send);
        playButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        initData();
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        super.initNavigationResource(navigationBar);
        this.showRightBarButton(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resetting the paging keys and emptying the lists drops everything loaded so far.
     */
    protected void onDestroy() {
        // release the allocated resource
        currID = 0;
        sendDate = "";
        allPics.clear();
        allHisttoryPicMsgs.clear();

        super.onDestroy();
    }

    /**
     * The mode is set before loadData because loadData switches on currImageType. With a null or
     * empty extra nothing is loaded, and the spinner stays visible over the hidden grid.
     */
    private void initData() {
        String data = getIntent().getStringExtra("multiimage");
        if (!TextUtils.isEmpty(data)) {
            if (data.equals("History")) {
                currImageType = MULTI_IMAGE_HISTORY;
                initHistoryData();
            } else if (data.equals("Chat")) {
                currImageType = MULTI_IMAGE_CHAT;
                initChatData();
            }
            loadData();
        }
    }

    /**
     * A chatId of -1 means the extra was absent, and the screen is closed. History mode hides the
     * right bar button and the bottom bar, so no selection can be sent.
     */
    private void initHistoryData() {
        chatId = getIntent().getLongExtra("chatId", -1L);
        if (chatId == -1) {
            finish();
        }
        setBarTitleText(getString(R.string.chat_picture));
        getNavigationBar().getRightNaviButton().setVisibility(View.GONE);
        findViewById(R.id.buttom_layout).setVisibility(View.GONE);
        adapter = new MultiImageChooserAdapter(MultiImageChooserActivity.this);
        gridView.setAdapter(adapter);
    }

    /**
     * Chat mode turns the right bar button into a Cancel text button. updateAcceptButton starts
     * both action buttons disabled, since nothing is selected yet.
     */
    private void initChatData() {
        setBarTitleText(getString(R.string.multi_image_title_name));

        MPImageButton rightButton = getNavigationBar().getRightNaviButton();
        // A color of 0 is fully transparent, so only the button text shows.
        rightButton.setBackgroundColor(00);
        rightButton.setText(getString(R.string.cancel));
        rightButton.setTextSize(16);
        getNavigationBar().setPadding(0, 0, 20, 0);
        rightButton.setTextColor(Color.BLACK);
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiImageChooserActivity.this.finish();
            }
        });

        findViewById(R.id.buttom_layout).setVisibility(View.VISIBLE);
        adapter = new MultiImageChooserAdapter(MultiImageChooserActivity.this);
        gridView.setAdapter(adapter);
        updateAcceptButton();
    }

    /**
     * The signature, public and taking one View, matches the form of a layout android:onClick
     * handler.
     */
    public void cancelClicked(View ignored) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * This does nothing with an empty selection. The preview's result, with request code 0, comes
     * back through onActivityResult.
     */
    public void doPlay() {
        if (checkPicPathArray.size() > 0) {
            Intent intent = new Intent(MultiImageChooserActivity.this,
                    MultiPicturePreviewSelect.class);
            intent.putStringArrayListExtra("selected", checkPicPathArray);
            startActivityForResult(intent, 0);
        }

    }

    /**
     * A null or empty list is ignored. Otherwise the paths go back to the caller as "selected"
     * with RESULT_OK, and the screen closes.
     */
    public void doSend(ArrayList<String> checkPicPathArray) {
        if (null==checkPicPathArray||checkPicPathArray.size() <= 0) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("selected", checkPicPathArray);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Both buttons are enabled only while something is selected: with 3 paths chosen, the counter
     * reads "3" and both buttons turn white and clickable. History mode has no buttons to update.
     */
    private void updateAcceptButton() {

        if (currImageType == MULTI_IMAGE_HISTORY) {
            return;
        }

        if (checkPicPathArray.size() > 0) {
            tvSelectedCount.setVisibility(View.VISIBLE);
            tvSelectedCount.setText("" + checkPicPathArray.size());
            playButton.setClickable(true);
            sendButton.setClickable(true);
            playButton.setTextColor(Color.WHITE);
            sendButton.setTextColor(Color.WHITE);
            playButton.setBackgroundResource(R.drawable.multimage_send_selected_bg);
            sendButton.setBackgroundResource(R.drawable.multimage_send_selected_bg);
        } else {
            tvSelectedCount.setVisibility(View.GONE);
            playButton.setClickable(false);
            sendButton.setClickable(false);
            playButton.setTextColor(Color.parseColor("#b7b7b7"));
            sendButton.setTextColor(Color.parseColor("#b7b7b7"));
            playButton.setBackgroundResource(R.drawable.multimage_send_unselected_bg);
            sendButton.setBackgroundResource(R.drawable.multimage_send_unselected_bg);
        }
    }

    /**
     * In chat mode the query asks for _ID greater than currID in ascending order, with LIMIT
     * appended to the sort order. The first call, with currID 0, returns up to 100 rows with the
     * lowest ids; if the last of them has id 250, the next call asks for _ID > 250. An empty or
     * null cursor posts message 2, which only hides the spinner and leaves isLoading false.
     */
    private void loadData() {
        Cursor c = null;
        switch (currImageType) {
            case MULTI_IMAGE_CHAT:
                String[] IMAGE_PROJECTION = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
                c = MediaStore.Images.Media.query(getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                        MediaStore.Images.Media._ID+" > ?", new String[]{String.valueOf(currID)},
                        MediaStore.Images.Media._ID + " ASC LIMIT "+PAGE_COUNT);
                break;
            case MULTI_IMAGE_HISTORY:
                if (helper == null) {
                    helper = new MsgsDataHelper(this);
                }
                c = helper.getCursorLoaderByType( chatId,sendDate, "IMAGE",PAGE_COUNT);
                break;
        }
        if (c != null) {
            if (c.getCount() > 0) {
                pbLoading.setVisibility(View.VISIBLE);
                // isLoading is set before the thread starts, so execue ignores scroll triggers
                // until the handler receives message 1.
                isLoading = true;
                new LoadPicDataThread(c).start();
            } else {
                Utils.closeCursor(c);
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(2);
        }

    }

    /**
     * The thread owns the cursor and closes it in finally. Message 1 is posted even after an
     * exception, so rows read before the failure still appear and isLoading is reset.
     */
    class LoadPicDataThread extends Thread {
        private Cursor cursor;

        public LoadPicDataThread(Cursor cursor) {
            this.cursor = cursor;
        }

        @Override
        public void run() {
            try {
                if (cursor != null && !cursor.isClosed()) {
                    switch (currImageType) {
                        case MULTI_IMAGE_CHAT:
                            while (cursor.moveToNext()) {
                                allPics.add(cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DATA)));
                                // currID is overwritten on every row, so after the loop it holds
                                // the highest id of this page, which is the next page's lower
                                // bound.
                                currID = cursor.getLong((cursor
                                        .getColumnIndex(MediaStore.Images.Media._ID)));
                            }
                            break;
                        case MULTI_IMAGE_HISTORY:
                            while (cursor.moveToNext()) {
                                Msg msg = Msg.fromCursor(cursor);
                                String path = XmppMessageUtil.getPathFromImageMessageContent(msg
                                        .getContent());
                                // The message and its path are appended together, which keeps the
                                // same index in both lists for the history tap handler.
                                allHisttoryPicMsgs.add(msg);
                                allPics.add(path);

                                sendDate = cursor.getString(cursor
                                        .getColumnIndex("sendDate"));
                            }
                            break;
                    }
                }

            } catch (Exception e) {
                LogTools.e(e);
            } finally {
                Utils.closeCursor(cursor);
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * The Handler is created as the activity is constructed, on the main thread, so handleMessage
     * runs there. Case 1 hands the whole accumulated allPics list to the adapter, not just the new
     * page.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isLoading = false;
                    adapter.setData(allPics);
                    adapter.notifyDataSetChanged();
                    gridView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    break;
                case 2:
                    gridView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    break;
            }
        };
    };

    /**
     * RESULT_OK means the preview returned an edited selection, which replaces checkPicPathArray
     * and refreshes the buttons. Result code 2 sends the returned paths directly. The request code
     * is not checked, and data may be null, which makes checkpaths null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> checkpaths = data != null ? data.getStringArrayListExtra("selected") : null;
        switch (resultCode) {
            case RESULT_OK: {
                adapter.setCheckItems(checkpaths);
                if(checkpaths!=null){
                    checkPicPathArray.clear();
                    checkPicPathArray.addAll(checkpaths);
                    updateAcceptButton();
                }
                break;
            }
            case 2: {
                doSend(checkpaths);
                break;
            }
        }
    }

    /**
     * In chat mode, a new pick is refused with a toast once 5 items are selected, but tapping an
     * already selected item is always allowed, so it can be unchecked. The selection is read back
     * from the adapter after the checkbox toggles. In history mode the tapped position picks the
     * message whose id opens PreviewActivity.
     */
    public void onItemClick(final AdapterView<?> adapter, final View v, final int position,
            final long id) {
        switch (currImageType) {
            case MULTI_IMAGE_CHAT:

                ArrayList<String> items = this.adapter.getSelectItems();
                String currPath = allPics.get(position);
                if (!items.contains(currPath) && items.size() >= MAX_CHOOSER_PICS) {
                    Toast.makeText(MultiImageChooserActivity.this, R.string.multi_max_picture,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                CheckBox mCheckBox = (CheckBox) v.findViewById(R.id.cb_multiImageChooser);
                mCheckBox.toggle();

                checkPicPathArray.clear();
                checkPicPathArray.addAll(this.adapter.getSelectItems());
                updateAcceptButton();
                break;
            case MULTI_IMAGE_HISTORY:
                Intent intent = new Intent(this, PreviewActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("msgId", allHisttoryPicMsgs.get(position).getId());
                intent.putExtra("is_pub_chat_list", false);
                startActivity(intent);
                break;
        }

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                doSend(checkPicPathArray);
                break;
            case R.id.btn_play:
                doPlay();
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first history-mode load and reused for the pages after it.
     */
    private MsgsDataHelper helper;

    private boolean isLoading = false;

    /**
     * Called by AutoLoadListener while scrolling. A request is dropped while a page is still in
     * flight.
     */
    @Override
    public void execue() {
        if (isLoading) {
            return;
        }
        loadData();
    }
}

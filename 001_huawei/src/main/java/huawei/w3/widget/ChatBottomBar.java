/*
 * A chat input bar that switches among four modes: typing with the soft keyboard, voice recording,
 * an emoji panel and an attachment panel. Touches on its buttons and text field arrive in onTouch,
 * where an ACTION_DOWN calls a handleX or switchToXLayout method. Each switch method reads mState,
 * hides whatever the previous mode showed, shows or hides the keyboard, and then stores the new
 * mode. The emoji and attachment panels are ViewStubs that are inflated on first use and later
 * toggled by visibility. Output leaves through ChatBottomBarListener: text, recorded audio and
 * animated faces go to sendMessage, grid picks go to onAttachment, and touches go to
 * onViewTouched.
 */
package huawei.w3.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatBottomBar extends LinearLayout implements View.OnTouchListener {

    /**
     * Request codes stored as the KEY_CODE extra of each attachment item's Intent and passed to
     * onAttachment when that item is tapped; buildIntnets uses only the first three.
     */
    public static final int CODE_PHOTO = 0x111;
    public static final int CODE_CAMERA = 0x222;
    public static final int CODE_VCARD = 0x333;
    public static final int CODE_CLOUD = 0x666;
    public static final int CODE_FILE = 0x555;
    public static final int CODE_FAVORITE = 0x444;

    /**
     * Keys of each attachment grid item map: KEY_ICON and KEY_LABEL are bound to views by
     * SimpleAdapter, and KEY_INTENT holds the Intent that carries the KEY_CODE extra.
     */
    private static final String KEY_ICON = "icon";
    private static final String KEY_LABEL = "label";
    private static final String KEY_INTENT = "intent";
    private static final String KEY_CODE = "code";

    // 延迟弹出软键盘的时间
    private static final long DELAYMILLIS = 320;

    private LinearLayout llTextPanel;

    private RecordView rvRecord;

    private W3sEmojiEditText etContent;

    private FaceContainer layoutFace;

    private FrameLayout layoutMore;

    private ImageButton ibFace;

    private ImageButton ibSwitch2Text;

    private ImageButton ibSwitch2Record;

    private ImageButton ibMore;

    private Button btnSend;

    private ChatBottomBarListener chatBottomBarListener;

    private InputMethodManager imm;

    /**
     * The bar's modes; every switchToXLayout method branches on the current value to decide what
     * to hide before showing its own mode.
     */
    private enum State {
        STATE_TEXT,STATE_VOICE,
        STATE_FACE,
        STATE_MORE
    }

    private State mState = State.STATE_TEXT;

    /**
     * Used only to post the delayed keyboard show.
     */
    private Handler mHandler = new Handler();

    /**
     * When true, getMoreData reads the pub_ label and icon arrays and buildIntnets leaves the
     * third Intent null. The grid is built once, on first inflation, so this must be set before
     * the attachment panel first opens.
     */
    private boolean isNonePub;

    /**
     * Closes any open panel, hides the keyboard and returns to text mode; in voice mode it returns
     * at once, leaving the record view and mState as they are.
     */
    public void resetState() {
        LogTools.d("resetState ->" + mState);
        switch (mState) {
        case STATE_VOICE:
            return;
        case STATE_FACE:
            hideFaceContainer();
            break;
        case STATE_MORE:
            hideMoreContainer();
            break;

        default:
            break;
        }
        hideSoftKeyBoard();
        mState = State.STATE_TEXT;
        LogTools.d("CurrentState ->" + mState);
    }

    public ChatBottomBar(Context context) {
        this(context, null);
    }

    public ChatBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated before setupViews because findViewById needs the children; imm serves
     * every keyboard show and hide call.
     */
    public ChatBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        inflate(context, R.layout.chat_bottom_bar, this);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setupViews();
        setListeners();
    }

    private void setupViews() {
        rvRecord = (RecordView) findViewById(R.id.rv_record);
        // The recorder hands back the audio as a string, which is sent as an AUDIO_TO message; the
        // listener is called directly here, so it must be set before recording.
        rvRecord.setSubmitVoiceListener(new RecordView.SubmitVoiceListener() {
            @Override
            public void onSubmitVoice(String amr) {
                chatBottomBarListener.sendMessage(Msg.ContentType.AUDIO_TO, amr);
            }
        });

        llTextPanel = (LinearLayout) findViewById(R.id.ll_text_panel);
        etContent = (W3sEmojiEditText) findViewById(R.id.et_content);
        ibFace = (ImageButton) findViewById(R.id.ib_face);
        ibSwitch2Text = (ImageButton) findViewById(R.id.ib_switch2text);
        ibSwitch2Record = (ImageButton) findViewById(R.id.ib_switch2record);
        ibMore = (ImageButton) findViewById(R.id.ib_more);
        btnSend = (Button) findViewById(R.id.btn_send);
    }

    private void setListeners() {
        // All five buttons and the text field share onTouch, which dispatches on the view id.
        btnSend.setOnTouchListener(this);
        ibFace.setOnTouchListener(this);
        ibSwitch2Text.setOnTouchListener(this);
        ibMore.setOnTouchListener(this);
        ibSwitch2Record.setOnTouchListener(this);
        etContent.setOnTouchListener(this);

        etContent.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                etContent.setCursorVisible(hasFocus);
                if (hasFocus) {
                    llTextPanel.setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    llTextPanel.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }
            }
        });

        // After each edit the trimmed text picks the button: empty or blank text (for example "
        // ") shows the more button, any other text shows the send button.
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                showMoreButton(TextUtils.isEmpty(content));
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN changes mode, so a mode changes once per press. Face and more return
        // true on the down event, which skips onViewTouched for that event. Every other event
        // reaches onViewTouched and returns false, so the view's own handling still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
            case R.id.ib_switch2record:
                switchToRecordLayout();
                break;
            case R.id.ib_switch2text:
                switchToTextLayout();
                break;
            case R.id.et_content:
                switchToTextLayout();
                break;
            case R.id.ib_face:
                handleFaceEvent();
                return true;
            case R.id.ib_more:
                handleMoreEvent();
                return true;
            case R.id.btn_send:
                handleSendEvent();
                break;

            default:
                break;
            }
        }

        if (chatBottomBarListener != null) {
            chatBottomBarListener.onViewTouched();
        }

        return false;
    }

    /**
     * Toggle: an open face panel is closed and the keyboard returns; otherwise the attachment
     * panel is closed and face mode is entered.
     */
    private void handleFaceEvent() {
        if (layoutFace != null && layoutFace.isShown()) {
            hideFaceContainer();
            showSoftKeyBoard();
        } else {
            hideMoreContainer();
            switchToFaceLayout();
        }
    }

    private void handleMoreEvent() {
        // Focus moves from the text field to the more button, so the focus listener switches the
        // input background to normal.
        etContent.clearFocus();
        ibMore.requestFocus();
        if (layoutMore != null && layoutMore.isShown()) {
            hideMoreContainer();
            showSoftKeyBoard();
        } else {
            hideFaceContainer();
            switchToMoreLayout();
        }
    }

    /**
     * Only non-blank text is sent, and it is trimmed; clearing the field afterwards fires the
     * watcher, which brings back the more button.
     */
    private void handleSendEvent() {
        String content = etContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            if (chatBottomBarListener != null) {
                chatBottomBarListener.sendMessage(Msg.ContentType.TEXT_TO, content);
            }
            etContent.setText(null);
        }
    }

    /**
     * The first call inflates the ViewStub, and the inflated view is already visible, so only
     * later calls need setVisibility. The listener is attached once: a normal face is inserted
     * into the field, delete simulates a key press on it, and an animated face is sent at once as
     * text.
     */
    private void showFaceContainer() {
        if (layoutFace == null) {
            layoutFace = (FaceContainer) ((ViewStub) findViewById(R.id.vs_face_container)).inflate();
            layoutFace.setSubmitFaceListener(new FaceContainer.SubmitFaceListener() {

                @Override
                public void onSubmitDelete() {
                    Utils.mockDeleteEvent(etContent);
                }

                @Override
                public void onSubmitNormalFace(SpannableString face) {
                    Utils.inputEmoj(etContent, face);
                }

                @Override
                public void onSubmitAnimatedFace(String text) {
                    if (chatBottomBarListener != null) {
                        chatBottomBarListener.sendMessage(Msg.ContentType.TEXT_TO, text);
                    }
                }
            });
        } else if (!layoutFace.isShown()) {
            layoutFace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also restores the face button icon that switchToFaceLayout set to the enabled drawable.
     */
    private void hideFaceContainer() {
        if (layoutFace != null && layoutFace.isShown()) {
            ibFace.setImageResource(R.drawable.chat_face_btn_normal);
            layoutFace.setVisibility(View.GONE);
        }
    }

    /**
     * Same lazy pattern as the face panel; setupMoreContainer runs only on inflation, so the grid
     * is never rebuilt.
     */
    private void showMoreContainer() {
        if (layoutMore == null) {
            layoutMore = (FrameLayout) ((ViewStub) findViewById(R.id.vs_more_container)).inflate();
            setupMoreContainer();
        } else if (!layoutMore.isShown()) {
            layoutMore.setVisibility(View.VISIBLE);
        }
    }

    private void hideMoreContainer() {
        if (layoutMore != null && layoutMore.isShown()) {
            layoutMore.setVisibility(View.GONE);
        }
    }

    /**
     * On a tap, the item's map gives its Intent, and the KEY_CODE extra becomes the code (256 if
     * the extra is absent). The code goes to onAttachment, then resetState closes the panel. The
     * listener is called directly, so it must be set.
     */
    private void setupMoreContainer() {
        GridView gvMore = (GridView) layoutMore.findViewById(R.id.gv_more);

        SimpleAdapter adapter = new SimpleAdapter(getContext(), getMoreData(),
                R.layout.chat_bottom_bar_more_griditem, new String[]{KEY_ICON, KEY_LABEL},
                new int[]{R.id.iv_icon, R.id.tv_label});
        gvMore.setAdapter(adapter);

        gvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HashMap<String, Object> item = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                Intent intent = (Intent) item.get(KEY_INTENT);
                int code = intent.getIntExtra(KEY_CODE, 256);

                chatBottomBarListener.onAttachment(code);

                resetState();
            }
        });
    }

    /**
     * The label, icon and intent arrays are read in parallel, with item i getting labels[i], icon
     * i and intents[i]; the item count follows the label array length. The TypedArray is recycled
     * only after all icon ids are read.
     */
    private List<HashMap<String, Object>> getMoreData() {
        String[] labels;
        TypedArray icons;

        if (!isNonePub) {
            labels = getResources().getStringArray(R.array.chat_bottom_bar_moreitme_labels);
            icons = getResources().obtainTypedArray(R.array.chat_bottom_bar_moreitme_icons);
        } else {
            labels = getResources().getStringArray(R.array.pub_bottom_bar_moreitme_labels);
            icons = getResources().obtainTypedArray(R.array.pub_bottom_bar_moreitme_icons);
        }

        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>(labels.length);

        Intent[] intnets = buildIntnets();

        for (int i = 0; i < labels.length; i++) {
            HashMap<String, Object> itemMap = new HashMap<String, Object>(3);
            itemMap.put(KEY_ICON, icons.getResourceId(i, 0));
            itemMap.put(KEY_LABEL, labels[i]);
            itemMap.put(KEY_INTENT, intnets[i]);
            data.add(itemMap);
        }
        icons.recycle();

        return data;
    }

    /**
     * Three slots in fixed order: photo, camera and vcard; when isNonePub is true, slot 2 stays
     * null.
     */
    private Intent[] buildIntnets() {
        Intent[] intents = new Intent[3];
        intents[0] = new Intent();
        intents[0].putExtra(KEY_CODE, CODE_PHOTO);
        intents[1] = new Intent();
        intents[1].putExtra(KEY_CODE, CODE_CAMERA);
        if (!isNonePub) {
            intents[2] = new Intent();
            intents[2].putExtra(KEY_CODE, CODE_VCARD);
        }
        return intents;
    }

    /**
     * The value is stored in isNonePub and read only when the attachment grid is first built.
     */
    public void setPubProerty(boolean isPub) {
        this.isNonePub = isPub;
    }

    /**
     * The more and send buttons are shown one at a time, never both.
     */
    private void showMoreButton(boolean show) {
        ibMore.setVisibility(show ? VISIBLE : GONE);
        btnSend.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * Swaps the text panel and record view, along with the two switch buttons, so exactly one of
     * each pair is visible.
     */
    private void showRecordLayout(boolean show) {
        // switch2record close , recording show
        llTextPanel.setVisibility(show ? GONE : VISIBLE);
        rvRecord.setVisibility(show ? VISIBLE : GONE);
        ibSwitch2Record.setVisibility(show ? GONE : VISIBLE);
        ibSwitch2Text.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * From voice mode this does nothing. From any other mode it closes the open panel, shows the
     * record view, hides the keyboard and forces the more button, because there is no text panel
     * to send from.
     */
    private void switchToRecordLayout() {
        LogTools.d("LastState ->" + mState);
        switch (mState) {
        case STATE_VOICE:
            return;
        case STATE_TEXT:
            showRecordLayout(true);
            break;
        case STATE_FACE:
            hideFaceContainer();
            showRecordLayout(true);
            break;
        case STATE_MORE:
            hideMoreContainer();
            showRecordLayout(true);
            break;

        default:
            return;
        }
        hideSoftKeyBoard();
        showMoreButton(true);
        mState = State.STATE_VOICE;
        LogTools.d("CurrentState ->" + mState);
    }

    /**
     * From a panel, the keyboard is shown after DELAYMILLIS; from voice or text mode it is shown
     * at once.
     */
    private void switchToTextLayout() {
        LogTools.d("LastState ->" + mState);
        switch (mState) {
        case STATE_VOICE:
            showRecordLayout(false);
            showSoftKeyBoard();
            break;
        case STATE_TEXT:
            showSoftKeyBoard();
            break;
        case STATE_FACE:
            hideFaceContainer();
            delayShowSoftKeyBoard();
            break;
        case STATE_MORE:
            hideMoreContainer();
            delayShowSoftKeyBoard();
            break;

        default:
            break;
        }
        // Recomputes send or more from the current text, because voice mode had forced the more
        // button.
        showMoreButton(TextUtils.isEmpty(etContent.getText().toString().trim()));
        mState = State.STATE_TEXT;
        LogTools.d("CurrentState ->" + mState);
    }

    /**
     * When already in more mode, this only hides the keyboard, makes sure the panel is visible and
     * returns, without updating the state or logging.
     */
    private void switchToMoreLayout() {
        LogTools.d("LastState ->" + mState);
        switch (mState) {
        case STATE_VOICE:
            showRecordLayout(false);
            showMoreButton(true);
            showMoreContainer();
            break;
        case STATE_TEXT:
            hideSoftKeyBoard();
            showMoreContainer();
            break;
        case STATE_FACE:
            hideFaceContainer();
            hideSoftKeyBoard();
            showMoreContainer();
            break;
        case STATE_MORE:
            hideSoftKeyBoard();
            showMoreContainer();
            return;

        default:
            break;
        }

        mState = State.STATE_MORE;
        LogTools.d("CurrentState ->" + mState);
    }

    private void switchToFaceLayout() {
        LogTools.d("LastState ->" + mState);

        // The icon and focus are set before branching, so they apply in every mode, including an
        // early return from face mode.
        ibFace.setImageResource(R.drawable.chat_face_btn_enable);
        etContent.requestFocus();

        switch (mState) {
        case STATE_VOICE:
            // Hides the record view and restores the send or more button for the current text,
            // without bringing up the keyboard.
            showRecordLayout(false);
            showMoreButton(TextUtils.isEmpty(etContent.getText().toString().trim()));
            showFaceContainer();
            break;
        case STATE_TEXT:
            hideSoftKeyBoard();
            showFaceContainer();
            break;
        case STATE_FACE:
            hideSoftKeyBoard();
            showFaceContainer();
            return;
        case STATE_MORE:
            hideMoreContainer();
            hideSoftKeyBoard();
            showFaceContainer();
            break;

        default:
            break;
        }

        mState = State.STATE_FACE;
        LogTools.d("CurrentState ->" + mState);

    }

    /**
     * Closes both panels before asking for the keyboard, so this path never leaves a panel open
     * beside it; callers here ignore the returned boolean.
     */
    private boolean showSoftKeyBoard() {
        hideFaceContainer();
        hideMoreContainer();
        etContent.requestFocus();
        return imm.showSoftInput(etContent, 0);
    }

    private boolean hideSoftKeyBoard() {
        // Uses this view's window token; HIDE_NOT_ALWAYS asks the system to hide the keyboard
        // unless the user forced it open.
        return imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void delayShowSoftKeyBoard() {
        // The post is never removed, so it runs even if another mode is chosen within the delay,
        // and showSoftKeyBoard then closes any panel opened meanwhile.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showSoftKeyBoard();
            }
        }, DELAYMILLIS);
    }

    public void setChatBottomBarListener(ChatBottomBarListener chatBottomBarListener) {
        this.chatBottomBarListener = chatBottomBarListener;
    }

    /**
     * Does nothing if the record view was not found.
     */
    public void stopRecord() {
        if (rvRecord != null) {
            rvRecord.cancleRecord();
        }
    }

    /**
     * Callbacks to the screen that hosts the bar.
     */
    public static interface ChatBottomBarListener {
        public void sendMessage(Msg.ContentType contentType, String content);

        public void onAttachment(int code);

        public void onViewTouched();
    }
}

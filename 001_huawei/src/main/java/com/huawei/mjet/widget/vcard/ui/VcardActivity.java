/*
 * Shows a contact card for the person whose id arrives in the "userid" intent extra, plus a second
 * "secretary" card and a page that lists phone numbers, as three stacked layouts that
 * AnimationHelper slides in and out. Button taps and parser results all become Message codes
 * handled by one Handler, which fills views, switches pages and records the current contact in
 * currentUserContact. Card data lives in two maps taken from each UserInfoParse cache: the main
 * map after VCARD_PARSESUCESS, the secretary map after VCARD_TURNTOSER and then VCARD_UPDATESER.
 * Add-contact buttons copy the current contact into a contacts insert-or-edit intent. SMS buttons
 * open a composer once a number has been posted, or otherwise slide in the phone list.
 */
package com.huawei.mjet.widget.vcard.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.vcard.until.AnimationHelper;
import com.huawei.mjet.widget.vcard.until.UserContactDeta;
import com.huawei.mjet.widget.vcard.until.UserInfoParse;
import com.huawei.mjet.widget.vcard.until.VcardFaceAdapter;
import com.huawei.mjet.widget.vcard.until.VcardMobileListAdapter;
import com.huawei.mjet.widget.vcard.until.VcardSecretaryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：添加联系人信息Activity<br/>
 */
public class VcardActivity extends MPBaseActivity {

    /**
     * Built in initData from the three page layouts; the handler sets its flags and listeners
     * before each slide, so it must exist before any button or parser message arrives.
     */
    private AnimationHelper vcardAnimationHelper;

    private Button btn_sendsms_main;

    private Button btn_sendsms_secretary;

    private Button btn_add_contact_main;

    private Button btn_addcontact_secretary;

    private Button btn_sec_back;

    private Button btn_phonelist_back;

    private ListView listView_main;

    private ListView listView_secretary;

    /**
     * Looked up with the same id as vcard_layout_main, so both fields point at one view; this
     * field is only used in setOnclick. The two layout fields below match vcard_layout_secretary
     * and vcard_layout_phonelist in the same way.
     */
    private LinearLayout vcardmain;

    private RelativeLayout vcardsecretary;

    private RelativeLayout vcardphonelist;

    private ImageView vcard_img_header_main;

    private ImageView vcard_img_header_secretary;

    private ImageView vcard_img_sex_main;

    private ImageView vcard_img_sex_secretary;

    private TextView vcard_tv_chinese_name_main;

    private TextView vcard_tv_english_name_main;

    private TextView vcard_tv_chinese_name_secretary;

    private TextView vcard_tv_english_name_secretary;

    private TextView vcard_tv_dept_name_main;

    private TextView vcard_tv_dept_name_secretary;

    private RelativeLayout vcard_layout_secretary;

    private LinearLayout vcard_layout_main;

    // BTN事件
    private final int BTN_ONCLICK_SENDSMS_MAIN = 100;

    private final int BTN_ONCLICK_SENDSMS_SECRETARY = 101;

    private final int BTN_ONCLICK_BACK_SECRETARY = 102;

    private final int BTN_ONCLICK_BACK_PHONELIST = 103;

    private final int BTN_ONCLICK_ADDCONTACT_MAIN = 104;

    private final int BTN_ONCLICK_ADDCONTACT_SECRETARY = 105;

    private final int BTN_ONCLICK_ADDCONTACT_PHONELIST = 106;

    // 查询结果
    private Map<String, Object> vcardCacheMap = new HashMap<String, Object>();

    /**
     * Secretary card data, filled by updateSerView; it stays an empty map until VCARD_UPDATESER is
     * handled, and the secretary branches of updatePhoneListView and setUserData do nothing while
     * it is empty.
     */
    private Map<String, Object> vcardSerCacheMap = new HashMap<String, Object>();

    /**
     * Set from the intent extra in initData; besides starting the main parse, it is also the empNo
     * in photo URLs built for the main card and for the phone list page.
     */
    private String userId = "";

    /**
     * Parser for the main contact, created only when userId is non-empty; it posts
     * VCARD_PARSESUCESS to vcardHandler, and onDestroy cancels its task.
     */
    private UserInfoParse userInfoParse;

    /**
     * Parser for the secretary contact, created on VCARD_TURNTOSER; it posts VCARD_UPDATESER when
     * done.
     */
    private UserInfoParse serInfoParse;

    /**
     * Public codes 1 to 7 are posted into vcardHandler from outside the click listeners, for
     * example a parser is told which code to post on success. They share one switch with the
     * private button codes 100 to 106, so any new code must differ from all of these.
     */
    public static final int VCARD_DETAERROR = 1;

    public static final int VCARD_PARSESUCESS = 2;

    public static final int VCARD_TURNTOSER = 3;

    /**
     * 1 means the main card is current and 2 means the secretary card is; it decides which map
     * setUserData copies and which card the phone list slides back to.
     */
    private int currentUserContact = 1;

    public static final int VCARD_GETMAINPHONENUMS = 4;

    public static final int VCARD_UPDATESER = 5;

    public static final int VCARD_GETSECPHONENUMS = 6;

    public static final int VCARD_NETWORKERROR = 7;

    /**
     * Both flags start false and only become true when the matching GET*PHONENUMS message arrives;
     * nothing shown resets them, so after the first number arrives the SMS button always opens the
     * composer.
     */
    private boolean canCallsec = false;

    private boolean CanCallmain = false;

    /**
     * Stored as "" + msg.obj, so a null object would be kept as the text "null".
     */
    private String callmainNums;

    private String callsecNums;

    private ListView listView_phonelist;

    private Button btn_sendsms_phonelist;

    private Button btn_addcontact_phonelist;

    private RelativeLayout vcard_layout_phonelist;

    private TextView vcard_tv_chinese_name_phonelist;

    private TextView vcard_tv_english_name_phonelist;

    private TextView vcard_tv_dept_name_phonelist;

    private ImageView vcard_img_header_phonelist;

    private ImageView vcard_img_sex_phonelist;

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * activity. Every view change in this class runs inside handleMessage, and listeners only post
     * codes.
     */
    private Handler vcardHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogTools.d("doHanlder", msg.what + "========");
            switch (msg.what) {
            case BTN_ONCLICK_SENDSMS_MAIN:
                // The main map is null when updateMainView found nothing in the parser cache and
                // empty before the parse finishes; either way only an error toast is shown.
                if (vcardCacheMap == null || vcardCacheMap.isEmpty()) {
                    Toast.makeText(VcardActivity.this, getString(CR.getStringsId(VcardActivity.this, "mjet_json_str_error")), Toast.LENGTH_SHORT).show();
                } else {
                    // Sends straight to the posted number if one exists; otherwise the main card
                    // slides out left and the phone list slides in from the right.
                    if (CanCallmain) {
                        actionCall("" + callmainNums); // 用intent启动发送短信
                    } else {
                        vcardAnimationHelper.setShowView(true);
                        vcardAnimationHelper.getLeft_out().setAnimationListener(vcardAnimationHelper.DisplayNextView);
                        vcard_layout_main.startAnimation(vcardAnimationHelper.getLeft_out());
                        vcard_layout_phonelist.startAnimation(vcardAnimationHelper.getRight_in());
                    }
                    // Runs in both branches, so the phone list page is refreshed from the main map
                    // even when the SMS composer was opened instead.
                    updatePhoneListView(1);
                    currentUserContact = 1;
                }
                break;
            case BTN_ONCLICK_SENDSMS_SECRETARY:
                // Unlike the main case, this does not check the secretary map first;
                // updatePhoneListView(2) simply does nothing while that map is empty.
                if (canCallsec) {
                    actionCall("" + callsecNums); // 用intent启动发送短信
                } else {
                    vcardAnimationHelper.setShowView(true);
                    vcardAnimationHelper.getLeft_out().setAnimationListener(vcardAnimationHelper.DisplayNextView);
                    vcard_layout_secretary.startAnimation(vcardAnimationHelper.getLeft_out());
                    vcard_layout_phonelist.startAnimation(vcardAnimationHelper.getRight_in());
                }
                updatePhoneListView(2);
                currentUserContact = 2;
                break;
            case BTN_ONCLICK_BACK_SECRETARY:
                // Slides the main card back in from the left while the secretary card leaves to
                // the right; setFromSecShow(false) is passed here because the page being left is
                // the secretary card.
                vcardAnimationHelper.setFromSecShow(false);
                vcardAnimationHelper.getLeft_in().setAnimationListener(vcardAnimationHelper.DisplayPreView);
                vcard_layout_main.startAnimation(vcardAnimationHelper.getLeft_in());
                vcard_layout_secretary.startAnimation(vcardAnimationHelper.getRight_out());
                currentUserContact = 1;
                break;
            case BTN_ONCLICK_BACK_PHONELIST:
                // The back target follows currentUserContact, which the SMS cases set to match the
                // card that opened the phone list: 1 returns to the main card and anything else
                // returns to the secretary card, with setFromSecShow matching that choice.
                if (1 == currentUserContact) {
                    vcardAnimationHelper.setFromSecShow(false);
                    vcardAnimationHelper.getLeft_in().setAnimationListener(vcardAnimationHelper.DisplayPreView);
                    vcard_layout_main.startAnimation(vcardAnimationHelper.getLeft_in());
                    vcard_layout_phonelist.startAnimation(vcardAnimationHelper.getRight_out());
                    currentUserContact = 1;
                } else {
                    vcardAnimationHelper.setFromSecShow(true);
                    vcardAnimationHelper.getLeft_in().setAnimationListener(vcardAnimationHelper.DisplayPreView);
                    vcard_layout_secretary.startAnimation(vcardAnimationHelper.getLeft_in());
                    vcard_layout_phonelist.startAnimation(vcardAnimationHelper.getRight_out());
                    currentUserContact = 2;
                }
                break;
            case BTN_ONCLICK_ADDCONTACT_MAIN:
                // All three add-contact buttons share one action; which contact is copied depends
                // only on currentUserContact, not on which button was pressed.
                contactsServer();
                break;
            case BTN_ONCLICK_ADDCONTACT_SECRETARY:
                contactsServer();
                break;
            case BTN_ONCLICK_ADDCONTACT_PHONELIST:
                contactsServer();
                break;

            case VCARD_DETAERROR:
                Toast.makeText(VcardActivity.this, getString(CR.getStringsId(VcardActivity.this, "mjet_json_str_error")), Toast.LENGTH_SHORT).show();
                break;
            case VCARD_NETWORKERROR:
                Toast.makeText(VcardActivity.this, getString(CR.getStringsId(VcardActivity.this, "mjet_alertdialog_str_un")), Toast.LENGTH_SHORT).show();
                break;
            case VCARD_PARSESUCESS:
                updateMainView();
                break;
            case VCARD_TURNTOSER:
                // The first character of the message text is dropped before it is used as the id
                // for the secondary parse; for example a five-character string yields its last
                // four characters. The secretary card slides in at once and is filled later when
                // VCARD_UPDATESER arrives.
                serInfoParse =
                        new UserInfoParse(msg.obj.toString().substring(1, msg.obj.toString().length()), VcardActivity.this, vcardHandler,
                                VCARD_UPDATESER, UserInfoParse.SERVICETYPE_VCARD);
                currentUserContact = 2;
                vcardAnimationHelper.setShowView(false);
                vcardAnimationHelper.getLeft_out().setAnimationListener(vcardAnimationHelper.DisplayNextView);
                vcard_layout_main.startAnimation(vcardAnimationHelper.getLeft_out());
                vcard_layout_secretary.startAnimation(vcardAnimationHelper.getRight_in());
                break;
            case VCARD_UPDATESER:
                updateSerView();
                break;
            case VCARD_GETMAINPHONENUMS:
                // Records that the main contact has a number to text and keeps it for the SMS
                // button.
                CanCallmain = true;
                callmainNums = "" + msg.obj;
                break;
            case VCARD_GETSECPHONENUMS:
                canCallsec = true;
                callsecNums = "" + msg.obj;
                break;
            default:
                break;
            }
        }

    };

    private UserContactDeta userData;

    private FrameLayout vcardFrameLayout;

    /**
     * Both caches are on, so a photo URL that was already fetched is shown without another
     * download; callers pass the same default drawable for the loading and the failure image.
     */
    private DisplayImageOptions getImageOptions(int failImage, int loadingImage) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        DisplayImageOptions imageOptions =
                builder.cacheOnDisc(true).cacheInMemory(true).showImageOnLoading(loadingImage).showImageOnFail(failImage).build();
        return imageOptions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNavigationBarVisiable(false);
        // The layout must be set before findview, findview must run before setOnclick attaches
        // listeners to the found views, and initData comes last because the AnimationHelper and
        // the parser need the views and the handler in place.
        setContentView(CR.getLayoutId(this, "mjet_vcard_allviews"));
        findview();
        setOnclick();
        initData();
    }

    /**
     * 描述：查找控件 不可为空<br/>
     */
    private void findview() {
        // Each id is resolved by name through CR at run time.
        listView_main = (ListView) findViewById(CR.getIdId(this, "mjet_vcard_listview_main"));
        listView_secretary = (ListView) findViewById(CR.getIdId(this, "mjet_vcard_listview_secretary"));
        listView_phonelist = (ListView) findViewById(CR.getIdId(this, "mjet_vcard_listview_phonelist"));
        vcard_layout_main = (LinearLayout) findViewById(CR.getIdId(this, "mjet_vcard_layout_main"));
        vcard_layout_secretary = (RelativeLayout) findViewById(CR.getIdId(this, "mjet_vcard_layout_secretary"));
        vcard_layout_phonelist = (RelativeLayout) findViewById(CR.getIdId(this, "mjet_vcard_layout_phonelist"));
        btn_add_contact_main = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_addcontact_main"));
        btn_addcontact_secretary = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_addcontact_secretary"));
        btn_addcontact_phonelist = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_addcontact_phonelist"));
        btn_sendsms_main = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_sendsms_main"));
        btn_sendsms_secretary = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_sendsms_secretary"));
        btn_sendsms_phonelist = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_sendsms_phonelist"));
        btn_sec_back = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_back_secretary"));
        btn_phonelist_back = (Button) findViewById(CR.getIdId(this, "mjet_vcard_btn_back_phonelist"));
        vcard_img_header_main = (ImageView) findViewById(CR.getIdId(this, "mjet_vcard_img_header_main"));
        vcard_img_header_secretary = (ImageView) findViewById(CR.getIdId(this, "mjet_vcard_img_header_secretary"));
        vcard_img_header_phonelist = (ImageView) findViewById(CR.getIdId(this, "mjet_vcard_img_header_phonelist"));
        vcard_img_sex_main = (ImageView) findViewById(CR.getIdId(this, "mjet_vcard_img_sex_main"));
        vcard_img_sex_phonelist = (ImageView) findViewById(CR.getIdId(this, "mjet_vcard_img_sex_phonelist"));
        vcard_img_sex_secretary = (ImageView) findViewById(CR.getIdId(this, "mjet_vcard_img_sex_secretary"));
        vcard_tv_chinese_name_main = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_chinese_name_main"));
        vcard_tv_chinese_name_phonelist = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_chinese_name_phonelist"));
        vcard_tv_chinese_name_secretary = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_chinese_name_secretary"));
        vcard_tv_english_name_main = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_english_name_main"));
        vcard_tv_english_name_phonelist = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_english_name_phonelist"));
        vcard_tv_english_name_secretary = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_english_name_secretary"));
        vcard_tv_dept_name_main = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_dept_name_main"));
        vcard_tv_dept_name_phonelist = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_dept_name_phonelist"));
        vcard_tv_dept_name_secretary = (TextView) findViewById(CR.getIdId(this, "mjet_vcard_tv_dept_name_secretary"));
        // These three repeat lookups already done above for the page layouts and return the same
        // views.
        vcardmain = (LinearLayout) findViewById(CR.getIdId(this, "mjet_vcard_layout_main"));
        vcardsecretary = (RelativeLayout) findViewById(CR.getIdId(this, "mjet_vcard_layout_secretary"));
        vcardphonelist = (RelativeLayout) findViewById(CR.getIdId(this, "mjet_vcard_layout_phonelist"));
        vcardFrameLayout = (FrameLayout) findViewById(CR.getIdId(this, "mjet_vcard_viewfillper"));
    }

    /**
     * 描述：初始化数据 不可为空<br/>
     * 
     */
    private void initData() {
        // Without a non-empty userid extra, no parse is started, and only a toast is shown.
        userId = getIntent().getStringExtra("userid");
        // The helper is set up before the parse starts, because handler cases that slide pages use
        // it as soon as messages arrive.
        vcardAnimationHelper = new AnimationHelper(vcard_layout_main, vcard_layout_secretary, vcard_layout_phonelist);
        vcardAnimationHelper.setVcardContext(VcardActivity.this);
        vcardAnimationHelper.setAnim();
        userData = new UserContactDeta();
        // Only this path starts a network parse; with no id the cards stay empty and the SMS
        // button shows the error toast.
        if (userId != null && !userId.equals("")) {
            userInfoParse = new UserInfoParse(userId, VcardActivity.this, vcardHandler, VCARD_PARSESUCESS, UserInfoParse.SERVICETYPE_VCARD);
        } else {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 描述：给各个控件附加事件<br/>
     * 
     */
    private void setOnclick() {
        // Each listener only posts a code, so the actual work runs later in handleMessage rather
        // than inside the click callback.
        btn_sendsms_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vcardHandler.sendEmptyMessage(BTN_ONCLICK_SENDSMS_MAIN);
            }
        });
        btn_sendsms_secretary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vcardHandler.sendEmptyMessage(BTN_ONCLICK_SENDSMS_SECRETARY);
            }
        });
        // Returning false leaves the touch unconsumed, so the button still runs its normal touch
        // handling after the message is posted.
        btn_sec_back.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                vcardHandler.sendEmptyMessage(BTN_ONCLICK_BACK_SECRETARY);

                return false;
            }
        });
        btn_phonelist_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                vcardHandler.sendEmptyMessage(BTN_ONCLICK_BACK_PHONELIST);
                return false;
            }
        });
        btn_add_contact_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vcardHandler.sendEmptyMessage(BTN_ONCLICK_ADDCONTACT_MAIN);
            }
        });
        btn_addcontact_secretary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vcardHandler.sendEmptyMessage(BTN_ONCLICK_ADDCONTACT_SECRETARY);
            }
        });
        btn_addcontact_phonelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vcardHandler.sendEmptyMessage(BTN_ONCLICK_ADDCONTACT_PHONELIST);
            }
        });

        // On Android, setting even a null click listener makes a view clickable, so taps on a card
        // are taken by the card and do not reach the surrounding frame below, which closes the
        // screen.
        vcardmain.setOnClickListener(null);
        vcardsecretary.setOnClickListener(null);
        vcardphonelist.setOnClickListener(null);
        // Taps on the frame outside the three cards finish the activity.
        vcardFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VcardActivity.this.finish();
            }
        });
    }

    /**
     * 描述：添加联系人到通讯录<br/>
     * 
     */
    private void contactsServer() {
        // Fills userData from the current contact's map first; if the main map is empty,
        // setUserData returns early and the intent carries whatever userData already held.
        setUserData();
        // An insert-or-edit action with the contact item type lets the user pick a new contact or
        // an existing one, with the extras below as prefilled fields.
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        intent.setType("vnd.android.cursor.item/contact");

        // 给联系人添加电话号码
        List<String> list = userData.getMobileList();
        // Entries map by position: index 0 becomes "phone" with type 2 and index 1 becomes
        // "secondary_phone" with type 3. Every later index writes "tertiary_phone", so the last
        // one wins; with four numbers a, b, c, d the intent carries phone a, secondary b and
        // tertiary d.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    intent.putExtra("phone", list.get(0));
                    intent.putExtra("phone_type", 2);
                } else if (i == 1) {
                    intent.putExtra("secondary_phone", list.get(1));
                    intent.putExtra("secondary_phone_type", 3);
                } else {
                    intent.putExtra("tertiary_phone", list.get(i));
                    intent.putExtra("tertiary_phone_type", 1);
                }
            }
        }

        // Name, address and email come from setUserData, which reads cn_name, location and email
        // from the current contact's map.
        intent.putExtra("name", userData.getName()); // 名字
        intent.putExtra("postal", userData.getAdress()); // 地址
        intent.putExtra("email", userData.getEmail()); // 邮箱
        intent.putExtra("email_type", 2);
        startActivityForResult(intent, 15);
    }

    /**
     * 描述：数据更新 主备联系人要分开处理<br/>
     */
    private void updateMainView() {
        // The parser's cache is keyed by its cache file name; if that key holds nothing,
        // vcardCacheMap becomes null, nothing on the card changes, and the SMS and add-contact
        // paths treat the data as missing.
        vcardCacheMap = (Map<String, Object>) userInfoParse.getCacheMap().get(userInfoParse.getCacheFileName()); // 得到主页面数据
        if (vcardCacheMap != null && !vcardCacheMap.isEmpty()) {
            listView_main.setAdapter(new VcardFaceAdapter(VcardActivity.this, vcardCacheMap, vcardHandler));
            // Three photo cases: key present and non-empty loads the photo through ImageLoader and
            // sets the sex icon; key present but empty leaves both images untouched; key absent
            // sets default images chosen by sex. The sex branches need a "sex" entry, since equals
            // is called on its value.
            if (vcardCacheMap.containsKey("person_photo_url")) {
                // The photo is fetched by employee number rather than by the stored photo URL;
                // with userId "u1" the path ends in
                // PersonServlet?method=GETPHOTO&empNo=u1&photoSize=120 after the proxy prefix.
                String pohotoUrl = MPUtils.getProxy(this) + "/m/Service/PersonServlet?method=GETPHOTO&empNo=" + userId + "&photoSize=120";
                if (!vcardCacheMap.get("person_photo_url").equals("")) {
                    int imagesId = CR.getDrawableId(this, "mjet_vcard_default");
                    ImageLoader.getInstance().displayImage(pohotoUrl, vcard_img_header_main, getImageOptions(imagesId, imagesId));
                    if (vcardCacheMap.get("sex").equals("M")) {
                        vcard_img_sex_main.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));
                    } else
                        vcard_img_sex_main.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                }
            } else {
                if (vcardCacheMap.get("sex").equals("M")) {
                    vcard_img_header_main.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                    vcard_img_sex_main.setBackgroundResource(CR.getDrawableId(this, "mjet_mjet_vcard_man"));

                } else {
                    vcard_img_header_main.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_default"));
                    vcard_img_sex_main.setBackgroundResource(CR.getDrawableId(this, "mjet_mjet_vcard_woman"));
                }

            }
            // The title joins cn_name and id, e.g. "Name" and "42" give "Name(42)"; a missing
            // entry shows as the text "null".
            vcard_tv_chinese_name_main.setText(vcardCacheMap.get("cn_name") + "(" + vcardCacheMap.get("id") + ")");
            vcard_tv_english_name_main.setText("" + vcardCacheMap.get("en_name"));
            vcard_tv_dept_name_main.setText("" + vcardCacheMap.get("location"));
        }
    }

    private void updateSerView() {
        // Same flow as updateMainView but for the secretary parser, whose cache is read with its
        // own cache file name.
        vcardSerCacheMap = (Map<String, Object>) serInfoParse.getCacheMap().get(serInfoParse.getCacheFileName()); // 得到备用页面数据
        if (vcardSerCacheMap != null && !vcardSerCacheMap.isEmpty()) {
            listView_secretary.setAdapter(new VcardSecretaryAdapter(VcardActivity.this, vcardSerCacheMap, vcardHandler));
            if (vcardSerCacheMap.containsKey("person_photo_url")) {
                // Here the photo is requested with the stored person_photo_url value as the url
                // parameter rather than by empNo; toString is called on that value before the
                // empty check below.
                String pohotoUrl = MPUtils.getProxy(this) + "/m/Service/PersonServlet?method=GETPHOTO&url=" + vcardSerCacheMap.get("person_photo_url").toString();
                if (!vcardSerCacheMap.get("person_photo_url").equals("")) {
                    int imagesId = CR.getDrawableId(this, "mjet_vcard_default");
                    ImageLoader.getInstance().displayImage(pohotoUrl, vcard_img_header_secretary, getImageOptions(imagesId, imagesId));
                    if (vcardSerCacheMap.get("sex").equals("M")) {
                        vcard_img_sex_secretary.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));
                    } else
                        vcard_img_sex_secretary.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                }
            } else {
                // With no photo key, the defaults are chosen by the "sex" value, which must be
                // present.
                if (vcardSerCacheMap.get("sex").equals("M")) {
                    vcard_img_header_secretary.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                    vcard_img_sex_secretary.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));

                } else {
                    vcard_img_header_secretary.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                    vcard_img_sex_secretary.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                }

            }
            vcard_tv_chinese_name_secretary.setText(vcardSerCacheMap.get("cn_name") + "(" + vcardSerCacheMap.get("id") + ")");
            vcard_tv_english_name_secretary.setText("" + vcardSerCacheMap.get("en_name"));
            vcard_tv_dept_name_secretary.setText("" + vcardSerCacheMap.get("location"));

        }
    }

    /**
     * Fills the shared phone list page from one contact: 1 uses the main map and 2 uses the
     * secretary map. Any other value, or an empty map, leaves the page as it was.
     */
    private void updatePhoneListView(int choisePage) {
        if (choisePage == 1) {
            if (vcardCacheMap == null || vcardCacheMap.isEmpty()) {
            } else {
                // VcardMobileListAdapter builds the number rows from the whole map; the header
                // fields and photo follow the same rules as on the main card.
                listView_phonelist.setAdapter(new VcardMobileListAdapter(VcardActivity.this, vcardCacheMap));

                vcard_tv_chinese_name_phonelist.setText(vcardCacheMap.get("cn_name") + "(" + vcardCacheMap.get("id") + ")");
                vcard_tv_english_name_phonelist.setText("" + vcardCacheMap.get("en_name"));
                vcard_tv_dept_name_phonelist.setText("" + vcardCacheMap.get("location"));
                if (vcardCacheMap.containsKey("person_photo_url")) {
                    String pohotoUrl = MPUtils.getProxy(this) + "/m/Service/PersonServlet?method=GETPHOTO&empNo=" + userId + "&photoSize=120";
                    if (!vcardCacheMap.get("person_photo_url").equals("")) {
                        int imagesId = CR.getDrawableId(this, "mjet_vcard_default");
                        ImageLoader.getInstance().displayImage(pohotoUrl, vcard_img_header_phonelist, getImageOptions(imagesId, imagesId));
                        if (vcardCacheMap.get("sex").equals("M")) {
                            vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));
                        } else
                            vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                    }
                } else {
                    if (vcardCacheMap.get("sex").equals("M")) {
                        vcard_img_header_phonelist.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                        vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));
                    } else {
                        vcard_img_header_phonelist.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                        vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                    }
                }
            }
        } else if (choisePage == 2) {
            if (vcardSerCacheMap == null || vcardSerCacheMap.isEmpty()) {
            } else {
                // The secretary branch sets the same header fields, but its photo URL is built
                // from userId just as in the main branch.
                listView_phonelist.setAdapter(new VcardMobileListAdapter(VcardActivity.this, vcardSerCacheMap));
                if (vcardSerCacheMap.containsKey("person_photo_url")) {
                    String pohotoUrl = MPUtils.getProxy(this) + "/m/Service/PersonServlet?method=GETPHOTO&empNo=" + userId + "&photoSize=120";
                    if (!vcardSerCacheMap.get("person_photo_url").equals("")) {
                        int imagesId = CR.getDrawableId(this, "mjet_vcard_default");
                        ImageLoader.getInstance().displayImage(pohotoUrl, vcard_img_header_phonelist, getImageOptions(imagesId, imagesId));
                        if (vcardSerCacheMap.get("sex").equals("M")) {
                            vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));
                        } else
                            vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                    }
                } else {
                    if (vcardSerCacheMap.get("sex").equals("M")) {
                        vcard_img_header_phonelist.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                        vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_man"));
                    } else {
                        vcard_img_header_phonelist.setBackgroundResource(CR.getDrawableId(this, "vcard_default"));
                        vcard_img_sex_phonelist.setBackgroundResource(CR.getDrawableId(this, "mjet_vcard_woman"));
                    }
                }
                // Header text follows the "name(id)" pattern used on the cards.
                vcard_tv_chinese_name_phonelist.setText(vcardSerCacheMap.get("cn_name") + "(" + vcardSerCacheMap.get("id") + ")");
                vcard_tv_english_name_phonelist.setText("" + vcardSerCacheMap.get("en_name"));
                vcard_tv_dept_name_phonelist.setText("" + vcardSerCacheMap.get("location"));
            }
        }

    }

    /**
     * Opens the SMS composer addressed through an smsto: URI with an empty body; callers pass "" +
     * a stored number, so the number is never a null reference here.
     */
    private void actionCall(String number) {
        Intent iIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + number));
        iIntent.putExtra("sms_body", "");
        startActivity(iIntent);
    }

    private void setUserData() {
        // Returns without touching userData while the main map is null or empty, even when the
        // secretary card is current.
        if (vcardCacheMap == null || vcardCacheMap.isEmpty()) {
            return;
        }
        // Rebuilds the number list before the text fields, so each add-contact request starts from
        // a list filled only from the current contact's map.
        setUserDataMobilelist(currentUserContact);
        if (1 == currentUserContact) {
            if (vcardCacheMap == null || vcardCacheMap.isEmpty()) {
            } else {
                userData.setAdress(vcardCacheMap.get("location").toString());
                userData.setEmail(vcardCacheMap.get("email").toString());
                userData.setName(vcardCacheMap.get("cn_name").toString());
            }
        } else {
            // For the secretary, nothing is copied while its map is empty, but the number list was
            // already cleared. The location, email and cn_name entries must be present when the
            // map is not empty, as toString is called on each.
            if (vcardSerCacheMap == null || vcardSerCacheMap.isEmpty()) {
            } else {
                userData.setAdress(vcardSerCacheMap.get("location").toString());
                userData.setEmail(vcardSerCacheMap.get("email").toString());
                userData.setName(vcardSerCacheMap.get("cn_name").toString());
            }
        }
    }

    /**
     * 1 reads the main map and any other value reads the secretary map; the list is cleared first,
     * then the fixed-line codes go in before the mobile codes, which sets which number
     * contactsServer sends as the primary phone.
     */
    private void setUserDataMobilelist(int i) {
        if (i == 1) {
            userData.getMobileList().clear();
            parseUserPhoneData();
            parseUserMobileData();
        } else {
            userData.getMobileList().clear();
            parseSecretaryPhoneData();
            parseSecretaryMobileData();
        }
    }

    private void parseUserPhoneData() {
        // Checks keys in the fixed order _ (none), _2 to _5 and skips a key that is missing or
        // holds an empty string, so the order of values handed to setMobileList follows the key
        // order, not the map's iteration order.
        if (vcardCacheMap.containsKey("person_phone_code") && !vcardCacheMap.get("person_phone_code").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_phone_code").toString());
        }

        if (vcardCacheMap.containsKey("person_phone_code_2") && !vcardCacheMap.get("person_phone_code_2").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_phone_code_2").toString());
        }

        if (vcardCacheMap.containsKey("person_phone_code_3") && !vcardCacheMap.get("person_phone_code_3").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_phone_code_3").toString());
        }

        if (vcardCacheMap.containsKey("person_phone_code_4") && !vcardCacheMap.get("person_phone_code_4").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_phone_code_4").toString());
        }

        if (vcardCacheMap.containsKey("person_phone_code_5") && !vcardCacheMap.get("person_phone_code_5").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_phone_code_5").toString());
        }
    }

    private void parseUserMobileData() {
        // Runs after parseUserPhoneData in setUserDataMobilelist, so mobile codes always follow
        // the fixed-line codes of the same contact.
        if (vcardCacheMap.containsKey("person_mobile_code") && !vcardCacheMap.get("person_mobile_code").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_mobile_code").toString());
        }

        if (vcardCacheMap.containsKey("person_mobile_code_2") && !vcardCacheMap.get("person_mobile_code_2").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_mobile_code_2").toString());
        }

        if (vcardCacheMap.containsKey("person_mobile_code_3") && !vcardCacheMap.get("person_mobile_code_3").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_mobile_code_3").toString());
        }

        if (vcardCacheMap.containsKey("person_mobile_code_4") && !vcardCacheMap.get("person_mobile_code_4").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_mobile_code_4").toString());
        }

        if (vcardCacheMap.containsKey("person_mobile_code_5") && !vcardCacheMap.get("person_mobile_code_5").equals("")) {
            userData.setMobileList(vcardCacheMap.get("person_mobile_code_5").toString());
        }
    }

    private void parseSecretaryPhoneData() {
        // Same key order and empty-value rule as parseUserPhoneData, reading the secretary map,
        // which must be non-null here.
        if (vcardSerCacheMap.containsKey("person_phone_code") && !vcardSerCacheMap.get("person_phone_code").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_phone_code").toString());
        }

        if (vcardSerCacheMap.containsKey("person_phone_code_2") && !vcardSerCacheMap.get("person_phone_code_2").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_phone_code_2").toString());
        }

        if (vcardSerCacheMap.containsKey("person_phone_code_3") && !vcardSerCacheMap.get("person_phone_code_3").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_phone_code_3").toString());
        }

        if (vcardSerCacheMap.containsKey("person_phone_code_4") && !vcardSerCacheMap.get("person_phone_code_4").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_phone_code_4").toString());
        }

        if (vcardSerCacheMap.containsKey("person_phone_code_5") && !vcardSerCacheMap.get("person_phone_code_5").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_phone_code_5").toString());
        }

    }

    private void parseSecretaryMobileData() {
        // Same as parseUserMobileData for the secretary map, called after parseSecretaryPhoneData.
        if (vcardSerCacheMap.containsKey("person_mobile_code") && !vcardSerCacheMap.get("person_mobile_code").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_mobile_code").toString());
        }

        if (vcardSerCacheMap.containsKey("person_mobile_code_2") && !vcardSerCacheMap.get("person_mobile_code_2").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_mobile_code_2").toString());
        }

        if (vcardSerCacheMap.containsKey("person_mobile_code_3") && !vcardSerCacheMap.get("person_mobile_code_3").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_mobile_code_3").toString());
        }

        if (vcardSerCacheMap.containsKey("person_mobile_code_4") && !vcardSerCacheMap.get("person_mobile_code_4").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_mobile_code_4").toString());
        }

        if (vcardSerCacheMap.containsKey("person_mobile_code_5") && !vcardSerCacheMap.get("person_mobile_code_5").equals("")) {
            userData.setMobileList(vcardSerCacheMap.get("person_mobile_code_5").toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The main parser exists only when a userId was given, hence the null check before
        // cancelling its task.
        if (userInfoParse != null) {
            userInfoParse.canelTask();
        }
    }
}

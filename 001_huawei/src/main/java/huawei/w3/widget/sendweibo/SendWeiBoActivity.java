/*
 * Runs a screen for writing and sending a short blog post: text of up to 1000 characters, an
 * optional image from the gallery or the camera, @mentions picked in AtListActivity, a topic
 * marker, and emoticons chosen from a four-page pager. onCreate reads the intent extras, binds the
 * views, prefills the text from the share extras or a saved draft, and then wires the listeners. A
 * send builds a map of form fields, with the image as Base64 JPEG, and runs sendweiboTask against
 * the weibo base URL plus "/restwap/weibo". When drafts are allowed, leaving with unsent content
 * offers to store the text and image as two files under the app data directory in "weibo_draught".
 * The next screen with drafts allowed and no shared text reads those files back, and a successful
 * send deletes them.
 */
package huawei.w3.widget.sendweibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.BitmapUtils;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.RLUtility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "UseValueOf", "UseValueOf" })
public class SendWeiBoActivity extends BaseFragmentActivity {

	// Request code for the mention picker; onActivityResult matches it and inserts "@" plus the
	// returned "w3id" extra at the cursor.
	public static final int GET_ATID_REQUESTCODE = 10;
	private EditText et_weibocontent;
	private TextView btn_clearcontent;
	private Button btn_deleteimg;
	private ImageView img_select;
	// Camera output file; onSaveInstanceState stores its path under "tempfile" and saveEdit
	// restores it, so the camera result can still be found if the activity is rebuilt while the
	// camera runs.
	private File tempFile;
	private RelativeLayout imageSelect_layout;
	private MPImageButton btn_sendweibo;
	private MPImageButton btn_back;
	private ImageButton imgbtn_at;
	private ImageButton imgbtn_topic;
	private ImageButton imgbtn_photo;
	private ImageButton imgbtn_picture;
	private ImageButton imgbtn_face;
	private FrameLayout sendweibo_framelayout;

	// Request codes for the gallery pick and the camera capture, matched in onActivityResult.
	private int RESULT_LOAD_IMAGE = 12;
	private int RESULT_CAPTURE_IMAGE = 13;
	// At most one send task is tracked; the send handler cancels the old one before it starts a
	// new one.
	private sendweiboTask sendWeiBoTask;
	// Delete-key press that the "delete" emoticon sends to the focused view after moving the
	// cursor to the end of the text.
	final KeyEvent kd = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_DEL );
	private InputMethodManager imm;
	private ViewPager expressionViewPager;
	private ExpressionUntil expressionUtil;
	// Full emoticon list; the four numbered lists hold consecutive slices of 21 entries, one slice
	// for each pager page.
	private List<ExpressionBean> expressionBeanList;
	private List<ExpressionBean> expressionBeanList1;
	private List<ExpressionBean> expressionBeanList2;
	private List<ExpressionBean> expressionBeanList3;
	private List<ExpressionBean> expressionBeanList4;
	private SimpleImageAdapter expressionImageAdapter1;
	private SimpleImageAdapter expressionImageAdapter2;
	private SimpleImageAdapter expressionImageAdapter3;
	private SimpleImageAdapter expressionImageAdapter4;
	// Message code that expressionHandler handles by inserting "[name]" for an emoticon or
	// deleting one character for "delete".
	public static final int GET_EXPRESSION = 100;
	private ArrayList<GridView> expressionGrids;

	private ImageView sendweibo_expression_point;
	private Context sendBlogContext;
	private Context context;
	// Type codes passed to writeToFile to choose between writing text and writing a JPEG image.
	private final int saveFileTextType = 1;
	private final int saveFileImageType = 2;
	// Draft values filled only by doReadWeiboContent and applied to the views by getWeiboContent.
	private Bitmap weiboDraughtImage = null;
	private String weiboDraughtText = "";
	// Draft file names, always joined as dataDir + "/weibo_draught/" + name by the save, read and
	// delete code.
	private String imageName = "draught_img.jpg";
	private String fileName = "draught_text.txt";//草稿写入的文件名称，之后会用这个文件名称来检查显示
	private String draughtDir = "weibo_draught";
	// Set true when the server answers with code 200; the back handlers then finish without
	// offering to save a draft.
	private boolean isSend = false;
	// Comes from the "isCanDraught" extra and defaults to false; it controls both loading a draft
	// at start and the save prompt on exit.
	private boolean isCanDraught = false;

	// 语音识别返回结果
	public static final int VOICE_RESULT = 101;

	public static final int VOICE_DIALOGSHOW = 102;
	// Share values from intent extras; handlerSend adds the URL and transpond values to the
	// request only when they are non-empty and not the text "null".
	private String shareText = "";
	private String shareImage = "";
	private String shareTitle = "";
	private String sharePcUrl = "";
	private String shareMobileUrl = "";
	private String shareTranspondId= "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(CR.getLayoutId(context, "bluepage_sendweibo"));
		sendBlogContext = this;
		// The order matters: init reads the share fields, so the extras must be read first, and
		// init needs the views that findView binds.
		getIntentData();
		findView();
		init();
		// Runs after init, so text restored from a saved state replaces any prefill from the
		// extras or the draft.
		saveEdit(savedInstanceState);// 设置保存bundle逻辑

		setOnclick();
	}

	@SuppressWarnings("static-access")
	private void getIntentData() {
		shareTitle = RLUtility.checkStr(getIntent().getStringExtra("title"));
		shareText = RLUtility.checkStr(getIntent().getStringExtra("content"));
		shareImage = RLUtility.checkStr(getIntent().getStringExtra("imageurl"));
		sharePcUrl = RLUtility.checkStr(getIntent().getStringExtra("url_pc"));
		shareMobileUrl = RLUtility.checkStr(getIntent().getStringExtra("url_mobile"));
		shareTranspondId = RLUtility.checkStr(getIntent().getStringExtra("transpond_id"));
		// Without the extra, drafts are never read at start and the exit path finishes without
		// asking.
		isCanDraught = getIntent().getBooleanExtra("isCanDraught", false);
	}


	/**
	 * 获取的界面组件
	 */
	@SuppressLint("ShowToast")
	private void findView() {
		et_weibocontent = (EditText) this.findViewById(CR.getIdId(context, "bluepage_sendweibo_et"));
		btn_clearcontent = (TextView) this.findViewById(CR.getIdId(context, "btn_cleartext"));
		btn_deleteimg = (Button) this.findViewById(CR.getIdId(context, "bluepage_sendweibo_btn_imgdelete"));
		img_select = (ImageView) this.findViewById(CR.getIdId(context, "bluepage_sendweibo_imgselect"));
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The send and back buttons are the base activity's title-bar buttons, not views from this
		// layout.
		btn_sendweibo = this.getRightBarButton();
		btn_back = this.getLeftBarButton();

		imgbtn_at = (ImageButton) this.findViewById(CR.getIdId(context, "sendweibo_toolbar_imgbtn_aticon"));
		imgbtn_topic = (ImageButton) this.findViewById(CR.getIdId(context, "sendweibo_toolbar_imgbtn_topicicon"));
		imgbtn_photo = (ImageButton) this.findViewById(CR.getIdId(context, "sendweibo_toolbar_imgbtn_photoicon"));
		imgbtn_picture = (ImageButton) this.findViewById(CR.getIdId(context, "sendweibo_toolbar_imgbtn_pictureicon"));

		imgbtn_face = (ImageButton) this.findViewById(CR.getIdId(context, "sendweibo_toolbar_imgbtn_faceicon"));
		expressionViewPager = (ViewPager) this.findViewById(CR.getIdId(context, "sendweibo_expression_viewpager"));
		sendweibo_framelayout = (FrameLayout) this.findViewById(CR.getIdId(context, "sendweibo_expression_framelayout"));
		sendweibo_expression_point = (ImageView) this.findViewById(CR.getIdId(context,"sendweibo_imv_point"));
		imageSelect_layout = (RelativeLayout) this.findViewById(CR.getIdId(context, "sendweibo_linlayout_checkimg"));
		getMiddleTextView().setText(getString(CR.getStringsId(context, "decoding_weibo")));
	}

	/**
	 * 初始化
	 */
	private void init() {
		img_select.setVisibility(View.GONE);
		// Prefills a mention as "@id " with a trailing space; getWeiboContent may replace it with
		// shared or draft text.
		if (getIntent().getStringExtra("atid") != null) {
			et_weibocontent.setText("@" + getIntent().getStringExtra("atid") + " ");
		}
		getWeiboContent();
		// The counter starts at the prefilled length; the TextWatcher keeps it current after that.
		btn_clearcontent.setText("" + et_weibocontent.getText().length());
		btn_sendweibo.setText(getString(CR.getStringsId(context, "send_comment_btn")));
		btn_sendweibo.setVisibility(View.VISIBLE);
		btn_sendweibo.setTextColor(this.getResources().getColor(CR.getColorId(this, "store_black")));

		btn_sendweibo.setBackgroundResource(0);
		// Draws the page-indicator strip for 4 pages with page 0 highlighted;
		// GuidePageChangeListener redraws it on each page change.
		sendweibo_expression_point.setImageBitmap(drawPoint(4, 0, this,
				CR.getDrawableId(context, "weibo_expression_viewpoint_normal"), CR.getDrawableId(
						context, "weibo_expression_viewpoint_selector"), 25));
		expressionUtil = ExpressionUntil.initResource(this,
				CR.getDrawableId(context, "delete_btn"));
		expressionBeanList1 = new ArrayList<ExpressionBean>();
		expressionBeanList2 = new ArrayList<ExpressionBean>();
		expressionBeanList3 = new ArrayList<ExpressionBean>();
		expressionBeanList4 = new ArrayList<ExpressionBean>();
		expressionBeanList = expressionUtil.getExpressionList();
		// Integer division picks the page: indices 0–20 go to list 1, 21–41 to list 2, 42–62 to
		// list 3 and 63–83 to list 4; an index from 84 on matches no case and is not added.
		for (int i = 0; i < expressionBeanList.size(); i++) {
			switch (i / 21) {
			case 0:
				expressionBeanList1.add(expressionBeanList.get(i));
				break;
			case 1:
				expressionBeanList2.add(expressionBeanList.get(i));
				break;
			case 2:
				expressionBeanList3.add(expressionBeanList.get(i));
				break;
			case 3:
				expressionBeanList4.add(expressionBeanList.get(i));
				break;
			}
		}
		// Each adapter gets expressionHandler, whose GET_EXPRESSION case edits the text, so one
		// handler serves all four grids.
		expressionImageAdapter1 = new SimpleImageAdapter(
				this,
				expressionBeanList1,
				expressionHandler);
		expressionImageAdapter2 = new SimpleImageAdapter(
				this,
				expressionBeanList2,
				expressionHandler);
		expressionImageAdapter3 = new SimpleImageAdapter(
				this,
				expressionBeanList3,
				expressionHandler);
		expressionImageAdapter4 = new SimpleImageAdapter(
				this,
				expressionBeanList4,
				expressionHandler);
		LayoutInflater inflater = LayoutInflater.from(this);
		expressionGrids = new ArrayList<GridView>();
		// The same grid layout is inflated four times, giving each page its own GridView instance.
		GridView gridView1 = (GridView) inflater.inflate(CR.getLayoutId(context, "bluepage_sendweibo_grid"), null);
		gridView1.setAdapter(expressionImageAdapter1);

		GridView gridView2 = (GridView) inflater.inflate(CR.getLayoutId(context, "bluepage_sendweibo_grid"), null);
		gridView2.setAdapter(expressionImageAdapter2);

		GridView gridView3 = (GridView) inflater.inflate(CR.getLayoutId(context, "bluepage_sendweibo_grid"), null);
		gridView3.setAdapter(expressionImageAdapter3);

		GridView gridView4 = (GridView) inflater.inflate(CR.getLayoutId(context, "bluepage_sendweibo_grid"), null);
		gridView4.setAdapter(expressionImageAdapter4);
		expressionGrids.add(gridView1);
		expressionGrids.add(gridView2);
		expressionGrids.add(gridView3);
		expressionGrids.add(gridView4);
		// The pages are the prebuilt grids: instantiateItem adds the grid for that position and
		// returns it as its key, isViewFromObject compares by identity, and destroyItem removes
		// it, so the same GridView is added again when a page comes back.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return expressionGrids.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(expressionGrids
						.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(expressionGrids.get(position));
				return expressionGrids.get(position);
			}

		};
		expressionViewPager.setAdapter(mPagerAdapter);
		expressionViewPager
				.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 获取微博内容，主要是转发的时候会使用
	 */
	private void getWeiboContent() {
		// Shared text takes priority; the draft is read only when no shared text came in and
		// drafts are allowed.
		if (!"".equals(shareText) && shareText != null && !"null".equals(shareText)) {
			et_weibocontent.setText(shareText);
			if (!"".equals(shareImage) && shareImage != null && !"null".equals(shareImage)) {
				img_select.setImageURI(Uri.parse(shareImage));
				imageSelect_layout.setVisibility(View.VISIBLE);
				img_select.setVisibility(View.VISIBLE);
				btn_deleteimg.setVisibility(View.VISIBLE);
			}
			if (!"".equals(shareTitle) && shareTitle != null && !"null".equals(shareTitle)) {
				// The title is appended in brackets, e.g. content "hi" and title "News" give
				// "hi[News]".
				et_weibocontent.append("[" + shareTitle + "]");
			}
		} else if (isCanDraught) {
			doReadWeiboContent();
		}

		// weiboDraughtText stays "" unless doReadWeiboContent found a draft file, so this replaces
		// the text only when a draft exists.
		if (!"".equals(weiboDraughtText) && weiboDraughtText != null
				&& !"null".equals(weiboDraughtText)) {
			et_weibocontent.setText(weiboDraughtText);
		}
		if (weiboDraughtImage != null) {
			img_select.setImageBitmap(weiboDraughtImage);
			imageSelect_layout.setVisibility(View.VISIBLE);
			img_select.setVisibility(View.VISIBLE);
			btn_deleteimg.setVisibility(View.VISIBLE);

			// When an image is shown with no text, a default caption string is filled in; the
			// gallery and camera results do the same.
			if ("".equals(et_weibocontent.getText().toString())) {
				// 需要在字符串文件当中进行内容的定义
				et_weibocontent.setText(sendBlogContext
						.getString(CR.getStringsId(context, "weibo_share_pic")));
			}
		}
	}

	/**
	 * 恢复保存的编辑框内容
	 *
	 * @param savedInstanceState
	 */
	private void saveEdit(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The keys match the ones written in onSaveInstanceState.
			if (savedInstanceState.containsKey("tempfile")) {
				tempFile = new File(savedInstanceState.getString("tempfile"));
			}
			if (savedInstanceState.containsKey("editvalues")) {
				et_weibocontent.setText(savedInstanceState
						.getString("editvalues"));
			}
		}
	}

	/**
	 * 注册监听事件
	 */
	private void setOnclick() {
		// The character counter doubles as the button that opens the clear-text dialog.
		btn_clearcontent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doShowClearTextDialog();
			}
		});
		et_weibocontent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touching the text while the emoticon panel is open closes the panel and restores
				// the emoticon icon; returning false lets the EditText still handle the touch
				// itself.
				if (arg1.getAction() == MotionEvent.ACTION_DOWN && expressionViewPager.getVisibility() == View.VISIBLE  ) {
					expressionViewPager.setVisibility(View.GONE);
					sendweibo_framelayout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(
							expressionViewPager.getWindowToken(), 0);
					imgbtn_face.setImageResource(CR.getDrawableId(SendWeiBoActivity.this.context, "btn_weibo_expression"));
				}
				return false;
			}
		});
		et_weibocontent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// 传递过来EditText是输入视图状态的时候，点击输入框内容，表情视图就要隐藏，键盘显示出来
				if (et_weibocontent.isInEditMode()&& expressionViewPager.getVisibility() == View.VISIBLE) {
					expressionViewPager.setVisibility(View.GONE);
					sendweibo_framelayout.setVisibility(View.GONE);
					imgbtn_face
							.setImageResource(CR.getDrawableId(context, "btn_weibo_expression"));
				} else {
					// Otherwise the soft keyboard is hidden on each focus change, whether focus is
					// gained or lost.
					imm.hideSoftInputFromWindow(
							expressionViewPager.getWindowToken(), 0);
				}
			}
		});
		et_weibocontent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Over 1000 characters the counter shows the excess as a negative number, e.g.
				// 1003 characters shows "-3"; otherwise it shows the length, e.g. 250 shows "250".
				if (et_weibocontent.getText().toString().length() > 1000) {

					btn_clearcontent.setText("-"
							+ (et_weibocontent.getText().toString().length() - 1000));

                } else {
					btn_clearcontent.setText(""
							+ et_weibocontent.getText().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Removing the image only hides the image view and its button; the send and draft-save
		// code both test img_select visibility, so a hidden image is neither sent nor saved.
		btn_deleteimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img_select.setVisibility(View.GONE);
				btn_deleteimg.setVisibility(View.GONE);
			}
		});
		btn_sendweibo.setOnClickListener(new View.OnClickListener() {
			
			// Sending runs as a Runnable posted on expressionHandler; removing callbacks first
			// means repeated taps before it runs leave only one pending send.
			final Runnable handlerSend = new Runnable() {
				@Override
				public void run() {
					handlerSend();
				}
			};

			@Override
			public void onClick(View v) {
				expressionHandler.removeCallbacks(handlerSend);
				expressionHandler.post(handlerSend);
			}

			private void handlerSend() {
				// Uses the same 1000-character limit as the counter; over it, only a toast is
				// shown and nothing is sent.
				if (et_weibocontent.getText().toString().length() > 1000) {
					Toast.makeText(
							SendWeiBoActivity.this,
							sendBlogContext.getString(CR.getStringsId(context,
									"weibo_at_textnumsout")),
							Toast.LENGTH_SHORT).show();
				} else {
					HashMap<String, String> sendweiboMap = new HashMap<String, String>();
					sendweiboMap.put("content", et_weibocontent.getText()
							.toString());
					// The image is sent only while visible; its drawable is cast to
					// BitmapDrawable, and an empty Base64 result leaves "img_binary" out of the
					// map.
					if (img_select.getVisibility() == View.VISIBLE) {
						Bitmap imgselect = null;
						imgselect = ((BitmapDrawable) img_select.getDrawable())
								.getBitmap();
						if (imgselect != null) {
							String reslut = bitMapToString(imgselect);

							if (!TextUtils.isEmpty(reslut)) {
								sendweiboMap.put("img_binary", reslut);
							}
						}
					}
					// Each optional field is added only when it is non-empty and not the text
					// "null"; "content" is always sent, even when empty.
					if (!"".equals(sharePcUrl) && sharePcUrl != null && !"null".equals(sharePcUrl)) {
						sendweiboMap.put("resource_url_pc", sharePcUrl);
					}
					if (!"".equals(shareMobileUrl) && shareMobileUrl != null && !"null".equals(shareMobileUrl)) {
						sendweiboMap.put("resource_url_mobile", shareMobileUrl);
					}
					if (!"".equals(shareTranspondId) && shareTranspondId != null && !"null".equals(shareTranspondId)) {
						sendweiboMap.put("transpond_id", shareTranspondId);
					}

					String requestUrl = RLUtility.getWeiboBaseUrl() + "/restwap/weibo";
					Commons.cancelAsyncTask(sendWeiBoTask);
					// No Handler is passed; the reply is handled in
					// sendweiboTask.parseRequestResult.
					sendWeiBoTask = new sendweiboTask(SendWeiBoActivity.this, requestUrl, getHttpErrorHandler(), null);
					sendWeiBoTask.execute(sendweiboMap);
				}

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				imm.hideSoftInputFromWindow(
						SendWeiBoActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Exit rules: after a successful send, or with blank text (spaces trimmed) and no
				// visible image, the screen closes; otherwise it asks about a draft only when
				// drafts are allowed. onKeyDown repeats the same rules for the back key.
				if (isSend) {
					finish();
				} else if (et_weibocontent.getText().toString().trim().equals("") && img_select.getVisibility() != View.VISIBLE) {	//如果要退出发微博界面，判断微博编辑框和图片编辑框是不是都是空的，都是的话退出编辑页面
					finish();
				} else {
					if (isCanDraught) {
						saveDialog();
					} else {
						finish();
					}
				}
			}
		});

		imgbtn_at.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked id comes back through onActivityResult with GET_ATID_REQUESTCODE.
				Intent atIntent = new Intent(SendWeiBoActivity.this,
						AtListActivity.class);
				startActivityForResult(atIntent, GET_ATID_REQUESTCODE);
			}
		});

		/**
		 * 添加话题
		 */
		imgbtn_topic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String selected = et_weibocontent.getText().toString();
				// If the "#topic#" placeholder is not in the text, it is inserted at the cursor;
				// either way it is highlighted by a selection that starts just after the opening
				// "#".
				if (!selected.contains("#"
						+ sendBlogContext.getString(CR.getStringsId(context,
								"weibo_share_inputtopic")) + "#")) {
					int index = et_weibocontent.getSelectionStart();
					et_weibocontent.getText().insert(
							index,
							"#"
									+ sendBlogContext.getString(CR
											.getStringsId(context,
													"weibo_share_inputtopic"))
									+ "#");
					et_weibocontent.setHighlightColor(Color.argb(255, 91, 155,
							245));
					et_weibocontent.setSelection(index + 1, index + 12);
				} else {
					// indexOf finds the first occurrence, so with several copies the earliest one
					// is selected.
					int index = et_weibocontent
							.getText()
							.toString()
							.indexOf(
									"#"
											+ sendBlogContext.getString(CR
													.getStringsId(context,
															"weibo_share_inputtopic"))
											+ "#");
					et_weibocontent.setHighlightColor(Color.argb(255, 91, 155,
							245));
					et_weibocontent.setSelection(index + 1, index + 12);
				}
			}
		});

		/**
		 * 照相
		 */
		imgbtn_photo.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			public void onClick(View arg0) {
				imm.hideSoftInputFromWindow(
						SendWeiBoActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// This local name shadows the draft fileName field; only the camera path uses it.
				String fileName = "temp.png";
				// The capture file goes under the SD card path when one is available, else under
				// the app data directory.
				if (FileUtils.isSDCardAvailable()) {
					tempFile = FileUtils.createFile(FileUtils.getSDCardPath()
							+ "MEAP/bluepage_picture_path/"
							+ fileName);
				} else {
					String pictureUrl = SendWeiBoActivity.this
							.getApplicationInfo().dataDir
							+ "/bluepage_picture_path/" + fileName;
					tempFile = new File(pictureUrl);
				}
				tempFile.deleteOnExit();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the photo to tempFile, so the camera branch
				// of onActivityResult reads that file and does not use the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				SendWeiBoActivity.this.startActivityForResult(intent,
						RESULT_CAPTURE_IMAGE);
			}
		});

		imgbtn_picture.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 隐藏键盘
				imm.hideSoftInputFromWindow(
						SendWeiBoActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				Intent imgcheckIntent = new Intent();
				// Lets the user pick content of any image type; the result arrives with
				// RESULT_LOAD_IMAGE.
				imgcheckIntent.setType("image/*");
				imgcheckIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(imgcheckIntent, RESULT_LOAD_IMAGE);
			}
		});

		imgbtn_face.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Toggles between the emoticon panel and the keyboard, switching the button icon
				// to match the mode that tapping it again will show.
				if (expressionViewPager.getVisibility() != View.VISIBLE) {
					expressionViewPager.setVisibility(View.VISIBLE);
					sendweibo_framelayout.setVisibility(View.VISIBLE);
					imm.hideSoftInputFromWindow(
							expressionViewPager.getWindowToken(), 0);
					imgbtn_face
							.setImageResource(CR.getDrawableId(context, "btn_weibo_keyboard"));
				} else {
					expressionViewPager.setVisibility(View.GONE);
					sendweibo_framelayout.setVisibility(View.GONE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					imgbtn_face
							.setImageResource(CR.getDrawableId(context, "btn_weibo_expression"));
				}
			}
		});
	}

	/**
	 * 选择清空文本选择框
	 */
	private void doShowClearTextDialog() {
		// Left button clears all the text, right button cancels, and a middle button is added only
		// when the text is over the limit.
		IDialog baseDialog = getDialogFactory().createMJetDialog(this);

		baseDialog.setTitleText(sendBlogContext.getString(CR.getStringsId(context, "weibo_share_alerttitle")));
		baseDialog.setBodyText(sendBlogContext.getString(CR.getStringsId(context, "weibo_share_cleartext")));//请选择是否清除文本内容
		baseDialog.setLeftButton(sendBlogContext.getString(CR.getStringsId(context, "weibo_share_clearalltext")), new DialogInterface.OnClickListener() {//全部清除

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				et_weibocontent.setText("");
			}
		});
		baseDialog.setRightButton(sendBlogContext.getString(CR.getStringsId(context, "setting_cancel")), new DialogInterface.OnClickListener() {//取消

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		if (et_weibocontent.getText().toString().length() > 1000) {
			baseDialog.setMiddleButton(sendBlogContext.getString(CR.getStringsId(context, "weibo_share_clearout")), new DialogInterface.OnClickListener() {// 清除超出内容

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Keeps the first 1000 characters, e.g. 1200 characters become characters
					// 0–999, then moves the cursor to the new end.
					et_weibocontent.setText(et_weibocontent.getText().toString().substring(0, 1000));
					Editable etext = et_weibocontent.getText();
					et_weibocontent.setSelection(etext.length());
				}
			});
		}
		baseDialog.show();
	}

	/**
	 * bitmap转换为base64
	 *
	 * @param bitmap
	 * @return
	 */
	public String bitMapToString(Bitmap bitmap) {
		// Compresses to JPEG at quality 40 and Base64-encodes with DEFAULT flags, which break the
		// output into lines; if encoding runs out of memory it compresses again at quality 30. The
		// first compress is outside the inner try, so an error there is not retried.
		String reslut = "";
		ByteArrayOutputStream imgOutStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, imgOutStream);
		try {
			try {
				byte[] imageByte = imgOutStream.toByteArray();
				reslut = Base64.encodeToString(imageByte, Base64.DEFAULT);
			} catch (OutOfMemoryError e) {
				imgOutStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 30, imgOutStream);
				byte[] imageByte = imgOutStream.toByteArray();
				reslut = Base64.encodeToString(imageByte, Base64.DEFAULT);
				LogTools.d("额，跑到图片内存溢出异常里来了- -!", "Out of memory error catched");
			}
		} finally {
			if (imgOutStream != null) {
				try {
					imgOutStream.close();
				} catch (IOException e) {
				}
			}
		}
		return reslut;
	}

	/**
	 * 保存编辑框内容，重建时在onCreate中恢复
	 *
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Uses the keys saveEdit reads on recreation; the temp path is stored only after a camera
		// capture has set tempFile.
		outState.putString("editvalues", et_weibocontent.getText().toString());
		if (tempFile != null) {
			outState.putString("tempfile", tempFile.getAbsolutePath());
		}
	}

	/**
	 * 在此方法中 跳转回来的数据都可以用来做修改了
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri returnUri;
		Cursor imagecursor;
		int columnIndex;
		String picturePath;
		// Gallery result: the picked Uri is resolved to a file path through the MediaStore DATA
		// column, then decoded downsampled to the screen size.
		if (requestCode == RESULT_LOAD_IMAGE
				&& resultCode == Activity.RESULT_OK && null != data) {
			try {
				returnUri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				imagecursor = this.getContentResolver().query(returnUri,
						filePathColumn, null, null, null);
				imagecursor.moveToFirst();
				columnIndex = imagecursor.getColumnIndex(filePathColumn[0]);
				picturePath = imagecursor.getString(columnIndex);
				imagecursor.close();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				Bitmap myBitmap = BitmapUtils.decodeSampledBitmapFromFile(picturePath,dm.widthPixels, dm.heightPixels);
				img_select.setImageBitmap(myBitmap);
				imageSelect_layout.setVisibility(View.VISIBLE);
				img_select.setVisibility(View.VISIBLE);
				btn_deleteimg.setVisibility(View.VISIBLE);

				if ("".equals(et_weibocontent.getText().toString())) {
					// 需要在字符串文件当中进行内容的定义
					et_weibocontent
							.setText(sendBlogContext.getString(CR
									.getStringsId(context, "weibo_share_pic")));
				}
			} catch (Exception e) {
				Toast.makeText(this, sendBlogContext.getString(CR.getStringsId(context, "weibo_share_filetypeerror")), Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
			if (!tempFile.exists()) {
				Toast.makeText(this, sendBlogContext.getString(CR.getStringsId(context, "weibo_share_filetypeerror")), Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(et_weibocontent.getText().toString())) {
					// 需要在字符串文件当中进行内容的定义
					et_weibocontent.setText(sendBlogContext.getString(CR.getStringsId(context, "weibo_share_pic")));
				}
				DisplayMetrics dm = getResources().getDisplayMetrics();
				Bitmap tempBitmap = BitmapUtils.decodeSampledBitmapFromFile(tempFile.getAbsolutePath(), dm.widthPixels, dm.heightPixels);
				img_select.setImageBitmap(tempBitmap);
				imageSelect_layout.setVisibility(View.VISIBLE);
				img_select.setVisibility(View.VISIBLE);
				btn_deleteimg.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == GET_ATID_REQUESTCODE
				&& resultCode == Activity.RESULT_OK && null != data) {
			// 设置软件盘的消失
			expressionViewPager.setVisibility(View.GONE);
			sendweibo_framelayout.setVisibility(View.GONE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			imgbtn_face.setImageResource(CR.getDrawableId(context, "btn_weibo_expression"));
			// 选择的数值会传过来
			int index = et_weibocontent.getSelectionStart();
			et_weibocontent.getText().insert(index,
					"@" + data.getStringExtra("w3id") + " ");
		}
	}

	// Decodes a whole byte array into a Bitmap, using opts only when given; null bytes give null.
	public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;

	}

	// Copies the stream into memory in 1024-byte chunks until read returns -1, then closes both
	// streams.
	public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Sends the post map; the constructor shows a progress dialog, which onPostExecute dismisses.
	private class sendweiboTask extends W3AsyncTask<JSONObject> {
		public sendweiboTask(Context context, String requestUrl,
				IHttpErrorHandler errorInterFace, Handler handler) {
			super(context, requestUrl, errorInterFace, handler, 0);
			showDefaultProgress(12);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (getProgressDialog() != null) {
				getProgressDialog().dismiss();
			}
		}

		@Override
		protected JSONObject parseRequestResult(MPHttpResult resultMap,
				JSONObject jsonResult) {
			// Code 200 means success: a toast, isSend set, the draft files deleted and the screen
			// closed; any other code leaves the screen open with a failure toast, and isSend goes
			// back to false.
			if (((Integer) resultMap.get("code")).intValue() == 200) {// 根据发布状态给出不同的提示信息
				Toast.makeText(
						getContext(),
						sendBlogContext.getString(CR.getStringsId(SendWeiBoActivity.this.context,
								"sendsuccess_comment_str")), Toast.LENGTH_SHORT)
						.show();
				isSend = true;
				clearWeiboDraught();	//清除草稿信息
				SendWeiBoActivity.this.finish();
			} else {
				Toast.makeText(
						getContext(),
						sendBlogContext.getString(CR.getStringsId(SendWeiBoActivity.this.context,
								"weibo_share_sendfail")), Toast.LENGTH_SHORT)
						.show();
				isSend = false;
			}
			return jsonResult;
		}
	}

	// Builds an indicator strip totalNum * initPadding wide and as tall as the highlight bitmap,
	// drawing dot i at x = padding * i; e.g. 4 dots with padding 25 give a strip 100 px wide with
	// dots at 0, 25, 50 and 75, and the dot at index shown highlighted.
	public Bitmap drawPoint(int totalNum, int index, Context context,
			int normalResId, int highlightResId, int initPadding) {
		List<Bitmap> lightList = new ArrayList<Bitmap>();
		Bitmap normalBitmap = ((BitmapDrawable) (context.getResources()
				.getDrawable(normalResId))).getBitmap();
		Bitmap highlightBitmap = ((BitmapDrawable) (context.getResources()
				.getDrawable(highlightResId))).getBitmap();
		for (int i = 0; i < totalNum; i++) {
			if (i == index) {
				lightList.add(i, highlightBitmap);
			} else {
				lightList.add(i, normalBitmap);
			}
		}
		int padding = initPadding;
		Bitmap bg = Bitmap.createBitmap(totalNum * padding,
				highlightBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bg);
		for (int i = 0; i < lightList.size(); i++) {
			canvas.drawBitmap(lightList.get(i), padding * i, 0, null);
		}
		return bg;
	}

	// Save writes the current text and image as the draft, then closes; Don't Save deletes any
	// existing draft files, then closes.
	private void saveDialog() {
		IDialog baseDialog = getDialogFactory().createMJetDialog(this);
		baseDialog.setTitleText(getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
		baseDialog.setBodyText(sendBlogContext.getString(CR.getStringsId(
				context, "weibo_share_draguht")));	//您是否需要保存当前内容到草稿？
		baseDialog.setLeftButton(sendBlogContext.getString(
				CR.getStringsId(context, "weibo_share_save")),	//保存
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSaveWeiboContent();
						finish();
					}
				});
		baseDialog.setRightButton(sendBlogContext.getString(
				CR.getStringsId(context, "weibo_share_notsave")),//不保存
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File draughtfile = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + fileName);
						File draughtimge = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + imageName);
						if (draughtimge.exists()) {
							draughtimge.delete();
						}
						if (draughtfile.exists()) {
							draughtfile.delete();
						}
						dialog.dismiss();
						finish();
					}
				});
		baseDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit rules as the back button; a repeat count of 0 means a held key acts only on
		// its first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	//如果按下返回键，也会进行判断，避免在草稿没保存时操作返回导致草稿信息丢失
			if (event.getRepeatCount() == 0) {
				if (isSend) {
					finish();
				} else if (et_weibocontent.getText().toString().trim().equals("") && img_select.getVisibility() != View.VISIBLE) { // 如果要退出发微博界面，判断微博编辑框和图片编辑框是不是都是空的，都是的话退出编辑页面
					finish();
				} else {
					if (isCanDraught) {
						saveDialog();
					} else {
						finish();
					}
				}
			}
		}
		// The method returns false for every key and never calls the superclass method.
		return false;
	}

	/**
	 * 清除草稿信息
	 */
	private void clearWeiboDraught(){
		// Deletes both draft files when they exist; called after a successful send.
		File draughtfile = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + fileName);
		File draughtimge = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + imageName);
		if (draughtfile.exists()) {
			draughtfile.delete();
		}
		if (draughtimge.exists()) {
			draughtimge.delete();
		}
	}
	/**
	 * 保存内容（包括图片和文字）
	 */
	private void doSaveWeiboContent() {
		// Creates the draft directory when missing, then always writes the text, even when it is
		// empty.
		String weibotext = et_weibocontent.getText().toString();
		File draughtfile = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + fileName);
		File draughtdir = draughtfile.getParentFile();
		if (draughtdir != null && !draughtdir.exists()) {
			draughtdir.mkdirs();
		}
		writeToFile(draughtfile, weibotext, saveFileTextType);
		// The image is written only while visible, so a hidden image leaves any older draft image
		// file in place.
		if (img_select.getVisibility() == View.VISIBLE) {
			File draughtimge = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + imageName);
			Bitmap imgselect = ((BitmapDrawable) img_select.getDrawable()).getBitmap();
			writeToFile(draughtimge, imgselect, saveFileImageType);
		}
	}

	/**
	 * 将文字草稿内容写入文本文件，将图片保存为图片文件
	 *
	 * @param draughtfile
	 *            要写入的文件
	 * @param writecontent
	 *            要写入的内容
	 * @param type
	 *            要写入类型
	 */
	protected void writeToFile(File draughtfile, Object writecontent, int type) {
		// Writes text as UTF-8 or a Bitmap as JPEG at quality 100, depending on type; any
		// exception is only logged, so callers cannot tell that a write failed.
		Writer out = null;
		if (type == saveFileTextType) {
			try {
				FileOutputStream outStream = new FileOutputStream(draughtfile);
				out = new OutputStreamWriter(outStream, "UTF-8");
				out.write(writecontent.toString());
			} catch (Exception e) {
				LogTools.e(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						LogTools.e(e);
					}
				}
			}
		} else if (type == saveFileImageType) {
			try {
				FileOutputStream outStream = new FileOutputStream(draughtfile);
				((Bitmap) writecontent).compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
			} catch (Exception e) {
				LogTools.e(e);
			}
		}
	}

	/**
	 * 读取文件内容与图片
	 */
	private void doReadWeiboContent() {
		// Reads the draft text one character at a time as UTF-8 into weiboDraughtText, then
		// decodes the draft image into weiboDraughtImage; getWeiboContent then shows both.
		StringBuffer weibotextbuffer = null;
		File draughtfile = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + fileName);
		File draughtimge = new File(getApplicationInfo().dataDir + "/" + draughtDir + "/" + imageName);
		Reader in = null;
		InputStreamReader reader = null;
		FileInputStream fin = null;
		if (draughtfile != null && draughtfile.exists()) {
			try {
				fin = new FileInputStream(draughtfile);
				reader = new InputStreamReader(fin, "UTF-8");
				in = new BufferedReader(reader);
				int m;
				weibotextbuffer = new StringBuffer();
				while ((m = in.read()) > -1) {
					weibotextbuffer.append((char) m);
				}
				weiboDraughtText = weibotextbuffer.toString();

			} catch (FileNotFoundException e) {
				LogTools.e(e);
			} catch (UnsupportedEncodingException e) {
				LogTools.e(e);
			} catch (IOException e) {
				LogTools.e(e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}

					if (reader != null) {
						reader.close();
					}

					if (fin != null) {
						fin.close();
					}
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
		}
		if (draughtimge != null && draughtimge.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(draughtimge.getPath());

				if (fis != null) {
					// decodeStream gives null when the file cannot be decoded, which
					// getWeiboContent treats as having no draft image.
					weiboDraughtImage = BitmapFactory.decodeStream(fis);
				}
			} catch (FileNotFoundException e) {
				weiboDraughtImage = null;
				LogTools.e(e);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					LogTools.e(e);
				}
			}
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@SuppressLint("ResourceAsColor") @Override
		public void onPageSelected(int arg0) {
			// Redraws the indicator strip with the selected page's dot highlighted.
			sendweibo_expression_point.setImageBitmap(drawPoint(4, arg0,
					SendWeiBoActivity.this, CR.getDrawableId(context,
							"weibo_expression_viewpoint_normal"), CR
							.getDrawableId(context,
									"weibo_expression_viewpoint_selector"), 25));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler expressionHandler = new Handler() {
		public void handleMessage(Message msg) {
			int index;
			switch (msg.what) {
			case VOICE_RESULT:
				// VOICE_RESULT appends its string at the end of the text, not at the cursor.
				et_weibocontent.append((String) msg.obj);
				break;

			case GET_EXPRESSION:
				// Emoticon names are inserted as "[name]" at the cursor; "transparent" changes
				// nothing.
				if (!"delete".equals(msg.obj) && !"transparent".equals(msg.obj)) {
					index = et_weibocontent.getSelectionStart();
					et_weibocontent.getText().insert(index, "[" + msg.obj + "]");
				} else if ("delete".equals(msg.obj)) {
					// For "delete", the cursor is moved to the end and the edit field is focused,
					// so the delete key sent to the focused view removes the last character.
					et_weibocontent.setSelection(et_weibocontent.getText().length());
					et_weibocontent.requestFocus();
					View current = getCurrentFocus();
					current.dispatchKeyEvent(kd);
				}
				break;
			}
		};
	};
}

package huawei.w3.localapp.todo.detail.todoview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.localapp.todo.detail.TodoNetworkTask;
import huawei.w3.localapp.todo.detail.TodoNewCommentActivity;
import huawei.w3.localapp.todo.detail.TodoNewTaskActivity;
import huawei.w3.localapp.todo.detail.region.TodoAddRegion;
import huawei.w3.localapp.todo.detail.region.TodoBatchRegion;
import huawei.w3.localapp.todo.detail.region.TodoRegion;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoSubmitView extends TodoView {

	public static final String TODO_BTN_ACTION_SUBMIT = "submit";
	public static final String TODO_BTN_ACTION_TRANSFER = "transfer";
	public static final String TODO_BTN_ACTION_REJECT = "reject";

	/**
	 * Holds the single commit button. It is created GONE in the same bottom container as
	 * btnLayout.
	 */
	public LinearLayout transferBtnLayout;
	/**
	 * Remark input. Its trimmed text is sent as "remark" only while rlayout is visible.
	 */
	public EditText txt_remark;
	private Button btnAgree;
	/** The bar of action buttons. */
	private LinearLayout btnLayout;
	private Button btnDisAgree;
	private Button transferBtn;
	/**
	 * Set to true by initCustomButtons. onClick then reads the action from the button's tag map,
	 * and doAction runs checkAppointIsNull.
	 */
	public boolean isCustom = false;
	/**
	 * Maps each custom button to its JSON "remark" property, or "" when that property is absent.
	 * checkRemarkIsNull requires a remark only when the value is "required".
	 */
	private Map<Button, String> buttonsRequired;
	/**
	 * Last chosen action, set on click. getParam reads it for the agree flag, and the confirm
	 * dialog passes it to the network task.
	 */
	private String action;
	protected TodoNewTaskActivity thisActivity;
	/**
	 * Request map built by getParam in doAction. It is kept so that the confirm dialog's OK button
	 * can send the same map later.
	 */
	public HashMap<String, String> parameters;
	/**
	 * Button clicked last. checkRemarkIsNull uses it to pick which rule applies.
	 */
	private Button doActionButton;
	/**
	 * Frame around the remark box. Its visibility decides whether the remark is sent and whether
	 * any remark check runs.
	 */
	private RelativeLayout rlayout;
	/**
	 * Becomes true after btnAgree and false after btnDisAgree. Clicks on other buttons leave it as
	 * it was.
	 */
	public boolean result = false;

	private final float SUBMIT_BUTTON_HEIGHT = 40;
	private final String TAG = "TodoSubmitView.java";

	/**
	 * Maximum remark length from the JSON. It is 0 when the value can't be parsed, and 0 adds no
	 * length filter.
	 */
	private int remarkLen;
	/**
	 * Flow-level "alertDialog" text. isExistDialog shows it before sending unless custom buttons
	 * have turned on isCustomAlert.
	 */
	private String outsideAlertDialogText;
	/**
	 * Current submit task. Any earlier one is passed to Commons.cancelAsyncTask before a new one
	 * is created.
	 */
	private TodoNetworkTask networkTask;
	/**
	 * Tag map of the custom button clicked last. It holds "perform", "validate" and "alertDialog"
	 * when the button's JSON had them.
	 */
	private Map<String, String> curButtonMapTag;

	/**
	 * Only messages with what == 100 are handled: msg.obj is appended as a String to the remark
	 * and the cursor moves to the end. Returning false lets the Handler's own handleMessage run as
	 * well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 100) {
			if (txt_remark != null) {
				txt_remark.setText(txt_remark.getText().toString() + (String) msg.obj);
				txt_remark.setSelection(txt_remark.getText().length());
			}
		}
		return false;
	}
	});

	public TodoSubmitView(Context context, View parentView, JSONObject jsonObject) throws Exception {
		super(context);

		dataInit(context, parentView, jsonObject);

		if (this instanceof TodoButtonsRegionView) {
			return;
		}

		setShowKeyText(context, jsonObject);

		setShowValueText(context, jsonObject);

		setImageBtn(context, jsonObject);

		// Assigned only after the layout builders have run. Those builders use thisActivity only
		// inside click listeners, which run later.
		thisActivity = (TodoNewTaskActivity) context;

		// With remarkHidden "1", rlayout is GONE. getParam then sends an empty remark, and
		// checkRemarkIsNull performs no check.
		if (jsonObject.has("remarkHidden") && "1".equals(jsonObject.getString("remarkHidden"))) {
			mtxt_key.setVisibility(View.GONE);
			rlayout.setVisibility(View.GONE);
		}

		// Both spellings are accepted. "remarklength" wins when both keys are present.
		String remarkLenStr = "";
		if (jsonObject.has("remarklength")) {
			remarkLenStr = jsonObject.getString("remarklength");
		} else if (jsonObject.has("remarkLength")) {
			remarkLenStr = jsonObject.getString("remarkLength");
		}

		if (remarkLenStr != null && !"".equals(remarkLenStr)) {
			try {
				remarkLen = Integer.parseInt(remarkLenStr);
			} catch (Exception e) {
				LogTools.e(e);
				remarkLen = 0;
			}
			if (remarkLen > 0) {

				// LengthFilter still does the trimming. This override only adds a warning toast,
				// shown at most once per 1800 ms. preAlertTime starts when the filter is built, so
				// no toast appears in the first 1800 ms after that.
				InputFilter[] filters = { new InputFilter.LengthFilter(remarkLen) {

					private long preAlertTime = System.currentTimeMillis();

					@Override
					public CharSequence filter(CharSequence source,
							int start, int end, Spanned dest, int dstart,
							int dend) {

						// Compares the inserted text plus the whole current text with the limit.
						// With limit 200 and 199 characters present, typing one character gives
						// 200 and no toast; pasting two gives 201 and a toast.
						if (remarkLen > 0
								&& (source + dest.toString()).length() > remarkLen) {
							// 字数超出限制，进行提示，弹出两个提示之间至少应为1800ms
							if (System.currentTimeMillis() - preAlertTime > 1800) {
								preAlertTime = System.currentTimeMillis();
								ToastFactory.showToast(getContext(),
										thisActivity.getString(CR.getStringsId(thisActivity, "todo_text_within_words1"))
												+ remarkLen
												+ thisActivity.getString(CR.getStringsId(thisActivity, "todo_text_within_words2")),
										Toast.LENGTH_SHORT);
							}
						}
						// The returned value decides what is actually inserted, so the toast never
						// blocks the trimming.
						return super.filter(source, start, end, dest, dstart,
								dend);
					}
				} };
				txt_remark.setFilters(filters);

			}

			CharSequence hint = txt_remark.getHint();
			String strHint = hint.toString();
			strHint = strHint + "("
					+ context.getString(CR.getStringsId(thisActivity, "todo_text_within_words1"))
					+ remarkLen
					+ context.getString(CR.getStringsId(thisActivity, "todo_text_within_words2")) + ")";
			txt_remark.setHint(strHint);
		}

		// 把submitView作为全局变量传递到parentFlow中去
		parentRegion.parentFlow.tsv = this;
		// 判断外部是否有弹出框提示信息
		if (parentRegion.parentFlow.flowJson != null) {
			// Stays null when flowJson is null or has no "alertDialog" key.
			outsideAlertDialogText = parentRegion.parentFlow.flowJson.has("alertDialog") ? parentRegion.parentFlow.flowJson
					.getString("alertDialog") : null;
		}

		// This hides only this view. The button bar sits in the activity's container, added in
		// setShowValueText, so it stays visible.
		if (parentRegion.parentFlow != null) {
			if (!parentRegion.parentFlow.isShowOldButton) {
				// 隐藏老底端按钮
				this.setVisibility(GONE);
			}
		}
	}

	@Override
	public void setShowKeyText(Context context, JSONObject jsonObject) throws Exception {

		relative_layout = new RelativeLayout(context);
		LinearLayout.LayoutParams relative_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relative_layout.setLayoutParams(relative_params);

		line_layout = new LinearLayout(context);
		line_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		line_layout.setLayoutParams(line_params);

		RelativeLayout layout_txt = new RelativeLayout(context);
		LinearLayout.LayoutParams keyLayoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		keyLayoutParam.setMargins(this.margin, margin + 5, 0, 0);
		layout_txt.setLayoutParams(keyLayoutParam);

		mtxt_key = new TextView(context);
		mtxt_key.setText(this.getResources().getText(CR.getStringsId(context, "todo_task_advice")) + ":");
		mtxt_key.setTextColor(Color.BLACK);
		mtxt_key.setTextSize(TODO_TEXTSIZE_18);

		android.widget.RelativeLayout.LayoutParams key_layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mtxt_key.setLayoutParams(key_layoutParams);
		layout_txt.addView(mtxt_key);

		if (parentRegion.parentFlow.flowJson.has("commentTemplate")) {
			try {
				RelativeLayout.LayoutParams la = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				la.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				la.addRule(RelativeLayout.CENTER_VERTICAL);
				la.rightMargin = margin;
				mimg_icon = new ImageView(context);
				mimg_icon.setImageResource(CR.getDrawableId(context, "right_arrow_selector"));
				mimg_icon.setLayoutParams(la);
				mimg_icon.setId(1003);
				mimg_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes the soft keyboard before leaving, so it is not left open over the
						// template page.
						if (parentRegion.parentFlow.imm != null && txt_remark != null) {
							parentRegion.parentFlow.imm.hideSoftInputFromWindow(txt_remark.getWindowToken(), 0);
						}
						Intent intent = new Intent();
						try {
							// The template object is passed as a JSON string. If reading it fails,
							// the page still opens without it.
							intent.putExtra("commentTemplate", parentRegion.parentFlow.flowJson.getJSONObject("commentTemplate").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						intent.setClass(thisActivity, TodoNewCommentActivity.class);
						thisActivity.startActivityForResult(intent, 9);
					}
				});
				layout_txt.addView(mimg_icon);
			} catch (Exception e) {
				LogTools.e(e);
			}
		}
		line_layout.addView(layout_txt);
	}

	@Override
	public void setShowValueText(final Context context, JSONObject jsonObject) throws Exception {

		LinearLayout.LayoutParams layOut_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlayout = new RelativeLayout(context);
		layOut_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layOut_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layOut_params.leftMargin = margin;
		layOut_params.rightMargin = margin;
		layOut_params.topMargin = margin;
		rlayout.setLayoutParams(layOut_params);
		rlayout.setFocusable(true);
		rlayout.setFocusableInTouchMode(true);
		rlayout.setBackgroundResource(CR.getDrawableId(context, "todo_input_advice_bg"));

		RelativeLayout.LayoutParams txt_layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		txt_remark = new EditText(context);
		txt_remark.setHint(this.getResources().getString(CR.getStringsId(context, "todo_task_advice_hint")));
		txt_remark.setLayoutParams(txt_layoutParams);
		txt_remark.setId(1000);
		txt_remark.setBackgroundDrawable(null);
		txt_remark.setTextColor(Color.parseColor("#0c4ea4"));
		txt_remark.setGravity(Gravity.TOP | Gravity.TOP);

		rlayout.addView(txt_remark);
		line_layout.addView(rlayout);

		// 按钮布局
		RelativeLayout buttonsLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonsLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int margin = DisplayUtils.dip2px(getContext(), 4);

		buttonsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setLayoutParams(buttonsLayoutParams);
		buttonsLayout.setGravity(Gravity.CENTER);
		buttonsLayout.setBackgroundColor(Color.WHITE);

		LinearLayout container = new LinearLayout(context);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(containerParams);
		container.setOrientation(LinearLayout.VERTICAL);

		TextView tvLine = new TextView(getContext());
		// A 0.5dp grey divider above the button bar.
		RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 0.5f));
		tvLine.setBackgroundColor(Color.parseColor("#c8c7cc"));
		tvLine.setLayoutParams(tvLayoutParams);
		container.addView(tvLine);

		btnLayout = new LinearLayout(context);
		// Fixed at 60dp, with 10dp padding on the left, top and bottom and none on the right. Each
		// button carries a 10dp right margin, so gaps look even on both sides.
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtils.dip2px(getContext(), 60));
		btnLayout.setPadding(DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 10), 0, DisplayUtils.dip2px(getContext(), 10));
		btnLayout.setLayoutParams(btnLayoutParams);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));

		// A non-empty "buttons" array gives custom buttons. A missing or empty array gives the
		// default agree and reject pair.
		if (jsonObject.has("buttons") && jsonObject.optJSONArray("buttons").length() > 0) {
			// 自定义button

			initCustomButtons(jsonObject.getJSONArray("buttons"));
		} else {

			btnAgree = new Button(context);
			btnDisAgree = new Button(context);
			// A weight sum of 2 with weight 1 on each button splits the bar into equal halves.
			btnLayout.setWeightSum(2f);

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					1);
			// Both default buttons share this one params object.
			layoutParam.rightMargin = DisplayUtils.dip2px(getContext(), 10);

			btnAgree.setTextSize(TODO_TEXTSIZE_16);
			btnAgree.setText(this.getResources().getText(CR.getStringsId(context, "agree")));
			btnAgree.setTag(TODO_BTN_ACTION_SUBMIT);
			btnAgree.setLayoutParams(layoutParam);
			btnAgree.setTextColor(getResources().getColor(CR.getColorId(context, "white")));

			btnDisAgree.setTextSize(TODO_TEXTSIZE_16);
			btnDisAgree.setText(this.getResources().getText(CR.getStringsId(context, "reject")));
			btnDisAgree.setTag(TODO_BTN_ACTION_REJECT);
			btnDisAgree.setLayoutParams(layoutParam);
			btnDisAgree.setTextColor(getResources().getColor(CR.getColorId(context, "black")));

			btnAgree.setBackgroundResource(CR.getDrawableId(context, "todo_blue_btn_selector"));
			btnDisAgree.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));

			btnAgree.setOnClickListener(this);
			btnDisAgree.setOnClickListener(this);

			btnLayout.addView(btnAgree);
			btnLayout.addView(btnDisAgree);

		}

		container.addView(btnLayout);

		buttonsLayout.addView(container);

		// The commit bar is added to the same bottom container as btnLayout and starts GONE.
		transferBtnLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams transLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 60));
		transferBtnLayout.setLayoutParams(transLayoutParams);
		transferBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		transferBtnLayout.setPadding(DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10), DisplayUtils.dip2px(context, 10),
				DisplayUtils.dip2px(context, 10));
		transferBtn = new Button(context);
		LinearLayout.LayoutParams buttonLayoutP = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,
				1);
		// Fixed at 40dp, overriding the MATCH_PARENT height passed to the constructor.
		buttonLayoutP.height = DisplayUtils.dip2px(context, 40);
		transferBtn.setTag(TODO_BTN_ACTION_SUBMIT);
		transferBtn.setText(context.getResources().getString(CR.getStringsId(context, "commit")));
		transferBtn.setTextSize(TODO_TEXTSIZE_16);
		transferBtn.setTextColor(Color.WHITE);
		transferBtn.setBackgroundResource(CR.getDrawableId(context, "todo_blue_btn_selector"));
		transferBtn.setLayoutParams(buttonLayoutP);
		transferBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v instanceof Button) {
					doActionButton = (Button) v;
					action = doActionButton.getTag().toString();
					try {
						// isPostFlag true makes isExistDialog skip every dialog. It also makes
						// getParam send perform "1" instead of a custom button's perform.
						isPostFlag = true;
						doAction(null, action);

					} catch (Exception e) {
						LogTools.e(e);
					}
				}
			}
		});

		transferBtnLayout.addView(transferBtn);

		transferBtnLayout.setVisibility(View.GONE);
		buttonsLayout.addView(transferBtnLayout);

		// Both view ids must exist in the activity layout; the casts assume a RelativeLayout and a
		// ScrollView.
		final RelativeLayout containerLayout = (RelativeLayout) ((TodoNewTaskActivity) context)
				.findViewById(CR.getIdId(context, "todo_flow_container"));

		buttonsLayout.setBackgroundColor(Color.WHITE);

		containerLayout.addView(buttonsLayout);
		final ScrollView contentLayout = (ScrollView) ((TodoNewTaskActivity) context)
				.findViewById(CR.getIdId(context, "todo_flow_scroll_layout"));

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// On the first pre-draw where the bar has a height, its height is used as the scroll
		// area's bottom margin, so content is not hidden under the bar. The bar is a 0.5dp line
		// plus a 60dp row, which is about 60.5dp. Returning true lets drawing go on, and
		// hasMeasure keeps later passes from doing anything.
		buttonsLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int bottomLayoutHeight = buttonsLayout.getHeight();
						if (!hasMeasure && bottomLayoutHeight > 0) {
							hasMeasure = true;
							// 内容区底部留出按钮区的高度
							contentParams.setMargins(0, 0, 0, bottomLayoutHeight);
							contentLayout.requestLayout();
						}
						return true;
					}
				});

		// The listener changes this same params object later and then calls requestLayout.
		contentLayout.setLayoutParams(contentParams);
	}

	/**
	 * Set once the bottom margin has been applied.
	 */
	private boolean hasMeasure = false;

	/**
	 * Puts one equal-width button per entry of the array in the button bar, replacing the buttons
	 * it has; also used when the server sends new buttons with a response.
	 */
	public void initCustomButtons(JSONArray jsonArray) throws JSONException {
		// Also removes the default agree and reject buttons. buttonsRequired is rebuilt, so
		// entries for removed buttons go away.
		btnLayout.removeAllViews();
		buttonsRequired = new HashMap<Button, String>();

		isCustom = true;
		String background = "";
		// One weight per button: with three buttons, each takes a third of the width, less its
		// 10dp margin.
		btnLayout.setWeightSum(jsonArray.length());
		for (int j = 0; j < jsonArray.length(); j++) {
			HashMap<String, String> mapButtonTag = new HashMap<String, String>();
			String label = jsonArray.getJSONObject(j).getString("label");
			final Button button = new Button(context);
			buttonsRequired.put(button,
					jsonArray.getJSONObject(j).has("remark") ? jsonArray.getJSONObject(j).getString("remark") : "");
			// 判断有无特殊弹出框提示信息
			if (jsonArray.getJSONObject(j).has("alertDialog") && !"".equals(jsonArray.getJSONObject(j).getString("alertDialog"))) {
				// Once any button has a non-empty alert, isExistDialog checks only per-button
				// alerts and no longer shows the flow-level alert.
				isCustomAlert = true;
				mapButtonTag.put("alertDialog", jsonArray.getJSONObject(j).getString("alertDialog"));
			}

			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT,
					1);
			layoutParam.rightMargin = DisplayUtils.dip2px(getContext(), 10);

			if (jsonArray.getJSONObject(j).has("perform")) {
				mapButtonTag.put("perform", jsonArray.getJSONObject(j).getString("perform"));
			}
			if (jsonArray.getJSONObject(j).has("validate") && !"".equals(jsonArray.getJSONObject(j).getString("validate"))) {
				mapButtonTag.put("validate", jsonArray.getJSONObject(j).getString("validate"));
			}
			// onClick reads "perform" from this map as the action, which may be null when the JSON
			// had no "perform".
			button.setTag(mapButtonTag);
			button.setText(label);
			button.setTextSize(TODO_TEXTSIZE_16);
			background = jsonArray.getJSONObject(j).has("background") ? jsonArray.getJSONObject(j).getString("background") : "";
			// "Y" gives a blue button with white text. "N" or any other value gives a grey button
			// with the default text color.
			if ("N".equals(background)) {
				button.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));
			} else if ("Y".equals(background)) {
				button.setBackgroundResource(CR.getDrawableId(context, "todo_blue_btn_selector"));
				button.setTextColor(getResources().getColor(CR.getColorId(context, "white")));
			} else {
				button.setBackgroundResource(CR.getDrawableId(context, "todo_gray_btn_selector"));
			}
			button.setLayoutParams(layoutParam);
			button.setOnClickListener(this);
			btnLayout.addView(button);
		}
	}

	/**
	 * Attaches the built tree to this view, so it must run after setShowKeyText and
	 * setShowValueText.
	 */
	@Override
	public void setImageBtn(Context context, JSONObject jsonObject) {
		relative_layout.addView(line_layout);
		addView(relative_layout);
	}

	@Override
	public void setSeparateLine(Context context, JSONObject jsonObject) throws Exception {
		super.setSeparateLine(context, jsonObject);
	}

	/**
	 * Turned on in initCustomButtons when a button has its own "alertDialog" text.
	 */
	private boolean isCustomAlert = false;// 当按钮有指定弹出提示框内容

	@Override
	public void onClick(View v) {
		LogTools.d("submit button onclick!");

		if (v instanceof Button) {
			doActionButton = (Button) v;
			// false allows a confirm dialog and lets getParam use the custom button's perform
			// value.
			isPostFlag = false;
			try {
				if (isCustom) {
					// The tag is a map only for custom buttons. Default buttons carry a plain
					// action string.
					curButtonMapTag = (HashMap<String, String>) doActionButton.getTag();
					action = curButtonMapTag.get("perform");
				} else {
					action = doActionButton.getTag().toString();
				}
				doAction(null, action);
			} catch (Exception e) {
				LogTools.e(e);
			}
		}

		// Set after doAction returns, so result follows the clicked button even when validation
		// stopped the submit.
		if (v.equals(btnAgree)) {
			result = true;
		} else if (v.equals(btnDisAgree)) {
			result = false;
		}

	}

	public void doAction(final TodoButtonsRegionView.TodoButton todoBtn, String action) throws Exception {
		// 获取全局变量 listRegion
		List<TodoRegion> listRegion = parentRegion.parentFlow.listRegion;
		List<TodoView> listView = new ArrayList<TodoView>();
		for (int i = 0; i < listRegion.size(); i++) {
			listView.add(listRegion.get(i));
		}
		// null means a required field was empty and a toast was shown.
		Map<Object, Object> jsonMap = makeJson(listView);

		if (jsonMap == null) {
			LogTools.d("TodoSubmitView.java", "json为null");
			return;
		}
		JSONObject json = new JSONObject(jsonMap);
		// Built before the remaining checks and kept in the field for the dialog's OK button.
		parameters = getParam(todoBtn, json);

		if (checkRemarkIsNull()) {
			return;
		}

		if (isCustom) {
			// This assigns the parameter, which shadows the field. The task started below gets
			// "submit", while getParam and the dialog's OK button read the field.
			action = "submit";
			if (checkAppointIsNull()) {
				return;
			}
		}

		// true means a dialog was shown. Sending then waits for its OK button.
		if (!isExistDialog(isPostFlag)) {
			Commons.cancelAsyncTask(networkTask);
			networkTask = new TodoNetworkTask(context, getSubmitUrl(), parameters,
					((BaseFragmentActivity) context).getHttpErrorHandler(), this,
					action);
			networkTask.execute(parameters);
		}
	}

	/**
	 * Recursive. It returns a map from view name to a string, or to a nested JSONObject for
	 * container views, and null as soon as any check fails after its toast. The null is passed up
	 * through every level. Views with no name, or with hidden "1", add nothing.
	 */
	public Map<Object, Object> makeJson(List<TodoView> tvs) throws Exception {

		Map<Object, Object> map = new HashMap<Object, Object>();
		if (tvs != null) {
			for (int i = 0; i < tvs.size(); i++) {

				// 无名称或隐藏状态的组件不生成json
				if (tvs.get(i).name != null &&
						!"".equals(tvs.get(i).name) &&
						!"1".equals(tvs.get(i).hidden)) {

					if (tvs.get(i) instanceof TodoRegion) {
						TodoRegion tr = (TodoRegion) tvs.get(i);

						// Each row that has listViews becomes a nested object under the row's
						// name. A "required" region with no rows fails.
						if (tr instanceof TodoBatchRegion || tr instanceof TodoAddRegion) {
							if (tr.listTodoViews.size() == 0 && "required".equals(tr.validate)) {
								ToastFactory.showToast(context,
										tr.currentEditKeyShow + context.getResources().getString(CR.getStringsId(thisActivity, "todo_cannot_be_empty")),
										Toast.LENGTH_SHORT);
								return null;
							}
							for (int j = 0; j < tr.listTodoViews.size(); j++) {
								TodoView todoView = tr.listTodoViews.get(j);
								// 空白列不作处理
								if (todoView.listViews != null) {
									Map<Object, Object> jsonMap = makeJson(todoView.listViews);
									if (jsonMap == null) return null;
									map.put(todoView.name, new JSONObject(jsonMap));
								}
							}
						} else {
							// Other regions are nested under their own name, but only when they
							// have child views.
							if (tr.listTodoViews != null && tr.listTodoViews.size() > 0) {
								Map<Object, Object> jsonMap = makeJson(tr.listTodoViews);
								if (jsonMap == null) return null;
								map.put(tr.name, new JSONObject(jsonMap));
							}
						}
					} else {
						TodoView tv = tvs.get(i);

						if (tv instanceof TodoTransferView) {
							TodoTransferView ttfv = (TodoTransferView) tv;
							// Only while transfer is checked. The first child must be non-empty,
							// and the children are written flat into this map, not nested.
							if (ttfv.isTransferChecked) {
								for (int j = 0; j < ttfv.listViews.size(); j++) {
									if (j == 0) {
										if (ttfv.listViews.get(j).currentEditValueShow == null || "".equals(ttfv.listViews.get(j).currentEditValueShow)) {
											ToastFactory.showToast(context, ttfv.listViews.get(j).currentEditKeyShow +
													context.getResources().getString(CR.getStringsId(thisActivity, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
											return null;
										}
									}

									map.put(ttfv.listViews.get(j).name, (ttfv.listViews.get(j).currentEditValueShow != null
											? ttfv.listViews.get(j).currentEditValueShow : ""));
								}
							}
						} else if (tv instanceof TodoLableView && tv.viewJson.has("children")) {
							List<TodoView> listTodoView = new ArrayList<TodoView>();
							JSONArray jsonArray = tv.viewJson.getJSONArray("children");
							for (int t = 0; t < jsonArray.length(); t++) {
								listTodoView.add(TodoRegion.TodoRegionFactory(context, tv, jsonArray.getJSONObject(t)));
							}
							if (listTodoView.size() > 0) {
								Map<Object, Object> jsonMap = makeJson(listTodoView);
								if (jsonMap == null) return null;
								map.put(tv.name, new JSONObject(jsonMap));
							}
						} else if (tv instanceof TodoRegMatchView || tv instanceof TodoRadioView ||
								tv instanceof TodoCheckBoxView) {

							// 优先取value
							map.put(tv.name, (tv.value != null ? tv.value :
									tv.currentEditValueShow != null ? tv.currentEditValueShow : ""));

						} else if (tv instanceof TodoTableRowView || tv.listViews != null) {

							// The first matching branch wins. Any view with non-null listViews not
							// caught above lands here as a nested object.
							Map<Object, Object> jsonMap = makeJson(tv.listViews);
							if (jsonMap == null) return null;
							map.put(tv.name, new JSONObject(jsonMap));

						} else if (tv instanceof TodoSwitchView) {

							// The raw switch value is stored, which may be null.
							map.put(tv.name, tv.value);

						} else if (tv instanceof TodoDepartmentView) {
							// The value is a JSON array string. When isHasHrName is false,
							// "hrName" is removed from each entry, and an empty value is still
							// sent as "".
							TodoDepartmentView deptView = (TodoDepartmentView) tv;
							if (!TextUtils.isEmpty(deptView.value)) {
								JSONArray jsonArry = new JSONArray(deptView.value);
								//如果部门选择分类没有选择，删除hrName
								if (!deptView.isHasHrName) {
									for (int j = 0; j < jsonArry.length(); j++) {
										JSONObject jsonObject = jsonArry.getJSONObject(j);
										jsonObject.remove("hrName");
									}
								}
								map.put(tv.name, jsonArry.toString());
							} else {
								//提交部门，值无论如何都要有
								map.put(tv.name, "");
							}

						} else if (tv instanceof TodoLableView && tv.isHasDetail) {
							map.put(tv.name, (tv.value != null ? tv.value : ""));
						} else if (tv instanceof TodoButtonsRegionView) {
							// With no jsonArray on the current button, the branch stores the
							// display value and continues. That skips the required checks and the
							// batch "checked" step for this item.
							TodoButtonsRegionView tbrv = (TodoButtonsRegionView) tv;
							TodoButtonsRegionView.TodoButton curTodoBtn = tbrv.getCurTodoBtn();
							List<TodoView> listTodoView = new ArrayList<TodoView>();

							JSONArray jsonArray = curTodoBtn.jsonArray;
							if (jsonArray == null) {
								map.put(tv.name, (tv.currentEditValueShow != null ? tv.currentEditValueShow : ""));
								continue;
							}
							Map<Object, Object> mapBtn = new HashMap<Object, Object>();
							for (int t = 0; t < jsonArray.length(); t++) {
								listTodoView.add(TodoRegion.TodoRegionFactory(context, tv, jsonArray.getJSONObject(t)));
							}
							if (listTodoView.size() > 0) {
								Map<Object, Object> jsonMap = makeJson(listTodoView);
								if (jsonMap == null) return null;
								mapBtn.put(curTodoBtn.name, new JSONObject(jsonMap));
							}
							// The nested value sent is getChildrenValue of the region.
							map.put(tbrv.name, new JSONObject(tbrv.getChildrenValue()));
						} else {
							map.put(tv.name, (tv.currentEditValueShow != null ? tv.currentEditValueShow : ""));
						}

						// 必填校验
						if (!(tv instanceof TodoTransferView)) {
							// Text-type views need a non-empty currentEditValueShow, switches need
							// value "1", and department views need a non-empty value. A failure
							// discards the whole map, including values already put.
							if ("required".equals(tv.validate) && (tv.currentEditValueShow == null || "".equals(tv.currentEditValueShow)) &&
									!(tv instanceof TodoSwitchView) && !(tv instanceof TodoDepartmentView)) {

								ToastFactory.showToast(context, tv.currentEditKeyShow + context.getResources()
										.getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
								return null;
							} else if ("required".equals(tv.validate) && (tv instanceof TodoSwitchView) && !"1".equals(tv.value)) {
								ToastFactory.showToast(context, tv.currentEditKeyShow + context.getResources()
										.getString(CR.getStringsId(context, "todo_did_not_choose")), Toast.LENGTH_SHORT);
								return null;
							} else if ("required".equals(tv.validate) && (tv instanceof TodoDepartmentView) &&
									TextUtils.isEmpty(tv.value)) {
								ToastFactory.showToast(context, tv.currentEditKeyShow + context.getResources()
										.getString(CR.getStringsId(context, "todo_cannot_be_empty")), Toast.LENGTH_SHORT);
								return null;
							}
						}
					}
				}

				// Runs for every item, named or not. On the list's last item it adds "checked" as
				// "1" or "0" from the batch checkbox.
				if (tvs.get(i).parent instanceof TodoBatchView) {
					if (i == tvs.size() - 1) {
						//批量审批处理
						TodoBatchView todoBv = (TodoBatchView) tvs.get(i).parent;
						map.put("checked", (todoBv.checkView.isChecked() ? "1" : "0"));
					}
				}
			}

			// 老单据的处理
			if (parentRegion.parentFlow.flowJson.has("isOld") && "1".equals(parentRegion.parentFlow.flowJson.getString("isOld"))) {
				// For old flows the "defaultEditfield" object is flattened:
				// {"defaultEditfield":{"a":"1"}} becomes {"a":"1"}. This runs in every recursive
				// call, so nested maps are flattened too.
				JSONObject json = (JSONObject) map.get("defaultEditfield");
				if (json != null) {
					JSONArray names = json.names();

					for (int i = 0; i < names.length(); i++) {
						map.put(names.getString(i), json.get(names.getString(i)));
					}
				}
				map.remove("defaultEditfield");
			}
		}

		return map;
	}

	/**
	 * Builds the request. "json" holds a JSON string with taskuuid, language, agree, remark, an
	 * optional stateKey, and "reserve" set to the collected values. "id", "lang", "perform" and an
	 * optional "preserve" sit beside it.
	 */
	public HashMap<String, String> getParam(TodoButtonsRegionView.TodoButton todoBtn, JSONObject json) throws JSONException {
		HashMap<String, String> parameters = null;
		String appID;
		String taskUUID;
		Intent intent;
		parameters = new HashMap<String, String>();

		// Without thisActivity nothing is added and an empty map is returned.
		if (thisActivity != null) {
			intent = thisActivity.getIntent();
			appID = intent.getStringExtra("appID");
			taskUUID = intent.getStringExtra("taskUUID");
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("taskuuid", taskUUID);
			map.put("language", RLUtility.getRequestLang(thisActivity));
			if (TODO_BTN_ACTION_REJECT.equals(action)) {
				map.put("agree", "-1");
			} else {
				map.put("agree", "1");
			}

			// A hidden remark frame always sends an empty remark, whatever was typed.
			if (rlayout != null && rlayout.getVisibility() == View.VISIBLE) {
				map.put("remark", txt_remark.getText().toString().trim());
			} else {
				map.put("remark", "");
			}
			// 获取当前flowjson串中"stateKey"参数，如果有的话，就先获取然后传给后台
			if (parentRegion.parentFlow.flowJson.has("stateKey")) {
				map.put("stateKey", parentRegion.parentFlow.flowJson
						.get("stateKey").toString());
			}

			if (parentRegion.parentFlow.preserve != null) {
				parameters.put("preserve", parentRegion.parentFlow.preserve);
			}

			// 处理perform字段
			if (todoBtn != null) {
				parameters.put("perform", todoBtn.perform);
			} else if (curButtonMapTag != null
					&& curButtonMapTag.get("perform") != null
					&& !"".equals(curButtonMapTag.get("perform"))
					&& isPostFlag != true) {
				parameters.put("perform", curButtonMapTag.get("perform"));
			} else {

				parameters.put("perform", "1");
			}

			// reserve is the makeJson output for all regions.
			map.put("reserve", json);
			parameters.put("json", new JSONObject(map).toString());
			parameters.put("id", appID);
			parameters.put("lang", RLUtility.getRequestLang(thisActivity));
		}
		// The full request, remark included, is logged at warning level.
		LogTools.w("TodoSubmitView.java", new JSONObject(parameters).toString());

		return parameters;
	}

	/**
	 * Returns true, after a toast and focusing the remark, when a needed remark is blank. Text
	 * that is only spaces counts as blank because of trim. No check runs while rlayout is hidden.
	 */
	private boolean checkRemarkIsNull() {

		if (rlayout != null && rlayout.getVisibility() == View.VISIBLE) {
			// Custom buttons need a remark when their "remark" property is "required", or when the
			// clicked button is the commit button.
			if (isCustom && doActionButton != null && buttonsRequired != null) {
				String btnValidate = buttonsRequired
						.get(doActionButton);
				if ("required".equals(btnValidate) && txt_remark != null
						&& "".equals(txt_remark.getText().toString().trim())) {
					ToastFactory.showToast(
							context,
							context.getResources().getString(
									CR.getStringsId(context,
											"todo_task_advice_hint")),
							Toast.LENGTH_SHORT);
					txt_remark.requestFocus();
					return true;
				} else if (doActionButton != null
						&& doActionButton == transferBtn
						&& txt_remark != null
						&& "".equals(txt_remark.getText().toString().trim())) {
					ToastFactory.showToast(
							context,
							context.getResources().getString(
									CR.getStringsId(context,
											"todo_task_advice_hint")),
							Toast.LENGTH_SHORT);
					txt_remark.requestFocus();
					return true;
				}
			} else {
				// 不是自定义的按钮，根据许可单据的审批建议是否必填写进行判断.
				if (parentRegion.parentFlow.remarkRequried && txt_remark != null
						&& "".equals(txt_remark.getText().toString().trim())) {

					ToastFactory.showToast(
							context,
							context.getResources().getString(
									CR.getStringsId(context,
											"todo_task_advice_hint")),
							Toast.LENGTH_SHORT);
					txt_remark.requestFocus();
					return true;
				}

				// 不核准
				if (txt_remark != null
						&& "".equals(txt_remark.getText().toString().trim())
						&& doActionButton.equals(btnDisAgree)) {
					ToastFactory.showToast(
							context,
							context.getResources().getString(
									CR.getStringsId(context,
											"todo_task_advice_hint")),
							Toast.LENGTH_SHORT);
					txt_remark.requestFocus();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 检查当button有指定@validate在有没有有空的字段
	 * 
	 * @return 空：true 非空：false
	 */
	public boolean checkAppointIsNull() {
		// "validate" lists view tags separated by commas, found through findViewWithTag on the
		// parent flow. The first visible view with an empty value shows a toast and returns true.
		// Hidden views pass, and tags with no view are logged and skipped.
		if (curButtonMapTag != null && curButtonMapTag.get("validate") != null) {
			String viewMust = curButtonMapTag.get("validate");
			// Tags are not trimmed, so "a, b" looks for "a" and " b".
			String[] viewIds = viewMust.split(",");
			TodoView view;
			for (String id : viewIds) {
				view = null;
				try {
					view = (TodoView) parentRegion.parentFlow.findViewWithTag(id);
					if (view != null) {
						String value = view.currentEditValueShow;
						if (value == null || "".equals(value)) {
							if (view.getVisibility() == View.VISIBLE) {
								ToastFactory.showToast(
										context,
										(view.currentEditKeyShow != null ? view.currentEditKeyShow
												: "")
												+ context.getResources()
														.getString(
																CR.getStringsId(
																		context,
																		"todo_cannot_be_empty")),
										Toast.LENGTH_SHORT);
								return true;
							}
						}
					} else {
						LogTools.e("未找到id为" + id + "的组件");
					}
				} catch (Exception e) {
					LogTools.e(e);
				}
			}
		}
		return false;
	}

	private String getSubmitUrl() {
		// The servlet address is built on RLUtility.getProxy, with method=submitTask and a
		// trailing "&".
		return RLUtility.getProxy(thisActivity) + "/m/Service/W3TaskToDoServlet?method=submitTask&"; // 提交表单url
	}

	/**
	 * OK cancels any running task and starts a new one with the stored parameters and field
	 * action, then closes the dialog. Cancel only closes it. Back closes it too, but touching
	 * outside does not.
	 */
	private MPDialog createDialogWithConfirm(final Context context,
			String alertContent) {
		MPDialog dialog = new MPDialog(context , CR.getStyleId(context,
				"baseDialog"));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitleText(context.getString(CR.getStringsId(context,
				"alert_dialog_title_warn_error")));
		dialog.setBodyText(alertContent);
		dialog.setRightButton(
				context.getString(CR.getStringsId(context, "alert_dialog_ok")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Commons.cancelAsyncTask(networkTask);
						networkTask = new TodoNetworkTask(
								TodoSubmitView.this.context,
								getSubmitUrl(), parameters, ((BaseFragmentActivity) TodoSubmitView.this.context).getHttpErrorHandler(), TodoSubmitView.this, action);
						networkTask.execute(parameters);
						dialog.dismiss();
					}
				});
		dialog.setLeftButton(
				context.getString(CR.getStringsId(context, "alert_dialog_cancel")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return dialog;
	}

	/**
	 * true on the commit-button path, where dialogs and custom perform values are skipped.
	 */
	private boolean isPostFlag = false;

	/**
	 * Returns true only when a dialog was shown; false means doAction sends at once. The parameter
	 * shadows the field of the same name. An exception is logged, and the value reached so far is
	 * returned.
	 */
	public boolean isExistDialog(boolean isPostFlag) {
		boolean issDialog = false;
		if (isPostFlag) {
			return false;
		} else {
			try {
				// With custom alerts on, a button without its own alert shows no dialog at all.
				if (isCustom && isCustomAlert) {
					// 有特殊弹出提示框
					if (curButtonMapTag != null && doActionButton != null
							&& curButtonMapTag.get("alertDialog") != null) {
						// An empty per-button alert sends without a dialog.
						if (curButtonMapTag.get("alertDialog").toString()
								.equals("")) {
							return false;
						}
						String dialogNotice = curButtonMapTag.get(
								"alertDialog").toString();
						MPDialog dialog = createDialogWithConfirm(context,
								dialogNotice);
						dialog.show();
						issDialog = true;
					}
				} else if (outsideAlertDialogText != null
						&& !"".equals(outsideAlertDialogText)) {
					String alertNotice = outsideAlertDialogText;
					MPDialog dialog = createDialogWithConfirm(context,
							alertNotice);
					dialog.show();
					issDialog = true;
				} else {
					issDialog = false;
				}
			} catch (Exception e) {
				LogTools.e(e);
			}
		}
		return issDialog;
	}

	public void updataSubmitParams(String key, String value) {

	}
}

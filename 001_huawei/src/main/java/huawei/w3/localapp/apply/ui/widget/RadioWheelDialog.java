package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.apply.ui.view.TodoView;

/**
 * 单选轮盘dialog
 *
 */
public class RadioWheelDialog extends MPDialog {
  
  private Context mContext;
  
  private RadioWheel mRadioWheel;
  
  /** 当前默认初始值 */
  private int mInitialValue;
  
  /** 选中回调 */
  private final OnSelectedListener mCallBack;
  
  /** base root布局 */
  private LinearLayout bodyRootLayout;
  
  private LayoutInflater mInflater;
  
  private TextView mTitleTv;
  
  /**
   * Handed to the RadioWheel, which reads its min and max from this view's model.
   */
  private TodoView todoView;

  private final String VALUE = "value";
  
  /** 选中回调接口 */
  public interface OnSelectedListener {
    /**
     * callback method to be invoked when an item in this view has been
     * selected.
     * 
     * @param radioWheel
     *          the wheel associated with this listener.
     * @param value
     *          selected item.
     */
    void onSelected(RadioWheel radioWheel, int value);
  }
  
  /**
   * 
   * Constructor of <code>RadioWheelDialog</code>.
   *
   * @param context 当前环境
   * @param callBack 点击确定按钮，selectValue的点击回调
   * @param value 当前初始值
   * @param todoView 提供取值范围的view
   */
  public RadioWheelDialog(final Context context, final OnSelectedListener callBack,
      final int value, TodoView todoView) {
    // Uses the "baseDialog" style resource as the theme.
    this(context, CR.getStyleId(context, "baseDialog"), callBack, value, todoView);
  }
  
  /**
   * Constructor of <code>RadioWheelDialog</code>.
   *
   */
  public RadioWheelDialog(final Context context, final int theme,
      final OnSelectedListener callBack, final int value,  TodoView todoView) {
    super(context, theme);
    mContext = context;
    mCallBack = callBack;
    mInitialValue = value;
    this.todoView = todoView;
    setupDialog();
  }
  
  /**
   * 
   * 初始化Dialog样式
   *
   */
  private void setupDialog() {
    addBodyContentView();
    // set positive button info
    setRightButton(mContext.getString(CR.getStringsId(mContext,"ok")),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // With no listener, the confirm button does nothing and the dialog stays open.
            if (null != mCallBack) {
              mCallBack.onSelected(mRadioWheel, mRadioWheel.getValue());
              dialog.dismiss();
            }
          }
        });
    setLeftButton(mContext.getString(CR.getStringsId(mContext,"alert_dialog_cancel")),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            // Uses cancel rather than dismiss, so any cancel listener on the dialog is notified
            // before it closes.
            dialog.cancel();
          }
        });
  }
  
  /**
   * 添加轮盘布局
   *
   */
  private void addBodyContentView() {
    // Text size 20. The wheel starts at its own default, so init then moves it to the caller's
    // start value.
    mRadioWheel = new RadioWheel(mContext, 20, todoView);
    mRadioWheel.init(mInitialValue);
    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(  
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      llParams.gravity = Gravity.CENTER;
      // Adds 12dp of padding on the left and right sides of the wheel.
      mRadioWheel.setPadding(dip2px(mContext,12), 0, dip2px(mContext,12), 0);
      bodyRootLayout = new LinearLayout(mContext);
      bodyRootLayout.setBackgroundColor(Color.TRANSPARENT);
      bodyRootLayout.addView(mRadioWheel, llParams);
      setBodyContentView(bodyRootLayout, 
              new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  }
  
  /**
   * 修改选中值
   */
  public void updateValue(int value) {
      // Keeps mInitialValue in step with the wheel; the wheel skips the redraw if the value is the
      // same.
      mInitialValue = value;
      mRadioWheel.updateValue(value);
  }

  /**
   * 更新标题文本
   */
  public void updateTitleText(String title) {
      // The title view is built on the first call and reused afterwards, so repeated calls only
      // change the text.
      if (null == mTitleTv) {
          createTitleView();
      }
      if (null != mTitleTv) {
          mTitleTv.setText(title);
      }
  }

  /**
   * 创建标题View
   *
   */
  private void createTitleView() {
      if (null == mInflater) {
          mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }
      LinearLayout titleView = (LinearLayout) mInflater.inflate(
              CR.getLayoutId(mContext,"todo_apply_itemview_radio_dialog_title"), null);
      mTitleTv = (TextView) titleView.findViewById(CR.getIdId(mContext,
              "tv_todo_apply_itemview_radio_selected_textview"));
      // Keeps the title on one line and cuts long titles with an ellipsis at the end.
      mTitleTv.setSingleLine();
      mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
      addTitleView(titleView);
  }

  /**
   * 添加标题View
   * @param view 标题view
   */
  private void addTitleView(View view) {
      if (null != view) {
          LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
          temp.gravity = Gravity.CENTER;
          setTitleContentView(view, temp);
      }
  }
    
  public Bundle onSaveInstanceState() {
      Bundle state = super.onSaveInstanceState();
      state.putInt(VALUE, mRadioWheel.getValue());
      return state;
  }

  public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // getInt returns 0 when the key is absent; init sets the value even if it matches the
      // current one, unlike updateValue.
      int value = savedInstanceState.getInt(VALUE);
      mRadioWheel.init(value);
  }

  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px
   */
  private  int dip2px(Context context, float dipValue){
      
      float scale = context.getResources().getDisplayMetrics().density;
      
      // For example, 12dp at density 3.0 gives 36.5, which is truncated to 36px.
      return (int)(dipValue * scale + 0.5f);

  }
}

/*
 * Shows a full-screen popup where the user arranges news categories in two grids. The upper grid
 * holds the chosen categories, which can be reordered by dragging or sent down in edit mode;
 * tapping a cell in the lower grid moves it up. setData splits the incoming list between the
 * grids, and show(Category) highlights the current selection before the popup appears. Any move
 * between grids sets isDataChange; the next upper-grid tap or dismiss reports the upper list and
 * selected index to the OnCategorySelectListener, then saveCategory stores both lists. Both move
 * paths share mLastClickTime, so rapid taps in either grid are throttled together.
 */
package huawei.w3.localapp.news.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

import huawei.w3.R;
import huawei.w3.localapp.news.adapter.CategorySelectInflater;
import huawei.w3.localapp.news.utility.BasePopupWindow;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 首页导航框
 * 
 */
public class CategorySelectWidget extends BasePopupWindow implements View.OnClickListener {

    /**
     * Upper grid of chosen categories; its data order is what the listener receives and what
     * saveCategory stores first.
     */
    private DragGridView mEditArea;

    private RotateButton mRotateButton;

    private OnCategorySelectListener mListener;

    /**
     * Currently selected category, used to colour its cell and to find mSelectPosition again after
     * the upper grid changes.
     */
    private huawei.w3.localapp.news.bean.Category mSelect;

    /**
     * Index of mSelect in the upper grid; the code treats -1 as no selection and checks it against
     * the child count before use.
     */
    private int mSelectPosition;

    private CheckBox mEditorBtn;

    private View mAnimaView;

    /**
     * Time of the last accepted move tap in either grid; any further tap within 450 ms of it is
     * ignored.
     */
    private long mLastClickTime;

    /**
     * Text colour of the selected cell, while mColor is used for all other cells; both are read
     * from resources in the constructor.
     */
    int mSelectColor;

    int mColor;

    private Vibrator mVibrator;

    private DragGridView mNotEditArea;

    /**
     * Set by every change to either grid and cleared once the change has been reported and saved,
     * so each batch of edits is saved once.
     */
    private boolean isDataChange;

    /**
     * The edit checkbox switches the upper grid's drag mode and swaps its own label between the
     * finish and category strings.
     */
    private CheckBox.OnCheckedChangeListener mEditControl = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            mEditArea.setDragMode(isChecked);
            buttonView.setText(isChecked ? R.string.news_scroll_finish : R.string.news_scroll_category);
        }
    };

    private DragGridView.OnDragActionListener mEditAreaListener = new DragGridView.OnDragActionListener() {

        @Override
        public <T> void onItemClick(View itemView, final T itemData, final int position) {

            // When the list has changed, it is reported and saved first, so the index passed to
            // onItemSelect refers to the list the listener now holds; dismiss then finds
            // isDataChange cleared and does not report again.
            if (null != mListener) {
                if (isDataChange) {
                    isDataChange = false;
                    mListener.onCategoryChange(mEditArea.getData(), position);
                    saveCategory();
                }
                mListener.onItemSelect(position);
            }

            dismiss();
        }

        @Override
        public <T> void onEditorModeChange(View itemView, T itemData, int position, boolean isEditor) {
            // In edit mode each cell shows its delete view, tagged with the cell's category so
            // onClick knows what to move down.
            View close = itemView.findViewById(R.id.delete);
            close.setVisibility(isEditor ? View.VISIBLE : View.GONE);
            close.setTag(itemData);
            close.setOnClickListener(CategorySelectWidget.this);
        }

        @Override
        public <T> void onDateSetChange(List<T> date) {
            // Dragging can move the selected category, so its index is found again after every
            // change.
            isDataChange = true;
            mSelectPosition = mEditArea.indexOf(mSelect);
        }

        @Override
        public void onEditorModeChange(boolean isEditor) {
            int i = R.string.news_scroll_category;
            if (isEditor) {
                i = R.string.news_scroll_finish;
            }
            mEditorBtn.setText(i);

            // Entering edit mode turns the selected cell grey and leaving it restores the
            // highlight; the bounds check skips a stale or -1 index.
            if (mSelectPosition != -1 && mSelectPosition < mEditArea.getChildCount()) {
                View itemView = mEditArea.getChildAt(mSelectPosition);
                TextView itemText = (TextView) itemView.findViewById(R.id.tv);
                itemText.setTextColor(isEditor ? mColor : mSelectColor);
            }

            if (isEditor) {
                mVibrator.vibrate(50);
            }
        }
    };

    @SuppressWarnings("unchecked")
    private DragGridView.OnDragActionListener mNotEditAreaListener = new DragGridView.OnDragActionListener() {

        @Override
        public <T> void onItemClick(View itemView, T itemData, final int position) {

            // Taps are dropped while the upper grid is animating, so one add cannot start on top
            // of another.
            if (mEditArea.isnAniming()) {// 正在动画中
                return;
            }

            long nowTime = System.currentTimeMillis();
            // Example: a tap at 1000 ms is accepted, one at 1300 ms is dropped (300 < 450), and
            // one at 1500 ms is accepted.
            if (nowTime - mLastClickTime < 450) {
                return;
            }
            mLastClickTime = nowTime;

            // The selection is passed to the upper grid's inflater before the new cell is added
            // and built.
            mEditAreaViewInflater.setHileLite(mSelect);
            //动画添加
            mEditArea.addDataFrom(itemData, mNotEditArea.calculateViewRectAtPositionInScreen(position), DragGridView.getSnapshotFromeView(itemView));
            //动画移除
            if (mNotEditArea.isDelectAnimaEnable()) {
                // With the delete animation enabled the item is removed at once; otherwise removal
                // waits 300 ms.
                mNotEditArea.removeData(itemData);
            } else {
                mNotEditArea.removeDataDalay(itemData, 300);
            }

            // Nothing is reported yet; the change is sent on dismiss or on the next upper-grid
            // tap.
            isDataChange = true;
        }

        @Override
        public <T> void onDateSetChange(List<T> date) {

        }

        @Override
        public <T> void onEditorModeChange(View itemView, T itemData, int position, boolean isEditor) {

        }

        @Override
        public void onEditorModeChange(boolean isEditor) {

        }
    };

    /**
     * Both grids get three columns, 45 dp rows and 4 px spacing; only the lower grid has dragging
     * turned off.
     */
    public CategorySelectWidget(Activity context, View view) {
        super(context);
        mView = view;
        mContext = context;

        Resources resources = context.getResources();
        mSelectColor = resources.getColor(R.color.xe64d4d);
        mColor = resources.getColor(R.color.x7f7f7f);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        View view1 = onCreateView(mContext, LayoutInflater.from(context));
        mAnimaView = view1.findViewById(R.id.anima_background);
        mAnimaView.setOnClickListener(CategorySelectWidget.this);
        mAnimaLayout = (AnimaPopupLayout) view1.findViewById(R.id.popup);
        mAnimaLayout.setOnDismissListener(this);
        // Puts the animated layout into its dismissed state at construction, before anything is
        // shown.
        mAnimaLayout.dismissAtOnce();
        setContentView(view1);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(context.getResources().getDrawable(CR.getDrawableId(context, "transparent")));

        mEditorBtn = (CheckBox) view1.findViewById(R.id.edit);
        mEditorBtn.setOnCheckedChangeListener(mEditControl);

        mRotateButton = (RotateButton) view1.findViewById(R.id.close);
        mRotateButton.setOnClickListener(CategorySelectWidget.this);

        // Kept in a field because show(Category) and the lower-grid tap handler pass the selection
        // to it; the lower grid gets its own instance.
        mEditAreaViewInflater = new CategorySelectInflater();

        mEditArea = (DragGridView) view1.findViewById(R.id.add);
        mEditArea.setItemHeight(DisplayUtils.dip2px(mContext, 45));
        mEditArea.setLineCount(3);
        mEditArea.setVerticalSpacing(4);
        mEditArea.setHorizontalSpacing(4);
        mEditArea.setDelectAnimaEnable(true);

        mEditArea.setViewInflater(mEditAreaViewInflater);
        mEditArea.setOnDragActionListener(mEditAreaListener);

        mNotEditArea = (DragGridView) view1.findViewById(R.id.not_add);
        mNotEditArea.setItemHeight(DisplayUtils.dip2px(mContext, 45));
        mNotEditArea.setLineCount(3);
        mNotEditArea.setVerticalSpacing(4);
        mNotEditArea.setHorizontalSpacing(4);
        mNotEditArea.setDragEnable(false);
        mNotEditArea.setDelectAnimaEnable(true);
        mNotEditArea.setViewInflater(new CategorySelectInflater());
        mNotEditArea.setOnDragActionListener(mNotEditAreaListener);
    }

    @Override
    public View onCreateView(Context context, LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.layout_category_select, null);
    }

    /**
     * Reports the current upper list at once, so a listener set after setData still gets it; the
     * index is -1 when mSelect is null or absent. The listener must not be null, because it is
     * called here.
     */
    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        mListener = listener;
        mListener.onCategoryChange(mEditArea.getData(), mEditArea.getData().indexOf(mSelect));
    }

    /**
     * Splits by isAdd, puts fixed categories at the front, then sorts the upper list by fixedIndex
     * ascending; Collections.sort is stable, so equal indexes keep insertion order. Example:
     * A(added, fixed, 0), B(added, 2), C(added, 1), D(not added) gives upper [A, C, B] and lower
     * [D].
     */
    public void setData(List<huawei.w3.localapp.news.bean.Category> select) {
        List<huawei.w3.localapp.news.bean.Category> add = new ArrayList<>();
        List<huawei.w3.localapp.news.bean.Category> notAdd = new ArrayList<>();
        int stationary = 0;
        for (huawei.w3.localapp.news.bean.Category c : select) {
            if (c.isAdd) {
                if (c.isFixed) {
                    add.add(0, c);// 固定栏目放在前面
                } else {
                    add.add(c);
                }
            } else {
                notAdd.add(c);
            }

            // Fixed categories are counted from both lists, not just the added ones.
            if (c.isFixed) {
                stationary++;
            }
        }

        Collections.sort(add, new Comparator<huawei.w3.localapp.news.bean.Category>() {

            @Override
            public int compare(huawei.w3.localapp.news.bean.Category lhs, huawei.w3.localapp.news.bean.Category rhs) {
                return lhs.fixedIndex - rhs.fixedIndex;
            }
        });

        mEditArea.addData(add);
        mNotEditArea.addData(notAdd);
        mEditArea.setStationaryCount(stationary);
        if (null != mListener) {
            mListener.onCategoryChange(add, add.indexOf(mSelect));
        }
    }

    @Override
    public void onDismissOk() {
        // Drag mode is turned off before the base class finishes dismissing, so the next show
        // starts outside edit mode.
        mEditArea.setDragMode(false);
        super.onDismissOk();
    }

    @Override
    public void show() {
        // Rotates the close button and fades the background in over 350 ms; fillAfter keeps it
        // opaque once the fade ends.
        super.show();
        mRotateButton.rotateA();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(350);
        alphaAnimation.setFillAfter(true);
        mAnimaView.startAnimation(alphaAnimation);
        showHeader();
    }

    /**
     * A null argument keeps the previous selection. Otherwise the old cell is greyed and the new
     * one coloured; the null checks cover an index with no child view.
     */
    public void show(huawei.w3.localapp.news.bean.Category select) {
        if (null != select) {
            if (null != mSelect && !mSelect.equals(select)) {
                View itemView = mEditArea.getChildAt(mSelectPosition);
                if (null != itemView) {
                    TextView itemText = (TextView) itemView.findViewById(R.id.tv);
                    itemText.setTextColor(mColor);
                }
            }
            mSelect = select;
            mSelectPosition = mEditArea.indexOf(select);

            View itemView = mEditArea.getChildAt(mSelectPosition);//在我的频道中
            if (null != itemView) {
                TextView itemText = (TextView) itemView.findViewById(R.id.tv);
                itemText.setTextColor(mSelectColor);
            }

            mEditAreaViewInflater.setHileLite(mSelect);
        }
        show();
    }

    @Override
    public void dismiss() {
        dismiss(true);
    }

    /**
     * Does nothing while either grid is animating, so such a call is dropped, not queued. Pending
     * changes are reported and saved before the base dismissal, and the fade-out runs only if the
     * close button is not already rotating.
     */
    public void dismiss(boolean hasDelay) {

        if (!mEditArea.isnAniming() && !mNotEditArea.isnAniming()) {
            hideHeader();
            mEditArea.setDragMode(false);

            if (isDataChange) {
                isDataChange = false;
                List<huawei.w3.localapp.news.bean.Category> data = mEditArea.getData();
                // Example: after the first category, which was selected, is sent down,
                // mSelectPosition is -1; with categories left, index 0 is reported instead.
                if (mSelectPosition == -1 && !data.isEmpty()) {
                    mSelectPosition = 0;
                }
                mListener.onCategoryChange(data, mSelectPosition);
                saveCategory();
            }
            if (hasDelay) {
                super.dismiss();
            } else {
                super.dismissNoDelay();
            }

            if (!mRotateButton.isAnima()) {
                mRotateButton.rotateB();
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                alphaAnimation.setDuration(350);
                alphaAnimation.setFillAfter(true);
                mAnimaView.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Restores the header background and shows the edit checkbox and the bbbb view; hideHeader
     * reverses this when dismissal begins.
     */
    private void showHeader() {
        View view = getContentView();
        view.findViewById(R.id.header).setBackgroundResource(R.drawable.news_header_bg);
        view.findViewById(R.id.bbbb).setVisibility(View.VISIBLE);
        view.findViewById(R.id.edit).setVisibility(View.VISIBLE);
    }

    private void hideHeader() {
        View view = getContentView();
        view.findViewById(R.id.header).setBackgroundColor(Color.TRANSPARENT);
        view.findViewById(R.id.bbbb).setVisibility(View.GONE);
        view.findViewById(R.id.edit).setVisibility(View.GONE);
    }

    /**
     * Close and background clicks dismiss the popup; any other click comes from a cell's delete
     * view, whose tag is a Category.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.anima_background) {
            dismiss();
        } else {

            // Uses the same 450 ms throttle and timestamp as lower-grid taps.
            long nowTime = System.currentTimeMillis();
            if (nowTime - mLastClickTime < 450) {
                return;
            }
            mLastClickTime = nowTime;

            Object tag = v.getTag();
            huawei.w3.localapp.news.bean.Category category = (huawei.w3.localapp.news.bean.Category) tag;
            // When the selected category is sent down, the selection moves to the category before
            // it. Example: selected at index 3 gives index 2 and that category; at index 0 it
            // gives -1 and mSelect is left as it was.
            if (category.equals(mSelect)) {
                mSelectPosition = mEditArea.indexOf(category) - 1;// 移动之前的上一个状态
                if (mSelectPosition >= 0) {
                    mSelect = (huawei.w3.localapp.news.bean.Category) mEditArea.getData().get(mSelectPosition);//保存之前的状态-》不让原来的被选中消亡
                }
            }
            //动画移除
            Rect out = mNotEditArea.calculateViewRectAtPositionInScreen(mNotEditArea.getChildCount());
            // The target is the slot after the lower grid's last cell, moved up by the height
            // change the upper grid reports for this removal, so it lines up with the layout after
            // the upper grid shrinks.
            int change = mEditArea.calculateViewRemoveViewHeightChange();
            out.set(out.left, out.top - change, out.right, out.bottom - change);
            // Animates the cell out toward that slot; the lower grid then shows the category after
            // a 298 ms delay.
            mEditArea.removeDataAndAnimaTo(category, out);
            //动画添加
            mNotEditArea.addDataDelayShow(category, 298);

            isDataChange = true;
        }
    }

    /**
     * Sets isAdd on the category objects to match their grid, then stores the upper list followed
     * by the lower list under the current language.
     */
    private void saveCategory() {
        List<huawei.w3.localapp.news.bean.Category> channel = new ArrayList<>();
        List<huawei.w3.localapp.news.bean.Category> myChannel = mEditArea.getData();
        List<huawei.w3.localapp.news.bean.Category> preChannel = mNotEditArea.getData();

        for (huawei.w3.localapp.news.bean.Category c : myChannel) {
            c.isAdd = true;
        }
        for (huawei.w3.localapp.news.bean.Category c : preChannel) {
            c.isAdd = false;
        }

        channel.addAll(myChannel);
        channel.addAll(preChannel);
        DbManager.getInstance(mContext).saveCategory(RLUtility.getLanguage(mContext), channel);
    }

    private CategorySelectInflater mEditAreaViewInflater;

    /**
     * onCategoryChange gets the upper list and selected index, which may be -1; onItemSelect gets
     * the tapped cell's index.
     */
    public interface OnCategorySelectListener {
        void onCategoryChange(List<huawei.w3.localapp.news.bean.Category> categories, int selectIndex);

        void onItemSelect(int selectIndex);
    }
}

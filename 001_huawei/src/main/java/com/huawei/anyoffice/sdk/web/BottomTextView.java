/*
 * Draws a row of four letter buttons of rising size that choose a web text zoom of 75, 100, 150 or
 * 200, and reports choices through SDKWebViewCallback. initItemData builds ItemObject entries from
 * parallel arrays; onMeasure sizes every cell to the largest item plus margins; onDraw shifts the
 * canvas per cell and drawItem paints each letter, highlighted when its index is in selectedItems.
 * While a finger is down on another cell, selectedItems holds the committed choice at position 0
 * and the pressed cell at position 1. The committed choice lives in a static selectedIndex, shared
 * by every instance and kept when the view is recreated.
 */
package com.huawei.anyoffice.sdk.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.anyoffice.sdk.doc.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/***
 * 底部栏，显示文字
 * 用于设置页面控制字体大小
 */
public class BottomTextView extends View{

	/**
	 * Filled by calculateItemDimension during onMeasure with one cell's width and height; drawing
	 * and hit testing read it.
	 */
	private int dimens[] = new int[2];// width,height
	private Paint paint = new Paint();
	private List<ItemObject> items;

	/**
	 * Parallel arrays indexed by item position; arrayOfTextZoom gives the zoom reported for each
	 * position, and the default selectedIndex of 1 maps to zoom 100.
	 */
	private int textSizes[] = new int[]{19, 22, 27, 30};
	private String characters[] = new String[]{"A", "A", "A", "A"};
    int arrayOfTextZoom[] = {75,100, 150, 200};
	/**
	 * Only ever raised to the largest offset seen, so every letter is drawn on one shared
	 * baseline.
	 */
	private float baseline;

	private int rightMargin ;
    private int leftMargin;
	private int topMargin;
	private int bottomMargin;
    private int seperatorWidth ;//间隔宽度

	//1. OnClick事件
	private SDKWebViewCallback callback;
	/**
	 * Position 0 is the committed index; a second entry exists only while a different cell is
	 * pressed.
	 */
	private List<Integer> selectedItems = new ArrayList<>();//选中的行号
	/**
	 * Cell index of the press in progress, or -1 when there is none.
	 */
	private int selectedDown = -1;
	/**
	 * Set once a drag leaves the pressed cell, so later move and up events of that gesture change
	 * nothing.
	 */
	private boolean outOfBounds = false;

	//当前文字大小的按钮序号
	private static int selectedIndex = 1;

	public static int getSelectedIndex() {
		return selectedIndex;
	}

	public static void setSelectedIndex(int selectedIndex) {
		BottomTextView.selectedIndex = selectedIndex;
	}


	public BottomTextView(Context context) {
		super(context);

		items = new ArrayList<ItemObject>();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(UIHelper.dp2px(context, 2.0F));

		//设置一些参数
		rightMargin = UIHelper.dp2px(context, 20.0F);
		leftMargin = rightMargin;
		topMargin = UIHelper.dp2px(context, 10.0F);
		bottomMargin = topMargin;
		seperatorWidth = UIHelper.dp2px(context, 1.0F);

		//选中当前记录的字体大小
		selectedItems.add(selectedIndex);

		//初始化数据
		initItemData();
	}

	/**
	 * 初始化数据
	 */
	public void initItemData(){
		Log.i("SDKWebView", "BottomTextView -> initItemData start");
		ItemObject itemObj;
		try {


		// Each call appends another set of items, so it runs once from the constructor; if the
		// arrays differ in length, the catch stops the loop at the shortest one.
		for (int i = 0; i < textSizes.length; i++) {
			itemObj = new ItemObject();
			itemObj.setTextSize(textSizes[i]);
			itemObj.setCharacter(characters[i]);
			itemObj.setIndex(i);
			itemObj.setTextZoom(arrayOfTextZoom[i]);

			items.add(itemObj);
		}

		}catch (ArrayIndexOutOfBoundsException e){
			//ignore
		}
		Log.i("SDKWebView", "BottomTextView -> initItemData items size:" + items.size());
	}

	public void initWebTextZoom(){
		// Reports the zoom of the stored selection only when a callback is set and the index is
		// within items; index 3, for example, needs at least 4 items.
		if (selectedIndex != -1){
			if (callback != null){
				if (items != null && items.size() >= selectedIndex+1){
					callback.onWebTextSizeInit(items.get(selectedIndex).getTextZoom());
				}
			}

		}
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i("SDKWebView", "BottomTextView -> onMeasure start");

		//计算尺寸
		calculateItemDimension(dimens);
		// Every cell has the same size: with 4 items of 100 px and a 3 px separator the width is
		// 4*100 + 3*3 = 409 plus left and right padding.
		int width = items.size() * dimens[0] + (items.size() - 1 ) * seperatorWidth + getPaddingLeft() + getPaddingRight();
		int height = dimens[1] + getPaddingTop() + getPaddingBottom();
		Log.i("SDKWebView", "BottomTextView -> onMeasure width:" + width + ", height:" + height);

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthSpec, heightSpec);
    }

	/***
	 * 计算宽度
	 * @param dimens
	 */
	private void calculateItemDimension(int []dimens){
		Log.i("SDKWebView", "BottomTextView -> calculateItemDimension start");
        int maxItemWidth = 0;
		int maxItemHeight = 0;
		for (ItemObject item : items){
			//计算宽度
			String character = item.getCharacter();
			int textSize = item.getTextSize();

			//取描述字符串的长度作为绘图的宽
			Paint.FontMetrics fm = paint.getFontMetrics();
			paint.setTextSize(textSize);

			int textWidth = (int)paint.measureText(character);

			// Each cell's width is the widest letter plus the left and right margins; the height
			// is found the same way from the font's ascent and descent.
			int tempWidth = textWidth + leftMargin + rightMargin;
			if(tempWidth > maxItemWidth){
				maxItemWidth = tempWidth;
			}

			//取文字高度
			int textHeight = (int)(fm.descent - fm.ascent);
			int tempHeight = textHeight + topMargin + bottomMargin;
			if(tempHeight > maxItemHeight){
				maxItemHeight = tempHeight;
			}
		}
		Log.i("SDKWebView", "BottomTextView -> calculateItemDimension maxItemWidth:" +
				maxItemWidth + ", maxItemHeight:" + maxItemHeight );

		dimens[0] = maxItemWidth;
		dimens[1] = maxItemHeight;
	}

	private void drawItem(ItemObject itemData, Canvas canvas) {
		Rect rect = new Rect(0, 0, dimens[0], dimens[1]);

		int textSize = itemData.getTextSize();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				textSize, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);

		// 宽度
		float textWidth = paint.measureText(itemData.getCharacter());
		Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
		float textHeight = fmi.descent - fmi.ascent;
		Log.i("SDKWebView", "BottomTextView -> textWidth:" + textWidth + ", textHeight:" + textHeight);


		// 基准线，取所有项中最大的值
		int offsetY = (rect.height() - fmi.bottom + fmi.top) / 2 - fmi.top;
		if (offsetY > baseline) {
			baseline = offsetY;
		}

		boolean isSelectedItem = false;
		if (selectedItems != null) {
			isSelectedItem = selectedItems.contains(itemData.getIndex());
		}
		int cx = rect.centerX();
		paint.setColor(isSelectedItem ? 0xff77D0ED
				: 0xff4D4D4D);
		// Align CENTER plus the per-cell translation puts each letter at the horizontal centre of
		// its own cell.
		canvas.drawText(itemData.getCharacter(), cx,  baseline, paint);
	}

    @Override
    protected void onDraw(Canvas canvas) {
		Log.i("SDKWebView", "BottomTextView -> onDraw start");
		// 反向绘制Items,以,item前一个将覆盖后一个的原则,达到左移的效果
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemObject item = items.get(i);
			canvas.save();
			// Cell offset is index times (cell width + separator): index 2 with 100 px cells and a
			// 3 px separator starts at 206.
			canvas.translate(item.getIndex() * (dimens[0] + seperatorWidth), 0);
			drawItem(item, canvas);
			canvas.restore();
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int index = -1;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				Log.i("SDKWebView", "BottomTextView -> onTouchEvent ACTION_DOWN");
				// A press on a cell other than the committed one adds it as a second entry so it
				// shows highlighted at once.
				index = calcuateSelectedIndex(event);
				Log.i("SDKWebView", "BottomTextView -> onTouchEvent selectedIndex:" + index);
				selectedDown = index;
				if (!selectedItems.contains(selectedDown)) {
					selectedItems.add(selectedDown);
					invalidate();
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (selectedDown != -1 && !outOfBounds) {
					if (outOfItemBounds(selectedDown, event)) {
						if (selectedDown != getSelectedIndex()) {
							// remove(1) takes an int, so it removes by position: the pressed entry
							// at position 1. When the pressed cell is the committed one, nothing
							// was added, so nothing is removed.
							selectedItems.remove(1);
							invalidate();

							outOfBounds = true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Releasing inside the pressed cell commits it: the callback gets the item, the
				// old choice at position 0 is dropped and the static index is updated. Releasing
				// on the already committed cell changes nothing.
				if (action == MotionEvent.ACTION_UP && !outOfBounds && selectedDown != -1) {
					if (selectedDown != getSelectedIndex()) {
						if (callback != null) {
							callback.onItemClick(items.get(selectedDown));
						}
						selectedItems.remove(0);//移除旧的选中索引，只保留当前索引
						setSelectedIndex(selectedDown);
					}
				} else if (!outOfBounds && selectedDown != -1) {
					if (selectedDown != getSelectedIndex()) {
						// A cancelled press drops the temporary second entry and keeps the
						// committed choice.
						selectedItems.remove(1);
					}
				}

				// Gesture state is reset for both up and cancel before redrawing.
				selectedDown = -1;
				outOfBounds = false;
				invalidate();

				break;
		}
		// Always returns true so this view keeps receiving the move and up events that follow a
		// down.
		return true;
	}

	public void setSDKWebViewCallback(SDKWebViewCallback callback) {
		this.callback = callback;
	}

	/**
	 * 判断是否已经拖拽出项的边界
	 * @param itemIndex 项的序号
	 * @param event
	 * @return
	 */
	private boolean outOfItemBounds(int itemIndex, MotionEvent event) {
		// The cell's rectangle includes its trailing separator, so a drag onto the separator still
		// counts as inside the cell.
		Rect rect = new Rect((dimens[0] + seperatorWidth) * itemIndex + getPaddingLeft()
				, getPaddingTop(),
				(dimens[0] + seperatorWidth) * itemIndex + getPaddingLeft() + dimens[0] + seperatorWidth,
				getPaddingTop() + dimens[1]);
		//绝对坐标
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (!rect.contains(x, y)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断点击在哪一项
	 * @param event
	 * @return
	 */
	private int calcuateSelectedIndex(MotionEvent event) {
		// 绝对坐标
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect rect = new Rect(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight()
				- getPaddingBottom());
		if (rect.contains(x, y)) {
			// Floor division by cell width plus separator: with 100 px cells, a 3 px separator and
			// no left padding, x = 250 gives floor(250 / 103) = 2.
			int selectedIndex = (int) (Math.floor((x - getPaddingLeft())
					/ (float) (dimens[0]+seperatorWidth)));
			return selectedIndex;
		}

		return -1;
	}

	/**
	 * onItemClick receives the newly committed item; onWebTextSizeInit receives the zoom value
	 * sent by initWebTextZoom.
	 */
	public interface SDKWebViewCallback{
		void onItemClick(ItemObject item);

		void onWebTextSizeInit(int textZoom);
	}

	public static class ItemObject {

		private int index;// tag所在的位置下标
        private int textSize;// 字体大小
        private int textZoom;
		private String character;

        public int getTextZoom() {
            return textZoom;
        }

        public void setTextZoom(int textZoom) {
            this.textZoom = textZoom;
        }

        public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public String getCharacter() {
            return character;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        @Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ItemData{textSize:").append(textSize)
					.append(", character:").append(character)
					.append(", index:").append(index).append("}");
			return builder.toString();
		}

	}
}

/*
 * Draws the overlay that sits above the camera preview: it darkens everything outside the framing
 * rectangle supplied by the CameraManager, then shows either a frozen, semi-transparent result
 * bitmap or the live scanner look. The live look is a white border, thick corner brackets, and a
 * moving scan bar, or a two-line warning when the network flag is off, plus two prompt lines below
 * the frame. setCameraManager must be called before anything is drawn. drawResultBitmap freezes
 * the display and drawViewfinder clears the result and resumes the live look.
 */
package huawei.w3.discover.qrcode.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import huawei.w3.discover.R;
import huawei.w3.discover.qrcode.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. 
 * And it adds the viewfinder rectangle and partial transparency outside it, as well as
 * the laser scanner animation.
 */
public final class ViewfinderView extends View {

	/** 刷新界面的时间  **/
	private static final long ANIMATION_DELAY = 60L;
	/** 扫描结果位图的透明度  **/
	private static final int CURRENT_POINT_OPACITY = 160;
	/** 重绘区域在扫描框四周的外扩距离  **/
	private static final int POINT_SIZE = 6;
	/** 中间滑动线的最顶端位置  **/
	private int slideTop;
	/** 中间滑动线的最底端位置  **/
	private int slideBottom;
	/** 中间滑动线矩形  **/
	private Rect lineRect;
	/** 画笔对象的引用  **/
	private Paint paint;
	/** 扫描框边线路径  **/
	private Path path;
		
	/** 遮罩层的颜色  **/
	private final int maskColor;
	/** 扫描结果后显示的扫描结果(位图)的颜色  **/
	private final int resultColor;
	/** 扫描框边线的宽度  **/
	private int kuang_width = 2;
	/** 判断是否是第一次进入  **/
	boolean isFirst = true;
	/** 二维码拐角线的长度  **/
	private int feet_length;
	/** 二维码拐角线的粗细  **/
	private int feet_width = dip2px(getContext(), 6);
	
	/** 分辨率  **/
	private static float density;
	/**
	 * Prompt lines drawn centred below the frame on every live frame.
	 */
	private String mindText1;
	private String mindText2;
	// 16dp
	private static final int TEXT_SIZE = 16;
	
	/**
	 * Extra gap in dp between the two prompt lines. It is added to TEXT_SIZE to get the line step,
	 * so at density 2 the step is (16 + 9) * 2 = 50 px.
	 */
	private static final int TEXT_PADDING = 9;
	// 54dp
	private static final int TEXT_PADDING_TOP = 54;

	/**
	 * Chooses between the moving scan bar (true) and the centred no-network text on a black
	 * background (false).
	 */
	private boolean netWorkCanUse = true;
	/**
	 * Size in dp of the no-network text, scaled by density when it is drawn.
	 */
	private final int NETWORK_TEXT_SIZE = 12;	// 12dp
	private String mindNetWorkText1;
	private String mindNetWorkText2;
	/**
	 * Both the per-frame step of the scan bar and its height, in dp.
	 */
	private static final int SPEEN_DISTANCE = 10;	//单位dp

	/**
	 * Source of the framing rectangle. While it is null, onDraw draws nothing.
	 */
	private CameraManager cameraManager;
	/**
	 * When non-null, this bitmap is drawn instead of the live look, and no further delayed redraw
	 * is scheduled.
	 */
	private Bitmap resultBitmap;

	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		// Initialize these once for performance rather than calling them every time in onDraw().
		density = context.getResources().getDisplayMetrics().density;
		// density is static, so every instance uses the value from the most recently constructed
		// view.
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.mjet_viewfinder_mask);
		resultColor = resources.getColor(R.color.mjet_result_view);
		mindText1 = context.getString(R.string.w3s_barcode_prompt1);
		mindText2 = context.getString(R.string.w3s_barcode_prompt2);
		
		mindNetWorkText1 = context.getString(R.string.w3s_barcode_nonetwork1);
		mindNetWorkText2 = context.getString(R.string.w3s_barcode_nonetwork2);
		path = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lineRect = new Rect();
	}

	/**
	 * Until this is set, onDraw returns at once and schedules no redraw.
	 */
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/**
	 * Each live frame ends by asking for another redraw of just the frame area, widened by
	 * POINT_SIZE, after ANIMATION_DELAY ms. That loop is what advances the scan bar, and it runs
	 * only while resultBitmap is null.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		Rect frame = cameraManager.getFramingRect();
		// A null rectangle draws nothing and schedules no follow-up redraw, so drawing resumes
		// only when something else invalidates the view.
		if (frame == null) {
			return;
		}
		
		// Geometry is fixed on the first frame that has a rectangle, so later changes to the
		// rectangle do not update these values. For example, frame.right 600 gives corner arms 50
		// px long.
		if (isFirst) {
			isFirst = false;
			feet_length = frame.right/12;	//取预览框右边界坐标的1/12作为拐角线的长度
			slideTop = frame.top + dip2px(getContext(), 5);
			slideBottom = frame.bottom - dip2px(getContext(), 12);
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// The four strips cover everything outside the frame: a full-width top strip, left and
		// right strips at frame height, and a full-width bottom strip.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		
		if (resultBitmap != null) {
			// Draw the semi-transparent result bitmap over the scanning rectangle
			paint.setAlpha(CURRENT_POINT_OPACITY);
			// Passing a null source rectangle stretches the whole bitmap into the frame.
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {

			// The path is rebuilt each frame and closed by returning to the starting corner.
			path.reset();
			path.moveTo(frame.left, frame.top);
			path.lineTo(frame.right, frame.top);
			path.lineTo(frame.right, frame.bottom);
			path.lineTo(frame.left, frame.bottom);
			path.lineTo(frame.left, frame.top);
			
	        // 画扫描框的边线
			paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(kuang_width);
			canvas.drawPath(path, paint);
			// The style is switched back to FILL so the corner arms below are solid.
			paint.setStyle(Paint.Style.FILL);

			// 画四角的线
			paint.setColor(getResources().getColor(R.color.discover_barcode_scan_foot));
			// Each corner is two rectangles, a vertical arm and a horizontal arm. They reach
			// feet_width outside the frame edge and kuang_width inside it, so they overlap the
			// border line.
			canvas.drawRect(frame.left - feet_width, frame.top, frame.left + kuang_width, frame.top + feet_length, paint);
			canvas.drawRect(frame.left - feet_width, frame.top - feet_width, frame.left + feet_length + feet_width, frame.top + kuang_width, paint);

			canvas.drawRect(frame.right - feet_length, frame.top - feet_width, frame.right, frame.top + kuang_width, paint);
			canvas.drawRect(frame.right - kuang_width, frame.top - feet_width, frame.right + feet_width, frame.top + feet_length, paint);

			canvas.drawRect(frame.right - kuang_width, frame.bottom - feet_length, frame.right + feet_width, frame.bottom, paint);
			canvas.drawRect(frame.right - feet_length, frame.bottom - kuang_width, frame.right + feet_width, frame.bottom + feet_width, paint);

			canvas.drawRect(frame.left - feet_width, frame.bottom - feet_length, frame.left + kuang_width, frame.bottom, paint);
			canvas.drawRect(frame.left - feet_width, frame.bottom - kuang_width, frame.left + feet_length, frame.bottom + feet_width, paint);

			if(netWorkCanUse){
				// 设置透明背景
				setBackgroundColor(Color.TRANSPARENT);

				// The bar moves down by SPEEN_DISTANCE dp each frame, for example 30 px every 60
				// ms at density 3. Once it reaches slideBottom it restarts at frame.top.
				slideTop += dip2px(getContext(), SPEEN_DISTANCE);
				if(slideTop >= slideBottom){
					slideTop = frame.top;
				}
				lineRect.left = frame.left;
				lineRect.right = frame.right;
				lineRect.top = slideTop;
				// The bar's height equals its step, so consecutive positions touch without
				// overlapping.
				lineRect.bottom = slideTop + dip2px(getContext(), SPEEN_DISTANCE);
				
				// 画扫描线
				Drawable drawable = getResources().getDrawable(R.drawable.discover_saomiao_bar);
				if(null != drawable){
					// This cast relies on the resource decoding to a BitmapDrawable.
					canvas.drawBitmap(((BitmapDrawable)drawable).getBitmap(), null, lineRect, paint);
				}
			}else{
				// The first warning line's baseline is at the vertical middle of the frame and the
				// second is 21 dp lower. Both are centred by subtracting the measured width from
				// the canvas width and halving it.
				paint.setColor(Color.WHITE);
				paint.setTextSize(NETWORK_TEXT_SIZE * density);
				paint.setTextScaleX(1f);
				paint.setTypeface(Typeface.DEFAULT);
				float linetextWidth1 = paint.measureText(mindNetWorkText1);
				float linetextWidth2 = paint.measureText(mindNetWorkText2);

				canvas.drawText(mindNetWorkText1, (width - linetextWidth1) / 2,
						frame.top + (frame.bottom - frame.top)/2 , paint);
				canvas.drawText(mindNetWorkText2, (width - linetextWidth2) / 2,
						frame.top + (frame.bottom - frame.top)/2 + 21 * density, paint);

				// 设置黑色背景
				setBackgroundColor(Color.BLACK);
			}
			
			// Paint settings are reset here because both branches above change colour, size, scale
			// and typeface. The first prompt baseline is 54 dp below the frame, for example 108 px
			// at density 2, and the second is 50 px lower.
			paint.setColor(Color.WHITE);
			paint.setTextSize(TEXT_SIZE * density);
			paint.setTextScaleX(1.1f);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			float textWidth1 = paint.measureText(mindText1);
			float textWidth2 = paint.measureText(mindText2);
			canvas.drawText(mindText1, (width - textWidth1) / 2,
					frame.bottom + TEXT_PADDING_TOP * density, paint);
			canvas.drawText(mindText2, (width - textWidth2) / 2,
					frame.bottom + TEXT_PADDING_TOP * density + (TEXT_SIZE + TEXT_PADDING) * density, paint);

			// Request another update at the animation interval, but only repaint the laser line,
			// not the entire viewfinder mask.			
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE,
					frame.bottom + POINT_SIZE);
		}		
	}
	
	/**
	 * The field is cleared before recycling, so no later onDraw can draw the recycled bitmap. The
	 * bitmap passed to drawResultBitmap must not be used by its caller after this runs.
	 */
	public void drawViewfinder() {
		Bitmap resultBitmap = this.resultBitmap;
		this.resultBitmap = null;
		if (resultBitmap != null) {
			resultBitmap.recycle();
		}
		invalidate();
	}

	/**
	 * Draw a bitmap of the result instead of the live scanning display.
	 *
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// Only the reference is stored, and the view later recycles it in drawViewfinder.
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {
	}
		
	/**
	 * dip转为PX 
	 */
	public int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, for example 5 dp at density
		// 1.5 gives 7.5 + 0.5 = 8.
		float fontScale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * fontScale + 0.5f);
	}

	/**
	 * 设置网络是否可用
	 */
	public void setNetWorking(boolean netWrok){
		// No redraw is requested here, so the change appears on the next frame that is already
		// scheduled.
		netWorkCanUse = netWrok;
	}
}

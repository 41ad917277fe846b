/*
 * Draws the scanner overlay on top of the camera preview: a darkened mask around the framing
 * rectangle from CameraManager, then either a decoded result bitmap or a live frame. The live
 * frame has a white border, corner brackets, an animated scan bar or a no-network prompt, and two
 * prompt lines below. Nothing is drawn until setCameraManager has been called and a framing
 * rectangle exists. In live mode onDraw schedules its own redraw every ANIMATION_DELAY ms, which
 * moves the scan bar. drawResultBitmap stops that loop, and drawViewfinder restarts it by clearing
 * the bitmap.
 */
package huawei.w3.barcode.view;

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
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.huawei.mjet.utility.CR;

import huawei.w3.R;
import huawei.w3.barcode.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scan line
 * animation and the prompt text.
 * 
 * 
 */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 60L;
	private static final int CURRENT_POINT_OPACITY = 0xA0;

	private static final int POINT_SIZE = 6;
	private static final int SPEEN_DISTANCE = 10;
	private static final int TEXT_SIZE = 18;
	private static final int TEXT_PADDING_TOP = 54;
	private static final int TEXT_PADDING = 9;
	/**
	 * This is static, so the screen density of the last constructed view is used by all instances.
	 */
	private static float density;

	private CameraManager cameraManager;
	private Paint paint;
	private Bitmap resultBitmap;
	private final int maskColor;
	private final int resultColor;
	private String mindText1;
	private String mindText2;
	private String mindNetWorkText1;
	private String mindNetWorkText2;
	private final int NETWORK_TEXT_SIZE = 12;
	private int slideTop;
	private int slideBottom;

	/**
	 * Corner bracket thickness of 6dp; at density 2, dip2px gives (int)(12 + 0.5) = 12 px. The
	 * initializer can call getContext() because field initializers run after super(...) has set
	 * the context.
	 */
	private int feet_width = dip2px(getContext(), 6f);
	/**
	 * Bracket arm length, set on the first draw to one twelfth of the frame's right edge.
	 */
	private int feet_length = 0;
	boolean isFirst = true;
	private boolean netWorkCanUse = true;
	private int kuang_width = 2;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(CR.getColorId(context,
				"mjet_viewfinder_mask"));
		resultColor = resources.getColor(CR.getColorId(context,
				"mjet_result_view"));
		mindText1 = context.getString(R.string.w3s_barcode_prompt1);
		mindText2 = context.getString(R.string.w3s_barcode_prompt2);
		mindNetWorkText1 = context.getString(R.string.w3s_barcode_nonetwork1);
		mindNetWorkText2 = context.getString(R.string.w3s_barcode_nonetwork2);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return; // not ready yet, early draw before done configuring
		}
		Rect frame = cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		
		// Geometry is fixed from the first frame seen; later changes to the framing rect do not
		// update it.
		if(isFirst) {
		  isFirst = false;
		  // For example, a frame.right of 600 gives brackets 50 px long.
		  feet_length = (frame.right)/12;
		  slideTop = frame.top + dip2px(getContext(), 5f);
		  slideBottom = frame.bottom - dip2px(getContext(), 12f);
		}
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
		// Four rects cover the areas above, left of, right of and below the frame, leaving the
		// frame itself unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(CURRENT_POINT_OPACITY);
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		} else {

			// Draw a white border around the framing rect
			Path path_inbox = new Path();
			path_inbox.moveTo(frame.left, frame.top);
			path_inbox.lineTo(frame.right, frame.top);
			path_inbox.lineTo(frame.right, frame.bottom);
			path_inbox.lineTo(frame.left, frame.bottom);
			path_inbox.lineTo(frame.left, frame.top);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(kuang_width);
			canvas.drawPath(path_inbox, paint);


			// Replaces the shared paint so the filled brackets do not inherit the STROKE style set
			// for the border.
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(getResources().getColor(R.color.barcode_scan_foot));

			// Each corner uses two rects, one vertical and one horizontal, reaching feet_width
			// outside the frame and kuang_width inside it. For example, the top-left vertical rect
			// spans x from left minus 6dp to left plus 2, over feet_length pixels down.
			canvas.drawRect(frame.left - feet_width, frame.top, frame.left
					+ kuang_width, frame.top + feet_length, paint);
			canvas.drawRect(frame.left - feet_width, frame.top - feet_width,
					frame.left + feet_length + feet_width, frame.top
							+ kuang_width, paint);

			canvas.drawRect(frame.right - feet_length, frame.top - feet_width,
					frame.right, frame.top + kuang_width, paint);
			canvas.drawRect(frame.right - kuang_width, frame.top - feet_width,
					frame.right + feet_width, frame.top + feet_length, paint);

			canvas.drawRect(frame.right - kuang_width, frame.bottom
					- feet_length, frame.right + feet_width, frame.bottom, paint);
			canvas.drawRect(frame.right - feet_length, frame.bottom
					- kuang_width, frame.right + feet_width, frame.bottom
					+ feet_width, paint);

			canvas.drawRect(frame.left - feet_width, frame.bottom - feet_length,
					frame.left + kuang_width, frame.bottom, paint);
			canvas.drawRect(frame.left - feet_width, frame.bottom - kuang_width,
					frame.left + feet_length, frame.bottom + feet_width, paint);

			// Slide the scan line down the frame, or show the no-network prompt
			if (netWorkCanUse) {
				this.setBackgroundColor(Color.TRANSPARENT);
				// The bar moves SPEEN_DISTANCE dp per redraw and wraps to frame.top once it
				// reaches slideBottom; at density 2 that is 20 px every 60 ms.
				slideTop = slideTop + dip2px(getContext(), (float)SPEEN_DISTANCE);
				if(slideTop >= slideBottom) {
					slideTop = frame.top;
				}
				android.graphics.Rect r = new android.graphics.Rect();  
				r.left = frame.left;  
				r.right = frame.right;
				r.top = slideTop;
				r.bottom = slideTop  + dip2px(getContext(), (float)SPEEN_DISTANCE);
				// The bar bitmap is stretched into a strip as wide as the frame and SPEEN_DISTANCE
				// dp tall.
				android.graphics.Bitmap b = ((BitmapDrawable)this.getResources().getDrawable(R.drawable.w3s_saomiao_bar)).getBitmap();
				canvas.drawBitmap(b, null,r, paint);
			} else {
				// Without network, the two warning lines are centred horizontally at the frame's
				// vertical middle, 21dp apart, and the view background turns black.
				paint.setColor(Color.WHITE);
				paint.setTextSize(NETWORK_TEXT_SIZE * density);
				paint.setTextScaleX(1.1f);
				paint.setTypeface(Typeface.DEFAULT);
				canvas.drawText(mindNetWorkText1,
						(width - paint.measureText(mindNetWorkText1)) / 2,
						frame.top + (frame.bottom - frame.top) / 2, paint);
				canvas.drawText(mindNetWorkText2,
						(width - paint.measureText(mindNetWorkText2)) / 2,
						frame.top + (frame.bottom - frame.top) / 2 + 21
								* density, paint);
				this.setBackgroundColor(Color.BLACK);
			}

			paint.setColor(Color.WHITE);
			paint.setTextSize(TEXT_SIZE * density);
			paint.setTextScaleX(1.1f);
			paint.setTypeface(Typeface.DEFAULT_BOLD);

			float text1Width = paint.measureText(mindText1);
			float text2Width = paint.measureText(mindText2);
			// Prompt lines are centred; the first baseline sits 54dp below the frame and the
			// second a further 27dp (18 + 9) lower.
			canvas.drawText(mindText1, (width - text1Width) / 2, frame.bottom
					+ TEXT_PADDING_TOP * density, paint);
			canvas.drawText(mindText2, (width - text2Width) / 2, frame.bottom
					+ TEXT_PADDING_TOP * density + (TEXT_SIZE + TEXT_PADDING)
					* density, paint);

			// Only invalidate the pixels around the frame, since that's all we
			// have to redraw.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left - POINT_SIZE,
					frame.top - POINT_SIZE, frame.right + POINT_SIZE,
					frame.bottom + POINT_SIZE);
		}
	}

	/**
	 * Returns to live scanning: clears the result bitmap, recycles it so it must not be used
	 * afterwards, and redraws.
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
	 * Draw a result bitmap instead of the live scanning display.
	 * 
	 * @param barcode
	 *            An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		// Holds the caller's bitmap as given; drawViewfinder later recycles it.
		resultBitmap = barcode;
		invalidate();
	}

	public void addPossibleResultPoint(ResultPoint point) {

	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 5dp at density
		// 1.5 gives (int)(7.5 + 0.5) = 8.
		return (int) (dipValue * scale + 0.5f);
	}

	public void setNetWorking(boolean netWrok) {
		// Takes effect on the next scheduled redraw, which chooses between the scan bar and the
		// no-network prompt.
		netWorkCanUse = netWrok;
	}
}

/*
 * A vertical volume control of 15 bars that draws the current level and turns touches into a new
 * level. init uses the current music-stream volume as the starting level. Both touches and outside
 * callers go through setIndex, which clamps the level, reports changes to the listener and
 * redraws. onDraw paints a background, then draws the rows above the level with one bitmap and the
 * rows at and below it with another.
 */
package huawei.w3.web.videoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.mjet.utility.CR;

public class SoundView extends View {
	/**
	 * 180 pixels, the touch span onTouchEvent divides into 15 levels.
	 */
	public static final int MY_HEIGHT = 11 * 15 + 15;// 放大后高
	public static final int MY_WIDTH = 70;// 放大后宽

	private OnVolumeChangedListener mOnVolumeChangedListener;

	public interface OnVolumeChangedListener {
		void setYourVolume(int index);
	}

	public void setOnVolumeChangeListener(OnVolumeChangedListener l) {
		mOnVolumeChangedListener = l;
	}

	private static final int HEIGHT = 11;

	private Bitmap bm;
	private Bitmap bm1;
	private Bitmap volume_bg;
	private int bitmapWidth;// 纵向的声音条
	private int bitmapHeight;
	private int index;

	private int bg_bitmapWidth;// 背景宽
	private int bg_bitmapHeight;

	private Context mContext;
	private Paint mpaint;

	public SoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public SoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mpaint = new Paint();
		// 设置颜色
		mpaint.setColor(Color.BLACK);
		// 设置透明度 0完全透明 255完全不透明
		mpaint.setAlpha(50);
		init();
	}

	public SoundView(Context context) {
		super(context);
		mContext = context;
		mpaint = new Paint();
		// 设置颜色
		mpaint.setColor(Color.GREEN);
		// 设置透明度 0完全透明 255完全不透明
		mpaint.setAlpha(50);
		init();
	}

	private void init() {
		bm = BitmapFactory.decodeResource(mContext.getResources(),
				CR.getDrawableId(mContext, "sound_line"));
		bm1 = BitmapFactory.decodeResource(mContext.getResources(),
				CR.getDrawableId(mContext, "sound_line1"));
		volume_bg = BitmapFactory.decodeResource(mContext.getResources(),
				CR.getDrawableId(mContext, "volume_bg"));
		bg_bitmapHeight = volume_bg.getHeight();
		bg_bitmapWidth = volume_bg.getWidth();
		bitmapWidth = bm.getWidth();
		bitmapHeight = bm.getHeight();
		AudioManager mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		int defaultVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// No listener can be registered yet during construction, so this sets the level without a
		// callback. Volumes above 15 are clamped.
		setIndex(defaultVolume);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();// 获取点击的位置
		// 点击位置对应的音量级别
		int volumeIndex = (y * 15 / MY_HEIGHT);
		setIndex(15 - volumeIndex);

		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The number of top rows drawn with bm1. For example, level 10 draws rows 0–4 with bm1 and
		// rows 5–14 with bm.
		int logindex = 15 - this.index;
		Rect m = new Rect(0, 0, bg_bitmapWidth + MY_WIDTH, bg_bitmapHeight);// 背景源区域
		// The destination is 50 pixels wider and one row height taller than the bitmap. The source
		// reaches MY_WIDTH pixels past it.
		Rect n = new Rect(0, 0, bg_bitmapWidth + 50, bg_bitmapHeight + HEIGHT);// 背景绘制区域
		canvas.drawBitmap(volume_bg, m, n, null);

		int i = 0;
		for (; i != logindex; i++) {
			Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
			// Each row starts 11 pixels below the previous one. Its right edge moves in by one
			// pixel per row, so the bars narrow toward the bottom.
			Rect startrect = new Rect(10, i * HEIGHT + 8,
					(bitmapWidth - i + 5), i * HEIGHT
							+ bitmapHeight);
			canvas.drawBitmap(bm1, src, startrect, null);
		}
		for (i = logindex; i != 15; i++) {
			Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
			Rect startrect = new Rect(10, i * HEIGHT + 8,
					(bitmapWidth - i + 5), i * HEIGHT
							+ bitmapHeight);
			canvas.drawBitmap(bm, src, startrect, null);
		}
		super.onDraw(canvas);
	}

	public void setIndex(int index) {

		// The loops in onDraw end on equality with 15, so index must stay within 0–15 or they
		// would not stop.
		if (index > 15)
			index = 15;
		else if (index < 0)
			index = 0;

		// The listener is called only on an actual change, but the view is redrawn on every call.
		if (this.index != index) {
			this.index = index;
			if (mOnVolumeChangedListener != null)
				mOnVolumeChangedListener.setYourVolume(index);
		}
		invalidate();
	}

}

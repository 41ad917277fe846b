package com.huawei.anyoffice.sdk.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Draws a bitmap on its own thread every 100 ms, moving it 5 px right per frame and back in from
 * the left edge once it has left on the right, for as long as the surface exists.
 */
public class UnknowProgressView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	private Context mContext = null;
	private SurfaceHolder mHolder = null;
	private Bitmap mBmp = null;
	private int mBmpX;
	private int mBmpY = 0;
	private boolean mFlag = true;

	public UnknowProgressView(Context context)
	{
		super(context);
		this.mHolder = this.getHolder();
		mHolder.addCallback(this);
		mContext = context;

	}

	@Override
	public void run()
	{
		while(mFlag)
		{
			//更新位置、帧动画
			mBmpX +=5;
			if (mBmpX > this.getWidth())
			{
				mBmpX = -mBmp.getWidth();
			}
			draw();
			//线程休息100毫秒
			try
			{
				Thread.sleep(100);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// 加载图片
		try
		{

			mBmp = BitmapFactory.decodeStream(mContext.getResources().getAssets().open("drawable/unknow_progress_icon0.png"));
			mBmpX = this.getWidth() - mBmp.getWidth(); // 设置图片刚开始的位置 为最右侧

			mBmpY = this.getHeight() - mBmp.getHeight();
			// The drawing thread starts only after the bitmap has loaded. If an IOException
			// occurs, no thread is started.
			mFlag = true;
			new Thread(this).start();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// The loop ends after its current sleep; the thread is not joined here.
		mFlag = false;
	}

	private void draw()
	{
		//从surfaceView中获得画布
		Canvas canvas = mHolder.lockCanvas();
		// lockCanvas returns null when the surface is unavailable, and that frame is skipped.
		if (canvas != null)
		{
			//设置画布背景
			canvas.drawColor(Color.WHITE);
			//利用画笔画出图片
			canvas.drawBitmap(mBmp, mBmpX, mBmpY, new Paint());
			//提交修改
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

}

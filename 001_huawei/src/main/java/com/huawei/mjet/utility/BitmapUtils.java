/*
 * Adds three bitmap helpers: decoding a file at a reduced power-of-two sample size, detaching and
 * recycling an ImageView's bitmap, and composing up to nine bitmaps into a centred square grid on
 * a coloured background.
 */
package com.huawei.mjet.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片工具类（MJet）：沿用当前框架的图片工具（缩放等），另加按尺寸采样解码、回收与九宫格拼图
 */
public class BitmapUtils extends com.huawei.w3.mobile.core.utility.BitmapUtils {

    /**
     * 按目标尺寸采样解码图片文件
     * @return 图片；不是图片时返回 null
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while another halving still meets both requested sizes. For a
        // 4000x3000 file with a 1000x700 request, the sample goes 1→2→4 and stops, because 4000/8
        // is below 1000; the decoded image is 1000x750. A requested size of zero or less keeps the
        // sample at 1 (full size).
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // For a file that is not an image, the bounds stay negative, the loop never runs, and this
        // decode returns null.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 解除 ImageView 的图片并回收其 Bitmap
     */
    public static void recycleBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // The drawable is detached before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 把多张图片按九宫格（最多 3 列）拼到一张 width x height 的图上
     * @param backgroundColorRes 背景颜色资源 ID
     */
    public static Bitmap sudokuImage(List<Bitmap> bitmaps, int width, int height, int backgroundColorRes) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The background colour is resolved through the application context from Commons, so the
        // color resource must exist in that context.
        canvas.drawColor(com.huawei.w3.mobile.core.utility.Commons.getApplicationContext().getResources()
                .getColor(backgroundColorRes));
        if (bitmaps == null || bitmaps.isEmpty()) {
            return result;
        }
        // Bitmaps beyond the ninth are ignored.
        int count = Math.min(bitmaps.size(), 9);
        // Column count: 1 image gives 1 column, 2–4 images give 2, and 5–9 give 3.
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int gap = Math.max(1, width / 40);
        int cellWidth = (width - gap * (columns + 1)) / columns;
        int cellHeight = (height - gap * (rows + 1)) / rows;
        // Cells are square, sized by the tighter dimension. For 4 images on 400x400: gap 10, 2x2
        // grid, cell (400-30)/2 = 185, and top (400-380)/2 = 10.
        int cell = Math.min(cellWidth, cellHeight);
        int top = (height - (cell * rows + gap * (rows - 1))) / 2;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            // A null or recycled bitmap is skipped but keeps its slot, leaving an empty cell.
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            int row = i / columns;
            // A short last row is centred on its own width. With 5 images in 3 columns, the second
            // row holds 2 cells.
            int inRow = Math.min(columns, count - row * columns);
            int left = (width - (cell * inRow + gap * (inRow - 1))) / 2;
            int x = left + (i % columns) * (cell + gap);
            int y = top + row * (cell + gap);
            canvas.drawBitmap(bitmap, null, new Rect(x, y, x + cell, y + cell), null);
        }
        return result;
    }
}

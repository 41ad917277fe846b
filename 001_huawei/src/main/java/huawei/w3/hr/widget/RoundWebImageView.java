/*
 * Draws its image clipped to the largest circle centered in the view.
 */
package huawei.w3.hr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按视图内切圆裁剪后绘制图片（图片由 ImageLoader 异步加载设置）。
 */
public class RoundWebImageView extends ImageView {

    private final Path clipPath = new Path();

    public RoundWebImageView(Context context) {
        super(context);
    }

    public RoundWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundWebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Before layout there is no size to clip to, so the image draws unclipped.
        if (width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path is reused across draws, so reset clears the previous circle first.
        clipPath.reset();
        // A 100 by 60 view gets a circle centered at (50, 30) with radius 30.
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip from reaching anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

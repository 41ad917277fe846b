// Stand-in for a GIF view library (android.widget.gif.GifImageView), which no registry serves.
package android.widget.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

/**
 * An ImageView whose image or background may be an animated GIF resource: such a resource is
 * decoded with the platform ImageDecoder and starts playing; any other resource is set as usual.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Drawable decode(int resId) {
        if (resId == 0) {
            return null;
        }
        try {
            Drawable d = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
            if (d instanceof Animatable) {
                ((Animatable) d).start();
                return d;
            }
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    @Override
    public void setImageResource(int resId) {
        Drawable d = decode(resId);
        if (d != null) {
            setImageDrawable(d);
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        Drawable d = decode(resId);
        if (d != null) {
            setBackground(d);
        } else {
            super.setBackgroundResource(resId);
        }
    }
}

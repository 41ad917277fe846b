package huawei.w3.widget;

import java.util.Observable;

/**
 * Pan and zoom of an {@link ImageZoomView}. Pan is the point of the image at the view's centre,
 * as a fraction of the image size (0.5, 0.5 is the middle); zoom 1 fits the image in the view.
 * Setters only mark the state changed; call {@link #notifyObservers()} to redraw.
 */
public class ZoomState extends Observable {

    private float zoom;
    private float panX;
    private float panY;

    public float getPanX() {
        return panX;
    }

    public float getPanY() {
        return panY;
    }

    public float getZoom() {
        return zoom;
    }

    public void setPanX(float panX) {
        if (panX != this.panX) {
            this.panX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != this.panY) {
            this.panY = panY;
            setChanged();
        }
    }

    public void setZoom(float zoom) {
        if (zoom != this.zoom) {
            this.zoom = zoom;
            setChanged();
        }
    }

    /**
     * Horizontal zoom for an image whose aspect ratio over the view's is aspectQuotient.
     */
    public float getZoomX(float aspectQuotient) {
        return Math.min(zoom, zoom * aspectQuotient);
    }

    /**
     * Vertical zoom for an image whose aspect ratio over the view's is aspectQuotient.
     */
    public float getZoomY(float aspectQuotient) {
        return Math.min(zoom, zoom / aspectQuotient);
    }
}

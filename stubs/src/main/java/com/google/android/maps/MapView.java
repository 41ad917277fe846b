// Stand-in for the Google Maps v1 add-on (com.google.android.maps.MapView; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map surface in Web Mercator at a zoom level (256-pixel world at zoom 0). It draws no map
 * tiles (no map service is used): a plain grid, then the overlays; child views are placed at
 * their LayoutParams point. Drags pan, taps go to the overlays.
 */
public class MapView extends ViewGroup {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Paint gridPaint = new Paint();
    private final GestureDetector gestures;
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 12;
    private boolean builtInZoomControls;
    private boolean traffic;
    private boolean satellite;
    private boolean streetView;

    /**
     * The API key is ignored here, whereas the Maps add-on needs a valid key to show map tiles.
     */
    public MapView(Context context, String apiKey) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        gridPaint.setColor(Color.rgb(0xD0, 0xCC, 0xC0));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                Point c = new Point();
                projection.toPixels(center, c);
                setCenter(projection.fromPixels((int) (c.x + dx), (int) (c.y + dy)));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).onTap(p, MapView.this)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                controller.zoomIn();
                return true;
            }
        });
    }

    private double worldSize() {
        return 256.0 * (1 << zoom);
    }

    private double worldX(int lonE6) {
        return (lonE6 / 1e6 + 180.0) / 360.0 * worldSize();
    }

    private double worldY(int latE6) {
        double lat = Math.toRadians(latE6 / 1e6);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
    }

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint in, Point out) {
            Point p = out != null ? out : new Point();
            p.x = (int) Math.round(worldX(in.getLongitudeE6()) - worldX(center.getLongitudeE6()) + getWidth() / 2.0);
            p.y = (int) Math.round(worldY(in.getLatitudeE6()) - worldY(center.getLatitudeE6()) + getHeight() / 2.0);
            return p;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double wx = worldX(center.getLongitudeE6()) + x - getWidth() / 2.0;
            double wy = worldY(center.getLatitudeE6()) + y - getHeight() / 2.0;
            double lon = wx / worldSize() * 360.0 - 180.0;
            double n = Math.PI - 2 * Math.PI * wy / worldSize();
            double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
            return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
        }

        @Override
        public float metersToEquatorPixels(float meters) {
            return (float) (meters / 40075016.686 * worldSize());
        }
    };

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setCenter(GeoPoint point) {
        center = point;
        requestLayout();
        invalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        // Always 21 here, whereas the Maps add-on gives the greatest zoom level available at the
        // map's current centre.
        return 21;
    }

    int setZoom(int level) {
        // A level outside 1 to 21 is refused with -1 and the zoom is left unchanged here, whereas
        // the Maps add-on clamps the level into that range. MapController.zoomIn and zoomOut rely
        // on this -1 to report false at either end.
        if (level < 1 || level > getMaxZoomLevel()) {
            return -1;
        }
        zoom = level;
        requestLayout();
        invalidate();
        return zoom;
    }

    public void setBuiltInZoomControls(boolean on) {
        // Only stored, and no zoom controls are shown here, unlike the Maps add-on.
        builtInZoomControls = on;
    }

    /**
     * The traffic, satellite and street-view flags below are only stored, and this stub draws none
     * of those layers, unlike the Maps add-on.
     */
    public void setTraffic(boolean on) {
        traffic = on;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setSatellite(boolean on) {
        satellite = on;
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setStreetView(boolean on) {
        streetView = on;
    }

    public boolean isStreetView() {
        return streetView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int step = 64;
        for (int x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (int y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        long when = getDrawingTime();
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            o.draw(canvas, this, true, when);
            o.draw(canvas, this, false, when);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Point p = new Point();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = 0;
            int y = 0;
            if (lp instanceof LayoutParams) {
                LayoutParams mlp = (LayoutParams) lp;
                if (mlp.mode == LayoutParams.MODE_MAP && mlp.point != null) {
                    projection.toPixels(mlp.point, p);
                    x = p.x + mlp.x;
                    y = p.y + mlp.y;
                } else {
                    x = mlp.x;
                    y = mlp.y;
                }
                int horizontal = mlp.alignment & 0x07;
                int vertical = mlp.alignment & 0x70;
                if (horizontal == LayoutParams.CENTER_HORIZONTAL) {
                    x -= w / 2;
                } else if (horizontal == LayoutParams.RIGHT) {
                    x -= w;
                }
                if (vertical == LayoutParams.CENTER_VERTICAL) {
                    y -= h / 2;
                } else if (vertical == LayoutParams.BOTTOM) {
                    y -= h;
                }
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /** Places a child at a map point (moving with the map) or at view pixels. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int MODE_MAP = 0;
        public static final int MODE_VIEW = 1;
        public static final int LEFT = 0x03;
        public static final int RIGHT = 0x05;
        public static final int CENTER_HORIZONTAL = 0x01;
        public static final int TOP = 0x30;
        public static final int BOTTOM = 0x50;
        public static final int CENTER_VERTICAL = 0x10;
        public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;
        public static final int TOP_LEFT = TOP | LEFT;
        public static final int BOTTOM_CENTER = BOTTOM | CENTER_HORIZONTAL;

        public int mode;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            this(width, height, point, 0, 0, alignment);
        }

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_MAP;
            this.point = point;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            this.mode = MODE_VIEW;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            this.mode = MODE_VIEW;
            this.alignment = TOP_LEFT;
        }
    }
}

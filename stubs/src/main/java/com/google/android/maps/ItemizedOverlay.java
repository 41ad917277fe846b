// Stand-in for the Google Maps v1 add-on (com.google.android.maps.ItemizedOverlay; the add-on maps.jar), which no registry serves.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Draws a marker for each item and finds the item a tap hits. */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    private int focused = -1;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Puts the drawable's bottom centre on the point. */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h, w - w / 2, 0);
        return balloon;
    }

    /** Puts the drawable's centre on the point. */
    protected static Drawable boundCenter(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        return balloon;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** Reads the items anew through createItem. */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
        focused = -1;
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    public Item getFocus() {
        return focused >= 0 && focused < items.size() ? items.get(focused) : null;
    }

    public int getLastFocusedIndex() {
        return focused;
    }

    private Drawable markerOf(Item item) {
        Drawable d = item.getMarker(0);
        return d != null ? d : defaultMarker;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow pass draws nothing here, whereas the Maps add-on draws a shadow of each
        // marker in it.
        if (shadow) {
            return;
        }
        Point p = new Point();
        for (Item item : items) {
            Drawable marker = markerOf(item);
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    /** The topmost item whose marker covers the tapped point gets onTap(index). */
    @Override
    public boolean onTap(GeoPoint tapped, MapView mapView) {
        Point tap = new Point();
        mapView.getProjection().toPixels(tapped, tap);
        Point p = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Drawable marker = markerOf(item);
            if (marker == null || item.getPoint() == null) {
                continue;
            }
            mapView.getProjection().toPixels(item.getPoint(), p);
            Rect r = new Rect(marker.getBounds());
            r.offset(p.x, p.y);
            if (r.contains(tap.x, tap.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        focused = index;
        return true;
    }
}

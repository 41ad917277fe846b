package org.melrodex.droids.pdf.codec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * One page of the viewer. It draws the page's rendered bitmap from {@link MuPDFActivity#bt},
 * scaled to fit, and asks the document for it while it is missing. A single tap toggles the
 * viewer's bars (message 1).
 */
public class PixmapView extends View {
    public PDFGallery gallery;

    private final Activity activity;
    private final PdfDocument pdfDocument;
    private final int page;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final GestureDetector detector;

    public PixmapView(Activity activity, PdfDocument pdfDocument, int page) {
        super(activity);
        this.activity = activity;
        this.pdfDocument = pdfDocument;
        this.page = page;
        setBackgroundColor(Color.DKGRAY);
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (activity instanceof MuPDFActivity) {
                    ((MuPDFActivity) activity).handler.sendEmptyMessage(1);
                }
                return true;
            }
        });
    }

    public int getPage() {
        return page;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The page keeps the whole gesture, so its tap is confirmed, and hands each event on to
        // the gallery to fling to the next page. Both read it in the gallery's coordinates, in
        // which a drag moves although the page moves with it.
        MotionEvent galleryEvent = MotionEvent.obtain(event);
        galleryEvent.offsetLocation(getLeft(), getTop());
        detector.onTouchEvent(galleryEvent);
        if (gallery != null) {
            gallery.onTouchEvent(galleryEvent);
        }
        galleryEvent.recycle();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = MuPDFActivity.bt.get(page);
        if (bitmap == null || bitmap.isRecycled()) {
            if (pdfDocument != null && (gallery == null || !gallery.stop)) {
                pdfDocument.addLoadPage(page);
            }
            return;
        }
        int vw = getWidth();
        int vh = getHeight();
        float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dst.set((vw - w) / 2, (vh - h) / 2, (vw - w) / 2 + w, (vh - h) / 2 + h);
        canvas.drawBitmap(bitmap, src, dst, null);
    }
}

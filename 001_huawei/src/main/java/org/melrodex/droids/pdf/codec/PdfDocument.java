/*
 * Opens a PDF read-only, records the size of each page and starts a daemon render thread.
 * addLoadPage feeds a shared, synchronized queue of page numbers, putting the requested page first
 * and its neighbours behind it. It also evicts cached bitmaps far from that page. The thread waits
 * on the queue, renders missing pages into the shared cache and notifies the viewer. close stops
 * the thread and releases the renderer and the file descriptor.
 */
package org.melrodex.droids.pdf.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An open PDF file. Pages are rendered on a background thread, in the order they are asked for
 * through {@link #addLoadPage(int)}, into {@link MuPDFActivity#bt} (page numbers start at 1);
 * each finished page is announced to the viewer with message 6. The page rendering stands in
 * for the native codec and uses the platform's PdfRenderer.
 */
public class PdfDocument {
    private static final String TAG = "PdfDocument";

    /** Pages are rendered this many pixels wide; the height keeps the page's aspect ratio. */
    public static int renderWidth = 720;

    /** Pages kept in memory on each side of the page being shown. */
    private static final int KEEP_AROUND = 2;

    public int numPages;
    public final ArrayList<CodecPageInfo> pageInfoList = new ArrayList<CodecPageInfo>();
    public final List<Integer> loadPage = Collections.synchronizedList(new ArrayList<Integer>());
    public RenderThread thread;

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    /**
     * Must be called before any other method, because numPages, pageInfoList and the render thread
     * are set only here. Each page is opened and closed in turn, since PdfRenderer allows only one
     * open page at a time.
     */
    public void openPDFFile(String path) throws IOException {
        File file = new File(path);
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new PdfRenderer(descriptor);
        numPages = renderer.getPageCount();
        pageInfoList.clear();
        for (int i = 0; i < numPages; i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            pageInfoList.add(new CodecPageInfo(page.getWidth(), page.getHeight()));
            page.close();
        }
        thread = new RenderThread();
        thread.start();
    }

    /** Queues a page (and its neighbours) for rendering; the page itself goes first. */
    public void addLoadPage(int page) {
        if (page < 1 || page > numPages) {
            return;
        }
        synchronized (loadPage) {
            // Removing the page first keeps each page in the queue at most once. Example: with the
            // queue [5,6,4], a request for page 6 gives [6,5,4,7] when page 7 exists; 5 is not
            // added again because it is already queued.
            loadPage.remove(Integer.valueOf(page));
            loadPage.add(0, page);
            if (page + 1 <= numPages && !loadPage.contains(page + 1)) {
                loadPage.add(page + 1);
            }
            if (page - 1 >= 1 && !loadPage.contains(page - 1)) {
                loadPage.add(page - 1);
            }
            loadPage.notifyAll();
        }
        // Runs outside the queue lock and takes the cache's lock instead. It walks a copy of the
        // keys and recycles any bitmap more than KEEP_AROUND pages away, so showing page 10 keeps
        // pages 8 to 12.
        trimCache(page);
    }

    private static void trimCache(int current) {
        synchronized (MuPDFActivity.bt) {
            List<Integer> pages = new ArrayList<Integer>(MuPDFActivity.bt.keySet());
            for (Integer p : pages) {
                if (Math.abs(p - current) > KEEP_AROUND) {
                    Bitmap b = MuPDFActivity.bt.remove(p);
                    if (b != null) {
                        b.recycle();
                    }
                }
            }
        }
    }

    /** Renders page (1-based) to a bitmap renderWidth pixels wide. */
    public synchronized Bitmap renderPage(int pageNum) {
        if (renderer == null || pageNum < 1 || pageNum > numPages) {
            return null;
        }
        // Synchronized with close, so a page is never opened on a renderer that is being closed.
        PdfRenderer.Page page = renderer.openPage(pageNum - 1);
        try {
            int w = renderWidth;
            // The height keeps the page's aspect ratio, computed in long arithmetic. Example: a
            // 612x792-point page at width 720 gives 720*792/612 = 931 pixels. Both Math.max calls
            // keep a zero-size page from dividing by zero or producing an empty bitmap.
            int h = Math.max(1, (int) ((long) w * page.getHeight() / Math.max(1, page.getWidth())));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The bitmap is cleared to white first, so areas the page leaves unpainted do not stay
            // transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    public synchronized void close() {
        if (thread != null) {
            // This only sets a flag and wakes the thread. The thread's run loop then calls close
            // again, which finds renderer and descriptor already null and does nothing more.
            thread.setRunning(false);
        }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
            descriptor = null;
        }
    }

    /** Takes pages off {@link #loadPage} and renders those not yet in the cache. */
    public class RenderThread extends Thread {
        private volatile boolean running = true;

        RenderThread() {
            super("pdf-render");
            setDaemon(true);
        }

        public void setRunning(boolean running) {
            this.running = running;
            // The notify is done under the queue lock so that a thread blocked in wait wakes, sees
            // running is false and leaves.
            synchronized (loadPage) {
                loadPage.notifyAll();
            }
        }

        @Override
        public void run() {
            while (running) {
                Integer page = null;
                synchronized (loadPage) {
                    while (running && loadPage.isEmpty()) {
                        try {
                            loadPage.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!running) {
                        break;
                    }
                    page = loadPage.remove(0);
                }
                // A page that is already cached, for example one queued again as a neighbour, is
                // only announced again and not rendered again.
                if (MuPDFActivity.bt.get(page) != null) {
                    notifyLoaded(page);
                    continue;
                }
                try {
                    Bitmap bitmap = renderPage(page);
                    // A bitmap that finishes after stopping was requested is dropped rather than
                    // stored.
                    if (bitmap != null && running) {
                        MuPDFActivity.bt.put(page, bitmap);
                        notifyLoaded(page);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "page " + page + " not rendered", e);
                }
            }
            close();
        }

        private void notifyLoaded(int page) {
            MuPDFActivity viewer = MuPDFActivity.mupdf;
            if (viewer != null) {
                Message msg = viewer.handler.obtainMessage(6, page, 0);
                viewer.handler.sendMessage(msg);
                if (viewer.gallery != null) {
                    viewer.gallery.postInvalidatePages();
                }
            }
        }
    }
}

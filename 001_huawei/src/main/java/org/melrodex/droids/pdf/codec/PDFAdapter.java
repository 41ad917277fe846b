/*
 * Supplies the page gallery's views: each item is a 0-based page index, and getView builds a fresh
 * PixmapView for page index + 1 that fills the cell. setCore must be called before views are
 * requested, as MuPDFActivity does before calling setAdapter.
 */
package org.melrodex.droids.pdf.codec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;

import java.util.List;

public class PDFAdapter extends ArrayAdapter<Integer>{
    private PdfDocument pdfDocument;
	private PDFGallery gallery;

    public PDFAdapter(Activity context, List<Integer> pictureDetails,PDFGallery g) {
        super(context, 0, pictureDetails);
        gallery = g;
    } 

    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        View rowView = convertView;
        // convertView is not reused, so each call creates a new page view.
        PixmapView pv = new PixmapView(activity,pdfDocument,getItem(position)+1);
        pv.gallery = gallery;
        rowView = pv;
        rowView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
        return rowView;
    }
    
    public void setCore(PdfDocument core) {
        pdfDocument = core;
    }
    
    
}

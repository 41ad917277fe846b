package com.w3.ui.widget.wheelview.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are centred TextViews built in code. Subclasses give the texts through
 * getItemText and may restyle each view in configureTextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Default text color */
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;

    /** Default text size */
    public static final int DEFAULT_TEXT_SIZE = 24;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    protected Context context;

    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns the text of the item at the given index.
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Returns null for an index outside 0..getItemsCount()-1.
     */
    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index >= 0 && index < getItemsCount()) {
            TextView textView = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            configureTextView(textView);
            return textView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
        textView.setText("");
        configureTextView(textView);
        return textView;
    }

    /**
     * Styles an item: colour, size, one centred bold line, 15 px vertical padding.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        view.setPadding(0, 15, 0, 15);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }
}

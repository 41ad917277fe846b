/*
 * A generic BaseAdapter base class backed by its own ArrayList; subclasses supply getView and can
 * inflate views with mInflater. setData, addData, clear and scroll change the list without
 * notifying, so callers must call notifyDataSetChanged afterwards, while update and delect notify
 * by themselves. getItemId returns the position.
 */
package huawei.w3.localapp.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SuperBaseAdapter<T> extends BaseAdapter{

    

    /**
     * getData returns this list itself, so edits made through it bypass notification.
     */
    private List<T> mList = new ArrayList<T>();
    protected LayoutInflater mInflater;

    public SuperBaseAdapter(Context context) {
        super();
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    protected void scroll(Comparator<T> c) {
        scroll(mList, c);
    }

    /**
     * Sorts in place; nothing is redrawn until notifyDataSetChanged is called.
     */
    protected void scroll(List<T> list, Comparator<T> c) {
        Collections.sort(list, c);
    }

    public void clear() {
        mList.clear();
    }

    public void update(T object) {
        this.updateNotNotity(object);
        notifyDataSetChanged();
    }

    /**
     * Finds the element by equals; when no match exists, nothing changes.
     */
    public void updateNotNotity(T object) {
        int index = mList.indexOf(object);
        if (index >= 0) {
            updateNotNotity(index, object);
        }
    }

    /**
     * Swaps in the new object at the old slot; for example, with [A,B,C] and B2 equal to B at
     * index 1, remove gives [A,C] and add gives [A,B2,C].
     */
    public void updateNotNotity(int index, T object) {
        if (index >= 0) {
            try {
                mList.remove(object);
                mList.add(index, object);
            } catch (Exception e) {
            }
        }
    }

    public void delect(T object) {
        mList.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing items instead of replacing them and ignores null, returning this so
     * calls can be chained.
     */
    public SuperBaseAdapter<T> setData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        return this;
    }

    public SuperBaseAdapter<T> addData(T obj) {
        mList.add(obj);
        return this;
    }

    public List<T> getData() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

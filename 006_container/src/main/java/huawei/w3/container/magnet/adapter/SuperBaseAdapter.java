/*
 * Generic base for adapters whose subclasses supply getView; it keeps all items in one ArrayList
 * and offers sorting, replacement, removal and appending on it. Only update and delect call
 * notifyDataSetChanged. scroll, clear, setData, addData and updateNotNotity change the list
 * silently, so callers must notify afterwards.
 */
package huawei.w3.container.magnet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SuperBaseAdapter<T> extends BaseAdapter
{
    private List<T> mList = new ArrayList<T>();
    
    protected LayoutInflater mInflater;
    
    public SuperBaseAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }
    
    public LayoutInflater getLayoutInflater()
    {
        return mInflater;
    }
    
    protected void scroll(Comparator<T> comparator)
    {
        scroll(mList, comparator);
    }
    
    protected void scroll(List<T> list, Comparator<T> comparator)
    {
        Collections.sort(list, comparator);
    }
    
    public void clear()
    {
        mList.clear();
    }
    
    public void update(T object)
    {
        updateNotNotity(object);
        notifyDataSetChanged();
    }
    
    public void updateNotNotity(T object)
    {
        // The lookup uses equals. Example: for [A, B, C] and a B2 equal to B, the index is 1 and
        // the list becomes [A, B2, C].
        int index = mList.indexOf(object);
        if (index >= 0)
        {
            updateNotNotity(index, object);
        }
    }
    
    public void updateNotNotity(int index, T object)
    {
        if (index >= 0)
        {
            // Removes the first equal element, then inserts the given instance at index; if
            // nothing equal was stored, the list grows by one. Exceptions here, such as an index
            // past the end on insert, are swallowed.
            try
            {
                mList.remove(object);
                mList.add(index, object);
            }
            catch (Exception e)
            {
                
            }
        }
    }
    
    public void delect(T object)
    {
        mList.remove(object);
        notifyDataSetChanged();
    }
    
    public SuperBaseAdapter<T> setData(List<T> list)
    {
        // Appends to the existing items rather than replacing them; a null list is ignored.
        if (list != null)
        {
            mList.addAll(list);
        }
        return this;
    }
    
    public SuperBaseAdapter<T> addData(T obj)
    {
        mList.add(obj);
        return this;
    }
    
    public List<T> getData()
    {
        // Returns the live backing list, so changes made through it bypass notification.
        return mList;
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public T getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
}

/*
 * Drop-down menu built on PopupWindow that lists W3SPopupMenuItem entries in a ListView. The items
 * list is shared by the adapter, which renders rows from it, and by the row click handler, which
 * maps the tapped position back to an item for the ItemClickListener. Every mutator changes the
 * list and then calls notifyDataSetChanged so the visible rows follow. Layouts and ids are looked
 * up by name through CR. show() places the window under an anchor view at the right edge of the
 * screen.
 */
package huawei.w3.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 菜单
 * 
 */
public class W3SPopupMenu extends PopupWindow
{

    private Context mContext;

    private ListView mListView;

    private PopupMenuAdapter menuAdapter;

    private ItemClickListener itemClickListener;

    private int mScreenWidth;

    /**
     * Reused on every show call to hold the anchor's screen bounds; only its bottom edge is used
     * for placement.
     */
    private Rect mRect = new Rect();

    private int popupGravity = Gravity.NO_GRAVITY;

    /**
     * Buffer refilled by getLocationOnScreen on each show call.
     */
    private final int[] mLocation = new int[2];

    private List<W3SPopupMenuItem> items = new ArrayList<W3SPopupMenuItem>();

    /**
     * Caches a row's icon, title and divider views in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private class ViewHolder
    {
        TextView tv;

        ImageView iv;

        View view;
    }

    class PopupMenuAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {

            // Reads the live list, so counts reflect changes once the adapter is notified.
            return items.size();
        }

        @Override
        public W3SPopupMenuItem getItem(int position)
        {

            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder viewHolder;
            // A new row is inflated only when the ListView has no recycled row to reuse.
            if(convertView == null)
            {
                convertView = View.inflate(mContext, CR.getLayoutId(mContext, "popup_menu_item"), null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView)convertView.findViewById(CR.getIdId(mContext, "iv"));
                viewHolder.tv = (TextView)convertView.findViewById(CR.getIdId(mContext, "tv"));
                viewHolder.view = convertView.findViewById(CR.getIdId(mContext, "view"));
                convertView.setTag(viewHolder);
            }else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            W3SPopupMenuItem item = items.get(position);
            viewHolder.tv.setText(item.mTitle);
            // Items built without an icon have a null mDrawable, and the icon slot is hidden so
            // the title can take the space.
            if(item.mDrawable == null)
            {
                viewHolder.iv.setVisibility(View.GONE);
            }else
            {
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.iv.setBackgroundDrawable(item.mDrawable);
            }
            // The divider is hidden on the last row only: with 3 items, rows 0 and 1 show it and
            // row 2 does not.
            if(position == getCount() - 1)
            {
                viewHolder.view.setVisibility(View.GONE);
            }else
            {
                viewHolder.view.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    public interface ItemClickListener
    {
        void onItemClick(W3SPopupMenuItem item);
    }

    public W3SPopupMenu(Context context)
    {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public W3SPopupMenu(Context context, int width)
    {
        this(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public W3SPopupMenu(Context context, int width, int height)
    {
        super(context);
        this.mContext = context;
        setWidth(width);
        setHeight(height);
        // Focusable and outside-touchable let the window take key input and be dismissed by a tap
        // outside it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        View rootView = LayoutInflater.from(context).inflate(CR.getLayoutId(context, "popup_menu"), null);
        // initUI searches getContentView(), so the content view must be set before it runs.
        setContentView(rootView);
        initUI();
    }

    private void initUI()
    {

        // The screen width is read once, when the menu is built, and reused by every show call.
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        mListView = (ListView)getContentView().findViewById(CR.getIdId(mContext, "content_list"));
        menuAdapter = new PopupMenuAdapter();
        mListView.setAdapter(menuAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                if(itemClickListener != null)
                {
                    // The position indexes the same list the adapter renders, so it maps the
                    // tapped row back to its item.
                    itemClickListener.onItemClick(items.get(position));
                }
            }
        });
    }

    /**
     * 添加一条记录
     * 
     * @param item
     */
    public void addItem(W3SPopupMenuItem item)
    {

        if(item != null)
        {
            // Null items are ignored; duplicates are allowed and appear as separate rows.
            items.add(item);
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除一条记录
     * 
     * @param item
     */
    public void removeItems(W3SPopupMenuItem item)
    {

        if(item != null)
        {
            // List.remove uses W3SPopupMenuItem.equals, which compares only mTitleId, so it
            // removes the first item with the same title resource even if it is a different
            // instance.
            items.remove(item);
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除所有记录数
     */
    public void clearItems()
    {

        // Nothing is notified when the list is already empty.
        if(!items.isEmpty())
        {
            items.clear();
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加所有记录数
     * 
     * @param lists
     */
    public void andItems(List<W3SPopupMenuItem> lists)
    {

        // A null or empty list is ignored; the others are appended after the existing items.
        if(lists != null && !lists.isEmpty())
        {
            items.addAll(lists);
            menuAdapter.notifyDataSetChanged();
        }

    }

    public void show(View view)
    {

        view.getLocationOnScreen(mLocation);

        // The top, left and right edges are filled in but only the bottom is used below.
        mRect.set(mLocation[0],
            mLocation[1],
            mLocation[0] + view.getWidth(),
            mLocation[1] + view.getHeight());
        // With NO_GRAVITY the offsets count from the top-left, so the window's right edge sits at
        // the screen edge: a 1080px screen and a 400px width give x = 680, and y is the anchor's
        // bottom on screen.
        showAtLocation(view,
            popupGravity,
            mScreenWidth - getWidth(),
            mRect.bottom);
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        // A null argument leaves the current listener in place, so once set it cannot be cleared
        // through this method.
        if(itemClickListener != null)
            this.itemClickListener = itemClickListener;
    }

}

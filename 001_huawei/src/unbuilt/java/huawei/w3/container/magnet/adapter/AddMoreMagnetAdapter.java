/*
 * Lists entries for an "add more" screen, one row per entry, each with an icon picked by the
 * entry's type, its name and an add button. setData swaps in a new list that is sorted by publish
 * date and tells the list view to redraw. Pressing a row's button marks that entry as added and
 * gives the button its added look at once. It then registers or updates the entry with
 * MagnetManager, may save its bound model to a cache, and sends a refresh broadcast. The button's
 * tag carries the entry, so the click listener finds the entry through the clicked view and not
 * through the row's position.
 */
package huawei.w3.container.magnet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.base.App;
import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * More application Adapter
 */
public class AddMoreMagnetAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, to look up resources by name through CR, and to show the toast.
     */
    private Context mContext;
    
    private LayoutInflater mInflater;
    
    /**
     * Backing list for the adapter. It is never null: setData clears it and refills it in place.
     */
    private List<MagnetInfo> magnetInfos = new ArrayList<MagnetInfo>();
    
    /**
     * Used only for type "5" rows, whose icon comes from a URL. An empty URI shows the
     * store_office_default drawable, and loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions options;
    
    public AddMoreMagnetAdapter(Context context)
    {
        super();
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options =
            new DisplayImageOptions.Builder().showImageForEmptyUri(
                CR.getDrawableId(context, "store_office_default"))
            // 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                // 设置下载的图片是否缓存在SD卡中
                .build();
    }
    
    @Override
    public int getCount()
    {
        return magnetInfos.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return magnetInfos.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id is not tied to an entry once setData reorders
        // the list.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = mInflater.inflate(CR.getLayoutId(mContext, "magnet_add_more_item"), null);
        ImageView iv = (ImageView)view.findViewById(CR.getIdId(mContext, "paster_item_icon"));
        TextView tv = (TextView)view.findViewById(CR.getIdId(mContext, "paster_item_name"));
        Button btn = (Button)view.findViewById(CR.getIdId(mContext, "paster_item_add"));
        MagnetInfo magnetInfo = magnetInfos.get(position);
        // Types "2", "3" and "4" use bundled drawables and type "5" loads its icon through
        // ImageLoader. Any other type leaves whatever image the row layout gives the icon.
        if (magnetInfo.getType().equals("3"))
        {
            iv.setImageResource(CR.getDrawableId(mContext, "mobile_type_hotnew_pic"));
        }
        else if (magnetInfo.getType().equals("4"))
        {
            iv.setImageResource(CR.getDrawableId(mContext, "magnet_type_mobile_signed_pic"));
        }
        else if (magnetInfo.getType().equals("2"))
        {
            iv.setImageResource(CR.getDrawableId(mContext, "magnet_type_todo_pic"));
        }
        else if (magnetInfo.getType().equals("5"))
        {
            ImageLoader.getInstance().displayImage(magnetInfo.getIconUrl(), iv, options);
        }
        tv.setText(magnetInfo.getName(mContext));
        
        // An isAdd value of "0" gives the enabled add button. Any other value gives the disabled
        // added state, the same state the click handler sets.
        if (magnetInfo.isAdd().equals("0"))
        {
            btn.setEnabled(true);
            btn.setText(mContext.getString(CR.getStringsId(mContext, "magnet_add_more_itme_add")));
            btn.setTextColor(Color.parseColor("#007aff"));
            btn.setBackgroundResource(CR.getDrawableId(mContext, "magnet_add_more_button_add"));
        }
        else
        {
            btn.setEnabled(false);
            btn.setText(mContext.getString(CR.getStringsId(mContext, "magnet_add_more_itme_added")));
            btn.setTextColor(Color.parseColor("#9f9f9f"));
            btn.setBackgroundColor(0x0);
        }
        // The listener reads the entry back from the view's tag, so the click acts on the entry
        // that was bound to this button.
        btn.setTag(magnetInfo);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Button btn = (Button)v;
                MagnetInfo magnetInfo = (MagnetInfo)v.getTag();
                // The shared MagnetInfo object is changed here, so a later getView for this row
                // also draws it as added.
                magnetInfo.setAdd("1");
                btn.setEnabled(false);
                btn.setText(mContext.getString(CR.getStringsId(mContext, "magnet_add_more_itme_added")));
                btn.setTextColor(Color.parseColor("#9f9f9f"));
                btn.setBackgroundColor(0x0);
                
                Toast.makeText(mContext,
                    mContext.getString(CR.getStringsId(mContext, "magnet_add_more_itme_added")) + " "
                        + magnetInfo.getName(mContext), Toast.LENGTH_SHORT).show();
                // An id that MagnetManager does not yet know is registered. An id it already knows
                // is updated instead.
                if (MagnetManager.getManager().findRegisterMagnetInfo(magnetInfo.getId()) == null)
                {
                    MagnetManager.getManager().registerMagnetInfo(magnetInfo);
                }
                else
                {
                    MagnetManager.getManager().updateRegisterMagnetInfo(magnetInfo);
                }
                // The bound model is cached only when it exists and the entry is not of type "5".
                if (magnetInfo.getBindModel() != null && !magnetInfo.getType().equals("5"))
                {
                    MagnetCommonUtils.saveMagnetCache(magnetInfo,
                        magnetInfo.getBindModel(),
                        App.getAppContext());
                }
                MagnetCommonUtils.sendRefreshBroadCast(mContext, "2", magnetInfo);
            }
        });
        
        return view;
    }
    
    public void setData(List<MagnetInfo> magnetInfos)
    {
        // A null or empty list is ignored: the old rows stay and no change is reported.
        if (magnetInfos == null || magnetInfos.size() == 0)
        {
            return;
        }
        this.magnetInfos.clear();
        this.magnetInfos.addAll(sort(magnetInfos));
        notifyDataSetChanged();
    }
    
    private List<MagnetInfo> sort(List<MagnetInfo> magnetInfos)
    {
        // tableIds runs in step with the input list, so key i belongs to entry i. For example, a
        // publish date of "20150101" becomes the key 2.0150101E7.
        List<Double> tableIds = new ArrayList<Double>();
        double resultDate;
        for (MagnetInfo info : magnetInfos)
        {
            try
            {
                resultDate = Double.parseDouble(info.getPublishDate());
                tableIds.add(resultDate);
            }
            catch (Exception e)
            {
                LogTools.e(AddMoreMagnetAdapter.class.getSimpleName(), e);
                // A date that does not parse still adds a key, 0.0, so the two lists stay the same
                // length.
                tableIds.add(0.0);
            }
        }
        return MagnetCommonUtils.MagnetSort(magnetInfos, tableIds, false);
    }
}

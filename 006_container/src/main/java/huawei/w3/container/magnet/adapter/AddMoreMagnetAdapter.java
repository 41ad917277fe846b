/*
 * Backs a list of magnet entries the user can add. setData orders the entries by their publish
 * date and refreshes the list. getView builds one row per entry with an icon, name, description
 * and add button. Clicking the button sets the entry's isAdd flag to "1" and switches the button
 * to its added look. It then registers the entry with MagnetManager or updates its stored isAdd
 * column, and finally sends a refresh broadcast.
 */
package huawei.w3.container.magnet.adapter;

import android.content.ContentValues;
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

import com.bumptech.glide.Glide;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.MagnetManager;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMoreMagnetAdapter extends BaseAdapter
{
    private List<MagnetInfo> magnetInfos = new ArrayList<MagnetInfo>();
    
    private LayoutInflater mInflater;
    
    private Context mContext;
    
    public AddMoreMagnetAdapter(Context context)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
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
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call and convertView is never reused, so the button
        // state below always comes from this entry and never from another row.
        View view = mInflater.inflate(R.layout.magnet_add_more_item, null);
        ImageView button = (ImageView) view.findViewById(R.id.paster_item_icon);
        TextView name = (TextView) view.findViewById(R.id.paster_item_name);
        TextView desc = (TextView) view.findViewById(R.id.paster_item_desc);
        Button add = (Button) view.findViewById(R.id.paster_item_add);
        MagnetInfo mMagnetInfo = magnetInfos.get(position);
        // The default magnet icon is shown both while the icon URL loads and when loading fails.
        Glide.with(mContext).load(mMagnetInfo.getIconUrl()).placeholder(mContext.getResources().getDrawable(R.drawable.magnet_icon_default)).error(mContext.getResources().getDrawable(R.drawable.magnet_icon_default)).into(button);
        name.setText(mMagnetInfo.getName(mContext));
        desc.setText(mMagnetInfo.getDesc());
        
        // Only the value "0" counts as not yet added; any other value shows the disabled added
        // state.
        if (mMagnetInfo.isAdd().equals("0"))
        {
            add.setEnabled(true);
            add.setText(mContext.getString(R.string.magnet_add_more_itme_add));
            add.setTextColor(Color.parseColor("#007aff"));
            add.setBackgroundResource(R.drawable.magnet_add_more_button_add);
        }
        else
        {
            add.setEnabled(false);
            add.setText(mContext.getString(R.string.magnet_add_more_itme_added));
            add.setTextColor(Color.parseColor("#9f9f9f"));
            add.setBackgroundColor(0);
        }
        
        // The listener reads the entry back from the button's tag rather than from the surrounding
        // variable.
        add.setTag(mMagnetInfo);
        add.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Button addButton = (Button) v;
                MagnetInfo magnetInfo = (MagnetInfo) v.getTag();
                // The flag is changed on the in-memory entry first, so a later getView for this
                // row draws it as added without reloading data.
                magnetInfo.setAdd("1");
                addButton.setEnabled(false);
                addButton.setText(mContext.getString(R.string.magnet_add_more_itme_added));
                addButton.setTextColor(Color.parseColor("#9f9f9f"));
                addButton.setBackgroundColor(0);
                
                Toast.makeText(mContext, mContext.getString(R.string.magnet_add_more_itme_added) + " " + magnetInfo.getName(mContext), Toast.LENGTH_SHORT).show();
                
                // An entry not yet known to MagnetManager is registered whole; one that is already
                // registered only has its isAdd column set to "1".
                if (MagnetManager.getManager().findRegisterMagnetInfo(mContext, magnetInfo.getId()) == null)
                {
                    MagnetManager.getManager().registerMagnetInfo(mContext, magnetInfo);
                }
                else
                {
                    ContentValues values = new ContentValues();
                    values.put("isAdd", "1");
                    MagnetManager.getManager().updateRegisterMagnetInfo(mContext, values, magnetInfo.getId());
                }
                // Runs after the stored state has changed, with the updated entry attached.
                MagnetCommonUtils.sendRefreshBroadCast(mContext, "2", magnetInfo);
                
            }
        });
        return view;
    }
    
    public void setData(List<MagnetInfo> mMagnetInfos)
    {
        // Null or empty input is ignored, so the rows already shown stay in place instead of being
        // cleared.
        if(mMagnetInfos==null || mMagnetInfos.size()==0)
        {
            return;
        }
        magnetInfos.clear();
        magnetInfos.addAll(sort(mMagnetInfos));
        this.notifyDataSetChanged();
    }
    
    private List<MagnetInfo> sort(List<MagnetInfo> mMagnetInfos)
    {
        // Builds a key list that lines up index by index with the input; every entry adds exactly
        // one key, because a failed parse adds 0.0 in the catch.
        List<Double> publishDate = new ArrayList<Double>();
        for (MagnetInfo magnetInfo : mMagnetInfos)
        {
            try
            {
                // Example: a value of "20.5" gives the key 20.5, while a non-numeric or null value
                // throws and falls to the catch.
                double keyDate = Double.parseDouble(magnetInfo.getPublishDate());
                publishDate.add(keyDate);
            }
            catch (Exception e)
            {
                LogTools.e(AddMoreMagnetAdapter.class.getSimpleName(), e);
                publishDate.add(0.0);
            }
        }
        
        // MagnetSort decides the order and what the false flag means; this method only supplies
        // the entries and their keys.
        return MagnetCommonUtils.MagnetSort(mMagnetInfos, publishDate, false);
    }
    
}

/*
 * Lists up to five mobile numbers from a contact-card map, one text row each, and opens an SMS
 * compose screen addressed to the tapped number. The constructor builds the row list once, through
 * initDeta, from person_mobile_code through person_mobile_code_5, skipping absent or empty values.
 * getView then reads that list by position, so later changes to the map do not show up in the
 * list.
 */
package com.huawei.mjet.widget.vcard.until;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VcardMobileListAdapter extends BaseAdapter
{
    private Context vcardContext;
    
    // vcard默认其他参数数据表
    private ArrayList<HashMap<String, String>> vcardCacheList;
    
    // vcard界面数据
    private Map<String, Object> vcardCacheMap = new HashMap<String, Object>();
    
    public VcardMobileListAdapter(Context cardContext, Map<String, Object> cacheMap)
    {
        
        this.vcardContext = cardContext;
        // The map must be set before initDeta runs, since initDeta reads only this field.
        this.vcardCacheMap = cacheMap;
        
        initDeta();
        
    }
    
    @Override
    public int getCount()
    {
        return vcardCacheList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    /**
     * Inflates a row only when no view is offered for reuse, and otherwise takes the cached
     * TextView from the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(vcardContext);
            convertView = inflater.inflate(CR.getLayoutId(vcardContext, "mjet_vcard_phonelistview_item"), null);
            
            holder.tv_center_content = (TextView)convertView.findViewById(CR.getIdId(vcardContext, "mjet_tv_vcard_center_content_phonelist"));
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        HashMap<String, String> selInfo = vcardCacheList.get(position);
        
        holder.tv_center_content.setText(selInfo.get("center_content").toString());

        // The number is captured as final for the listener. The listener is replaced on every
        // bind, so a recycled row always sends a message to the number it currently shows.
        final String mobileNum =  holder.tv_center_content.getText().toString();
        holder.tv_center_content.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                actionCall(mobileNum);
            }
        });
        
        return convertView;
    }
    
    /**
     * @Description:电话号码的的适配数据
     */
    private class ViewHolder
    {
        
        /**
         * The single cached view per row, holding the number text.
         */
        private TextView tv_center_content;
        
    }

    /**
     * vcard名片上电话号码数据初始化
     */
    private void initDeta()
    {
        // Rows follow the slot order, and gaps close up. Example: if only slots 1 and 4 hold
        // numbers, the list has two rows, at positions 0 and 1.
        vcardCacheList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> tmp;
        // 电话号码
        if (vcardCacheMap.containsKey("person_mobile_code") && !vcardCacheMap.get("person_mobile_code").equals(""))
        {

            tmp = new HashMap<String, String>();
            tmp.put("center_content", vcardCacheMap.get("person_mobile_code").toString());
            vcardCacheList.add(tmp);
        }
        
        if (vcardCacheMap.containsKey("person_mobile_code_2") && !vcardCacheMap.get("person_mobile_code_2").equals(""))
        {
            
            tmp = new HashMap<String, String>();
            tmp.put("center_content", vcardCacheMap.get("person_mobile_code_2").toString());
            vcardCacheList.add(tmp);
        }
        
        if (vcardCacheMap.containsKey("person_mobile_code_3") && !vcardCacheMap.get("person_mobile_code_3").equals(""))
        {
            
            tmp = new HashMap<String, String>();
            tmp.put("center_content", vcardCacheMap.get("person_mobile_code_3").toString());
            vcardCacheList.add(tmp);
        }
        
        if (vcardCacheMap.containsKey("person_mobile_code_4") && !vcardCacheMap.get("person_mobile_code_4").equals(""))
        {
            
            tmp = new HashMap<String, String>();
            tmp.put("center_content", vcardCacheMap.get("person_mobile_code_4").toString());
            vcardCacheList.add(tmp);
        }
        
        if (vcardCacheMap.containsKey("person_mobile_code_5") && !vcardCacheMap.get("person_mobile_code_5").equals(""))
        {
            
            tmp = new HashMap<String, String>();
            tmp.put("center_content", vcardCacheMap.get("person_mobile_code_5").toString());
            vcardCacheList.add(tmp);
        }
        
        
    }
    /**
     * ACTION_SENDTO with an smsto: URI targets messaging apps. The empty sms_body extra opens the
     * composer with no text filled in.
     */
    private void actionCall(String mobile){
        Intent iIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
        iIntent.putExtra("sms_body", "");
        vcardContext.startActivity(iIntent);
    }
}

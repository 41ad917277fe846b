/*
 * Turns raw size and download-count strings into short labels for display.
 */
package huawei.w3.meapstore.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.text.DecimalFormat;

public class StoreUtility
{
    /**
     * Strings containing "old" are read as a byte count: "old2621440" keeps the digits, 2621440 /
     * 1048576 = 2.5, giving "2.50MB". If no digits remain, parsing fails and "0.00MB" is returned.
     * Other strings are only upper-cased, and null or empty gives "0.00M".
     */
    @SuppressLint("DefaultLocale")
    public static String w3sConvertFileSize(String file)
    {
        if (file != null && !"".equals(file))
        {
            if (file.contains("old"))
            {
                String fileSize = "0.00MB";
                
                try
                {
                    float size = Float.parseFloat(file.replaceAll("\\D", ""));
                    DecimalFormat df = new DecimalFormat("####0.00");
                    
                    size = (float)(size/1024.0/1024.0);
                    
                    fileSize = df.format(size) + "MB";
                } 
                catch (Exception e)
                {
                }
                
                return fileSize;
            }
            else
            {   
                return file.toUpperCase();
            }
        } 
        else
        {
            return "0.00M";
        }
    }

    /**
     * Rounds the count down to a coarse label by its length: "7" gives "10+", "37" gives "30+",
     * "412" gives "400+", "1780" gives "1500+" and "1234" gives "1000+". Five or more digits use
     * the localized ten-thousand unit: "157000" gives "15.5" then the unit and "+".
     */
    public static String w3sConvertDownloadCount(Context context, String file)
    {
        // Null or empty input returns "0"; a parse error is logged and whatever part has been
        // built is returned.
        String newFile = "0";
        
        if (file != null && !file.equals(""))
        {
            int len = file.trim().length();
            
            try
            {
                if (len <= 1)
                    newFile = "10+";

                else if (len <= 2)
                    newFile = Integer.parseInt(file.substring(0, 1)) + "0+";
                else if (len <= 3)
                    newFile = Integer.parseInt(file.substring(0, 1)) + "00+";
                else if (len <= 4) 
                {
                    newFile = "";
                    newFile += Integer.parseInt(file.substring(0, 1));
                    int temp = Integer.parseInt(file.substring(1, 2));
                    if(temp >= 5)
                    {
                        newFile += "5";
                    }
                    else
                    {
                        newFile += "0";
                    }

                    newFile += "00+";
                }
                else
                {
                    newFile = "";
                    newFile += Integer.parseInt(file.substring(0, len - 4));

                    // digit right after the ten-thousands part decides the ".5" step
                    int temp = Integer.parseInt(file.substring(len - 4, len - 3));
                    String signalW = "";
                    if(temp >= 5)
                    {
                        signalW = ".5";
                    }
                        
                    newFile += signalW + context.getString(CR.getStringsId(context, "store_item_downloadCount_unit_wan")) + "+";
                }
            } 
            catch (Exception e)
            {
                LogTools.e(e);
            }
        }
        
        return newFile;
    }
}

/*
 * Builds the page shown for a role channel that can no longer be used. The constructor inflates
 * role_page_delete_layout into this layout and fills in the channel name, tip image, title,
 * description and delete button. The delete itself is passed to a presenter that is set
 * afterwards. After a delete, the page stays up with new description text and no button.
 */
package huawei.w3.container.office.rolechannel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.R;
import huawei.w3.container.office.rolechannel.ipresenter.IWaitUserDeletePresenter;

/**
 * 待清理状态：频道已不能再使用，提示用户删除该频道
 */
public class WaitUserDeleteView extends LinearLayout
{
    
    private final String TAG = "WaitUserDeleteView";
    
    /**
     * The click listener made in the constructor reads this field when the button is pressed, not
     * when the listener is made, so setting the presenter after construction still works.
     */
    private IWaitUserDeletePresenter mWaitUserDeletePresenter;
    
    /** 频道名称 **/
    private TextView roleChannelName;
    
    /** 提示图片 **/
    private ImageView midManImage;
    
    /** 提示标题 **/
    private TextView midTitleTv;
    
    /** 提示内容 **/
    private TextView midContentTv;
    
    /** 删除按钮 **/
    private Button deleteButton;
    
    public WaitUserDeleteView(Context context, String channelName)
    {
        super(context);
        // Inflating with this view as the root attaches the layout's views as its children. The
        // findViewById calls below depend on that; without it they would return null and the
        // setText calls would throw.
        LayoutInflater.from(context).inflate(R.layout.role_page_delete_layout, this);
        roleChannelName = (TextView) findViewById(R.id.role_name);
        midManImage = (ImageView) findViewById(R.id.mid_image);
        midTitleTv = (TextView) findViewById(R.id.mid_text_title);
        midContentTv = (TextView) findViewById(R.id.mid_text_content);
        deleteButton = (Button) findViewById(R.id.load_button);
        
        roleChannelName.setText(channelName);
        midManImage.setBackgroundResource(R.drawable.office_man_tips);
        midTitleTv.setText(R.string.no_permission_to_use);
        midContentTv.setText(R.string.no_permission_to_use_desc);
        deleteButton.setText(R.string.delete_channel);
        deleteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click before setIWaitUserDeletePresenter has been called is ignored.
                if (mWaitUserDeletePresenter != null)
                {
                    mWaitUserDeletePresenter.delete();
                    LogTools.i(TAG, "channel marked as deleted by user");
                    // The channel leaves the list only when the list is rebuilt, so the page
                    // stays and tells the user so.
                    midContentTv.setText(R.string.delete_channel_after_desc);
                    // Hiding the button stops a second delete call for the same channel.
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
    }
    
    public void setIWaitUserDeletePresenter(IWaitUserDeletePresenter iWaitUserDeletePresenter)
    {
        // May be replaced at any time; each click uses whichever presenter is set at that moment.
        mWaitUserDeletePresenter = iWaitUserDeletePresenter;
    }
}

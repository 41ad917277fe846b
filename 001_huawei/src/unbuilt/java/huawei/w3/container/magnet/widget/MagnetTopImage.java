/*
 * Shows a banner of image items taken from a bound TopImageInfo, and each tap opens a screen
 * chosen by the item's link type. refresh() builds a TopImageViews child and then fills it.
 * refresh(MagnetInfo) only refills, so it needs topImageView to exist already. Items are filtered
 * to the current language and ordered by MagnetCommonUtils.MagnetSort using their numeric
 * picGroup.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.container.magnet.Magnet;
import huawei.w3.container.magnet.customview.TopImageViews;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.model.TopImageInfo;
import huawei.w3.container.magnet.model.TopImageInfo.ImageItem;
import huawei.w3.container.magnet.ui.AddMoreMagnetActivity;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.localapp.news.NewsDetailActivity;
import huawei.w3.meapstore.AppDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MagnetTopImage extends Magnet
{

    private TopImageViews topImageView;

    private TopImageInfo mTopImageInfo;

    public MagnetTopImage(Context context)
    {
        super(context);
    }

    /**
     * Creates the banner as full width, a fixed 60dp high, with the bottom indicator on, and adds
     * it as a child of this tile.
     */
    private void initView()
    {
        topImageView = new TopImageViews(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 2, 0, 0);
        topImageView.setLayoutParams(params);
        topImageView.showBottomIndictor(true);
        topImageView.setLayoutHeight(DisplayUtils.dip2px(getContext(), 60));

        setUplistener();

        addView(topImageView);

    }

    private void setUplistener()
    {
        topImageView.setImageItemOnClickListener(new TopImageViews.ImageItemOnClickListener()
        {
            @Override
            public void onItemlick(int position, TopImageInfo.ImageItem imageItem)
            {
                clickImageItem(position, imageItem);
            }
        });

    }

    @Override
    public View getView()
    {
        // Returns null; the content is added directly as a child in initView.
        return null;
    }

    @Override
    public void refresh()
    {
        // initView must run first because setData writes into topImageView.
        initView();
        setData(getModel());
    }

    @Override
    public void refresh(MagnetInfo magnetInfo)
    {

        // Requires an earlier refresh() so topImageView is not null.
        setData(magnetInfo);

    }

    private void setData(MagnetInfo magnetInfo)
    {
        if (magnetInfo != null)
        {
            Object object = magnetInfo.getBindModel();
            if (object instanceof TopImageInfo)
            {
                mTopImageInfo = (TopImageInfo)object;
                topImageView.setData(getSupportLangItmes(mTopImageInfo.getImageItems()));
                // Caches the bound info after the banner has been filled.
                saveCache(mTopImageInfo);
            }
        }
    }

    /**
     * Copies the items and drops those whose language does not match. It then builds a parallel
     * list of group keys, one per kept item, for MagnetSort.
     */
    private List<ImageItem> getSupportLangItmes(List<ImageItem> imageItems)
    {
        List<ImageItem> supportItems = new ArrayList<ImageItem>();
        supportItems.addAll(imageItems);
        if (supportItems.size() != 0)
        {
            for (ImageItem item : imageItems)
            {
                if (!item.isLangMatch(getMagnetContext()))
                {
                    supportItems.remove(item);
                }
            }
        }
        List<Double> groups = new ArrayList<Double>();
        for (ImageItem item : supportItems)
        {
            try
            {
                double group = Double.parseDouble(item.getPicGroup());
                groups.add(Double.valueOf(group));
            }
            catch (Exception e)
            {
                LogTools.e(MagnetTopImage.class.getSimpleName(), e);
                // An unparsable picGroup gets the kept-item count as its key, e.g. 4 kept items
                // give 4.0.
                groups.add(Double.valueOf(supportItems.size()));
            }
        }

        return MagnetCommonUtils.MagnetSort(supportItems, groups, true);
    }

    private void clickImageItem(int position, ImageItem imageItem)
    {

        if (imageItem != null)
        {
            // 链接类型：2 应用详情，3 添加磁贴，1 新闻详情
            if (imageItem.getLinkType().equals("2"))
            {
                if (!imageItem.getLinkId().equals(""))
                {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AppDetailActivity.class);
                    intent.putExtra("appID", imageItem.getLinkId());
                    getContext().startActivity(intent);
                }
            }
            else if (imageItem.getLinkType().equals("3"))
            {
                Intent intent = new Intent(getContext(), AddMoreMagnetActivity.class);
                getContext().startActivity(intent);
            }
            else if (imageItem.getLinkType().equals("1"))
            {
                try
                {
                    // The link id must split into exactly two parts, catalog and news id, e.g.
                    // "c&n" gives catalog "c" and id "n". Any other part count opens nothing.
                    String[] paras = imageItem.getLinkId().split("&");
                    if (paras.length == 2)
                    {
                        String catalogId = paras[0];
                        String id = paras[1];
                        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("Title", getModel().getName(getContext()));
                        intent.putExtra("appId", imageItem.getAttachAppId());
                        intent.putExtra("newsIds", catalogId);
                        getContext().startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    LogTools.e(MagnetTopImage.class.getSimpleName(), e);
                }
            }
        }
    }

    public int getVaildDataSize()
    {
        // Returns -1 before any info is bound, otherwise the number of items that match the
        // language.
        return mTopImageInfo != null ? getSupportLangItmes(mTopImageInfo.getImageItems()).size() : -1;
    }
}

/*
 * An emoji panel built from the face groups in FaceConversionUtil: each page of each group becomes
 * one GridView page, and all pages go into a single ViewPager in group order. Building the pages
 * also fills parallel lookup arrays, which the group tab and child page indicators use to map a
 * pager position to its group and page within that group. Taps in normal groups reach
 * SubmitFaceListener as a delete or a SpannableString face. Taps in animated groups send prefix
 * plus the face's character as text. Everything is built in the constructor, so the listener must
 * be set before the user taps a cell.
 */
package huawei.w3.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import huawei.w3.R;
import huawei.w3.chat.ui.adapter.FaceAdapter;
import huawei.w3.chat.ui.adapter.FacePageAdapter;
import huawei.w3.chat.vo.Face;
import huawei.w3.chat.vo.FaceGroup;
import huawei.w3.utility.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceContainer extends LinearLayout {

    //每组第一页的页面索引
    private int[] groupItems;
    //子item所属组的位置索引
    private int[] groupIndexes;
    /**
     * Indexed by global page: childPages holds the page count of that page's group, and
     * childIndexes holds the page's index within its group.
     */
    private int[] childPages;
    private int[] childIndexes;
    //分组图标的id
    private int[] groupResIds;

    private ViewPager viewPager;
    private GroupTabIndicator groupIndicator;
    private ChildPageIndicator childIndicator;
    private SubmitFaceListener submitFaceListener;

    public void setSubmitFaceListener(SubmitFaceListener submitFaceListener) {
        this.submitFaceListener = submitFaceListener;
    }

    public FaceContainer(Context context) {
        super(context);
        initView(context);

    }

    public FaceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * getFacePageView must run before the indicators are set up, because it fills the arrays they
     * receive.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.face_container, this, true);

        List<View> pageViewList = getFacePageView();
        FacePageAdapter pageViewAdapter = new FacePageAdapter(pageViewList);

        //viewpager相关初始化
        viewPager = (ViewPager) findViewById(R.id.face_pager);
        viewPager.setAdapter(pageViewAdapter);
        //indicator相关初始化
        childIndicator = (ChildPageIndicator) findViewById(R.id.face_child_indicator);
        childIndicator.setChildData(childPages, childIndexes);
        childIndicator.setViewPager(viewPager);
        groupIndicator = (GroupTabIndicator) findViewById(R.id.face_group_indicator);
        groupIndicator.setGroupData(groupResIds, groupItems, groupIndexes);
        groupIndicator.setViewPager(viewPager);
        groupIndicator.setChildIndicator(childIndicator);
    }

    //得到要显示的face图像的整个页面View集合
    private List<View> getFacePageView() {
        List<FaceGroup> faceGroups = FaceConversionUtil.getInstace().getFaceGroup();
        List<View> pageViewList = new ArrayList<View>();
        int totalPages = FaceConversionUtil.getInstace().getTotalPages();
        GridView faceGridView ;
        List<Face> faceList ;
        // The page arrays are sized by getTotalPages(), so the sum of getPage() over all groups
        // must not exceed it, or count overruns them.
        groupResIds = new int[faceGroups.size()];
        childPages = new int[totalPages];
        childIndexes = new int[totalPages];
        groupItems = new int[faceGroups.size()];
        groupIndexes = new int[totalPages];
        int count = 0;
        //循环取出每组表情
        for(int i = 0; i< faceGroups.size(); i++){
            FaceGroup faceGroup = faceGroups.get(i);
            int column = faceGroup.getSize().getColumn();
            int pages = faceGroup.getPage();
            List<List<Face>> faces = faceGroup.getFaceList();
            ArrayList<View> childrenPageList = new ArrayList<View>(pages);
            groupResIds[i] = faceGroup.getResId();
            groupItems[i] = count;
            // Example: for groups of 3 and 2 pages, groupItems is {0,3}, childPages is
            // {3,3,3,2,2}, childIndexes is {0,1,2,0,1} and groupIndexes is {0,0,0,1,1}.
            for (int j = 0; j < pages; j++) {
                childPages[count] = pages;
                childIndexes[count] = j;
                groupIndexes[count] = i;
                // Inflated with no parent; the pager adapter attaches the page later.
                faceGridView = (GridView) LayoutInflater.from(getContext()).inflate(
                        R.layout.chat_bottom_bar_face_gridview, null);
                faceGridView.setNumColumns(column);
                faceList = faces.get(j);
                faceGridView.setAdapter(new FaceAdapter(getContext(), faceList, faceGroup.getSize()));
                if(faceGroup.getType() == FaceGroup.Type.NORMAL){
                    faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Face face = (Face) parent.getAdapter().getItem(position);
                            // The delete cell is recognised by its drawable id, and cells with an
                            // empty character are ignored.
                            if (face.getId() == R.drawable.face_delete_selector) {
                                submitFaceListener.onSubmitDelete();
                            } else if (!TextUtils.isEmpty(face.getCharacter())) {
                                SpannableString spannableString = FaceConversionUtil.getInstace().addFace(
                                        getContext(), face.getId(), face.getCharacter());
                                submitFaceListener.onSubmitNormalFace(spannableString);
                            }
                        }
                    });
                }else if(faceGroup.getType() == FaceGroup.Type.ANIMATED){
                    // Final so that each animated group's listener captures its own prefix.
                    final String prefix = faceGroup.getPrefix();
                    faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Face face = (Face) parent.getAdapter().getItem(position);
                            // A null face gives an empty string, so the tap is ignored.
                            String charactor = face == null ? "" : face.getCharacter();
                            if (!TextUtils.isEmpty(charactor)) {
                                submitFaceListener.onSubmitAnimatedFace(prefix + charactor);
                            }
                        }
                    });
                }

                childrenPageList.add(faceGridView);
                count++;
            }

            // A group's pages are appended only after all of them are built, so pager order
            // follows group order.
            pageViewList.addAll(childrenPageList);
        }

        return pageViewList;

    }


    /**
     * Receives the panel's output; the three callbacks match the delete cell, normal faces and
     * animated faces.
     */
    public interface SubmitFaceListener {
        public void onSubmitDelete();
        public void onSubmitNormalFace(SpannableString face);
        public void onSubmitAnimatedFace(String text);
    }
}

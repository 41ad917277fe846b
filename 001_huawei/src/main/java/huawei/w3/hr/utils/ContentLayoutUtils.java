/*
 * Builds HR detail sections by inflating header rows and label/content rows into a container. The
 * public addContentView walks a flat array of triples (label, content, "true" or another flag),
 * such as joinString produces, and stores each triple in static fields. It then calls
 * selectLayout, which picks the one-line or two-line row layout and passes on a position tag that
 * visibleLine turns into separator lines. Because the triple is held in static fields, every
 * instance shares it, and it must be set just before each selectLayout call.
 */
package huawei.w3.hr.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.R;

/**
 * 
 * 添加内容的工具类
 */
public class ContentLayoutUtils {
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public ContentLayoutUtils(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    private static String LABEL;// key
    private static String CONTENT;// 具体内容
    private static String ISFLAG;// 判断是否是同一行， true添加的为tv_one_content，否则为-》tv_two_content

    private static int HEADER = R.layout.fragment_common_header;
    private static int HEADERID = R.id.tv_header; // 添加行为头标题需要

    private static int ONELINE = R.layout.fragment_common_content_one_line;
    // 标签id
    private static int ONELINELABELID = R.id.tv_one_label;
    // 数据id
    private static int ONELINECONTENTID = R.id.tv_one_content;

    private static int TWOLINE = R.layout.fragment_common_content_two_line;
    private static int TWOLINELABELID = R.id.tv_two_label;
    private static int TWOLINECONTENTID = R.id.tv_two_content;

    /**
     * Position tags for visibleLine: 0 is a first row with no header, 1 a middle row, 2 the last
     * row, 3 the only row, and 4 a first row under a header.
     */
    private static int ZERO = 0;// 分割线的标记
    private static int ONE = 1;// 分割线的标记
    private static int TWO = 2;
    private static int THREE = 3;
    private static int FOUR = 4;

    /**
     * 加入xml头布局
     * 
     * @param container
     * @param headerViewID
     *            加入的布局
     * @param tvHeaderID
     *            填充的内容ID
     * @param headerTextID
     *            填充内容的id
     */
    private void addHeaderView(ViewGroup container, int headerViewID, int tvHeaderID, int headerTextID) {
        // Takes a string resource id for the header text; the public overload takes the text
        // itself.
        View headerView = mLayoutInflater.inflate(headerViewID, null);
        TextView tvHeader = (TextView) headerView.findViewById(tvHeaderID);
        tvHeader.setText(headerTextID);
        container.addView(headerView);
    }

    public void addHeaderView(ViewGroup container, int headerViewID, int tvHeaderID, String headerText) {
        View headerView = mLayoutInflater.inflate(headerViewID, null);
        TextView tvHeader = (TextView) headerView.findViewById(tvHeaderID);
        tvHeader.setText(headerText);
        container.addView(headerView);
    }

    /**
     * 加入普通内容
     * 
     * @param container
     * @param contentViewID 填充内容的xml
     * @param tvLabelID xml中label的ID
     * @param tvContentID xml中provide内容的id
     * @param label 左侧显示内容
     * @param content 右侧显示内容
     * @param tag 判断是否是首尾两行
     */
    private void addContentView(ViewGroup container, int contentViewID, int tvLabelID, int tvContentID, String label,
            String content, int tag) {
        View contentView = mLayoutInflater.inflate(contentViewID, null);
        TextView tvLabel = (TextView) contentView.findViewById(tvLabelID);
        TextView tvContent = (TextView) contentView.findViewById(tvContentID);
        tvLabel.setText(label);
        tvContent.setText(content);

        visibleLine(tag, contentView);
        container.addView(contentView);
    }

    /**
     * 该方法填充一个完整的内容视图,填充内容为一个模块的，如返回显示的title为"基础信息",填充内容为title + content
     * 
     * @param container
     * @param textArray 具体内容字符串
     * @param isNeedHeader 是否需要头布局
     * @param header 头布局的具体内容
     */
    public void addContentView(ViewGroup container, String[] textArray, boolean isNeedHeader, int header) {
        // With a null container, nothing is added.
        if (container == null) {
            return;
        }
        // When isNeedHeader is set and the header id is positive, only the header is added and
        // textArray is ignored, so the rows need a second call. When isNeedHeader is set with a
        // header of 0 or less, the rows are laid out and the first one gets tag 4.
        if (isNeedHeader && header > 0) { // 此情况下只加入头布局
            addHeaderView(container, HEADER, HEADERID, header);
        }
        else {
            // Steps one triple at a time, and the check below skips a trailing group of one or two
            // leftover entries. With 9 entries and no header, i=0 gets tag 0, i=3 tag 1 and i=6
            // tag 2. With exactly 3 entries, the single row gets tag 3 whether or not a header is
            // wanted.
            for (int i = 0; i < textArray.length; i += 3) {
                if (i + 2 < textArray.length) {
                    LABEL = textArray[i];
                    CONTENT = textArray[i + 1];
                    ISFLAG = textArray[i + 2];
                    if (i == 0 && !isNeedHeader && textArray.length > 3) { // 首个子项，无头布局
                        selectLayout(container, ZERO);
                    }
                    else if (i == 0 && isNeedHeader && textArray.length > 3) { // 包含头布局
                        selectLayout(container, FOUR);
                    }
                    else if (i == 0 && textArray.length == 3) { // 当子项只有一个时
                        selectLayout(container, THREE);
                    }
                    else if (i == textArray.length - 3) { // 结尾
                        selectLayout(container, TWO);
                    }
                    else {
                        selectLayout(container, ONE);
                    }
                }
            }
        }
    }

    /**
     * 选择填号码时的样式
     * 
     * @param container
     * @param tag
     */
    private void selectLayout(ViewGroup container, int tag) {
        // Only the exact string "true" selects the one-line layout; anything else, including
        // "TRUE", uses the two-line layout.
        if ("true".equals(ISFLAG)) {
            addContentView(container, ONELINE, ONELINELABELID, ONELINECONTENTID, LABEL, CONTENT, tag);
        }
        else {
            addContentView(container, TWOLINE, TWOLINELABELID, TWOLINECONTENTID, LABEL, CONTENT, tag);
        }
    }

    /**
     * 设置分割线
     * 
     * @param tag
     * @param contentView
     */
    private void visibleLine(int tag, View contentView) {
        // Only makes lines visible. Lines that a tag does not name keep the visibility given by
        // the row layout, and an unknown tag changes none.
        View headLine = contentView.findViewById(R.id.head_line);// 头行分割线
        View centerLine = contentView.findViewById(R.id.center_line); // 中间分割线
        View belowLine = contentView.findViewById(R.id.below_line); // 终线的分割线
        switch (tag) { // 0，1，2，3，4作为不同分割线的标记
            case 0: // 首行标记
                headLine.setVisibility(View.VISIBLE);
                break;
            case 1: // 中间行标记
                centerLine.setVisibility(View.VISIBLE);
                break;
            case 2: // 终行标记
                centerLine.setVisibility(View.VISIBLE); // 终行标记属于结尾，因此终行中间的分割线也应显示
                belowLine.setVisibility(View.VISIBLE);
                break;
            case 3: // 只存在一行标记
                belowLine.setVisibility(View.VISIBLE); // 只存在一行时，一行的分割线即是终行的分割线
                break;
            case 4: // 具备头行标记的行，不显示分割线
                break;
        }
    }

    /**
     * 加入空行
     * 
     * @param container
     */
    public void addSpanView(ViewGroup container) {
        // 加入空行的分割效果
        View view = new View(container.getContext());
        // getDimension returns pixels as a float, which is truncated to int here. The blank view
        // spans the full width.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.item_span));
        container.addView(view, params);
    }

}

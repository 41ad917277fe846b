/*
 * Shows question-and-answer pairs in a ListView, one array per row: element 0 is the question and
 * element 1 the answer. Each row is inflated once and its views are cached in a ViewHolder tag. A
 * divider is drawn under every row but the last.
 */
package huawei.w3.attendance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.attendance.R;

import java.util.ArrayList;

/**
 * 常见问题列表：每项为{问题, 答案}；缺答案时显示为空
 */
public class FAQStringAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private ArrayList<String[]> mFaqDatas;

    public FAQStringAdapter(Context context, ArrayList<String[]> faqDatas) {
        mInflater = LayoutInflater.from(context);
        // The given list is kept as it is, not copied, so later changes show after
        // notifyDataSetChanged. Null gives an empty list.
        mFaqDatas = faqDatas == null ? new ArrayList<String[]>() : faqDatas;
    }

    @Override
    public int getCount() {
        return mFaqDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mFaqDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendance_setting_localstring_item, parent, false);
            holder = new ViewHolder();
            holder.questionTv = (TextView) convertView.findViewById(R.id.tv_attendance_faq_item_qusetion);
            holder.answerTv = (TextView) convertView.findViewById(R.id.tv_attendance_faq_item_answer);
            holder.line = convertView.findViewById(R.id.tv_attendance_faq_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String[] faq = mFaqDatas.get(position);
        // The same row layout is used by LocalStringAdapter, which hides this view, so it is set
        // visible explicitly on each bind.
        holder.questionTv.setVisibility(View.VISIBLE);
        // An empty array gives a blank question and a one-element array a blank answer. Elements
        // past the second are ignored.
        holder.questionTv.setText(faq.length > 0 ? faq[0].trim() : "");
        holder.answerTv.setText(faq.length > 1 ? faq[1].trim() : "");
        // With three entries, positions 0 and 1 show the line and position 2 hides it. It is set
        // on every bind because a recycled row keeps the visibility of its previous position.
        holder.line.setVisibility(position == mFaqDatas.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView questionTv;

        TextView answerTv;

        View line;
    }
}

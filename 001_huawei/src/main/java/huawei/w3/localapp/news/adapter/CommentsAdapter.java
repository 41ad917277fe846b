/*
 * Renders one page of comments from SuperBaseAdapter's items. It looks up its layout and view ids
 * by name at runtime through CR rather than through the R class.
 */
package huawei.w3.localapp.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.bean.CommentList;

import java.util.List;

/**
 * One page of an article's comments: author, date and text of each.
 */
public class CommentsAdapter extends SuperBaseAdapter<CommentList.Comment> {

    /**
     * Kept for the CR lookups in getView.
     */
    private final Context mCtx;

    public CommentsAdapter(Context ctx) {
        super(ctx);
        mCtx = ctx;
    }

    /**
     * Replaces the comments shown; the caller notifies the list.
     */
    public void setDate(List<CommentList.Comment> list) {
        clear();
        setData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are inflated and looked up only for a new row; a recycled row brings its
            // ViewHolder as tag.
            convertView = getLayoutInflater().inflate(CR.getLayoutId(mCtx, "commentlist_cell"), null);
            holder = new ViewHolder();
            holder.cn = (TextView) convertView.findViewById(CR.getIdId(mCtx, "userlist_cn"));
            holder.createdDate = (TextView) convertView.findViewById(CR.getIdId(mCtx, "userlist_createdate"));
            holder.comment = (TextView) convertView.findViewById(CR.getIdId(mCtx, "userlist_comment"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentList.Comment comment = getItem(position);
        // Falls back to the account when the display name is null or empty, e.g. cn "" and account
        // "abc" shows "abc".
        holder.cn.setText(comment.cn != null && comment.cn.length() > 0 ? comment.cn : comment.account);
        // The date is shown as the string it arrives in, with no formatting here.
        holder.createdDate.setText(comment.createdDate);
        holder.comment.setText(comment.comment);
        return convertView;
    }

    private static class ViewHolder {
        TextView cn;
        TextView createdDate;
        TextView comment;
    }
}

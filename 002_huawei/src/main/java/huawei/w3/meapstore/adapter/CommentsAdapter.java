/*
 * Shows comment rows with content, creator and a formatted creation date, relying on context and
 * items inherited from BaseListAdapter. appendData and resetData change items and refresh the
 * rows.
 */
package huawei.w3.meapstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;
import huawei.w3.meapstore.R;
import huawei.w3.meapstore.model.CommentModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends BaseListAdapter<CommentModel> {

    public CommentsAdapter(Context context, List<CommentModel> commentModels) {
        super(context, commentModels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder commentViewHolder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_details_comment_item, null);
            commentViewHolder = new CommentViewHolder();
            commentViewHolder.commentCreator = (TextView) convertView.findViewById(R.id.app_detail_comment_creator);
            commentViewHolder.commentTime = (TextView) convertView.findViewById(R.id.app_detail_comment_time);
            commentViewHolder.commentContent = (TextView) convertView.findViewById(R.id.app_detail_comment_content);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }
        // Positions at or past getCount() leave the row as the previous binding left it.
        if (position < getCount()) {
            CommentModel comment = (CommentModel) getItem(position);
            // Appending "" turns a null value into the text "null" rather than passing null to
            // setText.
            commentViewHolder.commentContent.setText(comment.getComment() + "");
            commentViewHolder.commentCreator.setText(comment.getCreator() + "");
            // Date(long) treats the value as milliseconds since the epoch.
            Date date = new Date(comment.getCreatedDate());
            // "y-M-d" prints the full year and month and day without leading zeros; a new
            // formatter is built for each row.
            SimpleDateFormat FORMAT = new SimpleDateFormat("y-M-d");
            String Submitted_on = FORMAT.format(date);
            commentViewHolder.commentTime.setText(Submitted_on + "");
        }
        return convertView;
    }

    /**
     * Adds to the end of items and refreshes.
     */
    public void appendData(List<CommentModel> commentModels) {
        items.addAll(commentModels);
        notifyDataSetChanged();
    }

    /**
     * Clears items and refills them in place before refreshing.
     */
    public void resetData(List<CommentModel> commentModels) {
        items.clear();
        items.addAll(commentModels);
        notifyDataSetChanged();
    }

    class CommentViewHolder {
        TextView commentContent;
        TextView commentGrade;
        TextView commentTime;
        TextView commentCreator;
    }
}

/*
 * Requests a page of app comments with method 1 and parses the reply into comment models. It
 * records the server's total comment count in a field that callers read after parsing. Any failure
 * stops the loop and returns the comments collected so far, and a comment whose grade is not a
 * number is still added with grade 0.
 */
package huawei.w3.meapstore.request;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.meapstore.model.CommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListTask extends MeapStoreBaseTask<ArrayList<CommentModel>> {
    /**
     * Set from "countNum" during parsing; it stays 0 if that key is missing and no earlier parse
     * set it.
     */
    private int totalNum = 0;

    public CommentListTask(Object params, String requestUrl) {
        super(1, requestUrl, params);
    }

    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public ArrayList<CommentModel> parseRequestResult(JSONObject jsonResult) {
        ArrayList<CommentModel> commentsList = new ArrayList<CommentModel>();
        try {
            totalNum = jsonResult.getInt("countNum");
            JSONArray jsonArray = jsonResult.getJSONArray("commentList");
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentModel model = new CommentModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                model = parseSingleComment(jsonObject);
                commentsList.add(model);
            }
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        }
        return commentsList;
    }

    private CommentModel parseSingleComment(JSONObject jsonObject) {
        CommentModel comment = new CommentModel();
        try {
            comment.setCreator(jsonObject.getString("creator"));
            comment.setComment(jsonObject.getString("comments"));
            comment.setCreatedDate(jsonObject.getString("createdDate"));
            comment.setFrom(jsonObject.getString("froms"));
            // Defaults to 0 when "appGrade" is not a number, e.g. "4.5" gives 4.5 but "" gives 0.
            float grade = 0;
            try {
                grade = Float.parseFloat(jsonObject.getString("appGrade"));
            } catch (NumberFormatException e) {
                LogTools.e(CommentListTask.class.getSimpleName(), e);
            }
            comment.setGrade(grade);
        } catch (Exception e) {
            LogTools.e(CommentListTask.class.getSimpleName(), e);
        }
        return comment;
    }
}

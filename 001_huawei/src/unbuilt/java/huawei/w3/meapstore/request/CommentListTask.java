/*
 * Fetches comments for a pull-to-refresh list. It reads the total count from "countNum", derives
 * the page count at ten comments per page, and parses each "commentList" entry through
 * MeapStoreParser.parseSingleComment. The total is kept so callers can read it with getTotalNum.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.meapstore.model.CommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is CommentListTask
 * 
 * 
 */
public class CommentListTask extends MPPullToRefreshTask<ArrayList<CommentModel>>
{

    /**
     * Stays 0 until a response is parsed, and afterwards holds the last parsed count.
     */
    private int totalNum = 0;

    public CommentListTask(Context context, String actionUrl, IHttpErrorHandler errorHandler,
            Handler handler)
    {
        super(context, actionUrl, errorHandler, handler, 1);
        setMessageWhat(1);
    }

    protected ArrayList<CommentModel> parseRequestResult(MPHttpResult resultMap, JSONObject jsonResult)
    {

        ArrayList<CommentModel> commentsList = new ArrayList<CommentModel>();
        try
        {
            // When "countNum" is missing or not an int, the exception skips both the page count
            // and the comments, and an empty list is returned.
            totalNum = jsonResult.getInt("countNum");

            // ten comments per page
            if (totalNum % 10 == 0)
            {
                // For example, 20 comments give 2 pages, and 0 comments give 0 pages.
                setTotalPage(totalNum / 10);
            }
            else
            {
                // For example, 25 comments give 25 / 10 + 1 = 3 pages.
                setTotalPage((totalNum / 10) + 1);
            }

            JSONArray applicationListArray = jsonResult.getJSONArray("commentList");

            for (int i = 0; i < applicationListArray.length(); i++)
            {

                CommentModel applicationObj = new CommentModel();

                JSONObject comment = applicationListArray.getJSONObject(i);

                // A failing entry ends the loop, and the comments parsed before it are returned.
                applicationObj = MeapStoreParser.parseSingleComment(comment);

                commentsList.add(applicationObj);

            }
        }
        catch (Exception e)
        {
            LogTools.e(LOG_TAG, e);
        }

        return commentsList;
    }

    /**
     * @return the totalNum
     */
    public int getTotalNum()
    {
        return totalNum;
    }

}

/*
 * Chooses a per-task attachment directory for opening to-do files without iDesk: it uses the app's
 * external files area when an SD card is available, and otherwise the app's private data
 * directory. Each task id gets its own subfolder.
 */
package huawei.w3.localapp.todo.detail.todofile;

import android.content.Context;
import android.os.Environment;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.widget.dialog.MPProgressDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 打开文件<br>
 */
public class TodoOpenFileUtil
{
    public static final String TAG = "TodoOpenFileUtil";
    protected Context context;
    
    protected TodoFile todoFile;
    
    /**
     * 下载进度对话框
     */
    protected MPProgressDialog progressDialog;
    
    /**
     * 文件本身
     */
    protected File tmpFile;
    
    /**
     * 存放下载文件
     */
    protected File targetFile;
    
    /**
     * 发送请求的参数
     */
    protected HashMap<String, String> requestParams;
    
    /**
     * 附件文件存放路径
     */
    protected String todoPath;
    
    public TodoOpenFileUtil(Context context, TodoFile todoFile, HashMap<String, String> requestParams) {
        super();
        this.context = context;
        this.todoFile = todoFile;
        this.requestParams = requestParams;
        init();
    }
    
    /**
     * 初始化todo路径
     */
    public void init()
    {
        // 如果设置SD卡可用
        if (FileUtils.isSDCardAvailable())
        {
            File file = new File(context.getExternalFilesDir(null), "todo/todo_attachments/" + todoFile.taskUUID);
            if (!file.exists())
            {
                file.mkdirs();
                FileUtils.chmodFile(file.getAbsolutePath(), "700");
            }
            todoPath = file.getAbsolutePath();
        }
        else
        {
            // Mirrors the SD-card branch under dataDir; permissions are left unchanged here.
            File file = new File(context.getApplicationInfo().dataDir, "todo/todo_attachments/" + todoFile.taskUUID);
            if (!file.exists())
            {
                file.mkdirs();
            }
            todoPath = file.getAbsolutePath();
        }
    }
}

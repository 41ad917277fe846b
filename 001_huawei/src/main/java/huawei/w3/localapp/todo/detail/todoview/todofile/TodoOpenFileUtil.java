package huawei.w3.localapp.todo.detail.todoview.todofile;

import android.content.Context;
import android.os.Environment;

import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.widget.dialog.progress.MPProgressDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 文件打开的基本类
 */
public class TodoOpenFileUtil {

    protected HashMap<String,String> requestParams;

    /**
     * 下载目录路径
     */
    protected String todoPath;

    protected File tmpFile;

    /**
     * 文件的基本信息
     */
    protected TodoFile todoFile;

    /**
     * onCreate()传递的context对象
     */
    protected Context context;

    /**
     * 存放的目标文件
     */
    protected File targetFile;

    /**
     * 进度条对话框
     */
    protected MPProgressDialog progressDialog;

    public static final String TAG = "TodoOpenFileUtil";

    public TodoOpenFileUtil(Context context,TodoFile todoFile,HashMap<String,String> requestParams){
        this.context = context;
        this.todoFile = todoFile;
        this.requestParams = requestParams;
        init();
    }

    /**
     * 初始化文件路径
     */
    public void init(){
        //检查sdcard是否存在，
        if(FileUtils.isSDCardAvailable()){
            File tmpRoot = new File(context.getExternalFilesDir(null), "todo/todo_attachments/"
                    + lastPathSegment(todoFile.taskUUID));
            if(!tmpRoot.exists()){
                tmpRoot.mkdirs();
                FileUtils.chmodFile(tmpRoot.getAbsolutePath(), "700");
            }
            todoPath = tmpRoot.getAbsolutePath();
        }else{
            // The directory is created under the app's data folder, which clearing the to-do cache empties.
            File tmpRoot = new File(context.getApplicationInfo().dataDir, "todo/todo_attachments/" + lastPathSegment(todoFile.taskUUID));
            if(!tmpRoot.exists()){
                tmpRoot.mkdirs();
            }
            todoPath = tmpRoot.getAbsolutePath();
        }
    }

    /**
     * 取名称的最后一段，使其只能指向所在目录内部
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return name;
        }
        // For example, "a/b/c.doc" gives "c.doc", and a bare ".." gives an empty string.
        String segment = new File(name).getName();
        return "..".equals(segment) ? "" : segment;
    }


}

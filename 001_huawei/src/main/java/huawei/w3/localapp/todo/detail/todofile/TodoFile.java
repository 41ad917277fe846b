/*
 * Holds one to-do attachment's details and derives saveFileName, a local file name that places the
 * task id in front of the extension, so files with the same name from different tasks don't
 * overwrite each other.
 */
package huawei.w3.localapp.todo.detail.todofile;

public class TodoFile {

    String fileName;

    String fileType;

    String openType;

    String taskUUID;

    String userName;

    String saveFileName;

    public TodoFile() {
        super();
    }

    public TodoFile(String fileName, String fileType, String openType, String taskUUID, String userName) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.openType = openType;
        this.taskUUID = taskUUID;
        this.userName = userName;
        // Directories are dropped first, so "docs/report.pdf" with task "T1" becomes
        // "report_T1.pdf", and "readme" becomes "readme_T1".
        String baseName = getBaseName(fileName);
        // 文件名没有扩展名时直接追加任务ID
        if (baseName.lastIndexOf(".") < 0) {
            this.saveFileName = baseName + "_" + taskUUID;
        } else {
            this.saveFileName = baseName.substring(0, baseName.lastIndexOf(".")) + "_" + taskUUID
                    + baseName.substring(baseName.lastIndexOf("."));
        }
    }

    private static String getBaseName(String name) {
        // Whichever separator comes last wins, so both Unix and Windows style paths are cut down
        // to the bare name.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index < 0 ? name : name.substring(index + 1);
    }
}

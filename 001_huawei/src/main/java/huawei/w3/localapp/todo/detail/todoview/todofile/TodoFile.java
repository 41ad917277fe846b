/*
 * Plain holder for one to-do attachment: its file name, type, open type, owning task UUID and
 * user, read directly through package-private fields.
 */
package huawei.w3.localapp.todo.detail.todoview.todofile;

public class TodoFile {

	String userName;

	String taskUUID;

	String fileName;

	String fileType;

	String openType;

	public TodoFile(){

	}

	public TodoFile(String fileName,String fileType,String openType,String taskUUID,String userName){
		this.fileName = fileName;
		this.fileType = fileType;
		this.openType = openType;
		this.taskUUID = taskUUID;
		this.userName = userName;
	}
}

package huawei.w3.discover.sendlogs;

/**
 * One log file in the log folder: its name, the date its name carries ("yyyy-MM-dd"),
 * its size in bytes and its absolute path.
 */
public class W3sLogFileInfo {
	// 文件名
	private String fileName;
	// 日志日期(yyyy-MM-dd)
	private String fileDate;
	// 文件大小(字节)
	private long fileSize;
	// 文件绝对路径
	private String filePath;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}

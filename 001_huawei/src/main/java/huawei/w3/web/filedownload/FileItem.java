package huawei.w3.web.filedownload;

/**
 * A row of the downloaded-files table: the file's URL (stored hex encoded) and the time it was
 * saved, in milliseconds as text. The public fields are the table's columns.
 */
public class FileItem {

    public String url;
    public String savetime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }
}

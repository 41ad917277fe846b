package huawei.w3.chat.vo;

/**
 * A picture on the device offered for sending: its file path and whether it is picked.
 */
public class Photo {

    private final String path;
    private boolean selected;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

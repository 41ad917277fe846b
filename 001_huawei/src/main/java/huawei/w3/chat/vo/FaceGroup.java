package huawei.w3.chat.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the face panel: the asset file listing its faces, its cover icon, how it is sent
 * (normal faces go into the text, animated ones are sent as prefix + text), its page size, and its
 * faces page by page.
 */
public class FaceGroup {

    /** How a face of the group is used. */
    public enum Type {
        NORMAL, ANIMATED
    }

    /** Cells per page and columns of a page. */
    public enum Size {
        /** 3 rows of 7, the last cell is the delete key. */
        SMALL(21, 7),
        /** 2 rows of 4. */
        MEDIUM(8, 4);

        private final int num;
        private final int column;

        private Size(int num, int column) {
            this.num = num;
            this.column = column;
        }

        public int getNum() {
            return num;
        }

        public int getColumn() {
            return column;
        }
    }

    private final String name;
    private final int resId;
    private final Type type;
    private final Size size;
    private final String prefix;
    private int page;
    private int position;
    private final List<List<Face>> faceList = new ArrayList<List<Face>>();

    private FaceGroup(String name, int resId, Type type, Size size, String prefix) {
        this.name = name;
        this.resId = resId;
        this.type = type;
        this.size = size;
        this.prefix = prefix;
    }

    /** Normal faces, small cells, from the asset file name. */
    public static FaceGroup createNormal(String name, int resId) {
        return new FaceGroup(name, resId, Type.NORMAL, Size.SMALL, "");
    }

    /** Animated faces, medium cells, sent as prefix + face text. */
    public static FaceGroup createMediumAnimated(String name, String prefix, int resId) {
        return new FaceGroup(name, resId, Type.ANIMATED, Size.MEDIUM, prefix);
    }

    /** Asset file listing the faces. */
    public String getName() {
        return name;
    }

    /** Cover icon of the group's tab. */
    public int getResId() {
        return resId;
    }

    public Type getType() {
        return type;
    }

    public Size getSize() {
        return size;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /** Index of the group's first face in the list of all faces. */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** The faces, one list per page. */
    public List<List<Face>> getFaceList() {
        return faceList;
    }

    public void addFaceList(List<Face> list) {
        faceList.add(list);
    }
}

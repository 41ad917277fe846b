package huawei.w3.widget.sendweibo;

/**
 * One cell of the emoticon grid: the id names the asset file "expression/&lt;id&gt;.png"; the name
 * is the text inserted for it ("delete" marks the delete key, "transparent" an empty filler).
 */
public class ExpressionBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

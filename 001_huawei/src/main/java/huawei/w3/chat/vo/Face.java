package huawei.w3.chat.vo;

/**
 * One cell of the face panel: the drawable id (0 for an empty filler cell), the text the face
 * stands for, e.g. "[smile]", and the drawable's name.
 */
public class Face {

    private int id;
    private String character;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

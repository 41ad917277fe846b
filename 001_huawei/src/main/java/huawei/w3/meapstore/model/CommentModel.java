package huawei.w3.meapstore.model;

/**
 * One user comment on an app: who wrote it, the text, when (as the server sends it), from which
 * client, and the grade given.
 */
public class CommentModel {

    private String creator;
    private String comment;
    private String createdDate;
    private String from;
    private float grade;

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public float getGrade() {
        return grade;
    }

    public void setGrade(float grade) {
        this.grade = grade;
    }
}

/*
 * Serializable pair of a to-do data URL and the number of entries to show, with plain accessors;
 * the count stays 0 until it is set.
 */
package huawei.w3.container.magnet.model;

import java.io.Serializable;

/**
 * 代办
 *
 */
public class TodoInfo implements Serializable{
    private static final long serialVersionUID = -7944487724073210722L;
    private String todoUrl;
    private int todoShowNum;
    public String getTodoUrl() {
        return todoUrl;
    }
    public void setTodoUrl(String todoUrl) {
        this.todoUrl = todoUrl;
    }
    public int getTodoShowNum() {
        return todoShowNum;
    }
    public void setTodoShowNum(int todoShowNum) {
        this.todoShowNum = todoShowNum;
    }
    
}

/*
 * Groups entries under one year: a year string, an event title and a list of event items. The
 * constructor and the setter store the list reference they are given, and the getter returns that
 * same reference. Changes made through either side therefore show up in this object.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.List;

public class PersonalAntecedentsModel implements Serializable {
    private static final long serialVersionUID = -6763482909934513467L;
    String year;
    String eventTitle;
    List<PersonalAntecedentsEventModel> antecedentsEventItem;

    public PersonalAntecedentsModel(String year, String eventTitle, List<PersonalAntecedentsEventModel> antecedentsEventItem) {
        this.year = year;
        this.eventTitle = eventTitle;
        this.antecedentsEventItem = antecedentsEventItem;
    }

    @Override
    public String toString() {
        // The list is joined into the text by string concatenation, so a null list prints as null;
        // otherwise the list's own toString decides the format.
        return "PersonalAntecedentsModel [year=" + year + ", eventTitle=" + eventTitle + ", antecedentsEventItem=" + antecedentsEventItem + "]";
    }

    public PersonalAntecedentsModel() {
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public List<PersonalAntecedentsEventModel> getAntecedentsEventItem() {
        return antecedentsEventItem;
    }

    public void setAntecedentsEventItem(List<PersonalAntecedentsEventModel> antecedentsEventItem) {
        this.antecedentsEventItem = antecedentsEventItem;
    }



}

/*
 * Holds one parsed row for a style template. It carries up to five display strings in slots 0 to
 * 4, a JSON text of detail parameters, and the row's position. Every string starts empty rather
 * than null, so a slot the response lacks reads as an empty string. setData routes a numeric slot
 * to the matching field, so a parser can fill slots in the order of a configured field list.
 */
package huawei.w3.container.magnet.stylemould.model;

import java.io.Serializable;

/**
 * huawei.w3.container.magnet.stylemould.model.StyleData
 * Detailed Model of Data
 *
 */
public class StyleData implements Serializable {
    /**
     * This is the [serialVersionUID].
     */
    private static final long serialVersionUID = 1L;

    private String fireParas = "";
    private String data0 = "";
    private String data1 = "";
    private String data2 = "";
    private String data3 = "";
    private String data4 = "";
    private int index;

    /**
     * Slots outside 0 to 4 are dropped silently, so a sixth configured field at index 5 never
     * reaches this object.
     */
    public void setData(int index, String data) {
        switch (index) {
            case 0:
                setData0(data);
                break;
            case 1:
                setData1(data);
                break;
            case 2:
                setData2(data);
                break;
            case 3:
                setData3(data);
                break;
            case 4:
                setData4(data);
                break;

            default:
                break;
        }
    }

    public String getFireParas() {
        return fireParas;
    }

    public void setFireParas(String fireParas) {
        this.fireParas = fireParas;
    }

    public String getData0() {
        return data0;
    }

    public void setData0(String data) {
        this.data0 = data;
    }

    public String getData1() {
        return data1;
    }

    public void setData1(String data) {
        this.data1 = data;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data) {
        this.data2 = data;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data) {
        this.data3 = data;
    }

    public String getData4() {
        return data4;
    }

    public void setData4(String data) {
        this.data4 = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}

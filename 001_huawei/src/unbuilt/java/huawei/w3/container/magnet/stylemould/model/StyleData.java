/*
 * Holds one row of tile data: five display slots filled by position, plus a JSON string of link
 * parameters. Every field starts as an empty string. It is Serializable, with a fixed
 * serialVersionUID.
 */
package huawei.w3.container.magnet.stylemould.model;

import java.io.Serializable;

public class StyleData implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * RequestStyleMouldData fills this with a JSON object string built from the tile's detail URL
     * spec. It stays empty when that spec is empty.
     */
    private String fireParas="";
    private String data0="";
    private String data1="";
    private String data2="";
    private String data3="";
    private String data4="";

    /**
     * Maps a position to data0..data4, where position j matches the j-th configured show field
     * name. Indexes outside 0 to 4 change nothing, so a sixth field, for example, is dropped.
     */
    public void setData(int index,String data){
        switch(index){
            case 0:setData0(data);break;
            case 1:setData1(data);break;
            case 2:setData2(data);break;
            case 3:setData3(data);break;
            case 4:setData4(data);break;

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
    public void setData0(String data0) {
        this.data0 = data0;
    }
    public String getData1() {
        return data1;
    }
    public void setData1(String data1) {
        this.data1 = data1;
    }
    public String getData2() {
        return data2;
    }
    public void setData2(String data2) {
        this.data2 = data2;
    }
    public String getData3() {
        return data3;
    }
    public void setData3(String data3) {
        this.data3 = data3;
    }
    public String getData4() {
        return data4;
    }
    public void setData4(String data4) {
        this.data4 = data4;
    }
}

/*
 * Value object pairing a numeric bus type code with a bus count; both are nullable Integers, so
 * callers must check for null before unboxing.
 */
package huawei.w3.localapp.hwbus.vo;

public class BusTypeCountVO extends BaseVO
{

    private static final long serialVersionUID = 1L;

    private Integer busType;

    private Integer busCount;

    public Integer getBusType()
    {
        return busType;
    }

    public void setBusType(Integer busType)
    {
        this.busType = busType;
    }

    public Integer getBusCount()
    {
        return busCount;
    }

    public void setBusCount(Integer busCount)
    {
        this.busCount = busCount;
    }
}

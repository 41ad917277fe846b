/*
 * Lists the bus categories, each tied to an Android string resource id for its display text.
 * Callers either read getTextId() from a constant or pass a numeric bus type code to the static
 * getTextId(int), which maps codes 0 to 8 onto the constants and falls back to the all-buses text
 * for anything else.
 */
package huawei.w3.localapp.hwbus.vo;

import huawei.w3.R;

public enum BusType
{

    /**
     * 所有班车
     */
    ALL_BUS(R.string.hwbus_all_bus),
    /**
     * 上班车
     */
    ONDUTY_BUS(R.string.hwbus_onduty_bus),
    /**
     * 下班车
     */
    OFFDUTY_BUS(R.string.hwbus_offduty_bus),
    /**
     * 大小周前后车
     */
    BACK_FORTH_BUS(R.string.hwbus_back_forth_bus),
    /**
     * 园区循环车
     */
    SHUTTLE_BUS(R.string.hwbus_shuttle_bus),
    /**
     * 短驳车
     */
    TRANSFER_BUS(R.string.hwbus_transfer_bus),
    /**
     * 加班车
     */
    OVERTIME_BUS(R.string.hwbus_overtime_bus),
    /**
     * 通宵加班车
     */
    NIGHTS_BUS(R.string.hwbus_nights_bus),
    /**
     * 休假车
     */
    OFFDAY_BUS(R.string.hwbus_offday_bus);

    /**
     * Resource id from R.string, fixed at construction; each constant passes its own label id.
     */
    private int textId;

    private BusType(int textId)
    {
        this.textId = textId;
    }

    public int getTextId()
    {
        return textId;
    }

    /**
     * Maps a numeric code to a label id through explicit cases, so reordering the constants does
     * not change the mapping; e.g. 3 gives BACK_FORTH_BUS's text, while 9 or -1 reach default and
     * give ALL_BUS's text.
     */
    public static int getTextId(int busType)
    {
        int textId;
        switch (busType)
        {
            case 0:
                textId = ALL_BUS.getTextId();
                break;
            case 1:
                textId = ONDUTY_BUS.getTextId();
                break;
            case 2:
                textId = OFFDUTY_BUS.getTextId();
                break;
            case 3:
                textId = BACK_FORTH_BUS.getTextId();
                break;
            case 4:
                textId = SHUTTLE_BUS.getTextId();
                break;
            case 5:
                textId = TRANSFER_BUS.getTextId();
                break;
            case 6:
                textId = OVERTIME_BUS.getTextId();
                break;
            case 7:
                textId = NIGHTS_BUS.getTextId();
                break;
            case 8:
                textId = OFFDAY_BUS.getTextId();
                break;
            default:
                textId = ALL_BUS.getTextId();
                break;
        }
        return textId;
    }
}

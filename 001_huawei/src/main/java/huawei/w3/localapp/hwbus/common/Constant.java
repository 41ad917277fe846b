/*
 * Holds shared constants for the bus feature: service URL templates, keys, limits, timings and
 * event codes. Each URL template is REQUEST_URL_PREFIX plus a paging path. Most templates carry
 * positional %n$s slots that String.format fills in argument order. REQUEST_URL_PREFIX is computed
 * once, when the class initialises, from the proxy returned for App.getAppContext(). The
 * application context must therefore exist before any field here is first read, and a later change
 * of proxy is not picked up.
 */
package huawei.w3.localapp.hwbus.common;

import com.huawei.mjet.utility.ServiceUrl;

import huawei.w3.base.App;

public class Constant {
    public static final String DATABASE_PATH = "databases";

    public static final String REQUEST_URL_PREFIX = ServiceUrl.getProxy(App.getAppContext())
            + "/m/Service/MEAPRESTServlet?service=bus3&services/bus/line";
    /**
     * Page size 15 and page 1 are fixed; %1$s is x and %2$s is y, e.g.
     * String.format(CUR_WORKAREA_URL, "114.0", "22.6") ends in ?x=114.0&y=22.6.
     */
    public static final String CUR_WORKAREA_URL = REQUEST_URL_PREFIX
            + "/workingPlace/list/page/15/1?x=%1$s&y=%2$s";
    /**
     * Has no format slots and asks for one page of up to 100 areas, so areas beyond the first 100
     * are never requested.
     */
    public static final String ALL_WORKAREA_URL = REQUEST_URL_PREFIX
            + "/workingPlace/list/page/100/1";
    /**
     * %1$s is the page number, unlike CUR_WORKAREA_URL where the page is fixed at 1; String.format
     * inserts the keyword verbatim, so any encoding must happen before the call.
     */
    public static final String SEARCH_KEYWORKD_URL = REQUEST_URL_PREFIX
            + "/searchKeyword/list/page/15/%1$s?keyword=%2$s&cityCode=%3$s&areaId=%4$s";
    /**
     * Same as SEARCH_KEYWORKD_URL with busType as a fifth argument; arguments must follow the slot
     * numbers.
     */
    public static final String SEARCH_KEYWORKD_BUSTYPE_URL = REQUEST_URL_PREFIX
            + "/searchKeyword/list/page/15/%1$s?keyword=%2$s&cityCode=%3$s&areaId=%4$s&busType=%5$s";
    /**
     * Argument order is page, x, y, cityCode, areaId.
     */
    public static final String NEARBY_STATION_URL = REQUEST_URL_PREFIX
            + "/nearby/list/page/15/%1$s?x=%2$s&y=%3$s&cityCode=%4$s&areaId=%5$s";
    /**
     * lineId is the only slot, and the 100-item page means a line's detail comes back in one
     * request of at most 100 entries.
     */
    public static final String LINEDETAIL_URL = REQUEST_URL_PREFIX
            + "/lineDetail/list/page/100/1?lineId=%1$s";
    public static final String ALL_BUS_URL = REQUEST_URL_PREFIX
            + "/busType/list/page/15/%1$s?areaId=%2$s";
    public static final String BUSTYPE_NUMBER_URL = REQUEST_URL_PREFIX
            + "/busType/list/page/15/%1$s?areaId=%2$s&busType=%3$s";
    /**
     * The first page is fixed; BUSTYPE_COUNT_STOP_URL adds keyword, keywordType and cityCode as
     * %2$s to %4$s.
     */
    public static final String BUSTYPE_COUNT_URL = REQUEST_URL_PREFIX
            + "/busTypeCount/list/page/15/1?areaId=%1$s";
    public static final String BUSTYPE_COUNT_STOP_URL = REQUEST_URL_PREFIX
            + "/busTypeCount/list/page/15/1?areaId=%1$s&keyword=%2$s&keywordType=%3$s&cityCode=%4$s";
    public static final String SERVICE_PHONE_URL = REQUEST_URL_PREFIX
            + "/contactTel/list/page/15/1?cityCode=%1$s";
    /**
     * Slot order here puts areaId second and keyword third, unlike SEARCH_KEYWORKD_URL, and the
     * bus-type variant below moves cityCode to %6$s after busType.
     */
    public static final String SEARCH_PATHLINE_URL = REQUEST_URL_PREFIX
            + "/searchKeywordLine/list/page/15/%1$s?areaId=%2$s&keyword=%3$s&keywordType=%4$s&cityCode=%5$s";
    public static final String SEARCH_PATHLINE_BUSTYPE_URL = REQUEST_URL_PREFIX
            + "/searchKeywordLine/list/page/15/%1$s?areaId=%2$s&keyword=%3$s&keywordType=%4$s&busType=%5$s&cityCode=%6$s";

    /**
     * SearchHistoryDao uses this as the LIMIT on its history loader, so at most 10 rows are shown
     * while older rows stay stored.
     */
    public static final int MAX_HISTORY_NUM = 10;
    public static final String CITY_CODE = "city_code";
    public static final float DEFAULT_MAP_ZOOM = 15;

    public static final String LATLON_EXTRA = "latlon_extra";
    public static final String FIRST_EXTRA = "first_extra";
    public static final String INDEX_EXTRA = "index_extra";
    public static final String TITLE_EXTRA = "title_extra";
    public static final String SNIPPET_EXTRA = "snippet_extra";
    public static final String SIGN_EXTRA = "sign_extra";
    public static final String LINENAME_EXTRA = "linename_extra";
    public static final String STATIONS_EXTRA = "stations_extra";
    public static final String CITY_EXTRA = "city_extra";
    public static final String KEYWORD_EXTRA = "keyword_extra";
    public static final String BUSLINE_EXTRA = "busline_extra";
    public static final String BUSTYPE_EXTRA = "bustype_extra";
    public static final String KEYWORD_TYPE_EXTRA = "keyword_type_extra";

    /**
     * The key is the string value, so changing the text, not the constant name, changes which
     * stored entry is read.
     */
    public static final String UPDATE_ALL_AREA_TIME = "updata_all_area_time";
    public static final long TIMEOUT = 20 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic before widening to long; it
     * fits under Integer.MAX_VALUE, but a further factor of 30 would give 2,592,000,000 and
     * overflow before the widening.
     */
    public static final long DAY_TIME_Millis = 24 * 60 * 60 * 1000;

    /**
     * Event codes run consecutively from 4096 to 4110 and each is distinct, so a handler switching
     * on them can tell every request apart; a new code must avoid these values.
     */
    public static final int EVENT_LOCATIONAREA = 4096;
    public static final int EVENT_ALLAREA = 4097;
    public static final int EVENT_ALLAREA_PAGE = 4098;
    public static final int EVENT_NEARBYSTATION = 4099;
    public static final int EVENT_NEARBYSTATION_PAGE = 4100;
    public static final int EVENT_BUSTYPE_COUNT = 4101;
    public static final int EVENT_SEARCH = 4102;
    public static final int EVENT_SEARCH_PAGE = 4103;
    public static final int EVENT_STATIONDETAIL = 4104;
    public static final int EVENT_STATIONDETAIL_PAGE = 4105;
    public static final int EVENT_BUS = 4106;
    public static final int EVENT_BUS_PAGE = 4107;
    public static final int EVENT_PASSLINE = 4108;
    public static final int EVENT_PASSLINE_PAGE = 4109;
    public static final int EVENT_SERVICECENTER = 4110;
}

/*
 * A process-wide shared store for the grid. It holds the created cells keyed by app id, an
 * insertion-ordered cache of AppInfo, and a list of per-screen string arrays. newInstance returns
 * the single instance, which is created lazily. The two getters hand out the live collections, so
 * callers fill and read them directly. Calling setCreatedGridCells(false) marks a fresh data load
 * and empties all three collections, while removeAll empties only the cell map.
 */
package huawei.w3.container.utils;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.container.widget.GridCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GridCellManager {

    /**
     * Created on the first newInstance call and kept for the life of the process.
     */
    private static GridCellManager manager;
    private boolean isCreatedGridCells = false;

    private Map<String, GridCell> gridCellMaps;
    private LinkedHashMap<String, AppInfo> appInfoCacheMap;
    private List<String[]> screenInfosList;

    public static GridCellManager newInstance() {
        if (manager == null) {
            manager = new GridCellManager();
        }
        return manager;
    }

    private GridCellManager() {
        gridCellMaps = new HashMap<String, GridCell>();
        appInfoCacheMap = new LinkedHashMap<String, AppInfo>();
        screenInfosList = new ArrayList<String[]>();
    }

    public void addGridCell(String appId, GridCell gridCell) {
        // A second cell for the same app id replaces the first.
        gridCellMaps.put(appId, gridCell);
    }

    public void removeGridCell(String appId) {
        gridCellMaps.remove(appId);
    }

    public GridCell findGridCellByAppId(String appId) {
        return gridCellMaps.get(appId);
    }

    public void removeAll() {
        gridCellMaps.clear();
    }

    public boolean isCreatedGridCells() {
        return isCreatedGridCells;
    }

    public void setCreatedGridCells(boolean isCreatedGridCells) {
        // 如果没有创建，即标示是初始化数据刷新。这时候需要去将缓存数据更新。
        this.isCreatedGridCells = isCreatedGridCells;
        if (!isCreatedGridCells) {
            appInfoCacheMap.clear();
            screenInfosList.clear();
            gridCellMaps.clear();
        }
    }

    public LinkedHashMap<String, AppInfo> getAppInfoCacheMap() {
        return appInfoCacheMap;
    }

    public List<String[]> getScreenInfosList() {
        return screenInfosList;
    }
}

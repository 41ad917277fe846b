/*
 * Keeps one shared registry of magnet block views and their display order, and passes magnet
 * record reads and writes through to the database manager obtained from the context. The map gives
 * lookup by id, while the separate id list holds the order. Add, remove, move and clear keep both
 * in step. savePositions walks the list and writes each record's position back. The database calls
 * themselves run outside the manager's lock.
 */
package huawei.w3.container.magnet;

import android.content.ContentValues;
import android.content.Context;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.widget.IBlockView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Magnet Manager
 * 
 */
public class MagnetManager {

    /**
     * Created on the first getManager call and reused after that.
     */
    private static MagnetManager instance;

    /**
     * This is a LinkedHashMap, so getMagnets and getIds iterate in insertion order, not in the
     * order kept by orderedMagnets.
     */
    private final HashMap<String, IBlockView> magnets;

    /**
     * Display order of ids; savePositions numbers this list, not the map.
     */
    private final List<String> orderedMagnets;

    private MagnetManager() {
        magnets = new LinkedHashMap<String, IBlockView>();
        orderedMagnets = new ArrayList<String>();
    }

    /**
     * Creation of the single instance is synchronized. The changes to the two collections below
     * hold the manager's lock, as savePositions() does, which also runs on a background thread.
     */
    public static synchronized MagnetManager getManager() {
        if (null == instance) {
            instance = new MagnetManager();
        }
        return instance;
    }

    public IBlockView findMagnetById(String id) {
        return magnets.get(id);
    }

    /**
     * A repeated id replaces the map entry but is appended to the list a second time.
     */
    public synchronized void addMagnet(String id, IBlockView magnet) {
        magnets.put(id, magnet);
        orderedMagnets.add(id);
    }

    public synchronized void removeMagnet(Context context, MagnetInfo magnetInfo) {
        magnets.remove(magnetInfo.getId());
        orderedMagnets.remove(magnetInfo.getId());
        MagnetCommonUtils.deleteMagnetCache(magnetInfo, context);
        // The record stays in the database with isAdd set to "0"; compare clearMagnet, which
        // deletes the record.
        ContentValues cv = new ContentValues();
        cv.put("isAdd", "0");
        MagnetManager.getManager().updateRegisterMagnetInfo(context, cv, magnetInfo.getId());
    }

    public synchronized void clearMagnet(Context context, MagnetInfo magnetInfo) {
        magnets.remove(magnetInfo.getId());
        orderedMagnets.remove(magnetInfo.getId());
        MagnetCommonUtils.deleteMagnetCache(magnetInfo, context);
        // Unlike removeMagnet, this deletes the database record itself.
        unRegisterMagnetInfo(context, magnetInfo);
    }

    /**
     * Moves id to the front of the order list; oldPos is only checked against the list bounds.
     * Example: with order [a, b, c], moveMagnet(0, "c", block) gives [c, a, b]. With an empty
     * list, size - 1 is -1, so every oldPos returns early.
     */
    public synchronized void moveMagnet(int oldPos, String id, IBlockView magnetBlock) {
        int size = orderedMagnets.size();
        if (oldPos < 0 || oldPos > size - 1) {
            return;
        }
        // List.remove(Object) drops the first match; an id not in the list is still inserted at
        // the front.
        orderedMagnets.remove(id);
        orderedMagnets.add(0, id);
    }

    /**
     * This is a live view of the map's values, so later adds and removes show through to callers
     * iterating it.
     */
    public Collection<IBlockView> getMagnets() {
        return magnets.values();
    }

    public Collection<String> getIds() {
        return magnets.keySet();
    }

    /**
     * Empties only the in-memory registry; database records are left as they are.
     */
    public synchronized void clearMagnet() {
        magnets.clear();
        orderedMagnets.clear();
    }

    public synchronized void savePositions(Context applicationContext) {
        MagnetManager manager = MagnetManager.getManager();
        // The counter advances only for ids that have a record, so positions stay contiguous. For
        // order [a, x, b] where x has no record, a gets 0 and b gets 1.
        int i = 0;
        for (String id : orderedMagnets) {
            MagnetInfo magnetInfo = manager.findRegisterMagnetInfo(applicationContext, id);
            if (null != magnetInfo) {
                magnetInfo.setPosition(i++);
                // The value written is read back from the position field that matches the sort
                // column key (see updateRegisterMagnetInfo).
                manager
                        .updateRegisterMagnetInfo(applicationContext, magnetInfo,
                                MagnetInfo.getSortWord());
            }
        }
    }

    /*
     * region MagnetRegister MagnetInfo DB Operation
     */
    public MagnetInfo findRegisterMagnetInfo(Context context, String id) {
        MagnetInfo magnetInfo = MagnetInfoDBManager.getInstance(context).findMagnetInfo(id);
        return magnetInfo;
    }

    public List<MagnetInfo> findAllVaildRegisterMagnetInfos(Context context) {
        return MagnetInfoDBManager.getInstance(context).findAllCanShowMagnetInfoList(context);
    }

    /**
     * Gives the same result as findAllVaildRegisterMagnetInfos.
     */
    public List<MagnetInfo> findAllShowMagnetInfos(Context context) {
        return findAllVaildRegisterMagnetInfos(context);
    }

    public List<MagnetInfo> findMagnetInfosByType(Context context, String type) {
        return MagnetInfoDBManager.getInstance(context).findMagnetInfosByType(context, type);
    }

    public Map<String, MagnetInfo> findAllRegisterMagnetInfosMap(Context context) {
        return MagnetInfoDBManager.getInstance(context).findAllMagnetInfosMap();
    }

    public List<MagnetInfo> findAllRegisterMagnetInfoList(Context context) {
        return MagnetInfoDBManager.getInstance(context).findAllMangetInfoList();
    }

    public void registerMagnetInfo(Context context, MagnetInfo magnetInfo) {
        MagnetInfoDBManager.getInstance(context).addMagnetInfo(magnetInfo);
    }

    public void registerMagnetInfos(Context context, List<MagnetInfo> magnetInfos) {
        MagnetInfoDBManager.getInstance(context).addMagnetInfos(magnetInfos);
    }

    public void updateRegisterMagnetInfo(Context context, ContentValues cv, String id) {
        MagnetInfoDBManager.getInstance(context).updateMagnetInfo(cv, id);
    }

    public void updateRegisterMagnetInfo(Context context, MagnetInfo magnetInfo, String sortColkey) {
        int position = 0;
        // Only "position_en" selects getPositionEn. Any other key, null included, selects
        // getPositionCn, and the value is written to the column named by sortColkey.
        if ("position_en".equals(sortColkey)) {
            position = magnetInfo.getPositionEn();
        }
        else {
            position = magnetInfo.getPositionCn();
        }
        MagnetInfoDBManager.getInstance(context).updateMagnetInfo(magnetInfo.getId(), sortColkey,
                position);
    }

    public void unRegisterMagnetInfo(Context context, MagnetInfo magnetInfo) {
        MagnetInfoDBManager.getInstance(context).removeMagnetInfo(magnetInfo);
    }
    /*
     * endRegion MagnetRegister MagnetInfo DB Operation
     */
}

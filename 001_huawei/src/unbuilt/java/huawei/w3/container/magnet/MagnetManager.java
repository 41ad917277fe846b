/*
 * Keeps the app-wide ordered list of live Magnet views in a singleton and routes all record reads
 * and writes through MagnetInfoDBManager. creatAllShowMagnets rebuilds the list from the valid
 * database records, binding each record's cached model before a factory turns it into a view.
 * Later calls add, remove, replace and reorder views in memory. List order is the display order:
 * savePositions writes each view's index back to its record's sort column, and removeMagnet also
 * marks the record as not added.
 */
package huawei.w3.container.magnet;

import android.content.Context;

import huawei.w3.base.App;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.utils.MagnetFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class used to manage all magnets,which include dynamic magnets
 */
public class MagnetManager {

	private static MagnetManager magnetManager;

	/**
	 * Display order of the magnets. getMagnets hands out this same list, so changes made by a
	 * caller change the manager's state.
	 */
	private ArrayList<Magnet> magnets = new ArrayList<Magnet>();

	/**
	 * Set once creatAllShowMagnets has run and never cleared.
	 */
	private boolean isCreated = false;

	private MagnetManager() {
	}

	public synchronized static MagnetManager getManager() {
		if (magnetManager == null)
			magnetManager = new MagnetManager();
		return magnetManager;
	}

	/**
	 * Expects every held magnet to have a model with a non-null id; returns the first match, or
	 * null if none matches.
	 */
	public Magnet findMagnetById(String id) {
		List<Magnet> ms = getMagnets();
		Magnet result = null;
		for (Magnet m : ms) {
			MagnetInfo info = m.getModel();
			if (info.getId().equals(id)) {
				result = m;
				break;
			}
		}
		return result;
	}

	public void addMagnet(Magnet magnet) {
		magnets.add(magnet);
	}

	public void addMagnets(ArrayList<Magnet> magnet) {
		magnets.addAll(magnet);
		// Only the newly added magnets are refreshed, not the whole list.
		for (int i = 0; i < magnet.size(); i++) {
			magnet.get(i).refresh();
		}
	}

	public void removeMagnet(Magnet magnet) {
		magnets.remove(magnet);
		magnet.onRemove();
		MagnetInfo info = magnet.getModel();
		// Marks the record as not added, which keeps it out of findAllVaildMagnetInfos, and
		// rewrites the whole row; onRemove has already deleted the magnet's cache.
		info.setAdd("0");
		updateRegisterMagnetInfo(info);
	}

	public void removeMagnets(ArrayList<Magnet> magnet) {
		// Unlike removeMagnet, this leaves the database records unchanged; it only drops the views
		// and calls their onRemove.
		magnets.removeAll(magnet);
		for (int i = 0; i < magnet.size(); i++) {
			magnet.get(i).onRemove();
		}
	}

	public void replaceMagnet(Magnet oldMagnet, Magnet newMagnet) {
		// If oldMagnet is not in the list, the new one is appended; oldMagnet.onRemove runs in
		// both cases.
		int oldIndex = magnets.indexOf(oldMagnet);
		if (oldIndex >= 0)
			magnets.set(oldIndex, newMagnet);
		else
			magnets.add(newMagnet);
		oldMagnet.onRemove();
	}

	public void replaceMagnet(int position, Magnet newMagnet) {
		// An out-of-range position does nothing, and the old magnet's onRemove is then not called.
		if (position >= 0 && position <= magnets.size() - 1) {
			Magnet mt = magnets.get(position);
			mt.onRemove();
			magnets.remove(position);
			magnets.add(position, newMagnet);
		}
	}

	public void moveMagnet(int index, Magnet magnet) {
		// The index is checked against the size before removal. Example: with [A, B, C],
		// moveMagnet(0, C) gives [C, A, B]. A magnet not already in the list is inserted, so the
		// list grows.
		if (index >= 0 && index <= magnets.size() - 1) {
			magnets.remove(magnet);
			magnets.add(index, magnet);
		}
	}

	public Magnet getMagnet(int idx) {
		if (idx >= 0 && idx <= magnets.size() - 1) {
			return magnets.get(idx);
		}
		return null;
	}

	public List<Magnet> getMagnets() {
		return magnets;
	}

	public void clearMagnet() {
		magnets.clear();
	}

	public void onResume() {
		for (int i = 0; i < magnets.size(); i++) {
			Magnet mag = magnets.get(i);
			mag.onResume();
		}

	}

	public int magnetCount() {
		return magnets.size();
	}
	

	public synchronized void savePositions() {
		for (int i = 0; i < magnetCount(); i++) {
			Magnet magnet = magnets.get(i);
			// Each record is reloaded from the database with its cache bound, and it must exist,
			// since its position is set directly; only the sort column is written.
			MagnetInfo registerMagnetInfo = getManager()
					.findRegisterMagnetInfo(magnet.getModel().getId());
			registerMagnetInfo.setPosition(i);
			updateRegisterMagnetInfo(registerMagnetInfo,
					MagnetInfo.getSortWord());
		}
	}

	/**
	 * Find the registered magnet information by id in the database and
	 * bind its cached model.
	 * 
	 * @param id
	 *            The magnet id.
	 * @return MagnetInfo, or null if not found
	 */
	public MagnetInfo findRegisterMagnetInfo(String id) {
		// Returns null when no row has this id; otherwise the cached model is attached before
		// returning.
		MagnetInfo info = MagnetInfoDBManager.getInstance().findMagnetInfo(id);
		if (info != null) {
			Object model = MagnetCommonUtils.getMagnetCache(info,
					App.getAppContext());
			info.setBindModel(model);
		}
		return info;
	}

	public List<MagnetInfo> findAllRegisterMagnetInfos() {
		return MagnetInfoDBManager.getInstance().findAllMagnetInfos();
	}
	
	public List<MagnetInfo> findAllVaildRegisterMagnetInfos() {
		return MagnetInfoDBManager.getInstance().findAllVaildMagnetInfos();
	}
	
	public List<MagnetInfo> findAllShowMagnetInfos() {
		// The records shown are exactly the valid ones from findAllVaildMagnetInfos.
		return findAllVaildRegisterMagnetInfos();
	}
	
	public Map<String, MagnetInfo> findAllRegisterMagnetInfosMap() {
		return MagnetInfoDBManager.getInstance().findAllMagnetInfosMap();
	}

	/**
	 * Register dynamic magnet registration data to the database.
	 * 
	 * @param magnetInfo
	 */
	public void registerMagnetInfo(MagnetInfo magnetInfo) {
		MagnetInfoDBManager.getInstance().addMagnetInfo(magnetInfo);
	}

	/**
	 * Update dynamic magnet information
	 * 
	 * @param magnetInfo
	 */
	public void updateRegisterMagnetInfo(MagnetInfo magnetInfo) {
		MagnetInfoDBManager.getInstance().updateMagnetInfo(magnetInfo);
	}
	
	/**
	 * Update dynamic magnet information
	 * 
	 * @param magnetInfo
	 * @param columnName
	 */
	public void updateRegisterMagnetInfo(MagnetInfo magnetInfo, String columnName) {
		MagnetInfoDBManager.getInstance().updateMagnetInfo(magnetInfo, columnName);
	}

	/**
	 * Delete the magnet information from the database.
	 * 
	 * @param magnetInfo
	 */
	public void unRegisterMagnetInfo(MagnetInfo magnetInfo) {
		MagnetInfoDBManager.getInstance().removeMagnetInfo(magnetInfo);
	}
	
	/**
	 * Initial display all registration magnet objects and set bindModel.
	 * 
	 * @param context
	 * @return elapsed time in milliseconds
	 */
	public long creatAllShowMagnets(Context context) {
		// The flag is set before any work, so it reads true even if the record query returns null.
		isCreated = true;
		long startTime = System.currentTimeMillis();
		// The existing list is cleared first, so repeated calls rebuild it rather than append to
		// it; views dropped this way do not get onRemove.
		getManager().clearMagnet();
		List<MagnetInfo> magnetInfos = findAllShowMagnetInfos();
		if(magnetInfos != null) {
			for(MagnetInfo magnetInfo : magnetInfos) {
				Object model = MagnetCommonUtils.getMagnetCache(magnetInfo, App.getAppContext());
				magnetInfo.setBindModel(model);
				// Records for which the factory returns null are skipped. Each created magnet is
				// refreshed before being added, which keeps the database order.
				Magnet magnet = MagnetFactory.getInstance().createMagnet(magnetInfo, context);
				if(magnet != null) {
					magnet.refresh();
					getManager().addMagnet(magnet);
				}
			}
		}
		// Elapsed wall-clock time in milliseconds.
		long useTime = System.currentTimeMillis() - startTime;
		return useTime;
	}
	
	public boolean getIsCreatedMagnets() {
		return isCreated;
	}
}

/*
 * Persists magnet records (MagnetInfo rows) in a local database through a lazily created
 * singleton, and offers save, delete, lookup and filtered listing. The constructor opens the
 * database at schema version 3 and registers an upgrade callback that migrates older data. For a
 * version 1 store, saved position strings are copied into per-language position columns and then a
 * numeric match version is filled in; a version 2 store only gets the numeric version. Every query
 * and write catches DbException and logs it, so callers get null, an unchanged row or an empty map
 * instead of an exception.
 */
package huawei.w3.container.magnet;

import com.huawei.mjet.datastorage.MPDbManager;
import com.huawei.mjet.datastorage.db.DaoConfig;
import com.huawei.mjet.datastorage.db.exception.DbException;
import com.huawei.mjet.datastorage.db.sqlite.Selector;
import com.huawei.mjet.datastorage.db.sqlite.WhereBuilder;
import com.huawei.mjet.datastorage.db.upgrade.AbsDbUpgrade;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.StringUtils;

import huawei.w3.base.App;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagnetInfoDBManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MagnetInfoDBManager magnetDBManager = null;
	private final String LOG_TAG = getClass().getSimpleName();
	private MPDbManager dbManager;

	private MagnetInfoDBManager() {
		dbManager = MPDbManager.create(App.getAppContext(), "w3_magnets.db",
				3, new AbsDbUpgrade() {
					@Override
					public void onUpgrade(MPDbManager db, int oldVersion,
							int newVersion, DaoConfig daoConfig) {
						// The base class upgrade is called first; the data steps below then read
						// and write through the same db handle.
						super.onUpgrade(db, oldVersion, newVersion, daoConfig);
						// The migrations chain. A version 1 store needs both steps in order, so
						// position data is moved before the numeric version is filled. A version 2
						// store needs only the second step, and any other old version gets no data
						// migration.
						if (oldVersion == 1) {
							upGradeVersion1(db, oldVersion, newVersion);
							upGradeVersion2(db, oldVersion, newVersion);
						} else if (oldVersion == 2) {
							upGradeVersion2(db, oldVersion, newVersion);
						}
					}

					@Override
					public void upgradeSuccess() {

					}

					@Override
					public void upgradeNeedless() {

					}

					@Override
					public void upgradeFail() {

					}
				});
	}

	/**
	 * 版本信息更新 int matchVersionInt;
	 * 
	 */
	private void upGradeVersion2(MPDbManager db, int oldVersion, int newVersion) {
		try {
			List<MagnetInfo> list = db.findAll(Selector
					.from(MagnetInfo.class));
			if (list != null && list.size() > 0) {
				for (MagnetInfo w3Magnet : list) {
					// Converts the stored version string to an int so that findAllVaildMagnetInfos
					// can compare it with the app version using a numeric <= filter.
					int mathcMagnetVersion = MagnetCommonUtils
							.getW3VersionInt(w3Magnet.getMatchVersion());
					w3Magnet.setMatchVersionInt(mathcMagnetVersion);
					// Only the matchVersionInt column is written, matched by id, so the other
					// columns keep their values.
					db.update(w3Magnet,
							WhereBuilder.b("id", "=", w3Magnet.getId()),
							"matchVersionInt");
				}
			}
		} catch (DbException e) {
			// An exception ends the loop; rows already updated keep their new value.
			e.printStackTrace();
		}
	}

	/**
	 * 将已保存的磁贴位置迁移到 positionCn、positionEn
	 * 
	 */
	private void upGradeVersion1(MPDbManager db, int oldVersion, int newVersion) {
		if (oldVersion == 1) {
			// Saved positions are read for language "2" and "1". Each result is an '&'-separated
			// list of magnet ids in display order.
			String positionsEn = RLUtility.getMagnetPositions(
					App.getAppContext(), "2");
			String positionsCn = RLUtility.getMagnetPositions(
					App.getAppContext(), "1");
			movePositionsDataToDb(db, positionsEn, "2");
			movePositionsDataToDb(db, positionsCn, "1");
		}
	}

	private void movePositionsDataToDb(MPDbManager db, String positions,
			String language) {
		if (StringUtils.isEmptyOrNull(positions))
			return;
		String[] posArray = positions.split("&");
		if (posArray == null || posArray.length <= 0)
			return;
		// Example: "a&b&c" gives a position 0, b position 1 and c position 2 in the column for the
		// given language.
		for (int i = 0; i < posArray.length; i++) {
			String id = posArray[i];
			try {
				MagnetInfo info = db.findFirst(Selector
						.from(MagnetInfo.class)
						.where("id", "=", id));
				// Ids with no matching row are skipped, but their index is still used up, so later
				// ids keep their original position numbers.
				if (info != null) {
					if ("1".equals(language)) { // 如果为中文
						info.setPositionCn(i);
					} else if ("2".equals(language)) {
						info.setPositionEn(i);
					}
					db.update(info);
				}
			} catch (DbException e) {
				// A failed lookup or update affects only that id; the loop goes on with the next
				// one.
				LogTools.e(e);
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances and open the
	 * database twice.
	 */
	public synchronized static MagnetInfoDBManager getInstance() {
		if (magnetDBManager == null) {
			magnetDBManager = new MagnetInfoDBManager();
		}
		return magnetDBManager;
	}

	public void addMagnetInfo(MagnetInfo magnetInfo) {
		try {
			dbManager.save(magnetInfo);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}

	public void removeMagnetInfo(MagnetInfo magnetInfo) {
		try {
			dbManager.delete(magnetInfo);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}

	public MagnetInfo findMagnetInfo(String magnetId) {
		MagnetInfo info = null;
		try {
			info = dbManager.findFirst(Selector
					.from(MagnetInfo.class)
					.where("id", "=", magnetId));
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return info;
	}

	/**
	 * Replaces the whole row by deleting it and then saving the object again, rather than updating
	 * columns in place.
	 */
	public void updateMagnetInfo(MagnetInfo magnetInfo) {
		try {
			dbManager.delete(magnetInfo);
			dbManager.save(magnetInfo);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}

	/**
	 * Writes only the named column of the row whose id matches magnetInfo.getId().
	 */
	public void updateMagnetInfo(MagnetInfo magnetInfo, String columnName) {
		try {
			dbManager.update(magnetInfo,
					WhereBuilder.b("id", "=", magnetInfo.getId()), columnName);
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
	}

	public List<MagnetInfo> findAllVaildMagnetInfos() {
		List<MagnetInfo> list = null;
		String filterLang;
		// The excluded language is the opposite of the current request language. A request of "1"
		// drops rows whose supportlang is "2", and any other request drops rows whose supportlang
		// is "1".
		if ("1".equals(MagnetCommonUtils
				.getMagnetRequestLang(App.getAppContext())))
			filterLang = "2";
		else
			filterLang = "1";
		try {
			// A valid row has isAdd "1", a status other than "2", a supportlang not equal to the
			// excluded one, and a matchVersionInt no greater than the running app's version as an
			// int. Rows are ordered by the column that MagnetInfo.getSortWord() names, and the
			// method returns null if the query throws.
			list = dbManager.findAll(Selector
					.from(MagnetInfo.class)
					.where(WhereBuilder.b("isAdd", "=", "1").and("status", "<>",
							"2")).and("supportlang", "<>", filterLang)
					.and("matchVersionInt", "<=",
							MagnetCommonUtils
									.getW3VersionInt(AppConfiguration
											.getInstance().getVersionName()))
					.orderBy(MagnetInfo.getSortWord(), false));
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return list;
	}
	
	public List<MagnetInfo> findAllMagnetInfos() {
		List<MagnetInfo> list = null;
		try {
			list = dbManager.findAll(Selector.from(MagnetInfo.class));
		} catch (DbException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return list;
	}
	
	/**
	 * Keys are magnet ids; if two rows share an id, the later one in the list wins. Always returns
	 * a map, which is empty when there are no rows or the query failed.
	 */
	public Map<String, MagnetInfo> findAllMagnetInfosMap() {
		Map<String, MagnetInfo> infoMap = new HashMap<String, MagnetInfo>();
		List<MagnetInfo> infos = findAllMagnetInfos();
		if(infos == null || infos.size() == 0) {
			return infoMap;
		}
		for(MagnetInfo info : infos) {
			infoMap.put(info.getId(), info);
		}
		return infoMap;
	}
}

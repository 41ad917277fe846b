/*
 * Builds the magnet widget that matches a MagnetInfo's type code, using one lazily created shared
 * factory instance. createMagnet picks the widget class from the type string, binds the info to
 * the widget as its model and sets its title from the info's name.
 */
package huawei.w3.container.magnet.utils;

import android.content.Context;

import huawei.w3.container.magnet.Magnet;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.widget.MagnetHotNews;
import huawei.w3.container.magnet.widget.MagnetMobileSigned;
import huawei.w3.container.magnet.widget.MagnetMouldNoTab;
import huawei.w3.container.magnet.widget.MagnetMouldWithTab;
import huawei.w3.container.magnet.widget.MagnetToDo;

public class MagnetFactory {

	private static MagnetFactory factory;

	private MagnetFactory() {
	}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static MagnetFactory getInstance() {
		if (factory == null) {
			factory = new MagnetFactory();
		}
		return factory;
	}

	/**
	 *  根据类型，创建相应的魔石
	 * @param magnetInfo
	 * @param context
	 * @return
	 */
	public Magnet createMagnet(MagnetInfo magnetInfo, Context context) {
		Magnet magnet = null;
		// Type "3" builds MagnetHotNews, "2" MagnetToDo, "5" one of the two mould widgets and "4"
		// MagnetMobileSigned; "1" and any unknown type return null, so callers must handle null.
		if (magnetInfo.getType().equals("3")) {
			magnet = new MagnetHotNews(context);
		} else if (magnetInfo.getType().equals("2")) {
			magnet = new MagnetToDo(context);
		} else if (magnetInfo.getType().equals("5")) {
			// Only an isMultiTab of "1" selects the tabbed mould; any other value gives the one
			// without tabs.
			if (magnetInfo.getIsMultiTab().equals("1")) {
				magnet = new MagnetMouldWithTab(context);
			}else {
				magnet = new MagnetMouldNoTab(context);
			}
			
		}else if (magnetInfo.getType().equals("1")) {
			// 此类型不创建魔石
		}else if (magnetInfo.getType().equals("4")) {
			magnet = new MagnetMobileSigned(context);
		}
		// The model and title are set only when a widget was created.
		if (null != magnet) {
			magnet.setModel(magnetInfo);
			magnet.setTitleName(magnetInfo.getName(context));
		}
		return magnet;
	}
}

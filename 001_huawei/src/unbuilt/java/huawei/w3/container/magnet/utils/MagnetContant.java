/*
 * Holds the name of the local cache path for magnets.
 */
package huawei.w3.container.magnet.utils;

public class MagnetContant {
	
	/*
	 * 本地缓存文件路径
	 */
	public static final String CACHE_FILE_PATH = "manget";

}

package huawei.w3.barcode;

/**
 * Where a scan request came from.
 * 
 */
enum IntentSource {
	
	NATIVE_APP_INTENT,
	PRODUCT_SEARCH_LINK,
	ZXING_LINK,
	/**
	 * NONE covers scans that came from none of the sources above.
	 */
	NONE
	
}

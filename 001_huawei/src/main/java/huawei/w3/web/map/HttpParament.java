/*
 * Carries the latitude, longitude and nearBy text handed to the web page, whose scripts read them
 * through the three getters.
 */
package huawei.w3.web.map;

public class HttpParament {

	double latitude = 0;
	double longitude = 0;
	String nearBy = "";

	public HttpParament(double latitude, double longitude, String nearBy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.nearBy = nearBy;
	}

	private int flag;

	public String getNearContent() {
		return nearBy;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

/*
 * Packet origins, each tied to the lowercase string that getValue returns.
 */
package huawei.w3.xmpp.entity.packet;

public enum PacketSource {

	W3MOBILE("w3mobile"), LEPUS("lepus"), COMPASS("compass"), MSL("msl");

	private String value;

	private PacketSource(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}

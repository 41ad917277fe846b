package com.huawei.w3.osgi.framework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable into bytes for the bundle table, and bytes back into a Parcel to read it from.
 */
public class ParcelableUtils {

	public static byte[] marshall(Parcelable parcelable) {
		Parcel parcel = Parcel.obtain();
		try {
			parcelable.writeToParcel(parcel, 0);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Returns a Parcel positioned at its start; the caller reads it with the type's CREATOR.
	 */
	public static Parcel unmarshall(byte[] bytes) {
		Parcel parcel = Parcel.obtain();
		parcel.unmarshall(bytes, 0, bytes.length);
		parcel.setDataPosition(0);
		return parcel;
	}
}

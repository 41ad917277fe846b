package huawei.w3.localapp.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of one PO / contract search: the PoInfo entries found, passed to the result list
 * screen as a Parcelable.
 */
public class Po implements Parcelable {

    private List<PoInfo> poInfos = new ArrayList<PoInfo>();

    public Po() {
    }

    private Po(Parcel in) {
        in.readTypedList(poInfos, PoInfo.CREATOR);
    }

    /** The live list of entries, never null. */
    public List<PoInfo> getPoInfos() {
        return poInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(poInfos);
    }

    public static final Parcelable.Creator<Po> CREATOR = new Creator<Po>() {
        @Override
        public Po createFromParcel(Parcel source) {
            return new Po(source);
        }

        @Override
        public Po[] newArray(int size) {
            return new Po[size];
        }
    };
}

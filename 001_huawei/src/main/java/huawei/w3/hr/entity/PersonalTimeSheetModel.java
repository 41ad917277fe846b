/*
 * Carries a monthly attendance summary: overtime total, shift, yearly and monthly leave figures,
 * time still owed, an exception count, a list of leave quotas and a list of attendance exceptions.
 * It can travel both through Java serialization and as an Android Parcelable. For the Parcelable
 * path, writeToParcel and the private Parcel constructor must handle the same fields in the same
 * order, and CREATOR is what the platform calls to rebuild instances. Scalar values are strings,
 * so no counts or totals are computed here.
 */
package huawei.w3.hr.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both list element types are Serializable but not Parcelable, so inside a parcel they travel
 * through Java serialization within writeList.
 */
public class PersonalTimeSheetModel implements Serializable, Parcelable {

	private static final long serialVersionUID = -7150848170810997704L;
	/**
	 * 加班时间总数(当月)
	 */
	private String overtime_Total_month;
	/**
	 * 班次
	 */
	private String shift;

	/**
	 * 休假日配额(年)
	 */
	private String leave_Total_year;
	/**
	 * 休假日配额(月)
	 */
	private String leave_Total_month;
	/**
	 * 未完成时长
	 */
	private String notenoughTime;
	/**
	 * 异常记录
	 */
	private String expCount;

	/**
	 * 休假日配额
	 */
	private ArrayList<PersonalTimeSheetHolidayModel> leavequotaList;

	/**
	 * 异常列表
	 */

	private ArrayList<PersonalTimeSheetErrorModel> exceptionList;

	public String getOvertime_Total_month() {
		return overtime_Total_month;
	}

	public void setOvertime_Total_month(String overtime_Total_month) {
		this.overtime_Total_month = overtime_Total_month;
	}

	public String getShift() {
		return shift;
	}

	public void setShift(String shift) {
		this.shift = shift;
	}

	public String getLeave_Total_year() {
		return leave_Total_year;
	}

	public void setLeave_Total_year(String leave_Total_year) {
		this.leave_Total_year = leave_Total_year;
	}

	public String getLeave_Total_month() {
		return leave_Total_month;
	}

	public void setLeave_Total_month(String leave_Total_month) {
		this.leave_Total_month = leave_Total_month;
	}

	public String getNotenoughTime() {
		return notenoughTime;
	}

	public void setNotenoughTime(String notenoughTime) {
		this.notenoughTime = notenoughTime;
	}

	public ArrayList<PersonalTimeSheetHolidayModel> getLeavequotaList() {
		return leavequotaList;
	}

	public void setLeavequotaList(
			ArrayList<PersonalTimeSheetHolidayModel> leavequotaList) {
		this.leavequotaList = leavequotaList;
	}

	public ArrayList<PersonalTimeSheetErrorModel> getExceptionList() {
		return exceptionList;
	}

	public void setExceptionList(
			ArrayList<PersonalTimeSheetErrorModel> exceptionList) {
		this.exceptionList = exceptionList;
	}

	public String getExpCount() {
		return expCount;
	}

	public void setExpCount(String expCount) {
		this.expCount = expCount;
	}

	/**
	 * Does not take or set expCount, which stays null until setExpCount is called.
	 */
	public PersonalTimeSheetModel(
			String overtime_Total_month,
			String shift,
			String leave_Total_year,
			String leave_Total_month,
			String notenoughTime,
			ArrayList<PersonalTimeSheetHolidayModel> leavequotaList,
			ArrayList<PersonalTimeSheetErrorModel> exceptionList) {
		super();
		this.overtime_Total_month = overtime_Total_month;
		this.shift = shift;
		this.leave_Total_year = leave_Total_year;
		this.leave_Total_month = leave_Total_month;
		this.notenoughTime = notenoughTime;
		this.leavequotaList = leavequotaList;
		this.exceptionList = exceptionList;
	}

	public PersonalTimeSheetModel() {
	}

	@Override
	public String toString() {
		return "PersonalTimeSheetModel [overtime_Total_month="
				+ overtime_Total_month + ", shift=" + shift
				+ ", leave_Total_year=" + leave_Total_year
				+ ", leave_Total_month=" + leave_Total_month
				+ ", notenoughTime=" + notenoughTime + ", expCount=" + expCount
				+ ", leavequotaList=" + leavequotaList + ", exceptionList="
				+ exceptionList + "]";
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes six strings, then the two lists; a null list is written as a marker and comes back as
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(overtime_Total_month);
		dest.writeString(shift);
		dest.writeString(leave_Total_year);
		dest.writeString(leave_Total_month);
		dest.writeString(notenoughTime);
		dest.writeString(expCount);
		dest.writeList(leavequotaList);
		dest.writeList(exceptionList);

	}

	// reads fields in the same order writeToParcel writes them
	private PersonalTimeSheetModel(Parcel parcel) {
		// Adding a field means adding a write and a read at the same position in both methods;
		// otherwise every later value shifts into the wrong field.
		overtime_Total_month = parcel.readString();
		shift = parcel.readString();
		leave_Total_year = parcel.readString();
		leave_Total_month = parcel.readString();
		notenoughTime = parcel.readString();
		expCount = parcel.readString();
		// This class's loader is passed so the element classes can be resolved when the serialized
		// elements are read back. The result is an untyped ArrayList, assigned without checking
		// its elements.
		leavequotaList = parcel.readArrayList((PersonalTimeSheetModel.class.getClassLoader()));
		exceptionList = parcel.readArrayList((PersonalTimeSheetModel.class.getClassLoader()));

	}

	/**
	 * Android finds this through the public static field named CREATOR; renaming it or making it
	 * non-public breaks unparceling.
	 */
	public static final Parcelable.Creator<PersonalTimeSheetModel> CREATOR = new Creator<PersonalTimeSheetModel>() {

		@Override
		public PersonalTimeSheetModel createFromParcel(Parcel source) {
			return new PersonalTimeSheetModel(source);
		}

		// Returns an array of the requested size whose slots all start as null.
		@Override
		public PersonalTimeSheetModel[] newArray(int size) {
			return new PersonalTimeSheetModel[size];
		}
	};

}

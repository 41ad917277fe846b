/*
 * Holds one purchase-order record as plain strings and carries it between screens as a Parcelable.
 * The order, collection, contract, revenue and delivery fields hold raw JSON text that
 * PoInfoActivity parses later; the other fields are shown as they are. writeToParcel and CREATOR
 * must handle the same thirteen fields in the same order, because a Parcel is read back strictly
 * by position.
 */
package huawei.w3.localapp.po;

import android.os.Parcel;
import android.os.Parcelable;

public class PoInfo implements Parcelable {

    private String contractNumber; // Huawei Contract NO

    private String customerName; // Customer Name

    private String customerPoNumber; // Customer PO NO

    private String frameContractNumber; // Frame Contract NO

    private String businessType; // Business type

    private String repOfficeName; // Representative office name

    /**
     * As filled by PoResultTask, this and the four status fields below hold a JSON object string
     * with a title and an objects.object array, which is how PoInfoActivity.initAdapter reads
     * them. The setter accepts any string.
     */
    private String order; // Order status
    //status, name, another information

    private String collection; // Collection status
    //status, name, another information

    private String contract; // Contract status
    //status, name, another information

    private String revenue; // Revenue status
    //status, name, another information

    private String delivery; // Delivery status
    //status, name, another information

    private String signDate; // Sign date

    private String trigger;



    /**
     * The accessors do no checks or conversion. Any field may be null when the source JSON lacked
     * its key.
     */
    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerPoNumber() {
        return customerPoNumber;
    }

    public void setCustomerPoNumber(String customerPoNumber) {
        this.customerPoNumber = customerPoNumber;
    }

    public String getFrameContractNumber() {
        return frameContractNumber;
    }

    public void setFrameContractNumber(String frameContractNumber) {
        this.frameContractNumber = frameContractNumber;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getRepOfficeName() {
        return repOfficeName;
    }

    public void setRepOfficeName(String repOfficeName) {
        this.repOfficeName = repOfficeName;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    /**
     * All fields are strings with no file descriptors, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in createFromParcel field for field.
     * writeString accepts null, so unset fields come back as null after the round trip.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contractNumber);
        dest.writeString(customerName);
        dest.writeString(customerPoNumber);
        dest.writeString(frameContractNumber);
        dest.writeString(businessType);
        dest.writeString(repOfficeName);
        dest.writeString(order);
        dest.writeString(collection);
        dest.writeString(contract);
        dest.writeString(revenue);
        dest.writeString(delivery);
        dest.writeString(signDate);
        dest.writeString(trigger);
    }

    /**
     * Parcelable requires a static CREATOR field. Intent.getParcelableExtra and
     * Bundle.getParcelable use it to rebuild instances.
     */
    public static Parcelable.Creator<PoInfo> CREATOR = new Creator<PoInfo>() {
        @Override
        public PoInfo[] newArray(int size) {
            return new PoInfo[size];
        }

        @Override
        public PoInfo createFromParcel(Parcel source) {
            // Fields are assigned directly, in the same sequence that writeToParcel wrote them.
            // Swapping two lines would quietly move values into the wrong fields.
            PoInfo poInfo = new PoInfo();
            poInfo.contractNumber = source.readString();
            poInfo.customerName = source.readString();
            poInfo.customerPoNumber = source.readString();
            poInfo.frameContractNumber = source.readString();
            poInfo.businessType = source.readString();
            poInfo.repOfficeName = source.readString();
            poInfo.order = source.readString();
            poInfo.collection = source.readString();
            poInfo.contract = source.readString();
            poInfo.revenue = source.readString();
            poInfo.delivery = source.readString();
            poInfo.signDate = source.readString();
            poInfo.trigger = source.readString();
            return poInfo;
        }
    };

}

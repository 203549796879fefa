/*
 * Holds a purchase request with the same status constants, read state and RxBusEntity base as the
 * other request types. It also has a list of Goods line items. Goods is immutable and Parcelable,
 * with a public constructor for building items by hand. Its writeToParcel and private Parcel
 * constructor must move its ten fields in the same order. Purchase itself is not Parcelable; only
 * its Goods cross a Parcel.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Purchase extends RxBusEntity {

    public static final String ID = "id";
    public static final String STATUS = "status";

    public static final int STATUS_MY = 0;
    public static final int STATUS_UNPROCESSED = 1;
    public static final int STATUS_PROCESSED = 2;
    /**
     * Indexed by STATUS_MY, STATUS_UNPROCESSED and STATUS_PROCESSED (0, 1, 2).
     */
    public static final String[] STATUS_TITLES = {"采购申请", "未处理", "已处理"};

    /**
     * The id and status come from subscribe_-prefixed JSON keys, not from payment_ or
     * reimbursement_ ones.
     */
    @SerializedName("subscribe_id") private int id;
    private String code;
    @SerializedName("subscribe_status") private byte status;
    @SerializedName("is_urgency") private byte isUrgency;
    @SerializedName("plan_money") private String planMoney;
    private String remark;
    @SerializedName("financial_type_name") private String financialTypeName;
    @SerializedName("create_time") private int createTime;
    @SerializedName("create_user_name") private String createUserName;
    @SerializedName("read_time") private int readTime;
    private List<Goods> goods;
    @SerializedName("attachmentlist") private List<Attachment> attachmentList;
    @SerializedName("process") private List<Process> processList;

    /**
     * Passes the varargs unchanged to RxBusEntity.
     */
    public Purchase(int... status) {
        super(status);
    }

    public int getId() {
        return id;
    }

    public byte getStatus() {
        return status;
    }

    public boolean isUrgency() {
        // Only a stored 1 counts as urgent.
        return isUrgency == 1;
    }

    public String getCode() {
        return code;
    }

    public String getPlanMoney() {
        return planMoney;
    }

    public String getRemark() {
        return remark;
    }

    public CharSequence getCreateTime() {
        // Seconds widened to long milliseconds, so large times do not overflow int arithmetic.
        return DateFormat.format("yyyy年MM月dd日", createTime * 1000L);
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean isReaded() {
        // 0 means unread; any other value means read.
        return readTime != 0;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public String getFinancialTypeName() {
        return financialTypeName;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<Process> getProcessList() {
        return processList;
    }

    /**
     * One purchased item. Every field is final and is set once, by either the public constructor
     * or the Parcel constructor.
     */
    public static final class Goods implements Parcelable {

        private final String title;
        private final String brand;
        private final String standard;
        private final int number;
        @SerializedName("highest_price") private final String highestPrice;
        private final String money;
        @SerializedName("last_purchase_time") private final int lastPurchaseTime;
        @SerializedName("providing_unit") private final String providingUnit;
        /**
         * Gson matches the JSON key exactly as written in the annotation, so that text must stay
         * as the server sends it even though the field name differs.
         */
        @SerializedName("providing_persion") private final String providingPerson;
        @SerializedName("providing_tel") private final String providingTel;

        /**
         * Takes the fields in the same order they are parcelled; lastPurchaseTime is in seconds,
         * as getLastPurchaseTime expects.
         */
        public Goods(String title, String brand, String standard, int number, String highestPrice, String money, int lastPurchaseTime, String providingUnit, String providingPerson, String providingTel) {
            this.title = title;
            this.brand = brand;
            this.standard = standard;
            this.number = number;
            this.highestPrice = highestPrice;
            this.money = money;
            this.lastPurchaseTime = lastPurchaseTime;
            this.providingUnit = providingUnit;
            this.providingPerson = providingPerson;
            this.providingTel = providingTel;
        }

        public String getTitle() {
            return title;
        }

        public String getBrand() {
            return brand;
        }

        public String getStandard() {
            return standard;
        }

        public int getNumber() {
            return number;
        }

        public String getHighestPrice() {
            return highestPrice;
        }

        public String getMoney() {
            return money;
        }

        public CharSequence getLastPurchaseTime() {
            // Formats the stored seconds with hours and minutes; callers that need the raw number
            // use getOriginalLastPurchaseTime instead.
            return DateFormat.format("yyyy-MM-dd HH:mm", lastPurchaseTime * 1000L);
        }

        /**
         * Returns the raw seconds, such as a value to pass back into the public constructor.
         */
        public int getOriginalLastPurchaseTime() {
            return lastPurchaseTime;
        }

        public String getProvidingUnit() {
            return providingUnit;
        }

        public String getProvidingPerson() {
            return providingPerson;
        }

        public String getProvidingTel() {
            return providingTel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel reads by position, so this order must match Goods(Parcel) exactly; swapping
            // two writeString calls would silently swap those fields.
            dest.writeString(this.title);
            dest.writeString(this.brand);
            dest.writeString(this.standard);
            dest.writeInt(this.number);
            dest.writeString(this.highestPrice);
            dest.writeString(this.money);
            dest.writeInt(this.lastPurchaseTime);
            dest.writeString(this.providingUnit);
            dest.writeString(this.providingPerson);
            dest.writeString(this.providingTel);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        private Goods(Parcel in) {
            this.title = in.readString();
            this.brand = in.readString();
            this.standard = in.readString();
            this.number = in.readInt();
            this.highestPrice = in.readString();
            this.money = in.readString();
            this.lastPurchaseTime = in.readInt();
            this.providingUnit = in.readString();
            this.providingPerson = in.readString();
            this.providingTel = in.readString();
        }

        /**
         * Rebuilds Goods from a Parcel through the private constructor; newArray creates typed
         * arrays.
         */
        public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
            @Override
            public Goods createFromParcel(Parcel source) {
                return new Goods(source);
            }

            @Override
            public Goods[] newArray(int size) {
                return new Goods[size];
            }
        };
    }
}

/*
 * Holds one approval record mapped from JSON through the SerializedName keys, together with its
 * form rows (Item) and its process list. Items nest, because each row can hold groups of child
 * rows. Getters return the parsed values unchanged, except the creation time, which is turned from
 * epoch seconds into a formatted date. The class extends RxBusEntity and hands its varargs
 * constructor arguments straight to it.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Approval extends RxBusEntity {

    public static final String   ID               = "id";
    public static final String   STATUS           = "status";

    public static final int      STATUS_MY        = 0;
    public static final int      STATUS_UNPROCESSED = 1;
    public static final int      STATUS_PROCESSED = 2;

    /**
     * Indexed by the STATUS_ codes above, so STATUS_MY (0), STATUS_UNPROCESSED (1) and
     * STATUS_PROCESSED (2) pick the matching tab title; the order must stay in step with those
     * constants.
     */
    public static final String[] STATUS_TITLES    = new String[] { "我的审批", "未处理", "已处理" };

    @SerializedName (value = "approval_id")
    private int                  id;

    @SerializedName (value = "process_id")
    private int                  processId;

    private String               title;

    @SerializedName (value = "create_user_name")
    private String               realname;

    @SerializedName (value = "create_time")
    private int                  createTime;

    @SerializedName (value = "approval_status")
    private int                  status;

    @SerializedName (value = "template_name")
    private String               templateName;

    private List<Item>           detail;

    @SerializedName (value = "process")
    private List<Process>        processList;

    /**
     * The field codes go unchanged to RxBusEntity; this class adds no logic of its own here.
     */
    public Approval(int... fields) {
        super(fields);
    }

    public int getId() {
        return id;
    }

    public int getProcessId() {
        return processId;
    }

    public String getTitle() {
        return title;
    }

    public String getRealname() {
        return realname;
    }

    /**
     * createTime holds epoch seconds. Multiplying by the long literal 1000l widens the product to
     * long before it can overflow: 1500000000 * 1000 would wrap as an int, but as a long it gives
     * 1500000000000 ms.
     */
    public CharSequence getCreateTime() {
        return DateFormat.format("yyyy年MM月dd日", createTime * 1000l);
    }

    public int getStatus() {
        return status;
    }

    public String getTemplateName() {
        return templateName;
    }

    public List<Item> getDetail() {
        return detail;
    }

    public List<Process> getProcessList() {
        return processList;
    }

    public static class Item {

        private int           id;
        private String        label;
        private String        type;
        /**
         * Kept as a raw JsonElement so a row can carry a string, a number, an array or an object,
         * depending on its type.
         */
        private JsonElement   value;
        private int           editable;

        /**
         * Each inner list is one repeated group of child rows, so a row of repeating entries
         * yields one inner list per entry.
         */
        private List<List<Item>> children;

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public JsonElement getValue() {
            return value;
        }

        /**
         * Any positive flag counts as editable; 0 or a negative value means read-only.
         */
        public boolean editable() {
            return editable > 0;
        }

        public List<List<Item>> getChildren() {
            return children;
        }
    }
}

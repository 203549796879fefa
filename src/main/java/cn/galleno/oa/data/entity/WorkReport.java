/*
 * Holds one work report as parsed from JSON by Gson and turns its raw fields into display text.
 * Times arrive as Unix seconds, and each getter casts to long before multiplying by 1000 so that
 * large values do not overflow int. The numeric type, 1 to 4 in every switch here, picks the title
 * wording and the prefixes of the plan and summary labels. The instance label getters delegate to
 * the static builders, so a caller can label a type without having a report object.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.Calendar;
import java.util.List;

public final class WorkReport extends RxBusEntity {

    public static final String ID = "id";
    public static final String STATUS = "status";

    /**
     * Index values into STATUS_TITLES: 0 picks the first title and 1 the second.
     */
    public static final int STATUS_MY = 0;
    public static final int STATUS_OTHERS = 1;

    public static final String[] STATUS_TITLES = {
            "我的汇报",
            "汇报给我"
    };

    public static final String[] TYPES = {
            "日报",
            "周报",
            "月报",
            "学期汇报"
    };

    private int id;

    /**
     * Report kind: the switches below handle 1 to 4, and any other value gets no kind-specific
     * text.
     */
    private byte type;

    @SerializedName("begin_time")
    private int beginTime;

    @SerializedName("end_time")
    private int endTime;

    private String plan;

    private String summary;

    @SerializedName("create_user_id")
    private int createUserId;

    @SerializedName("create_user_name")
    private String realname;

    @SerializedName("attachment")
    private List<Attachment> attachmentList;

    private List<Comment> comment;

    public WorkReport(int... args) {
        super(args);
    }

    public int getId() {
        return id;
    }

    public byte getType() {
        return type;
    }

    public CharSequence getPlanLabel() {
        return getPlanLabel(type);
    }

    public CharSequence getSummaryLabel() {
        return getSummaryLabel(type);
    }

    public CharSequence getTitle() {
        Calendar calendar = Calendar.getInstance();
        // The cast comes before the multiply: beginTime 3,000,000 gives 3,000,000,000 ms as a
        // long, which would overflow int's 2,147,483,647 limit.
        calendar.setTimeInMillis((long) beginTime * 1000);
        StringBuilder sb = new StringBuilder();
        // Every title opens with this particle, so an unknown type yields a title of just that one
        // character.
        sb.append("的");
        switch (type) {
            case 1:
                sb.append(getBeginTime());
                sb.append("日报");
                break;
            case 2:
                sb.append('第');
                // The week number comes from a default-locale Calendar, so the locale's first day
                // of the week can shift the count by one near a week boundary.
                sb.append(calendar.get(Calendar.WEEK_OF_YEAR));
                sb.append("周周报");
                break;
            case 3:
                // Calendar.MONTH is zero-based
                sb.append(calendar.get(Calendar.MONTH) + 1);
                sb.append("月月报");
                break;
            case 4:
                sb.append("学期汇报");
        }
        return sb;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getPlan() {
        return plan;
    }

    public String getSummary() {
        return summary;
    }

    public CharSequence getBeginTime() {
        return DateFormat.format("yyyy年MM月dd日", (long) beginTime * 1000);
    }

    public CharSequence getEndTime() {
        return DateFormat.format("yyyy年MM月dd日", (long) endTime * 1000);
    }

    public String getRealname() {
        return realname;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<Comment> getCommentList() {
        return comment;
    }

    /**
     * Appends the period prefix for the type, then always appends the common suffix; for type 0 or
     * 5 only the suffix is returned.
     */
    public static CharSequence getPlanLabel(byte type) {
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case 1:
                builder.append("今日");
                break;
            case 2:
                builder.append("本周");
                break;
            case 3:
                builder.append("本月");
                break;
            case 4:
                builder.append("本学期");
        }
        builder.append("工作计划：");

        return builder;
    }

    /**
     * Mirrors getPlanLabel but names the previous period (yesterday, last week, and so on) where
     * the plan label names the current one.
     */
    public static CharSequence getSummaryLabel(byte type) {
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case 1:
                builder.append("昨日");
                break;
            case 2:
                builder.append("上周");
                break;
            case 3:
                builder.append("上月");
                break;
            case 4:
                builder.append("上学期");
        }
        builder.append("工作总结：");

        return builder;
    }

    /**
     * One comment on a report; its time is also in Unix seconds and is shown as a date only.
     */
    public static final class Comment {

        private String content;

        @SerializedName("create_time")
        private int createTime;

        @SerializedName("user_name")
        private String realname;

        public String getContent() {
            return content;
        }

        public CharSequence getCreateTime() {
            return DateFormat.format("yyyy年MM月dd日", (long) createTime * 1000);
        }

        public String getRealname() {
            return realname;
        }

    }

}

/*
 * Models safety inspection data read by Gson. Check is one inspection's summary with its scores,
 * and Item is one scored line of a finished inspection. Tpl is a template line whose score and
 * description can be set on the device, and Location is a tree of places. Check.ID and
 * Location.LOCATION_ID are fixed key strings.
 */
package cn.galleno.oa.data.entity.safe;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Check {

    public static final String ID = "id";

    /**
     * The id is read from the JSON key check_id, not id.
     */
    @SerializedName("check_id")
    private int id;

    @SerializedName("check_time")
    private int checkTime;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("check_user")
    private String realname;

    @SerializedName("total_score")
    private int totalScore;

    @SerializedName("check_score")
    private int checkScore;

    public int getId() {
        return id;
    }

    /**
     * The location comes first, in brackets, followed by the year and month of checkTime, which is
     * scaled from seconds to milliseconds.
     */
    public String getTitle() {
        return String.format("【%s】%s安全检查",
                locationName,
                DateFormat.format("yyyy年MM月", (long) checkTime * 1000));
    }

    public String getRealname() {
        return realname;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getCheckScore() {
        return checkScore;
    }

    public static final class Item {

        private String name;

        private String location;

        /**
         * In both Item and Tpl the JSON key score fills totalScore, while in Item check_score
         * fills checkScore.
         */
        @SerializedName("score")
        private int totalScore;

        @SerializedName("check_score")
        private int checkScore;

        private String desc;

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public int getCheckScore() {
            return checkScore;
        }

        public String getDesc() {
            return desc;
        }

    }

    public static final class Tpl {

        private int id;

        private String name;

        private String location;

        @SerializedName("score")
        private int totalScore;

        /**
         * Boxed, so it can stay null until it is set or supplied, unlike the int scores elsewhere;
         * the setters make Tpl the one mutable type in this file.
         */
        private Integer checkScore;

        @SerializedName("desc")
        private String description;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLocation() {
            return location;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public Integer getCheckScore() {
            return checkScore;
        }

        public void setCheckScore(Integer checkScore) {
            this.checkScore = checkScore;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }

    public static final class Location {

        public static final String LOCATION_ID = "location_id";

        private int id;

        private String name;

        /**
         * Child locations of the same type, forming a tree of any depth.
         */
        private List<Location> sub;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Location> getSub() {
            return sub;
        }

    }

}

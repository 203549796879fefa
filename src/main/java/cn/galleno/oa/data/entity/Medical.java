/*
 * Holds one medical check record, a timestamp in seconds plus a nested map of measurements, and
 * turns it into display text. Getters either format one raw measurement or map a value to a
 * Chinese grade label. Each label has a matching color method that uses the same thresholds, so a
 * grade and its color always agree. Every getter except getYear reads medicalResultMap, so that
 * object must be set before any of them is called.
 */
package cn.galleno.oa.data.entity;

import android.support.annotation.ColorRes;
import android.text.format.DateFormat;

import cn.galleno.oa.R;

import java.util.Locale;

public final class Medical {

    /**
     * Indexed directly by bmiType; index NORMAL (0) is the only grade that getBmiColor shows as
     * green.
     */
    private static final String[] BMI_TYPES = {"正常", "低体重", "超重", "肥胖"};
    private static final int NORMAL = 0;

    private int time;
    private MedicalResultMap medicalResultMap;

    public CharSequence getYear() {
        // time holds seconds; multiplying by 1000L widens to long before the product, so a value
        // such as 1500000000 becomes 1500000000000 ms without int overflow.
        return DateFormat.format("yyyy", time * 1000L);
    }

    public String getHeight() {
        return Integer.toString(medicalResultMap.height);
    }

    public String getWeight() {
        // Locale.CHINA fixes '.' as the decimal separator and "%.1f" keeps one decimal, so 62.0f
        // prints as "62.0".
        return String.format(Locale.CHINA, "%.1f", medicalResultMap.weight);
    }

    public String getFvc() {
        return Integer.toString(medicalResultMap.fvc);
    }

    public String getLeftVision() {
        return String.format(Locale.CHINA, "%.1f", medicalResultMap.leftVision);
    }

    public String getRightVision() {
        return String.format(Locale.CHINA, "%.1f", medicalResultMap.rightVision);
    }

    public String getBmiScore() {
        // Values 0 to 3 pick the label at the same index; any other bmiType falls through to the
        // empty string instead of indexing out of range.
        switch (medicalResultMap.bmiType){
            case NORMAL:
                return BMI_TYPES[NORMAL];
            case 1:
                return BMI_TYPES[1];
            case 2:
                return BMI_TYPES[2];
            case 3:
                return BMI_TYPES[3];
        }
        return "";
    }

    @ColorRes
    public int getBmiColor() {
        // Only type 0 is green; types 1 to 3 and any unknown value are red.
        if (medicalResultMap.bmiType == NORMAL) {
            return R.color.green;
        }
        return android.R.color.holo_red_light;
    }

    public String getFvcScore() {
        // Checks run from the highest band down, so the first match wins: 80 gives "良好" and 59
        // gives "不及格".
        if (medicalResultMap.fvcScore >= 90) {
            return "优秀";
        }
        if (medicalResultMap.fvcScore >= 75) {
            return "良好";
        }
        if (medicalResultMap.fvcScore >= 60) {
            return "合格";
        }
        return "不及格";
    }

    @ColorRes
    public int getFvcColor() {
        // The 60 cut-off matches the lowest passing band in getFvcScore.
        if (medicalResultMap.fvcScore >= 60) {
            return R.color.green;
        }
        return android.R.color.holo_red_light;
    }

    public String getLeftVisionScore() {
        return getVisionScore(medicalResultMap.leftVision);
    }

    @ColorRes
    public int getLeftVisionColor() {
        return getVisionColor(medicalResultMap.leftVision);
    }

    public String getRightVisionScore() {
        return getVisionScore(medicalResultMap.rightVision);
    }

    @ColorRes
    public int getRightVisionColor() {
        return getVisionColor(medicalResultMap.rightVision);
    }

    @ColorRes
    private static int getVisionColor(float vision) {
        // The float is widened to double, and 4.9f is slightly above 4.9, so a stored 4.9 counts
        // as normal. Keep this threshold in step with getVisionScore.
        if (vision < 4.9) {
            return android.R.color.holo_red_light;
        }
        return R.color.green;
    }

    /**
     * Uses the same 4.9 cut-off as getVisionColor: 4.8 gives "近视" and 5.0 gives "正常".
     */
    private static String getVisionScore(float vision) {
        if (vision < 4.9) {
            return "近视";
        }
        return "正常";
    }

    /**
     * Holds the raw results that the outer getters format; it has no accessors, so only Medical
     * reads these fields.
     */
    private static final class MedicalResultMap {
        private int height;
        private float weight;
        private float leftVision;
        private float rightVision;
        private int fvc;
        private int bmiType;
        private int fvcScore;
    }
}

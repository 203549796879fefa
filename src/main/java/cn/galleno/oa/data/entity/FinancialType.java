/*
 * Holds one financial type's id and name, read by Gson from the financial_type and
 * financial_type_name keys.
 */
package cn.galleno.oa.data.entity;

import com.google.gson.annotations.SerializedName;

public final class FinancialType {

    @SerializedName("financial_type")
    private int id;
    @SerializedName("financial_type_name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

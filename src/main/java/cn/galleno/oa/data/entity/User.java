/*
 * Holds a user's id, real name, phone, and QQ and Weibo open ids as read-only fields, with
 * underscore JSON keys mapped to camel-case fields.
 */
package cn.galleno.oa.data.entity;

import com.google.gson.annotations.SerializedName;

public class User {

    private int id;
    private String realname;
    private String phone;
    /**
     * Gson fills these from the qq_openid and weibo_openid keys, so the annotation text must match
     * the JSON exactly.
     */
    @SerializedName("qq_openid") private String qqOpenId;
    @SerializedName("weibo_openid") private String weiboOpenId;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getPhone() {
        return phone;
    }

    public String getQQOpenId() {
        return qqOpenId;
    }

    public String getWeiboOpenId() {
        return weiboOpenId;
    }

}

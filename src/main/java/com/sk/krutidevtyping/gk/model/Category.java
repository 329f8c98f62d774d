package com.sk.krutidevtyping.gk.model;

import com.google.gson.annotations.SerializedName;

/**
 * One GK category as the server lists it; the create and delete replies carry the success flag
 * and message.
 */
public class Category {
    /**
     * Absent from the items of a list reply, where Gson leaves them false and null; only the
     * create and delete replies fill them.
     */
    @SerializedName("success")
    boolean success;

    @SerializedName("message")
    String message;

    @SerializedName("catId")
    private String catId;

    @SerializedName("catTitle")
    private String catTitle;

    /**
     * Only the image's file name; the adapter joins it to the uploads path.
     */
    @SerializedName("catImg")
    private String catImgUrl;

    public String getCatId() {
        return catId;
    }

    public String getCatTitle() {
        return catTitle;
    }

    public String getCatImgUrl() {
        return catImgUrl;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

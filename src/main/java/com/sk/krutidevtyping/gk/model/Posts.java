package com.sk.krutidevtyping.gk.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A post of a category (type "1" text with image, "2" quiz, "3" web page, "4" YouTube video), or
 * one question of a quiz; the create and delete replies carry the success flag and message.
 * Serializable so it can travel as the "posts" extra.
 */
public class Posts implements Serializable {
    /**
     * Every field is a String, boolean or long, which keeps the class serializable for the extra;
     * a new field must be serializable too.
     */
    @SerializedName("success")
    boolean success;

    /**
     * Like success, filled only by the create and delete replies; a listed post leaves it null.
     */
    @SerializedName("message")
    String message;

    @SerializedName("id")
    private String id;

    @SerializedName("postTitle")
    private String postTitle;

    /**
     * The text of a post, the address of a web post, or the video id of a video post.
     */
    @SerializedName("postDesc")
    private String postDesc;

    /**
     * Only the image's file name; it is joined to the uploads path.
     */
    @SerializedName("postImg")
    private String postImg;

    /**
     * Compared with the Constants post types to choose the screen; any type other than quiz, web
     * and video shows the text post.
     */
    @SerializedName("type")
    private String type;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    @SerializedName("timeCreated")
    private String timeCreated;

    /**
     * A quiz's time in milliseconds.
     */
    @SerializedName("mainQuizTime")
    private long mainQuizTime;

    /**
     * Filled for a quiz question; the four options below are its choices, and ansOption holds the
     * text of one of them.
     */
    @SerializedName("quizQuestion")
    private String quizQuestion;

    @SerializedName("firstOption")
    private String firstOption;

    @SerializedName("secondOption")
    private String secondOption;

    @SerializedName("thirdOption")
    private String thirdOption;

    @SerializedName("fourthOption")
    private String fourthOption;

    /**
     * The text of the right option.
     */
    @SerializedName("ansOption")
    private String ansOption;

    public String getId() {
        return id;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostDesc() {
        return postDesc;
    }

    public String getPostImg() {
        return postImg;
    }

    public String getType() {
        return type;
    }

    public String getTimeCreated() {
        return timeCreated;
    }

    public long getMainQuizTime() {
        return mainQuizTime;
    }

    public String getQuizQuestion() {
        return quizQuestion;
    }

    public String getFirstOption() {
        return firstOption;
    }

    public String getSecondOption() {
        return secondOption;
    }

    public String getThirdOption() {
        return thirdOption;
    }

    public String getFourthOption() {
        return fourthOption;
    }

    public String getAnsOption() {
        return ansOption;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

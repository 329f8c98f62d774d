/*
 * Declares the Retrofit endpoints for the app's server, each path relative to the base URL of the
 * Retrofit instance that creates the proxy. Writes use POST, either multipart (when a file is
 * uploaded) or form-url-encoded fields, and reads use GET with query parameters. Each method
 * returns a Call whose body Gson maps to a model such as Posts, Category, Ads, AppVersion or User.
 * Paged lists take a pageno, and a matching "total pages" endpoint returns the page count as a
 * plain String.
 */
package com.sk.krutidevtyping.gk.json;

import com.sk.krutidevtyping.gk.model.Ads;
import com.sk.krutidevtyping.gk.model.AppVersion;
import com.sk.krutidevtyping.gk.model.Category;
import com.sk.krutidevtyping.gk.model.Posts;
import com.sk.krutidevtyping.gk.model.User;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {
    /**
     * Multipart category creation: the image goes as a file part, and its name goes in a text part
     * called "file", matching the shape of createPost.
     */
    @Multipart
    @POST("login/createcat.php")
    Call<Category> uploadFile(@Part("catTitle") RequestBody title,
                             @Part MultipartBody.Part file,
                             @Part("file") RequestBody name);

    /**
     * Same path as uploadFile, but sends only form fields, with the image given as a string rather
     * than uploaded.
     */
    @FormUrlEncoded
    @POST("login/createcat.php")
    Call<Category> createCat(@Field("catTitle") String catTitle,
                             @Field("catImg") String catImg);

    @FormUrlEncoded
    @POST("login/createquiz.php")
    Call<Posts> createQuiz(@Field("catId") String catId,
                           @Field("postId") String postId,
                           @Field("quizQuestion") String quizQuestion,
                           @Field("firstOption") String firstOption,
                           @Field("secondOption") String secondOption,
                           @Field("thirdOption") String thirdOption,
                           @Field("fourthOption") String fourthOption,
                           @Field("ansOption") String ansOption);

    /**
     * createVideo, createPost and createMainQuiz all post to createpost.php with different field
     * sets, and each passes a "type" value alongside them.
     */
    @FormUrlEncoded
    @POST("login/createpost.php")
    Call<Posts> createVideo(@Field("catId") String catId,
                            @Field("title") String title,
                            @Field("desc") String desc,
                            @Field("type") String type);

    /**
     * Used by SendDescFragment; the unnamed MultipartBody.Part carries its own form name, while
     * the other parts take their names from the annotations.
     */
    @Multipart
    @POST("login/createpost.php")
    Call<Posts> createPost(@Part("catId") RequestBody catId,
                           @Part MultipartBody.Part file,
                           @Part("file") RequestBody name,
                           @Part("title") RequestBody title,
                           @Part("desc") RequestBody desc,
                           @Part("type") RequestBody type);

    /**
     * Sends the main-quiz time as a string field called mainQuizTime.
     */
    @FormUrlEncoded
    @POST("login/createpost.php")
    Call<Posts> createMainQuiz(@Field("catId") String catId,
                               @Field("title") String title,
                               @Field("mainQuizTime") String time,
                               @Field("type") String type);

    @FormUrlEncoded
    @POST("login/deletecategory.php")
    Call<Category> deleteCategory(@Field("catId") String catId);

    @FormUrlEncoded
    @POST("login/deleteposts.php")
    Call<Posts> deletePosts(@Field("catId") String catId,
                          @Field("postId") String postId,
                            @Field("type") String type);

    @FormUrlEncoded
    @POST("login/login.php")
    Call<User> setUser(@Field("user") String user,
                       @Field("email") String email,
                       @Field("photoUrl") String photoUrl,
                       @Field("uid") String uid);

    /**
     * pageno selects one page of results; getVideoTotalPages, with the same catId and type, gives
     * the page count.
     */
    @GET("login/readvideolist.php")
    Call<List<Posts>> readVideoList(@Query("catId") String catId,
                                    @Query("type") String type,
                                    @Query("pageno") int pageno);

    @GET("login/get_version.php")
    Call<AppVersion> getAppVersion();

    /**
     * Returns the page count as a raw String rather than a number, so callers must parse it
     * themselves.
     */
    @GET("login/videototalpages.php")
    Call<String> getVideoTotalPages(@Query("catId") String catId,
                                    @Query("type") String type);

    @GET("login/readcat.php")
    Call<List<Category>> readCat();

    @GET("login/readcat_total_pages.php")
    Call<String> readCatTotalPages();

    @GET("login/readads.php")
    Call<List<Ads>> readAds();

    /**
     * The on/off switches and interstitial timings go as int fields, matching the int fields of
     * the Ads model.
     */
    @FormUrlEncoded
    @POST("login/setads.php")
    Call<Ads> createAds(@Field("admobAppId") String admobAppId,
                        @Field("admobBoolean") int admobBoolean,
                        @Field("admobIntTime") int intTime,
                        @Field("admobBanner") String admobBanner,
                        @Field("admobInterstitial") String admobInterstitial,
                        @Field("facebookAppId") String fbAppId,
                        @Field("facebookBoolean") int fbBoolean,
                        @Field("facebookIntTime") int fbIntTime,
                        @Field("facebookBanner") String facebookBanner,
                        @Field("facebookInterstitial") String facebookInterstitial);

    /**
     * Pages through a category's posts; getPostsTotalPage gives the number of pages for the same
     * catId.
     */
    @GET("login/readposts.php")
    Call<List<Posts>> getPosts(@Query("catId") String selectedId,
                               @Query("pageno") int pageno);

    @GET("login/readquizlist.php")
    Call<List<Posts>> readQuizList(@Query("catId") String selectedId,
                                    @Query("postId") String postId);

    @GET("login/currentmainquizid.php")
    Call<Posts> getCurrentMainQuizId();

    @GET("login/poststotalpages.php")
    Call<String> getPostsTotalPage(@Query("catId") String catId);

    /**
     * Search is scoped to one category and paged; getSearchPostsTotalPages takes the same catId
     * and postTitle to size the paging.
     */
    @GET("login/searchposts.php")
    Call<List<Posts>> getSearchPosts(@Query("catId") String catId,
                               @Query("postTitle") String postTitle,
                               @Query("pageno") int pageno);

    @GET("login/searchpoststotalpages.php")
    Call<String> getSearchPostsTotalPages(@Query("catId") String catId,
                                          @Query("postTitle") String postTitle);

}

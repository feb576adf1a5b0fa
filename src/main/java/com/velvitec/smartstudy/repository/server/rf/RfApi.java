/*
 * Retrofit interface for the app's server endpoints: settings and version, token and sign-up,
 * profile read and multipart update, course, device and logout, boards and classes, discount,
 * question views and swipes, and OTP send and verify. The user-specific calls take the
 * Authorization value as a header parameter. The settings, token, sign-up and OTP calls take none.
 * Instances come from ApiClient.getClient().create(RfApi.class).
 */
package com.velvitec.smartstudy.repository.server.rf;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.model.LogOutModel;
import com.velvitec.smartstudy.model.SignUpModel;
import com.velvitec.smartstudy.presentation.boardselection.chooseclass.SubmitCourseModel;
import com.velvitec.smartstudy.presentation.dashboard.practicefragment.payment.cartdetails.model.GetDefaultDiscountResponse;
import com.velvitec.smartstudy.repository.RfSendOtpMsg.RfOtpMsg;
import com.velvitec.smartstudy.repository.pojo.RfGetSetting;
import com.velvitec.smartstudy.repository.pojo.rfboardmedium.RfGetBoardMedium;
import com.velvitec.smartstudy.repository.pojo.rfclass.RfClass;
import com.velvitec.smartstudy.repository.pojo.rfquestionviewcount.RfQuestionSeeCount;
import com.velvitec.smartstudy.repository.pojo.rfsignup.RfSignUp;
import com.velvitec.smartstudy.repository.pojo.rfsubmitcourse.RfSubmitCourse;
import com.velvitec.smartstudy.repository.pojo.rftoken.RfToken;
import com.velvitec.smartstudy.repository.pojo.rfupdateprofile.RfUpdateProfile;
import com.velvitec.smartstudy.repository.pojo.rfuserprofile.RfUserProfile;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface RfApi {

    /**
     * syncDate is passed as plain text, so its format is whatever the caller supplies.
     */
    @GET("api/settings/version")
    Call<RfGetSetting> updateVersion(@Query("id") String id, @Query("syncDate") String syncDate);

    @GET("api/settings")
    Call<RfGetSetting> rfGetSetting();

    @FormUrlEncoded
    @POST("token")
    Call<RfToken> performToken(@Field("DeviceID") String deviceId, @Field("username") String email,
                               @Field("password") String password, @Field("isMobileApp") boolean isMobileApp);

    @POST("api/account/signup")
    Call<RfSignUp> performSignUp(@Body SignUpModel model);

    @GET("api/account/profile")
    Call<RfUserProfile> getUserProfile(@Header("Authorization") String header);

    @Multipart
    @POST("api/account/profile")
    Call<RfUpdateProfile> updateUserProfile(@Header("Authorization") String header, @Part MultipartBody.Part image,
                                            @Part("BoardID") RequestBody boardId, @Part("MediumID") RequestBody mediumId,
                                            @Part("ClassID") RequestBody classId, @Part("CountryCode") RequestBody countryCode,
                                            @Part("Name") RequestBody userName, @Part("Mobile") RequestBody mobile);

    @POST("api/account/course")
    Call<RfSubmitCourse> updateCourse(@Header("Authorization") String header, @Body SubmitCourseModel model);

    /**
     * The body is a raw Gson JsonObject; DeviceRegister fills it with a single DeviceID property.
     */
    @POST("api/account/device")
    Call<ResponseBody> registerDevice(@Header("Authorization") String header, @Body JsonObject body);

    @POST("api/account/logout")
    Call<ResponseBody> logOut(@Header("Authorization") String header, @Body LogOutModel model);

    @GET("api/boards")
    Call<RfGetBoardMedium> getBoardMedium(@Header("Authorization") String header);

    /**
     * boardId and mediumId are appended as URL query parameters; Retrofit omits a query parameter
     * whose value is null.
     */
    @GET("api/classes")
    Call<RfClass> getClass(@Header("Authorization") String header, @Query("boardId") String boardId,
                           @Query("mediumId") String mediumId);

    @GET("api/discount")
    Call<GetDefaultDiscountResponse> rfDefaultDiscount(@Header("Authorization") String header, @Query("itemId") String itemId,
                                                       @Query("classId") String classId, @Query("syncDate") String syncDate,
                                                       @Query("deviceId") String deviceId, @Query("isMobileApp") boolean isMobileApp);

    /**
     * Takes a prebuilt RequestBody, so the caller sets the content type, as QuestionSwipeCountTask
     * does for the swipes call.
     */
    @POST("api/questions/views")
    Call<RfQuestionSeeCount> rfQuestionSeeCount(@Header("Authorization") String header, @Body RequestBody questionIds);

    @POST("api/questions/swipes")
    Call<ResponseBody> questionSwipeCount(@Header("Authorization") String header, @Body RequestBody json);

    @GET("api/otp/send")
    Call<RfOtpMsg> sendOtpMessage(@Query("mobile") String mobile);

    /**
     * mobile is the digits-only country code plus number built by VerifyOtpWithMsgActivity; the
     * reply's type decides success.
     */
    @GET("api/otp/verify")
    Call<RfOtpMsg> verifyOtpMessage(@Query("mobile") String mobile, @Query("otp") String otp);
}

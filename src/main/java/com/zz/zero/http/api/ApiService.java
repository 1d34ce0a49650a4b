/*
 * Declares the app's server endpoints for Retrofit, which turns each method into an HTTP call
 * whose path is resolved against the base URL of whatever Retrofit instance creates this
 * interface. Every call returns an RxJava Observable of BaseResponse, so nothing is sent until
 * something subscribes, and each subscription sends a fresh request; LoadObserver is the observer
 * written to consume these emissions. Most account calls take a caller-built RequestBody plus the
 * session token as a "token" header. The example calls (the test methods and getList) instead take
 * HashMaps such as those Mobile builds, sent as query strings, form fields or multipart parts.
 */
package com.zz.zero.http.api;

import com.zz.zero.http.base.BaseResponse;
import com.zz.zero.http.bean.ExampleBean;
import com.zz.zero.http.bean.ExampleFileBean;
import com.zz.zero.http.bean.ExampleListBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Paths without a leading slash are appended to the base URL's own path, but queryOrder's path
 * starts with "/", so Retrofit resolves it from the host root and drops any path the base URL
 * carries: with a base URL ending in /v1/, my/user-info lands under /v1/ while queryOrder lands at
 * /api/my/query-order on the same host. A null token makes Retrofit leave the token header out
 * rather than send it empty. Calls typed as bare BaseResponse leave the data untyped, while the
 * example calls name ExampleBean, ExampleFileBean or a list of ExampleListBean so the response
 * converter builds those types. testPostJson and testLogin hit the same api/postJson endpoint with
 * the same signature.
 */
public interface ApiService {


    /**
     * 发送登录验证码
     */
    @POST("sms/send-login-sms")
    Observable<BaseResponse> getCode(@Body RequestBody requestBody);

    /**
     * 一键登录
     */
    @POST("api/one-key-login")
    Observable<BaseResponse> oneKeyLogin(@Body RequestBody requestBody);


    /**
     * 提交反馈
     */
    @POST("my/commit-feedback")
    Observable<BaseResponse> commitFeedBack(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 反馈记录
     */
    @GET("my/feedback-detail-list")
    Observable<BaseResponse> feedbackDetail(@Header("token") String token);


    /**
     * 校验登录验证码
     */
    @POST("sms/verify-login-sms")
    Observable<BaseResponse> checkCode(@Body RequestBody requestBody);

    /**
     * 我的亲友列表
     */
    @POST("care/my-friends-list")
    Observable<BaseResponse> myFriendsList(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 添加亲友
     */
    @POST("index/add-friends")
    Observable<BaseResponse> addFriends(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 处理消息
     */
    @POST("my/handle-msg")
    Observable<BaseResponse> handleMsg(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 亲友位置列表
     */
    @POST("index/get-friends-location-list")
    Observable<BaseResponse> getFriendLocationList(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 保存亲友备注
     */
    @POST("index/save-friends-remark")
    Observable<BaseResponse> saveFriendsRemark(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 同步位置
     */
    @POST("sync/sync-user-location")
    Observable<BaseResponse> synUserLocation(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * get Key-value
     */
    @GET("api/get")
    Observable<BaseResponse<ExampleBean>> testGet(@QueryMap HashMap<String, Object> options);

    /**
     * DELETE key-value
     */
    @DELETE("api/delete")
    Observable<BaseResponse<ExampleBean>> testDelete(@QueryMap HashMap<String, Object> options);


    /**
     * post RequestBody
     */
    @POST("api/postJson")
    Observable<BaseResponse<ExampleBean>> testPostJson(@Body RequestBody requestBody);

    /**
     * post key-value
     */

    @FormUrlEncoded
    @POST("api/post")
    Observable<BaseResponse> testPost(@FieldMap HashMap<String, Object> options);


    /**
     * post (RequestBody)
     */
    @POST("api/postJson")
    Observable<BaseResponse<ExampleBean>> testLogin(@Body RequestBody requestBody);


    /**
     * PUT key-value
     */
    @FormUrlEncoded
    @PUT("api/put")
    Observable<BaseResponse> testPut(@FieldMap HashMap<String, Object> options);


    /**
     * 上传图片
     * @Multipart用来说明此次请求是文件上传请求,
     * @Part MultipartBody.Part file参数。
     * @param file        file
     * @param description description
     */
    @Multipart
    @POST("api/uploadFile")
    Observable<BaseResponse<ExampleFileBean>> testUploadFile(@Part MultipartBody.Part file, @PartMap HashMap<String, Object> description);

    /**
     * Sends the map as URL query parameters, each value turned into text, so the map from
     * Mobile.getList(2, 20) becomes page=2 and pageNum=20 in the query string (their order follows
     * HashMap iteration). The data comes back typed as a list of ExampleListBean. Retrofit rejects
     * a null key or value in a QueryMap with IllegalArgumentException.
     */
    @GET("api/getList")
    Observable<BaseResponse<List<ExampleListBean>>> getList(@QueryMap HashMap<String, Object> options);


    /**
     * 查询亲友的位置提醒列表
     */
    @POST("care/get-friend-position-mention-list")
    Observable<BaseResponse> getPositionMentionList(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 删除提醒
     */

    @POST("care/delete-friend-position-mention")
    Observable<BaseResponse> deletePositionMention(@Body RequestBody body, @Header("token") String token);

    /**
     * 添加提醒
     */
    @POST("care/add-friend-position-mention")
    Observable<BaseResponse> addPositionMention(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 查询历史位置
     */
    @POST("index/get-friends-location-history")
    Observable<BaseResponse> locationHistory(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 删除亲友
     */
    @POST("care/delete-friend")
    Observable<BaseResponse> delereFriend(@Body RequestBody body, @Header("token") String token);

    /**
     * 获取配置
     */
    @POST("config/get-add-friend-page-config")
    Observable<BaseResponse> addFriendPageConfig(@Body RequestBody body, @Header("token") String token);

    /**
     * 获取配置
     */
    @POST("config/get-personal-center-page-config")
    Observable<BaseResponse> getPersonalCenterPageConfig(@Body RequestBody body, @Header("token") String token);

    /**
     * 设置亲友为紧急联系人
     */
    @POST("care/set-emergency")
    Observable<BaseResponse> setEmergency(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 取消亲友紧急联系人
     */
    @POST("care/cancel-emergency")
    Observable<BaseResponse> cancelCareEmergency(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 查询我设置的紧急联系人
     */
    @POST("security/my-emergency-contact-list")
    Observable<BaseResponse> contactList(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 添加紧急联系人
     */
    @POST("security/add-emergency")
    Observable<BaseResponse> addEmergency(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 删除紧急联系人
     */
    @POST("security/cancel-emergency")
    Observable<BaseResponse> cancelEmergency(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 一键求助
     */
    @POST("security/send-emergency-help")
    Observable<BaseResponse> sendEmergencyHelp(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 会员价格及权益
     */
    @POST("my/query-vip-benefits")
    Observable<BaseResponse> queryVipBenefits(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 会员价格
     */
    @POST("my/query-vip-prices")
    Observable<BaseResponse> vipPrices(@Body RequestBody requestBody, @Header("token") String token);


    /**
     * 我的消息列表
     */
    @POST("my/my-msg-list")
    Observable<BaseResponse> myMsgList(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 跑马灯
     */
    @POST("my/query-open-vip-marquee-list")
    Observable<BaseResponse> vipMarqueeList(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 创建订单
     */
    @POST("my/create-order")
    Observable<BaseResponse> createOrderAL(@Body RequestBody requestBody, @Header("token") String token);

    /**
     * 一键登录成功，回传授权码
     */
    @POST("api/flash-token-to-mobile")
    Observable<BaseResponse> flashokenToMobile(@Body RequestBody requestBody);

    /**
     * 刷新用户信息
     */
    @GET("my/user-info")
    Observable<BaseResponse> getUserInfo(@Header("token") String token);


    /**
     * 查询订单
     */
    @POST("/api/my/query-order")
    Observable<BaseResponse> queryOrder(@Body RequestBody body, @Header("token") String token);
}

/*
 * Declares the community backend's HTTP endpoints as Retrofit methods, each returning an RxJava
 * Observable that emits the converted response body. ServiceProvider binds this interface to the
 * API base URL through ApiClient, so calls go out on the client that ApiClient configures. Paths
 * with a leading slash resolve from the host root and the others resolve relative to the base URL.
 * Both land on the same address while the base URL has no path.
 */
package com.zalnetro.network;

import io.reactivex.Observable;

import android.util.ArrayMap;

import com.zalnetro.base.BaseResponse;
import com.zalnetro.community.model.ApplyJoinCommunityResultEntity;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.community.model.CommunityPostEntity;
import com.zalnetro.community.model.NewCircleResponse;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.communitymanage.model.AllUserListModel;
import com.zalnetro.communitymanage.model.ApplyJoinListModel;
import com.zalnetro.communitymanage.model.MemberListEntity;
import com.zalnetro.entity.UploadFileEntity;
import com.zalnetro.home.model.CommunityContentListEntity;
import com.zalnetro.home.model.MessageTabListEntity;
import com.zalnetro.home.model.TribeMineResponse;
import com.zalnetro.home.model.TribeResponse;
import com.zalnetro.message.model.MessageListEntity;
import com.zalnetro.post.model.MinePostListEntity;
import com.zalnetro.post.model.MyCollectionListEntity;
import com.zalnetro.post.model.PostCollectRespEntity;
import com.zalnetro.post.model.PostDetailEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.PostMessageResultEntity;
import com.zalnetro.post.model.PostReplyEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;
import com.zalnetro.retrofit.model.ResEntity;
import com.zalnetro.settings.model.FeedbackModel;
import com.zalnetro.update.AppUpdateModel;
import com.zalnetro.user.login.model.LoginSyncRespModel;
import com.zalnetro.user.login.model.UserInfoRespModel;
import com.zalnetro.utils.model.UploadFileResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * Sends no body or parameters, so the server can only identify the session from the
     * Authorization header that HeaderInterceptor adds.
     */
    @POST("/zy-sns/v1/app/refreshToken")
    Observable<LoginSyncRespModel> refreshToken();

    /**
     * An int cannot be null, so the type parameter is always present in the URL, as in ?type=2.
     */
    @GET("zy-sns/v1/app/notice/readByType")
    Observable<MessageListEntity> getNoticesByType(@Query("type") int type);

    /**
     * Both values go out as query parameters, for example platform=1&version=42 for platform 1 and
     * version code 42.
     */
    @GET("zy-sns/v1/app/appSync")
    Observable<AppUpdateModel> checkAppUpdate(@Query("platform") int platform,
                                     @Query("version") int versionCode);

    /**
     * page and limit are passed straight through, and this interface sets no defaults or bounds.
     */
    @GET("zy-sns/v1/app/notice/list")
    Observable<MessageListEntity> getNoticeList(@Query("type") int type,
                                       @Query("page") int page,
                                       @Query("limit") int limit);
    
    /**
     * isGood is an int flag sent as given, and the list comes wrapped in ResEntity.
     */
    @GET("zy-sns/v1/app/post/list")
    Observable<ResEntity<CommunityPostEntity>> getPostList(@Query("circleId") int circleId,
                                                  @Query("isGood") int isGood,
                                                  @Query("page") int page,
                                                  @Query("limit") int limit);
    
    @GET("zy-sns/v1/app/circle/user/members")
    Observable<MemberListEntity> getCircleMembers(@Query("circleId") int circleId,
                                         @Query("sort") String sort,
                                         @Query("page") int page);
    
    /**
     * Deletion is a GET keyed by nid, with the long id written in decimal.
     */
    @GET("zy-sns/v1/app/notice/delete")
    Observable<MessageListEntity> deleteNotice(@Query("nid") long id);
    
    @GET("zy-sns/v1/app/comment/list")
    Observable<CommentListEntity> getCommentList(@Query("postId") long postId,
                                        @Query("page") int page,
                                        @Query("limit") int limit);
    
    @FormUrlEncoded
    @POST("/zy-sns/v1/app/syncInfo")
    Observable<LoginSyncRespModel> syncUserInfo(@FieldMap ArrayMap<String, String> entity);

    @GET("/zy-sns/v1/app/user/info")
    Observable<UserInfoRespModel> getUserInfo(@Query("uid") String uid);

    /**
     * Paging here is by cursor instead of page number. A null cursor or tab is left out of the
     * query.
     */
    @GET("zy-sns/v1/app/feed/list")
    Observable<ResEntity<CommunityContentListEntity>> getFeedList(@Query("cursor") String cursor, @Query("tab") String tab);

    /**
     * Each map entry becomes its own query parameter, with the value's string form as its text.
     */
    @GET("zy-sns/v1/app/notice/noRead")
    Observable<MessageTabListEntity> getUnreadNotices(@QueryMap Map<String, Object> params);

    /**
     * The RequestBody is sent exactly as the caller built it, so the caller sets the content type
     * and the encoding.
     */
    @POST("zy-sns/v1/app/circle/user/save")
    Observable<ResEntity<ApplyJoinCommunityResultEntity>> joinCircle(@Body RequestBody body);

    /**
     * Multipart upload of a single part. The same path is declared again as uploadFile with a
     * different response type.
     */
    @Multipart
    @POST("/zy-sns/v1/app/material/upload")
    Observable<UploadFileResponse> uploadMaterial(@Part MultipartBody.Part file);

    @GET("zy-sns/v1/app/circle/mine")
    Observable<TribeMineResponse> getMyCircles();

    @GET("zy-sns/v1/app/circle/info")
    Observable<ResEntity<TribeEntity>> getCircleInfo(@Query("circleId") int circleId);

    /**
     * postId is a long, while the circle endpoints mostly take int ids.
     */
    @GET("zy-sns/v1/app/post/info")
    Observable<ResEntity<PostDetailEntity>> getPostDetail(@Query("postId") long postId);
    
    @POST("/zy-sns/v1/app/user/save")
    Observable<UserInfoRespModel> saveUserInfo(@Body ArrayMap<String, String> entity);
    
    /**
     * Caller-built body, like the other RequestBody endpoints, so its format is fixed where the
     * body is created.
     */
    @POST("zy-sns/v1/app/post/save")
    Observable<ResEntity<PostMessageResultEntity>> savePost(@Body RequestBody body);
    
    @Multipart
    @POST("zy-sns/v1/app/material/upload")
    Observable<ResEntity<UploadFileEntity>> uploadFile(@Part MultipartBody.Part file);
    
    @GET("zy-sns/v1/app/circle/recommend")
    Observable<TribeResponse> getRecommendedCircles();
    
    @GET("zy-sns/v1/app/circle/user/summary")
    Observable<AllUserListModel> getCircleUserSummary(@Query("circleId") int circleId);
    
    @GET("zy-sns/v1/app/circle/user/joinList")
    Observable<ApplyJoinListModel> getCircleJoinList(@Query("circleId") long circleId);
    
    @POST("/zy-sns/v1/app/circle/save")
    Observable<NewCircleResponse> saveCircle(@Body ArrayMap<String, String> entity);
    
    @POST("zy-sns/v1/app/comment/save")
    Observable<ResEntity<PostReplyEntity>> saveComment(@Body RequestBody body);
    
    @GET("zy-sns/v1/app/circle/user/listBan")
    Observable<ApplyJoinListModel> getBannedUsers(@Query("circleId") int circleId);
    
    /**
     * Same path as banCircleUser, which takes a RequestBody and parses the reply as a different
     * type.
     */
    @POST("zy-sns/v1/app/circle/user/ban")
    Observable<BaseResponse> banUser(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/like/save")
    Observable<ResEntity<PostLikeEntity>> saveLike(@Body RequestBody body);

    @GET("zy-sns/v1/app/post/mine")
    Observable<ResEntity<MinePostListEntity>> getMyPosts(@Query("page") int page);

    @POST("zy-sns/v1/app/circle/user/removeBan")
    Observable<BaseResponse> unbanUser(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/post/setGood")
    Observable<ResEntity<PostOperationEntity>> setPostGood(@Body RequestBody requestBody);

    @GET("zy-sns/v1/app/collect/mine")
    Observable<ResEntity<MyCollectionListEntity>> getMyCollections(@Query("page") int page);

    /**
     * Same path as collectPostWithResult. The two differ only in the body's response type.
     */
    @POST("zy-sns/v1/app/collect/save")
    Observable<ResEntity<PostOperationEntity>> collectPost(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/post/removeGood")
    Observable<ResEntity<PostOperationEntity>> removeGoodPost(@Body RequestBody requestBody);

    /**
     * Parses the collect reply as PostCollectRespEntity instead of the ResEntity wrapper.
     */
    @POST("zy-sns/v1/app/collect/save")
    Observable<PostCollectRespEntity> collectPostWithResult(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/circle/user/ban")
    Observable<ResEntity<PostOperationEntity>> banCircleUser(@Body RequestBody requestBody);

    /**
     * Map body, serialised by the converter the same way as saveUserInfo.
     */
    @POST("zy-sns/v1/app/helper/clear")
    Observable<BaseResponse> clearHelper(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/post/remove")
    Observable<ResEntity<PostOperationEntity>> removePost(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/setNickname")
    Observable<ResEntity<PostOperationEntity>> setMemberNickname(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/exit")
    Observable<ResEntity<PostOperationEntity>> exitCircle(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/removeAdmin")
    Observable<ResEntity<PostOperationEntity>> removeAdmin(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/setAdmin")
    Observable<ResEntity<PostOperationEntity>> setAdmin(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/remove")
    Observable<ResEntity<PostOperationEntity>> removeCircleUser(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/audit")
    Observable<ResEntity<PostOperationEntity>> auditCircleUser(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/feedback/save")
    Observable<FeedbackModel> submitFeedback(@Body RequestBody requestBody);

    /**
     * A POST that returns share data, driven by fields in the caller's body.
     */
    @POST("zy-sns/v1/app/post/share")
    Observable<ShareInfoEntity> getPostShareInfo(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/post/shareDone")
    Observable<ShareSuccessModel> reportShareDone(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/share")
    Observable<ShareInfoEntity> getCircleShareInfo(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/update")
    Observable<ResEntity<PostOperationEntity>> updateCircle(@Body RequestBody requestBody);

    /**
     * The reply is parsed as BaseResponse, so only the common result fields are available.
     */
    @POST("zy-sns/v1/app/report/save")
    Observable<BaseResponse> reportContent(@Body RequestBody requestBody);
}

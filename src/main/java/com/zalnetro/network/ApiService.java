package com.zalnetro.network;

import a.a.l;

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
    @POST("/zy-sns/v1/app/refreshToken")
    l<LoginSyncRespModel> refreshToken();

    @GET("zy-sns/v1/app/notice/readByType")
    l<MessageListEntity> getNoticesByType(@Query("type") int type);

    @GET("zy-sns/v1/app/appSync")
    l<AppUpdateModel> checkAppUpdate(@Query("platform") int platform,
                                     @Query("version") int versionCode);

    @GET("zy-sns/v1/app/notice/list")
    l<MessageListEntity> getNoticeList(@Query("type") int type,
                                       @Query("page") int page,
                                       @Query("limit") int limit);
    
    @GET("zy-sns/v1/app/post/list")
    l<ResEntity<CommunityPostEntity>> getPostList(@Query("circleId") int circleId,
                                                  @Query("isGood") int isGood,
                                                  @Query("page") int page,
                                                  @Query("limit") int limit);
    
    @GET("zy-sns/v1/app/circle/user/members")
    l<MemberListEntity> getCircleMembers(@Query("circleId") int circleId,
                                         @Query("sort") String sort,
                                         @Query("page") int page);
    
    @GET("zy-sns/v1/app/notice/delete")
    l<MessageListEntity> deleteNotice(@Query("nid") long id);
    
    @GET("zy-sns/v1/app/comment/list")
    l<CommentListEntity> getCommentList(@Query("postId") long postId,
                                        @Query("page") int page,
                                        @Query("limit") int limit);
    
    @FormUrlEncoded
    @POST("/zy-sns/v1/app/syncInfo")
    l<LoginSyncRespModel> syncUserInfo(@FieldMap ArrayMap<String, String> entity);

    @GET("/zy-sns/v1/app/user/info")
    l<UserInfoRespModel> getUserInfo(@Query("uid") String uid);

    @GET("zy-sns/v1/app/feed/list")
    l<ResEntity<CommunityContentListEntity>> getFeedList(@Query("cursor") String cursor, @Query("tab") String tab);

    @GET("zy-sns/v1/app/notice/noRead")
    l<MessageTabListEntity> getUnreadNotices(@QueryMap Map<String, Object> params);

    @POST("zy-sns/v1/app/circle/user/save")
    l<ResEntity<ApplyJoinCommunityResultEntity>> joinCircle(@Body RequestBody body);

    @Multipart
    @POST("/zy-sns/v1/app/material/upload")
    l<UploadFileResponse> uploadMaterial(@Part MultipartBody.Part file);

    @GET("zy-sns/v1/app/circle/mine")
    l<TribeMineResponse> getMyCircles();

    @GET("zy-sns/v1/app/circle/info")
    l<ResEntity<TribeEntity>> getCircleInfo(@Query("circleId") int circleId);

    @GET("zy-sns/v1/app/post/info")
    l<ResEntity<PostDetailEntity>> getPostDetail(@Query("postId") long postId);
    
    @POST("/zy-sns/v1/app/user/save")
    l<UserInfoRespModel> saveUserInfo(@Body ArrayMap<String, String> entity);
    
    @POST("zy-sns/v1/app/post/save")
    l<ResEntity<PostMessageResultEntity>> savePost(@Body RequestBody body);
    
    @Multipart
    @POST("zy-sns/v1/app/material/upload")
    l<ResEntity<UploadFileEntity>> uploadFile(@Part MultipartBody.Part file);
    
    @GET("zy-sns/v1/app/circle/recommend")
    l<TribeResponse> getRecommendedCircles();
    
    @GET("zy-sns/v1/app/circle/user/summary")
    l<AllUserListModel> getCircleUserSummary(@Query("circleId") int circleId);
    
    @GET("zy-sns/v1/app/circle/user/joinList")
    l<ApplyJoinListModel> getCircleJoinList(@Query("circleId") long circleId);
    
    @POST("/zy-sns/v1/app/circle/save")
    l<NewCircleResponse> saveCircle(@Body ArrayMap<String, String> entity);
    
    @POST("zy-sns/v1/app/comment/save")
    l<ResEntity<PostReplyEntity>> saveComment(@Body RequestBody body);
    
    @GET("zy-sns/v1/app/circle/user/listBan")
    l<ApplyJoinListModel> getBannedUsers(@Query("circleId") int circleId);
    
    @POST("zy-sns/v1/app/circle/user/ban")
    l<BaseResponse> banUser(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/like/save")
    l<ResEntity<PostLikeEntity>> saveLike(@Body RequestBody body);

    @GET("zy-sns/v1/app/post/mine")
    l<ResEntity<MinePostListEntity>> getMyPosts(@Query("page") int page);

    @POST("zy-sns/v1/app/circle/user/removeBan")
    l<BaseResponse> unbanUser(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/post/setGood")
    l<ResEntity<PostOperationEntity>> setPostGood(@Body RequestBody requestBody);

    @GET("zy-sns/v1/app/collect/mine")
    l<ResEntity<MyCollectionListEntity>> getMyCollections(@Query("page") int page);

    @POST("zy-sns/v1/app/collect/save")
    l<ResEntity<PostOperationEntity>> collectPost(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/post/removeGood")
    l<ResEntity<PostOperationEntity>> removeGoodPost(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/collect/save")
    l<PostCollectRespEntity> collectPostWithResult(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/circle/user/ban")
    l<ResEntity<PostOperationEntity>> banCircleUser(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/helper/clear")
    l<BaseResponse> clearHelper(@Body ArrayMap<String, String> entity);

    @POST("zy-sns/v1/app/post/remove")
    l<ResEntity<PostOperationEntity>> removePost(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/setNickname")
    l<ResEntity<PostOperationEntity>> setMemberNickname(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/exit")
    l<ResEntity<PostOperationEntity>> exitCircle(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/removeAdmin")
    l<ResEntity<PostOperationEntity>> removeAdmin(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/setAdmin")
    l<ResEntity<PostOperationEntity>> setAdmin(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/remove")
    l<ResEntity<PostOperationEntity>> removeCircleUser(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/user/audit")
    l<ResEntity<PostOperationEntity>> auditCircleUser(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/feedback/save")
    l<FeedbackModel> submitFeedback(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/post/share")
    l<ShareInfoEntity> getPostShareInfo(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/post/shareDone")
    l<ShareSuccessModel> reportShareDone(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/share")
    l<ShareInfoEntity> getCircleShareInfo(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/circle/update")
    l<ResEntity<PostOperationEntity>> updateCircle(@Body RequestBody requestBody);

    @POST("zy-sns/v1/app/report/save")
    l<BaseResponse> reportContent(@Body RequestBody requestBody);
}

/*
 * Declares the contract between a post-detail presenter and its view. PostDetailModel methods each
 * take an Observable for one request. PostDetailView holds the callbacks those requests end in:
 * the detail, comments and paging, likes, replies, joins, two kinds of operation, sharing and
 * collecting. Most requests have a paired success and failure callback.
 */
package com.zalnetro.post.presenter;

import io.reactivex.Observable;

import com.zalnetro.community.model.ApplyJoinCommunityResultEntity;
import com.zalnetro.community.model.CommentListEntity;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.PostCollectRespEntity;
import com.zalnetro.post.model.PostDetailEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.PostReplyEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

import java.util.List;

public class PostDetailContract {
    /**
     * PostDetailPresenter invokes these on the Android main thread. A successful comment load
     * calls showPageInfo, showCount and showComments in that order.
     */
    public interface PostDetailView {
        void showPageInfo(int currPage, int totalPage);
        void showCount(int count);
        void showDetail(PostDetailEntity model);
        void showComments(List<CommentListEntity.Item.ListBean> list);
        /**
         * pos is whatever the caller gave loadLike, and the presenter returns it without checking.
         */
        void showLike(PostLikeEntity model,int pos);
        void showReply(PostReplyEntity model);
        void showShareInfo(ShareInfoEntity model);
        /**
         * Takes no position, because handleShareSuccess in this contract accepts none.
         */
        void updateShareCount(int count);
        void showJoinSuccess();
        void showJoinFailure();
        void showOperationSuccess();
        void showOperationFailure();
        void showError(String err);
        void showDetailError();
        void showLikeFailed();
        void showReplyFailed();
        void showShareError(String err);
        void showSecondarySuccess();
        void showSecondaryFailure();
        void showCollectSuccess();
        void showCollectFailure();
    }

    /**
     * Each method subscribes as soon as it is called. The caller builds the request, and the
     * presenter only routes its outcome to the view.
     */
    public interface PostDetailModel{
        void loadDetail(Observable<PostDetailEntity> observable);
        void loadComments(Observable<CommentListEntity> observable);
        void loadLike(Observable<PostLikeEntity> observable,int pos);
        void loadReply(Observable<PostReplyEntity> observable);
        void handleJoin(Observable<ApplyJoinCommunityResultEntity> observable);
        void handleOperationResult(Observable<PostOperationEntity> observable);
        void handleSecondaryOperationResult(Observable<PostOperationEntity> observable);
        void handleShareInfo(Observable<ShareInfoEntity> observable);
        void handleShareSuccess(Observable<ShareSuccessModel> observable);
        void handleCollect(Observable<PostCollectRespEntity> observable);
    }
}

/*
 * Declares the post-list screen's two sides: PostView, the operations the UI exposes, and
 * PostCallback, which takes one RxJava Observable per post request. CommunityPostPresenter
 * implements PostCallback, subscribing to each Observable and turning its outcome into calls on a
 * PostView.
 */
package com.zalnetro.community.b;

import io.reactivex.Observable;

import com.zalnetro.community.model.CommunityPostEntity;
import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

import java.util.List;

public class CommunityPostContract {
    public interface PostView {
        /**
         * Called with every entity a post load emits, before showPostList or showEmptyPosts, and
         * handed the entity even when it is null.
         */
        void showPostHeader(CommunityPostEntity entity);

        /**
         * 显示帖子
         *
         * @param list
         * @param isRefresh
         */
        void showPostList(List<CommunityPostEntity.ListBean> list, boolean isRefresh);

        /**
         * Called when a loaded entity is null or its list is null or empty; isRefresh is passed
         * straight through.
         */
        void showEmptyPosts(boolean isRefresh);

        /**
         * Reached only when a share report comes back with code 0; other results and errors call
         * nothing.
         */
        void updateShareCount(int shareCount, int position);

        /**
         * Used for share-info failures: the entity's own msg for a non-zero code, or a fixed text
         * on error.
         */
        void showMessage(String message);

        void showRemoveGoodFailure();

        void showRemoveGoodSuccess(CommunityPostEntity.ListBean listBean, int position);

        void showSetGoodSuccess(CommunityPostEntity.ListBean item, int position);

        /**
         * 点赞
         *
         * @param entity
         * @param position
         */
        void updateLike(PostLikeEntity entity, int position);

        /**
         * Gets the entity only when its code is 0.
         */
        void showShareInfo(ShareInfoEntity entity);


        void showBanSuccess();

        void showBanFailure();

        void showDeleteSuccess();

        void showDeleteFailure();

        void showSetGoodFailure();

        void showLikeFailure();

    }

    /**
     * The int given to onRemoveGoodResult, onLikeResult and onShareSuccess reaches the view
     * unchanged as the position argument of showRemoveGoodSuccess, updateLike and
     * updateShareCount. onSetGoodResult hands item and position on to showSetGoodSuccess.
     */
    public interface PostCallback {
        void onSetGoodResult(Observable<PostOperationEntity> postOperationEntityRxObservable, CommunityPostEntity.ListBean item, int position);

        void onPostsLoaded(Observable<CommunityPostEntity> communityPostEntityRxObservable, boolean isRefresh);

        void onDeleteResult(Observable<PostOperationEntity> postOperationEntityRxObservable);

        void onRemoveGoodResult(Observable<PostOperationEntity> postOperationEntityRxObservable, CommunityPostEntity.ListBean item, int position);

        void onShareSuccess(Observable<ShareSuccessModel> shareSuccessModelRxObservable, int position);

        void onBanResult(Observable<PostOperationEntity> postOperationEntityRxObservable);

        void onShareInfo(Observable<ShareInfoEntity> shareInfoEntityRxObservable);

        void onLikeResult(Observable<PostLikeEntity> likeEntityRxObservable, int position);
    }
}

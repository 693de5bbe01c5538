/*
 * Declares both sides of a presenter contract for a MinePostListEntity list with like, share and
 * operation requests. ShareLikeModel methods take one Observable per request, and ShareLikeView
 * receives the outcomes. Unlike CollectionContract, the list type is MinePostListEntity, and
 * handleOperation takes a PostOperationEntity directly instead of a ResEntity wrapper.
 */
package com.zalnetro.post.presenter;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.MinePostListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

public class ShareLikeContract {
    public interface ShareLikeView{
        void showLike(PostLikeEntity model, int pos);
        void showShareInfo(ShareInfoEntity model);
        void updateShareCount(int count,int pos);
        void showError(String err);
        void showLikeFailed();
        /**
         * clear is echoed from loadMinePosts, as it is for showListFailed and showEmptyList.
         */
        void showMinePosts(MinePostListEntity model, boolean clear);
        void showListFailed(boolean clear);
        void showEmptyList(boolean clear);
        void showOperationSuccess();
        void showOperationFailure();
    }

    public interface ShareLikeModel{
        /**
         * position comes back unchanged in showLike, and the same holds for handleShareSuccess and
         * updateShareCount.
         */
        void loadLike(Observable<PostLikeEntity> observable, int position);
        void loadShareInfo(Observable<ShareInfoEntity> observable);
        void handleShareSuccess(Observable<ShareSuccessModel> observable, int position);
        void loadMinePosts(Observable<MinePostListEntity> observable, boolean clear);
        void handleOperation(Observable<PostOperationEntity> observable);
    }
}

package com.zalnetro.post.presenter;

import a.a.l;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.MyCollectionListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;
import com.zalnetro.retrofit.model.ResEntity;

/**
 * Pairs the collection list view with the interface that reports like, share, list and operation
 * results to it.
 */
public class CollectionContract {
    public interface CollectionView{
        void showLike(PostLikeEntity model, int pos);
        void showShareInfo(ShareInfoEntity model);
        /**
         * pos is the position given to handleShareSuccess, and count is the server share count.
         */
        void updateShareCount4(int count,int pos);
        void showError(String err);
        void showLikeFailed();
        /**
         * clear is the same flag that was given to loadCollections.
         */
        void showCollections(MyCollectionListEntity model, boolean clear);
        void showListFailed(boolean clear);
        void showEmptyList(boolean clear);
        void showOperationSuccess();
        void showOperationFailure();
    }

    public interface CollectionModel{
        void loadLike(l<PostLikeEntity> observable, int position);
        void loadShareInfo(l<ShareInfoEntity> observable);
        void handleShareSuccess(l<ShareSuccessModel> observable, int position);
        void loadCollections(l<MyCollectionListEntity> observable, boolean clear);
        /**
         * Unlike the other contracts, the operation result here arrives wrapped in ResEntity.
         */
        void handleOperation(l<ResEntity<PostOperationEntity>> observable);
    }
}

/*
 * Declares both sides of a presenter contract for a list of MyCollectionListEntity items.
 * CollectionModel methods each take one Observable to subscribe to. CollectionView receives the
 * outcomes of those subscriptions. Methods that take a position or a clear flag pass it back to
 * the matching view callback unchanged.
 */
package com.zalnetro.post.presenter;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;
import com.zalnetro.post.model.MyCollectionListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;
import com.zalnetro.retrofit.model.ResEntity;

public class CollectionContract {
    /**
     * CollectionPresenter calls these on the Android main thread, once per finished request.
     */
    public interface CollectionView{
        void showLike(PostLikeEntity model, int pos);
        void showShareInfo(ShareInfoEntity model);
        void updateShareCount(int count,int pos);
        void showError(String err);
        void showLikeFailed();
        /**
         * clear is the flag given to loadCollections; the same flag also reaches showListFailed
         * and showEmptyList.
         */
        void showCollections(MyCollectionListEntity model, boolean clear);
        void showListFailed(boolean clear);
        void showEmptyList(boolean clear);
        void showOperationSuccess();
        void showOperationFailure();
    }

    /**
     * The caller builds each request, and the implementation subscribes to it as soon as the
     * method is called.
     */
    public interface CollectionModel{
        void loadLike(Observable<PostLikeEntity> observable, int position);
        void loadShareInfo(Observable<ShareInfoEntity> observable);
        void handleShareSuccess(Observable<ShareSuccessModel> observable, int position);
        void loadCollections(Observable<MyCollectionListEntity> observable, boolean clear);
        void handleOperation(Observable<ResEntity<PostOperationEntity>> observable);
    }
}

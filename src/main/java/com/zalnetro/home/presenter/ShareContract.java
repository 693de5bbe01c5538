/*
 * Defines the callbacks the feed view gets and the requests a presenter runs for it. Each request
 * method takes an observable that is already built. likePost and reportShare carry a list
 * position, and loadContentList carries a refresh flag; each comes back in the matching view
 * callback.
 */
package com.zalnetro.home.presenter;

import io.reactivex.Observable;

import com.zalnetro.home.model.CommunityContentListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

import java.util.List;

/**
 * Feed list contract: the page of posts, likes and shares of one home tab. Positions and the
 * refresh flag are handed back unchanged.
 */
public class ShareContract {
    public interface ShareView {
        void onContentListLoaded(List<CommunityContentListEntity.ListBean> data, boolean refresh);

        void onContentEmpty(boolean refresh);

        /**
         * Receives the whole page answer, not just its rows, before onContentListLoaded or
         * onContentEmpty.
         */
        void onContentLoaded(CommunityContentListEntity entity);

        void onLikeSuccess(PostLikeEntity result, int position);

        void onLikeError();

        void onShareInfoLoaded(ShareInfoEntity data);

        void onShowError(String msg);

        void onShareCountUpdated(int shareCount, int position);
    }

    public interface ShareModel {
        void likePost(Observable<PostLikeEntity> observable, int position);

        void requestShareInfo(Observable<ShareInfoEntity> observable);

        void loadContentList(Observable<CommunityContentListEntity> observable, boolean refresh);

        void reportShare(Observable<ShareSuccessModel> observable, int position);
    }
}

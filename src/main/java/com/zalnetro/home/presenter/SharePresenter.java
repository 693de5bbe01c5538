/*
 * Subscribes to ready-made observables for the feed of one home tab and turns each answer into a
 * view callback. Each method subscribes once and keeps no disposable. The caller's position or
 * refresh flag goes straight back, so the view can update the right row or spinner. Likes, share
 * info and content lists report failures to the view; a failed share report is only logged.
 */
package com.zalnetro.home.presenter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import com.zalnetro.home.model.CommunityContentListEntity;
import com.zalnetro.post.model.PostLikeEntity;
import com.zalnetro.post.model.ShareInfoEntity;
import com.zalnetro.post.model.ShareSuccessModel;

/**
 * Subscribes to the sources the feed fragment builds (schedulers already applied there) and
 * reports each outcome to the view.
 */
public class SharePresenter implements ShareContract.ShareModel {
    /**
     * Set once in the constructor and used by every callback; nothing here clears it.
     */
    private ShareContract.ShareView view;

    public SharePresenter(ShareContract.ShareView view) {
        this.view = view;
    }

    @Override
    public void likePost(Observable<PostLikeEntity> observable, final int position) {
        observable.subscribe(new Consumer<PostLikeEntity>() {
            @Override
            public void accept(PostLikeEntity t) throws Exception {
                // A null answer counts as a failure, the same as a thrown error.
                if (t != null) {
                    view.onLikeSuccess(t, position);
                } else {
                    view.onLikeError();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                t.printStackTrace();
                view.onLikeError();
            }
        });
    }

    @Override
    public void requestShareInfo(Observable<ShareInfoEntity> observable) {
        observable.subscribe(new Consumer<ShareInfoEntity>() {
            @Override
            public void accept(ShareInfoEntity t) throws Exception {
                // Only a non-null answer with code 0 is shown. Otherwise the server's own msg is
                // shown, or a fixed message when there was no answer at all.
                if (t != null && t.getCode() == 0) {
                    view.onShareInfoLoaded(t);
                } else {
                    view.onShowError(t == null ? "获取分享信息失败" : t.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                view.onShowError("获取分享信息失败");
            }
        });
    }

    /**
     * The cursor goes to the view first, then the rows; an empty page or an error ends in
     * onContentEmpty so the refresh or load-more spinner stops.
     */
    @Override
    public void loadContentList(Observable<CommunityContentListEntity> observable, final boolean refresh) {
        observable.subscribe(new Consumer<CommunityContentListEntity>() {
            @Override
            public void accept(CommunityContentListEntity t) throws Exception {
                // Every answer reaches onContentLoaded, empty pages included, before the rows are
                // handed over; a null or empty list goes to onContentEmpty instead.
                view.onContentLoaded(t);
                if (t.getList() != null && t.getList().size() > 0) {
                    view.onContentListLoaded(t.getList(), refresh);
                } else {
                    view.onContentEmpty(refresh);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                t.printStackTrace();
                view.onContentEmpty(refresh);
            }
        });
    }

    @Override
    public void reportShare(Observable<ShareSuccessModel> observable, final int position) {
        observable.subscribe(new Consumer<ShareSuccessModel>() {
            @Override
            public void accept(ShareSuccessModel t) throws Exception {
                // A share count is reported only when code is 0 and data is present; any other
                // answer changes nothing on screen.
                if (t != null && t.getCode() == 0 && t.getData() != null) {
                    view.onShareCountUpdated(t.getData().getShareCount(), position);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                // Only logged: the view gets no callback, so the shown share count stays as it
                // was.
                t.printStackTrace();
            }
        });
    }
}

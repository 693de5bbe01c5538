package com.zalnetro.community.b;

import io.reactivex.Observable;

import com.zalnetro.community.model.PostOperationEntity;

public class PostOperationContract {

    /**
     * PostOperationPresenter calls onSuccess when isResult is true, and onFailure when it is
     * false or an error arrives.
     */
    public interface PostOperationView {
        /**
         * 操作成功
         */
        void onSuccess();

        /**
         * 操作失败
         */
        void onFailure();
    }

    public interface PostOperationListener {

        /**
         * 操作结果
         *
         * @param operationEntityRxObservable
         */
        void operate(Observable<PostOperationEntity> operationEntityRxObservable);
    }
}

/*
 * Runs a single post operation's Observable on the IO scheduler and reports its outcome to a
 * PostOperationView on the main thread. The emitted entity's isResult flag alone chooses onSuccess
 * or onFailure, and an error also maps to onFailure, so the view never receives the entity or the
 * error.
 */
package com.zalnetro.community.b;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.zalnetro.community.model.PostOperationEntity;

public class PostOperationPresenter implements PostOperationContract.PostOperationListener{
    private PostOperationContract.PostOperationView view;

    public PostOperationPresenter(PostOperationContract.PostOperationView view) {
        this.view = view;
    }

    @Override
    public void operate(Observable<PostOperationEntity> operationEntityRxObservable) {
        operationEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((PostOperationEntity) t);
                    }

                    public void onSuccess(PostOperationEntity postOperationEntity) throws Exception {
                        // If isResult throws, RxJava disposes the stream and sends the exception
                        // to the error consumer below, which calls onFailure.
                        if (postOperationEntity.isResult()) {
                            view.onSuccess();
                        } else {
                            view.onFailure();
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    // Every error, whatever its type, ends in the same onFailure call as a false
                    // result.
                    public void onError(Throwable throwable) throws Exception {
                        view.onFailure();
                    }
                });
    }
}

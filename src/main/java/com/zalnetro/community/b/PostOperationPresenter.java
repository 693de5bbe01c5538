package com.zalnetro.community.b;

import a.a.l;

import com.zalnetro.community.model.PostOperationEntity;

/**
 * Turns one operation result into a single view call.
 */
public class PostOperationPresenter implements PostOperationContract.PostOperationListener{
    private PostOperationContract.PostOperationView view;

    public PostOperationPresenter(PostOperationContract.PostOperationView view) {
        this.view = view;
    }

    /**
     * The first handler casts its value to PostOperationEntity and the second casts its value to
     * Throwable. Each handler makes one call on the view, so a false result and an error look the
     * same to the view.
     */
    @Override
    public void operate(l<PostOperationEntity> operationEntityRxObservable) {
        operationEntityRxObservable.subscribeOn(a.a.i.a_2.b())
                .observeOn(a.a.a.b.a_2.a())
                .subscribe(new a.a.d.f() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((PostOperationEntity) t);
                    }

                    public void onSuccess(PostOperationEntity postOperationEntity) throws Exception {
                        if (postOperationEntity.isResult()) {
                            view.onSuccess2();
                        } else {
                            view.onFailure();
                        }

                    }
                }, new a.a.d.f() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        view.onFailure();
                    }
                });
    }
}

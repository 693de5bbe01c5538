/*
 * Connects tribe requests to a TribeView: onTribeLoaded and onJoinResult each subscribe at once,
 * run the upstream work on the IO scheduler and call the view on the main thread. Loading tells a
 * present entity from a null one or an error, both of which show the load failure. Joining does
 * not look at the emitted entity at all; only an error counts as a failed join.
 */
package com.zalnetro.community.b;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.zalnetro.community.model.ApplyJoinCommunityResultEntity;
import com.zalnetro.community.model.TribeEntity;

public class TribePresenter implements TribeContract.TribeDataListener{
    /**
     * Set once in the constructor and called from both pipelines.
     */
    private TribeContract.TribeView view;

    public TribePresenter(TribeContract.TribeView view) {
        this.view = view;
    }

    @Override
    public void onTribeLoaded(Observable<TribeEntity> tribeEntityRxObservable) {
        tribeEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((TribeEntity) t);
                    }

                    // A non-null entity goes to showTribe unchanged; its fields are not checked
                    // here.
                    public void onSuccess(TribeEntity tribeEntity) throws Exception {
                        if (tribeEntity != null) {
                            view.showTribe(tribeEntity);
                        } else {
                            view.showLoadFailure();
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        // The stack trace is printed before the failure is shown, so load errors
                        // leave a log trace while join errors do not.
                        throwable.printStackTrace();
                        view.showLoadFailure();
                    }
                });
    }

    @Override
    public void onJoinResult(Observable<ApplyJoinCommunityResultEntity> applyJoinCommunityResultEntityRxObservable) {
        applyJoinCommunityResultEntityRxObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onSuccess((ApplyJoinCommunityResultEntity) t);
                    }

                    public void onSuccess(ApplyJoinCommunityResultEntity applyJoinCommunityResultEntity) throws Exception {
                        // The entity's contents are never read, so any emitted value, whatever it
                        // holds, calls showJoinSuccess.
                        view.showJoinSuccess();

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onError((Throwable) t);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        // An error is the only path to showJoinFailure; the throwable itself is
                        // dropped.
                        view.showJoinFailure();
                    }
                });
    }
}

/*
 * Subscribes to a new-circle request Observable, running it on the IO scheduler and delivering the
 * outcome on the main thread to a single NewCircleCallback. Success and failure share that one
 * callback: a response is passed as is, while a null value or any error is passed as null, so the
 * callback must treat null as failure.
 */
package com.zalnetro.community.b;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.util.Log;

import com.zalnetro.community.model.NewCircleResponse;

public class NewCirclePresenter {
    private NewCircleContract.NewCircleCallback view;

    public NewCirclePresenter(NewCircleContract.NewCircleCallback view) {
        this.view = view;
    }

    public void handleNewCircle(Observable<NewCircleResponse> newCircleResponseRxObservable) {
        newCircleResponseRxObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object t) throws Exception {
                                        onSuccess((NewCircleResponse) t);
                                    }

                                    public void onSuccess(NewCircleResponse newCircleResponse) throws Exception {
                                        if (newCircleResponse != null) {
                                            // Logs the whole response at verbose level under the
                                            // "logger-http" tag before handing it on; the text
                                            // comes from the response's toString.
                                            Log.v("logger-http", "newCircleResponse:  " + newCircleResponse.toString());
                                            view.onNewCircle(newCircleResponse);

                                        } else {
                                            view.onNewCircle(null);
                                        }

                                    }
                                }, new Consumer() {
                                    @Override
                                    public void accept(Object t) throws Exception {
                                        onError((Throwable) t);
                                    }

                                    public void onError(Throwable throwable) throws Exception {
                                        // The error itself is dropped; the callback cannot tell an
                                        // error from a null response.
                                        view.onNewCircle(null);
                                    }
                                });
    }
}

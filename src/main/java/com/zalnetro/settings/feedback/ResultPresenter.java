package com.zalnetro.settings.feedback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.zalnetro.base.BaseResponse;

/**
 * Runs the raw request on the io thread and tells the view on the main thread: code 0 is
 * success, any other code or a failed request is an error.
 */
public class ResultPresenter {
    private ResultContract.ResultView view;

    public ResultPresenter(ResultContract.ResultView view) {
        this.view = view;
    }

    public void subscribeResult(Observable<? extends BaseResponse> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        if (response.code == 0) {
                            view.onSuccess();
                        } else {
                            view.onError(new IllegalStateException("code " + response.code));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        view.onError(t);
                    }
                });
    }
}

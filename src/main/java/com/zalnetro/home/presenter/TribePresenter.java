package com.zalnetro.home.presenter;

import io.reactivex.Observable;

import com.zalnetro.home.model.TribeBean;
import com.zalnetro.home.model.TribeMineResponse;
import com.zalnetro.home.model.TribeResponse;

import java.util.ArrayList;

/**
 * Loads the hot and the mine tribe lists for TribeItemFragment. The view may be detached while a
 * request is running, so each callback checks it first.
 */
public class TribePresenter {
    private TribeContract.TribeView view;

    public TribePresenter() {
    }

    public void attachView(TribeContract.TribeView view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public void loadTribes(Observable<TribeResponse> observable) {
        observable.subscribe(response -> {
            if (view != null) {
                view.onTribesLoaded(response);
            }
        }, throwable -> {
            if (view != null) {
                view.onTribesLoaded(null);
            }
        });
    }

    /**
     * circle/mine answers the created and the joined tribes apart; the list shows both, created
     * first.
     */
    public void loadMyTribes(Observable<TribeMineResponse> observable) {
        observable.subscribe(mine -> {
            TribeResponse response = new TribeResponse();
            response.code = mine.code;
            response.msg = mine.msg;
            response.data = new ArrayList<TribeBean>();
            if (mine.data != null && mine.data.created != null) {
                response.data.addAll(mine.data.created);
            }
            if (mine.data != null && mine.data.joined != null) {
                response.data.addAll(mine.data.joined);
            }
            if (view != null) {
                view.onTribesLoaded(response);
            }
        }, throwable -> {
            if (view != null) {
                view.onTribesLoaded(null);
            }
        });
    }
}

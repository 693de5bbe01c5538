/*
 * Pairs TribeView, the screen operations for a tribe's details and join requests, with
 * TribeDataListener, which takes the Observables for loading a tribe and applying to join;
 * TribePresenter implements the listener.
 */
package com.zalnetro.community.b;

import io.reactivex.Observable;

import com.zalnetro.community.model.ApplyJoinCommunityResultEntity;
import com.zalnetro.community.model.TribeEntity;

public class TribeContract {
    public interface TribeView{
        void showTribe(TribeEntity tribeEntity);
        void showJoinSuccess();
        void showJoinFailure();
        void showLoadFailure();
    }
    public interface TribeDataListener{
        void onTribeLoaded(Observable<TribeEntity> rxObservable);
        void onJoinResult(Observable<ApplyJoinCommunityResultEntity> rxObservable);
    }
}

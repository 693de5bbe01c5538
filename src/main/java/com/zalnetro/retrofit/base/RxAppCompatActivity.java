/*
 * Base activity that pushes each lifecycle step into a BehaviorSubject, so Rx streams can be bound
 * to the activity through lifecycle(). Creation-side events are emitted after the superclass call
 * and teardown events before it. That way subscribers are released while the activity is still
 * intact.
 */
package com.zalnetro.retrofit.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class RxAppCompatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * A BehaviorSubject replays the latest event, so a stream bound after onResume still learns
     * the current state.
     */
    private final io.reactivex.subjects.BehaviorSubject<com.trello.rxlifecycle2.android.ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();

    public final <T> com.trello.rxlifecycle2.LifecycleTransformer<T> lifecycle() {
        // RxLifecycle ends the bound stream at the matching opposite event: a stream subscribed
        // after RESUME completes on PAUSE, and one subscribed after CREATE completes on DESTROY.
        return com.trello.rxlifecycle2.android.RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}

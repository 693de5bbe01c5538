package com.zalnetro.retrofit.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Publishes each lifecycle step to lifecycleSubject so that lifecycle() can bind streams to this
 * activity.
 */
public class RxAppCompatActivity extends AppCompatActivity implements View.OnClickListener {
    private final a.a.j.a_2<com.h.a.a.a_2> lifecycleSubject = a.a.j.a_2.a();

    public final <T> com.h.a.b_2<T> lifecycle() {
        return com.h.a.a.c_2.a(lifecycleSubject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create, start and resume are emitted after super returns; pause, stop and destroy are
        // emitted before super runs, so teardown observers still see a valid activity.
        lifecycleSubject.onNext(com.h.a.a.a_2.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(com.h.a.a.a_2.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(com.h.a.a.a_2.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(com.h.a.a.a_2.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(com.h.a.a.a_2.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(com.h.a.a.a_2.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}

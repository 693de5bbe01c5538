package com.zalnetro.retrofit.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog fragment that publishes its lifecycle events, ATTACH through DETACH, to lifecycleSubject.
 */
public abstract class RxDialogFragment extends android.support.v7.app.e implements View.OnClickListener {
    private final a.a.j.a_2<com.h.a.a.b_2> lifecycleSubject = a.a.j.a_2.a();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Events up to RESUME are emitted after the super call, and PAUSE through DETACH before
        // it. Observers therefore act while the fragment is still intact.
        lifecycleSubject.onNext(com.h.a.a.b_2.ATTACH);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        lifecycleSubject.onNext(com.h.a.a.b_2.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(com.h.a.a.b_2.CREATE_VIEW);
    }

    @Override
    public void h() {
        super.h();
        lifecycleSubject.onNext(com.h.a.a.b_2.START);
    }

    @Override
    public void B() {
        super.B();
        lifecycleSubject.onNext(com.h.a.a.b_2.RESUME);
    }

    @Override
    public void C() {
        lifecycleSubject.onNext(com.h.a.a.b_2.PAUSE);
        super.C();
    }

    @Override
    public void i() {
        lifecycleSubject.onNext(com.h.a.a.b_2.STOP);
        super.i();
    }

    @Override
    public void j() {
        lifecycleSubject.onNext(com.h.a.a.b_2.DESTROY_VIEW);
        super.j();
    }

    @Override
    public void D() {
        lifecycleSubject.onNext(com.h.a.a.b_2.DESTROY);
        super.D();
    }

    @Override
    public void E_() {
        lifecycleSubject.onNext(com.h.a.a.b_2.DETACH);
        super.E_();
    }

    @Override
    public void onClick(View v) {

    }
}

package com.zalnetro.retrofit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment that publishes each lifecycle step to lifecycleSubject; lifecycle() binds streams to
 * these events.
 */
public class RxFragment extends Fragment implements View.OnClickListener {
    private final a.a.j.a_2<com.h.a.a.b_2> lifecycleSubject = a.a.j.a_2.a();

    public final <T> com.h.a.b_2<T> lifecycle() {
        return com.h.a.a.c_2.b(lifecycleSubject);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ATTACH, CREATE, CREATE_VIEW, START and RESUME go out after the super call, while PAUSE
        // through DETACH go out before it. Bound streams therefore end while the views and context
        // still exist.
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

/*
 * Base screen that adds server-call plumbing and title-bar handling to BasePermisionActivity. A
 * request is built with buildRequestBody, sent through getService, and passed to applyResult or
 * applySchedulers. Those move the work to the io scheduler, deliver on the main thread and bind to
 * the screen's lifecycle. Title-bar methods look their views up on each call and skip any view
 * that the layout lacks.
 */
package com.zalnetro.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnetro.R;
import com.zalnetro.network.ApiService;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.retrofit.base.BasePermisionActivity;
import com.zalnetro.retrofit.function.ResultFunction;
import com.zalnetro.retrofit.model.ResEntity;
import com.zalnetro.retrofit.network.RequestBodies;
import com.zalnetro.utils.ToastUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * Base of the app's screens: the server calls (getService, applyResult, applySchedulers,
 * buildRequestBody) and the title bar of layout/layout_title_bar.xml, which a screen's layout
 * includes when it has one.
 */
public class BaseActivity extends BasePermisionActivity {

    public ApiService getService() {
        return ServiceProvider.getApiService();
    }

    /**
     * Unwraps the reply (ResultFunction: code 0 or 200, else ApiException), on io, observed on
     * the main thread, until this screen is destroyed.
     */
    public <T> Observable<T> applyResult(Observable<ResEntity<T>> observable) {
        // Unwrapping comes before the scheduler step, so ResultFunction also runs on the io
        // thread.
        return applySchedulers(observable.map(new ResultFunction<T>()));
    }

    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        // lifecycle() is applied last, after both thread switches, so its binding wraps the whole
        // chain.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<T>lifecycle());
    }

    public RequestBody buildRequestBody(Map<String, Object> params) {
        // Serializes the map to JSON with a new Gson on each call; nested maps and lists become
        // JSON objects and arrays.
        return RequestBodies.createJsonBody(new Gson().toJson(params));
    }

    /**
     * getActivity and getSelf both return this screen, for code that needs an Activity.
     */
    public Activity getActivity() {
        return this;
    }

    public Activity getSelf() {
        return this;
    }

    public int getColorRes(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    public String getStringRes(@StringRes int id) {
        return getString(id);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Same as startActivity(Class).
     */
    public void openActivity(Class<?> cls) {
        startActivity(cls);
    }

    public void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    /**
     * The update permission is the storage permission; both methods delegate to
     * BasePermisionActivity.
     */
    public boolean hasUpdatePermission() {
        return hasStoragePermission();
    }

    public void requestUpdatePermission() {
        requestStoragePermission();
    }

    /**
     * Called by a screen once its layout is set: back closes the screen, the action image or
     * text calls onActionClicked.
     */
    protected void bindTitleButtons() {
        // Views are looked up at this moment, so a layout swapped in later needs another call; a
        // layout without a title bar just skips the missing views.
        if (getTitleBackImageView() != null) {
            getTitleBackImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // One listener serves both the action image and the action text, so a tap on either calls
        // onActionClicked.
        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        };
        if (getTitleActionImageView() != null) {
            getTitleActionImageView().setOnClickListener(actionListener);
        }
        if (getTitleActionTextView() != null) {
            getTitleActionTextView().setOnClickListener(actionListener);
        }
    }

    /**
     * Does nothing by default; a screen overrides it to react to the title action.
     */
    protected void onActionClicked() {
    }

    @Override
    public void setTitle(CharSequence title) {
        // super keeps the activity's own title in step, and then the bar's text is updated if the
        // layout has a title bar.
        super.setTitle(title);
        if (getTitleContentView() != null) {
            getTitleContentView().setText(title);
        }
    }

    /**
     * Each setter below does nothing when its view is absent.
     */
    public void setTitleVisibility(int visibility) {
        if (getTitleContentView() != null) {
            getTitleContentView().setVisibility(visibility);
        }
    }

    public void setTitleActionImageResource(int resId) {
        if (getTitleActionImageView() != null) {
            getTitleActionImageView().setImageResource(resId);
        }
    }

    public void setTitleActionVisibility(int visibility) {
        if (getTitleActionImageView() != null) {
            getTitleActionImageView().setVisibility(visibility);
        }
    }

    public void setTitleActionText(String text) {
        if (getTitleActionTextView() != null) {
            getTitleActionTextView().setText(text);
        }
    }

    public void setTitleActionTextVisibility(int visibility) {
        if (getTitleActionTextView() != null) {
            getTitleActionTextView().setVisibility(visibility);
        }
    }

    public LinearLayout getTitleView() {
        return findViewById(R.id.title_bar);
    }

    /**
     * These getters return null when the current layout has no view with the id.
     */
    public TextView getTitleContentView() {
        return findViewById(R.id.titleContent);
    }

    public ImageView getTitleBackImageView() {
        return findViewById(R.id.titleBack);
    }

    public ImageView getTitleActionImageView() {
        return findViewById(R.id.titleAction);
    }

    public TextView getTitleActionTextView() {
        return findViewById(R.id.titleActionText);
    }
}

/*
 * Builds each fragment's view as a FrameLayout that holds the subclass layout with a shared
 * empty-state view stacked on top, and offers setters to show, label, picture and button that
 * empty state. The network helpers map server envelopes through ResultFunction, run the upstream
 * on an io thread, deliver on the main thread, and bind the stream to the fragment lifecycle. The
 * empty-state setters do nothing until createView has run.
 */
package com.zalnetro.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalnetro.R;
import com.zalnetro.network.ApiService;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.retrofit.base.BasePermissionFragment;
import com.zalnetro.retrofit.function.ResultFunction;
import com.zalnetro.retrofit.model.ResEntity;
import com.zalnetro.retrofit.network.RequestBodies;
import com.zalnetro.utils.ImageLoader;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * Base of the app's fragments: createView lays the fragment's layout under an empty view
 * (layout/layout_empty_view.xml); initViews runs once the subclass has bound its views
 * (onViewCreated); the server helpers are those of BaseActivity.
 */
public abstract class BaseFragment extends BasePermissionFragment {
    /**
     * The overlay inflated from layout_empty_view; it stays null until createView runs, which is
     * why every setter checks it first.
     */
    private View emptyView;

    protected View createView(@LayoutRes int layoutId, LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // A FrameLayout stacks its children, so the empty view added last draws over the content.
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Passing attach true adds the inflated layout to root at once, as its first child.
        inflater.inflate(layoutId, root, true);
        // Passing attach false still applies root's layout params, while the addView below places
        // the view last and so on top.
        emptyView = inflater.inflate(R.layout.layout_empty_view, root, false);
        root.addView(emptyView);
        return root;
    }

    protected abstract void initViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public ApiService getService() {
        return ServiceProvider.getApiService();
    }

    /**
     * ResultFunction unwraps each ResEntity into its payload before the scheduling is applied.
     */
    public <T> Observable<T> applyResult(Observable<ResEntity<T>> observable) {
        return applySchedulers(observable.map(new ResultFunction<T>()));
    }

    public <T> Observable<T> applySchedulers(Observable<T> observable) {
        // The order matters: subscribeOn moves the upstream to io, observeOn moves the downstream
        // to the main thread, and lifecycle() ends the subscription with the fragment.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<T>lifecycle());
    }

    public RequestBody buildRequestBody(Map<String, Object> params) {
        // Serializes the whole map with a new Gson on each call, so a map of page to 1 becomes
        // {"page":1}.
        return RequestBodies.createJsonBody(new Gson().toJson(params));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void setEmptyVisibility(int visibility) {
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

    public void setEmptyMessage(String message) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.base_empty_message)).setText(message);
        }
    }

    /**
     * Shows the image at url, or the resource while url is empty.
     */
    public void setEmptyImage(String url, @DrawableRes int resId) {
        if (emptyView == null) {
            return;
        }
        ImageView image = emptyView.findViewById(R.id.base_empty_image);
        // Made visible on every call, and nothing in this class hides it again.
        image.setVisibility(View.VISIBLE);
        // A null or empty url falls back to resId; otherwise resId is also handed to the loader
        // along with the url.
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(resId);
        } else {
            ImageLoader.displayImageCenterCrop(image, url, resId);
        }
    }

    public void setEmptyButtonText(String text) {
        TextView button = (TextView) getEmptyButton();
        if (button != null) {
            button.setText(text);
            // Setting the text also reveals the button, and nothing here hides it again.
            button.setVisibility(View.VISIBLE);
        }
    }

    public View getEmptyButton() {
        // Null before createView has run, which makes setEmptyButtonText do nothing in that state.
        return emptyView == null ? null : emptyView.findViewById(R.id.base_empty_button);
    }
}

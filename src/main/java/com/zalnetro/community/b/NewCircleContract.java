/*
 * Declares the callback through which NewCirclePresenter returns a new-circle response or null.
 */
package com.zalnetro.community.b;

import com.zalnetro.community.model.NewCircleResponse;

public class NewCircleContract {
    public interface NewCircleCallback{
        void onNewCircle(NewCircleResponse response);
    }
}

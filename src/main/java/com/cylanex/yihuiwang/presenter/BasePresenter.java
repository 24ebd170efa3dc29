package com.cylanex.yihuiwang.presenter;

/**
 * Holds the view a presenter reports to while it is attached.
 */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}

/*
 * Contract for views that show and hide a loading indicator.
 */
package com.cylanex.yihuiwang.view;

public interface BaseView {
    /**
     * 展示加载动画
     */
    void showLoading();

    /**
     * 隐藏加载动画
     */
    void hideLoading();
}

package com.zalnetro.post.presenter;

/**
 * MVP 模式的基本视图接口.
 */
public class SimpleContract {
    /**
     * 加载数据, 获取数据
     */
    public interface SimpleView {
        // 加载数据
        void showLoading();

        // 加载完毕
        void hideLoading();

        // 无网络情况
        void showNoNetwork();

        // 空数据
        void showEmpty();

        // 网络出错
        void showNetworkError();

        // 操作消息
        void showMessage(String message);
    }
}

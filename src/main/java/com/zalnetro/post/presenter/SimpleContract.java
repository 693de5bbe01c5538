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

        // 发帖成功
        void onPostSuccess();

        // 发帖失败
        void onPostFailed();

        // 资源上传成功, 带上素材id
        void onUploadSuccess(String materialIds);

        // 资源上传失败
        void onUploadFailed();
    }
}

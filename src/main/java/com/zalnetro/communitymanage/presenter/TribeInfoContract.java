package com.zalnetro.communitymanage.presenter;

import com.zalnetro.community.model.TribeEntity;
import com.zalnetro.post.model.ShareInfoEntity;

/**
 * 部落信息的 MVP 契约。
 */
public class TribeInfoContract {

    //MVP的V层，所有Page实现本View相关接口
    public interface TribeInfoView {

        /**
         * 显示昵称修改成功
         */
        void showNicknameSuccess();

        /**
         * 显示昵称修改失败
         */
        void showNicknameFailed();

        /**
         * 显示部落信息
         */
        void showTribeInfo(TribeEntity tribeEntity);

        /**
         * 显示退出成功
         */
        void showQuitSuccess();

        /**
         * 显示退出失败
         */
        void showQuitFailed();
        
        /**
         * 显示分享信息
         */
        void showShareInfo(ShareInfoEntity shareInfo);
        
        /**
         * 显示错误信息
         */
        void showError(String message);
    }
}

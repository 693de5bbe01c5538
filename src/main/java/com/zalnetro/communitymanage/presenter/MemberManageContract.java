package com.zalnetro.communitymanage.presenter;

import com.zalnetro.communitymanage.model.TribeMemberBean;

import java.util.List;

/**
 * 部落成员管理的 MVP 契约。
 */
public class MemberManageContract {

    
    //MVP的V层，所有Page实现本View相关接口
    public interface MemberManageView {
        /**
         * 显示部落成员列表
         */
        void showMembers(List<TribeMemberBean> members, int totalCount);
        
        /**
         * 显示部落主
         */
        void showMaster(TribeMemberBean master);
        
        /**
         * 显示管理员列表
         */
        void showManagers(List<TribeMemberBean> managers);
        
        /**
         * 显示成员列表为空
         */
        void showNoMembers();

        /**
         * 显示申请人数
         */
        void showApplyCount(int applyCount);
        
        /**
         * 显示管理员列表为空
         */
        void showNoManagers();
        
        /**
         * 显示无数据
         */
        void showNoData();
        
        /**
         * 显示错误信息
         */
        void showError(String errorMessage);
        
        /**
         * 显示设置权限/角色成功
         */
        void showRemoveAdminSuccess();
        
        /**
         * 显示设置权限/角色失败
         */
        void showRemoveAdminFailed();
        
        /**
         * 显示设置管理员成功
         */
        void showSetAdminSuccess();
        
        /**
         * 显示设置管理员失败
         */
        void showSetAdminFailed();
        
        /**
         * 显示移除成员成功
         */
        void showRemoveSuccess();
        
        /**
         * 显示移除成员失败
         */
        void showRemoveFailed();
        
        /**
         * 显示操作成功
         */
        void showOperationSuccess();
        
        /**
         * 显示操作失败
         */
        void showOperationFailed();
    }
}

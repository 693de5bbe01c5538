/*
 * Envelope whose data holds a tribe's owner and managers; the fields are public, so they can be
 * read directly or through the getters.
 */
package com.zalnetro.communitymanage.model;

import com.zalnetro.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AllUserListModel extends BaseResponse {
    public AllUserList data;

    public AllUserList getData() {
        return data;
    }

    /**
     * The tribe's owner and its managers.
     */
    public static class AllUserList implements Serializable {
        public TribeMemberBean master;
        /**
         * Null when the data carries no managers list.
         */
        public List<TribeMemberBean> managers;

        public TribeMemberBean getMaster() {
            return master;
        }

        public List<TribeMemberBean> getManagers() {
            return managers;
        }
    }
}

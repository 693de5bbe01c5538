/*
 * Models a tribe's details together with the viewer's membership record. Both this class and its
 * nested CircleBean implement Serializable, so the object can be written whole into an Intent or a
 * Bundle. Serialization fails if a non-null master or circleUser is not Serializable itself. Only
 * isGoodCount can be changed after loading.
 */
package com.zalnetro.community.model;

import com.google.gson.annotations.SerializedName;
import com.zalnetro.home.model.MasterBean;

import java.io.Serializable;

/**
 * circle/info: the tribe, and the current user's membership in it (null for a non-member).
 * Serializable, as it travels as an Intent extra and a Bundle value.
 */
public class TribeEntity implements Serializable {
    private CircleBean circle;
    private CircleUserBean circleUser;

    public CircleBean getCircle() {
        return circle;
    }

    public CircleUserBean getCircleUser() {
        return circleUser;
    }

    /**
     * Static nested, so it serializes without pulling an outer TribeEntity along.
     */
    public static class CircleBean implements Serializable {
        private int circleId;
        private String name;
        private String image;
        private String desc;
        /**
         * Sent to circle/save and circle/update as "signature".
         */
        @SerializedName(value = "declaration", alternate = {"signature"})
        private String declaration;
        /**
         * Kept as the string received; it is not parsed here.
         */
        private String createTime;
        private int memberCount;
        private int status;
        private int postType;
        /**
         * postCount and isGoodCount are separate totals; isGoodCount has the only setter, so it is
         * the one total a caller can adjust in place.
         */
        private int postCount;
        private int isGoodCount;
        private int entryType;
        private int openList;
        /**
         * From home.model; a non-null master has to be Serializable too for this bean to
         * serialize.
         */
        private MasterBean master;

        public int getCircleId() {
            return circleId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }

        public String getDeclaration() {
            return declaration;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public int getStatus() {
            return status;
        }

        public int getPostType() {
            return postType;
        }

        public int getPostCount() {
            return postCount;
        }

        public int getIsGoodCount() {
            return isGoodCount;
        }

        public void setIsGoodCount(int isGoodCount) {
            this.isGoodCount = isGoodCount;
        }

        public int getEntryType() {
            return entryType;
        }

        public int getOpenList() {
            return openList;
        }

        public MasterBean getMaster() {
            return master;
        }
    }
}

/*
 * Nests data two levels deep: the outer object, itself a BaseResultInfo, holds a DataBean, and the
 * DataBean holds a UserDataBean, each with plain accessors. A reader goes getData() and then
 * getUserData(). Either step returns null if that setter was never called, so chained calls need a
 * null check at each level.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

/**
 * The outer class is Serializable, and DataBean and UserDataBean implement Serializable as well.
 */
public class TrueLoveFansInfo extends BaseResultInfo implements Serializable {


    /**
     * Version identifier used when serializing this object, including a non-null data field,
     * since DataBean is Serializable.
     */
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it holds no hidden reference to an outer instance and can be built
     * and serialized on its own. Neither DataBean nor UserDataBean declares a serialVersionUID, so
     * Java computes one from the class shape, and changing their fields makes streams written
     * earlier fail to deserialize.
     */
    public static class DataBean implements Serializable {

        private String anchorHeadimage;
        private String anchorNickname;
        private String badge;
        private int fans;
        /**
         * The boolean isTrueLove gets accessors named isIsTrueLove and setIsTrueLove. JavaBeans
         * introspection therefore reports the property as isTrueLove, and renaming either accessor
         * changes or splits that property name.
         */
        private boolean isTrueLove;
        private int monthrank;
        private int points;
        private UserDataBean userData;

        public String getAnchorNickname() {
            return anchorNickname;
        }

        public void setAnchorNickname(String anchorNickname) {
            this.anchorNickname = anchorNickname;
        }

        public String getAnchorHeadimage() {
            return anchorHeadimage;
        }

        public void setAnchorHeadimage(String anchorHeadimage) {
            this.anchorHeadimage = anchorHeadimage;
        }

        /**
         * points exists both here and in UserDataBean as two separate ints, so setting one does
         * not update the other.
         */
        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public int getMonthrank() {
            return monthrank;
        }

        public void setMonthrank(int monthrank) {
            this.monthrank = monthrank;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public boolean isIsTrueLove() {
            return isTrueLove;
        }

        public void setIsTrueLove(boolean isTrueLove) {
            this.isTrueLove = isTrueLove;
        }


        public UserDataBean getUserData() {
            return userData;
        }

        public void setUserData(UserDataBean userData) {
            this.userData = userData;
        }

        public static class UserDataBean implements Serializable {

            /**
             * expire, loveLevel and points are primitive ints, so they read as 0 until their
             * setters are called.
             */
            private int expire;
            private String headimage;
            private int loveLevel;
            private String nickname;
            private int points;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public void setHeadimage(String headimage) {
                this.headimage = headimage;
            }

            public int getPoints() {
                return points;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public int getLoveLevel() {
                return loveLevel;
            }

            public void setLoveLevel(int loveLevel) {
                this.loveLevel = loveLevel;
            }

            public int getExpire() {
                return expire;
            }

            public void setExpire(int expire) {
                this.expire = expire;
            }
        }
    }
}

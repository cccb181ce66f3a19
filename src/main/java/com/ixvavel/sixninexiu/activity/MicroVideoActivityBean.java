/*
 * Plain data holder for a video topic reply: topic title, description, banner picture and a nested
 * share block. Nothing in these classes assigns a field, so every getter returns null until a JSON
 * reader fills it.
 */
package com.ixvavel.sixninexiu.activity;

import com.ixvavel.sixninexiu.bean.BaseResultInfo;

/**
 * Reply of /dynamic/videoshort/getTopicAct: a video topic (activity) with its banner and share text.
 */
public class MicroVideoActivityBean extends BaseResultInfo {

    /**
     * A fixed serial version keeps saved instances of this class readable after the class changes.
     */
    private static final long serialVersionUID = 1L;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Body of the reply; all four fields may be null when absent from the JSON.
     */
    public static class DataBean {
        private String actitle;
        private String desc;
        private String bannerurl;
        private ShareBean share;

        public String getActitle() {
            return actitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getBannerurl() {
            return bannerurl;
        }

        public ShareBean getShare() {
            return share;
        }

        /**
         * The share fields of the topic: nickname, content, image and url.
         */
        public static class ShareBean {
            private String nickname;
            private String content;
            private String image;
            private String url;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}

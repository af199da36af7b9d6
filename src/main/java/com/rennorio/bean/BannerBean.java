/*
 * Gson model for the banner reply. data holds the notice list shown in the banner, each notice
 * with an id and a picture, plus state and receipt strings. Gson fills the private fields by
 * reflection, so the class has getters only.
 */
package com.rennorio.bean;

import java.util.List;

public class BannerBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<NoticeBean> notice;
        private String state;
        private String receipt;

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public String getState() {
            return state;
        }

        public String getReceipt() {
            return receipt;
        }
    }

    public static class NoticeBean {
        private String id;
        private String picture;

        public String getId() {
            return id;
        }

        public String getPicture() {
            return picture;
        }
    }
}

/*
 * Gson model for a reply whose data is a list of orders, each carrying the id and orderId strings,
 * the two keys QiangDanActivity reads from its extras.
 */
package com.rennorio.bean;

import java.util.List;

public class ReceiverOrderBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String orderId;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}

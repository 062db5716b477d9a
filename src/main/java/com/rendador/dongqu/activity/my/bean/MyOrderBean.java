/*
 * Holds the order list: code, msg and data as a list of lists. Each inner list holds order rows
 * with an order number, a true_id, a status, and the goods name and cover.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class MyOrderBean {

    private int code;
    private String msg;
    /**
     * There are two levels: data.get(i).get(j) is the j-th row of the i-th inner list. An inner
     * list may be empty.
     */
    private List<List<DataBean>> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<List<DataBean>> getData() {
        return data;
    }

    public void setData(List<List<DataBean>> data) {
        this.data = data;
    }

    public static class DataBean {

        private String order_sn;
        /**
         * Held as text, like order_sn.
         */
        private String true_id;
        /**
         * An int code. This class gives its values no meaning.
         */
        private int order_status;
        private String goods_name;
        private String cover;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getTrue_id() {
            return true_id;
        }

        public void setTrue_id(String true_id) {
            this.true_id = true_id;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}

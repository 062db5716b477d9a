/*
 * Holds one reply whose data is a list of goods, each with an int id and a text name, cover, price
 * and proaddress. The price is a String, so the caller shows or parses it; nothing is computed
 * here. Unset fields stay at their defaults: 0 for id and null for the rest.
 */
package com.rendador.dongqu.activity.fragment.bean;

import java.util.List;

public class MarketBean {

    private int code;
    private String msg;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Has the same fields as NewProductBean.DataBean plus proaddress, but is a separate type, so a
     * list of one cannot be passed where the other is expected.
     */
    public static class DataBean {

        private int id;
        private String goods_name;
        private String cover;
        private String present_price;
        private String proaddress;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getPresent_price() {
            return present_price;
        }

        public void setPresent_price(String present_price) {
            this.present_price = present_price;
        }

        public String getProaddress() {
            return proaddress;
        }

        public void setProaddress(String proaddress) {
            this.proaddress = proaddress;
        }
    }
}

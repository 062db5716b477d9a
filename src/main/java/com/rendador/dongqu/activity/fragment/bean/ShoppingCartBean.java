/*
 * Holds one reply whose data is a list of cart rows. Each row carries two int ids, descriptive
 * text, a text price, int num and stock counts, and a checked flag. The flag is per-row state that
 * reads false until a value is set.
 */
package com.rendador.dongqu.activity.fragment.bean;

import java.util.List;

public class ShoppingCartBean {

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

    public static class DataBean {

        /**
         * sc_id and goods_id are separate fields; nothing here links one to the other or forbids
         * repeats across rows.
         */
        private int sc_id;
        private int goods_id;
        private String goods_name;
        private String cover;
        private String proaddress;
        private String series;
        /**
         * The price is text while num is an int, so a row total needs the price parsed first:
         * "12.50" times a num of 3 gives 37.5.
         */
        private String present_price;
        /**
         * Nothing here keeps num within stock or above zero; setNum stores any int.
         */
        private int num;
        private int stock;
        /**
         * A boolean, so it reads false for every row until setChecked(true) is called or a value
         * is filled in.
         */
        private boolean checked;

        public int getSc_id() {
            return sc_id;
        }

        public void setSc_id(int sc_id) {
            this.sc_id = sc_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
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

        public String getProaddress() {
            return proaddress;
        }

        public void setProaddress(String proaddress) {
            this.proaddress = proaddress;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public String getPresent_price() {
            return present_price;
        }

        public void setPresent_price(String present_price) {
            this.present_price = present_price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

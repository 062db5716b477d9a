/*
 * Plain data holder for an order about to be confirmed: a status code, a message and a data object
 * with the items, the receiving address, a total and a freight value. Items and address are nested
 * holders filled through setters; nothing is computed or checked. The total is text while freight
 * is an int, so combining them means parsing the total first.
 */
package com.rendador.dongqu.activity.shopping_cart.bean;

import java.util.List;

public class ConfirmOrderBean {

    private int code;
    private String msg;
    /**
     * Null until set, so the items, address and totals all need it checked first.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The item list is stored as given, not copied; an empty list means no items.
         */
        private List<InfoBean> info;
        /**
         * The address may be null when none was set, so showing it needs a check.
         */
        private ReceivingAddressBean receiving_address;
        /**
         * The total is a String, e.g. "59.80", while freight is an int; adding them means parsing
         * the total, and the int freight holds whole units only.
         */
        private String total;
        private int freight;

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        public ReceivingAddressBean getReceiving_address() {
            return receiving_address;
        }

        public void setReceiving_address(ReceivingAddressBean receiving_address) {
            this.receiving_address = receiving_address;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public int getFreight() {
            return freight;
        }

        public void setFreight(int freight) {
            this.freight = freight;
        }

        /**
         * One item to confirm: name, two text attributes, quantity, price and an image string.
         */
        public static class InfoBean {

            private String goods_name;
            private String aroma;
            private String series;
            /**
             * Unlike the item in OrderDetailsBean, the quantity here is a String, so "3" must be
             * parsed before multiplying it with the parsed price.
             */
            private String num;
            private String present_price;
            private String cover;

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getAroma() {
                return aroma;
            }

            public void setAroma(String aroma) {
                this.aroma = aroma;
            }

            public String getSeries() {
                return series;
            }

            public void setSeries(String series) {
                this.series = series;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getPresent_price() {
                return present_price;
            }

            public void setPresent_price(String present_price) {
                this.present_price = present_price;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }
        }

        /**
         * Recipient name, phone and full address, each free text and null when unset.
         */
        public static class ReceivingAddressBean {

            private String consignee;
            private String mobile;
            private String complete_address;

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getComplete_address() {
                return complete_address;
            }

            public void setComplete_address(String complete_address) {
                this.complete_address = complete_address;
            }
        }
    }
}

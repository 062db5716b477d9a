/*
 * Plain data holder for one order's details: a status code, a message and a data object with the
 * order number, three int statuses, the recipient, prices, shipping fields and a list of ordered
 * items. The data object and each item are filled only through setters and read back unchanged.
 * Prices stay as text while the statuses, item id and quantity are ints, so a caller mixes parsing
 * and plain arithmetic when it works out totals.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class OrderDetailsBean {

    private int code;
    private String msg;
    /**
     * Null until setData runs; every read of the order fields goes through it.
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

        private String order_sn;
        /**
         * The three statuses are bare ints with no named values in this class, so the meaning of
         * each number lives in the code that reads them; an unset status reads 0.
         */
        private int order_status;
        private int pay_status;
        /**
         * Recipient name, phone and address are free text, null when not set.
         */
        private String consignee;
        private String mobile;
        private String complete_address;
        /**
         * Goods and shipping prices are Strings; adding them needs parsing, for example "12.50"
         * plus "3.00" gives 15.50 only after both are turned into numbers.
         */
        private String goods_price;
        private String shipping_price;
        /**
         * Shipping code and name are free text and may be null when the order has no shipping data
         * set.
         */
        private String shipping_code;
        private String shipping_name;
        private int shipping_status;
        /**
         * The item list is stored as given, without copying; a null list stays null, and an empty
         * list means no items.
         */
        private List<InfoBean> info;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public int getPay_status() {
            return pay_status;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }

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

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getShipping_price() {
            return shipping_price;
        }

        public void setShipping_price(String shipping_price) {
            this.shipping_price = shipping_price;
        }

        public String getShipping_code() {
            return shipping_code;
        }

        public void setShipping_code(String shipping_code) {
            this.shipping_code = shipping_code;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public int getShipping_status() {
            return shipping_status;
        }

        public void setShipping_status(int shipping_status) {
            this.shipping_status = shipping_status;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        /**
         * One ordered item: an int id, display text, an image string, a price as text and an int
         * quantity.
         */
        public static class InfoBean {

            private int goods_id;
            private String goods_name;
            private String cover;
            private String aroma;
            private String series;
            /**
             * The unit price is a String while num is an int, so a line total such as "9.90" times
             * 3 needs the price parsed before multiplying to get 29.70.
             */
            private String present_price;
            /**
             * Quantity as an int, 0 when never set.
             */
            private int num;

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
        }
    }
}

/*
 * Holds one reply as a three-level tree: a code and message, a data object with two amount totals,
 * and a list of entries. Every amount is kept as text, so arithmetic needs parsing first. Unset
 * int fields read 0 and unset String or List fields read null, so callers check data and list
 * before use.
 */
package com.rendador.dongqu.activity.distribution.bean;

import java.util.List;

public class OrderCommissionBean {

    private int code;
    private String msg;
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

    /**
     * The totals are stored as given alongside the entries; nothing here sums the list to produce
     * them.
     */
    public static class DataBean {

        private String total_amount;
        private String amount;
        /**
         * Null when never set; getList returns this same reference, so changes made through it
         * show here.
         */
        private List<ListBean> list;

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row of the list; status is an int and type a String, and this class attaches no
         * rules to either value.
         */
        public static class ListBean {

            private int status;
            private String total_amount;
            private String amount;
            private String type;
            private String user_nickname;
            /**
             * An int, so it holds values up to 2147483647; a larger value does not fit this field.
             */
            private int pay_time;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public int getPay_time() {
                return pay_time;
            }

            public void setPay_time(int pay_time) {
                this.pay_time = pay_time;
            }
        }
    }
}

/*
 * Plain data holder for a response whose data is a list of entries, each with a text id, an int
 * type and two amounts as text. Nothing is checked or converted; values pass through setters and
 * getters unchanged.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class VouchersBean {

    private int code;
    private String msg;
    /**
     * Stored as given, not copied; null until set, and an empty list when none came.
     */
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

        private String cid;
        /**
         * The type is a bare int with no named values here, so its meaning lies with the code that
         * reads it; an unset type reads 0.
         */
        private int type;
        /**
         * Both amounts are Strings and must be parsed before comparing, e.g. checking an amount
         * against a use_amount.
         */
        private String amount;
        private String use_amount;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getUse_amount() {
            return use_amount;
        }

        public void setUse_amount(String use_amount) {
            this.use_amount = use_amount;
        }
    }
}

/*
 * Holds the user's saved bank cards: code, msg and one row per card. Each row has an int bank_id,
 * the holder's name, the card number and the bank name.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class MyBankCartBean {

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
         * An int id, unlike the String ids in AddressBean.
         */
        private int bank_id;
        private String name;
        /**
         * Kept as a String, so leading zeros in the number survive.
         */
        private String bank_num;
        private String bank_name;

        public int getBank_id() {
            return bank_id;
        }

        public void setBank_id(int bank_id) {
            this.bank_id = bank_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBank_num() {
            return bank_num;
        }

        public void setBank_num(String bank_num) {
            this.bank_num = bank_num;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }
    }
}

/*
 * Holds a list of banks, each row carrying only a bank name, with code and msg beside the list.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class BankCardBean {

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
     * Only the name is kept. Unlike MyBankCartBean rows, there is no id or card number.
     */
    public static class DataBean {

        private String bank_name;

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }
    }
}

/*
 * Holds one reply whose data is a list rather than a single object; each entry pairs an int type
 * with two text amounts, amount2 and amount3. An absent type reads 0 and absent amounts read null.
 */
package com.rendador.dongqu.activity.fragment.bean;

import java.util.List;

public class CommissionBean {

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
     * Nothing in this class ties type to either amount; each entry carries all three values side
     * by side.
     */
    public static class DataBean {

        private int type;
        private String amount2;
        private String amount3;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount2() {
            return amount2;
        }

        public void setAmount2(String amount2) {
            this.amount2 = amount2;
        }

        public String getAmount3() {
            return amount3;
        }

        public void setAmount3(String amount3) {
            this.amount3 = amount3;
        }
    }
}

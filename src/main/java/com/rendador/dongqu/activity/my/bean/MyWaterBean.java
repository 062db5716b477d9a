/*
 * Plain data holder for a response made of an int status code, a message and one data object,
 * where the data object carries four summary amounts and a list of per-entry rows. Every field is
 * reached only through its getter and setter, and nothing is checked or converted on the way in or
 * out. Amounts and times are kept as text, so any sum or comparison means parsing them first.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class MyWaterBean {

    /**
     * Being an int, the code reads 0 when it was never set, so a missing code cannot be told apart
     * from a code of 0.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setData is called, so a caller must check it before reading the amounts or
     * the list through it.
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
         * Each of these four amounts is a String holding whatever text was set, or null when
         * nothing was; no format or sign is enforced here.
         */
        private String not_cash_back;
        private String undrawn;
        private String withdraw;
        private String total_amount;
        /**
         * setList keeps the very list it is given rather than a copy, so later changes to that
         * list show through getList, and a null list stays null.
         */
        private List<ListBean> list;

        public String getNot_cash_back() {
            return not_cash_back;
        }

        public void setNot_cash_back(String not_cash_back) {
            this.not_cash_back = not_cash_back;
        }

        public String getUndrawn() {
            return undrawn;
        }

        public void setUndrawn(String undrawn) {
            this.undrawn = undrawn;
        }

        public String getWithdraw() {
            return withdraw;
        }

        public void setWithdraw(String withdraw) {
            this.withdraw = withdraw;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One row of the list, with the same three amount names as the summary above plus a login
         * and a time, but holding values for that single row.
         */
        public static class ListBean {

            private String user_login;
            /**
             * The time is free text; no date format is checked or parsed here.
             */
            private String tx_time;
            private String undrawn;
            private String withdraw;
            private String total_amount;

            public String getUser_login() {
                return user_login;
            }

            public void setUser_login(String user_login) {
                this.user_login = user_login;
            }

            public String getTx_time() {
                return tx_time;
            }

            public void setTx_time(String tx_time) {
                this.tx_time = tx_time;
            }

            public String getUndrawn() {
                return undrawn;
            }

            public void setUndrawn(String undrawn) {
                this.undrawn = undrawn;
            }

            public String getWithdraw() {
                return withdraw;
            }

            public void setWithdraw(String withdraw) {
                this.withdraw = withdraw;
            }

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }
        }
    }
}

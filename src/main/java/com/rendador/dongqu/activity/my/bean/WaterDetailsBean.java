/*
 * Plain data holder for a response whose data has the same four summary amounts as MyWaterBean,
 * but whose rows carry a nickname, a creation time and a single amount instead of a login, a
 * transaction time and a total. Because the row fields differ in name, the two holders cannot
 * stand in for each other. All values are text and pass through setters and getters unchanged.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class WaterDetailsBean {

    private int code;
    private String msg;
    /**
     * Null until setData runs, so reading the summary or the rows needs a null check first.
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
         * Each summary amount is a String, or null when nothing was set; sums need parsing first.
         */
        private String not_cash_back;
        private String undrawn;
        private String withdraw;
        private String total_amount;
        /**
         * Stored as given, without a copy; changes to the passed list show through getList.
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
         * One row: who, when, and three amounts for that row alone.
         */
        public static class ListBean {

            private String user_nickname;
            /**
             * The time is free text here, not a number, so ordering rows by it means parsing the
             * text.
             */
            private String create_time;
            private String undrawn;
            private String withdraw;
            /**
             * Named amount where MyWaterBean's rows use total_amount, so a row from one holder
             * does not fill the other's field.
             */
            private String amount;

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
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

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}

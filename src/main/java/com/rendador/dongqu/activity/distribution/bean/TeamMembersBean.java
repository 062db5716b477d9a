/*
 * Holds one reply as a tree of a code, a message and a data object made of three text totals and a
 * list of member rows. Counts and amounts in data are Strings, while each row mixes int user_id
 * and grade with String amounts and num. Unset ints read 0, and unset Strings and the list read
 * null.
 */
package com.rendador.dongqu.activity.distribution.bean;

import java.util.List;

public class TeamMembersBean {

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
     * sum, total_amount and total_commission are stored as given; nothing here derives them from
     * the list.
     */
    public static class DataBean {

        private String sum;
        private String total_amount;
        private String total_commission;
        private List<ListBean> list;

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getTotal_commission() {
            return total_commission;
        }

        public void setTotal_commission(String total_commission) {
            this.total_commission = total_commission;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes rows changes this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One member row; user_id and grade are ints, so a missing value and a real 0 read alike.
         */
        public static class ListBean {

            private int user_id;
            private String user_nickname;
            private int grade;
            private String order_amount;
            private String commission;
            /**
             * num is text, unlike the int fields beside it, so it compares as a string unless it
             * is parsed first.
             */
            private String num;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }

            public int getGrade() {
                return grade;
            }

            public void setGrade(int grade) {
                this.grade = grade;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public void setOrder_amount(String order_amount) {
                this.order_amount = order_amount;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }
        }
    }
}

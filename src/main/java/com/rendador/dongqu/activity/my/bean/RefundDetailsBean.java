/*
 * Plain data holder for a refund's details: a status code, a message and a data object with the
 * refund text, amount, count, way and two times. Values go in through setters and come back out
 * unchanged, with no checks.
 */
package com.rendador.dongqu.activity.my.bean;

public class RefundDetailsBean {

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

    public static class DataBean {

        /**
         * Amount, count and way are Strings, so a count of "2" must be parsed before use as a
         * number.
         */
        private String content;
        private String refund_amount;
        private String refund_num;
        private String refund_way;
        /**
         * Both times are ints rather than text; no unit is fixed here, and each reads 0 when it
         * was never set.
         */
        private int refund_time;
        private int create_time;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        public String getRefund_num() {
            return refund_num;
        }

        public void setRefund_num(String refund_num) {
            this.refund_num = refund_num;
        }

        public String getRefund_way() {
            return refund_way;
        }

        public void setRefund_way(String refund_way) {
            this.refund_way = refund_way;
        }

        public int getRefund_time() {
            return refund_time;
        }

        public void setRefund_time(int refund_time) {
            this.refund_time = refund_time;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }
    }
}

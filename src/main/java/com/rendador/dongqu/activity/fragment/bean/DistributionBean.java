/*
 * Holds one reply of code, message and a data object with three slots, total, level2 and level3,
 * that all use the same TotalBean shape. Each TotalBean carries five text values, so people and
 * order_num arrive as Strings. Unset fields are null, apart from code, which is 0.
 */
package com.rendador.dongqu.activity.fragment.bean;

public class DistributionBean {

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
     * Because all three slots share TotalBean, a change to its fields changes all three at once;
     * each slot may be null on its own.
     */
    public static class DataBean {

        private TotalBean total;
        private TotalBean level2;
        private TotalBean level3;

        public TotalBean getTotal() {
            return total;
        }

        public void setTotal(TotalBean total) {
            this.total = total;
        }

        public TotalBean getLevel2() {
            return level2;
        }

        public void setLevel2(TotalBean level2) {
            this.level2 = level2;
        }

        public TotalBean getLevel3() {
            return level3;
        }

        public void setLevel3(TotalBean level3) {
            this.level3 = level3;
        }

        public static class TotalBean {

            /**
             * people and order_num are Strings, so sorting them as text puts "10" before "9";
             * parse them for numeric use.
             */
            private String people;
            private String order_num;
            private String order_amount;
            private String commission;
            /**
             * amount sits beside commission and order_amount; this class does not derive any of
             * them from the others.
             */
            private String amount;

            public String getPeople() {
                return people;
            }

            public void setPeople(String people) {
                this.people = people;
            }

            public String getOrder_num() {
                return order_num;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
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

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }
        }
    }
}

/*
 * Holds a list of delivery addresses: a code, a message and one row per address. Each row has an
 * id, consignee, mobile, region id, the detailed and complete address strings, and an int status.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class AddressBean {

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
         * The id is a String here, unlike the int ids in the goods beans.
         */
        private String id;
        private String consignee;
        private String mobile;
        /**
         * region_id is also text, so this class does no numeric handling of it.
         */
        private String region_id;
        private String detailed_address;
        /**
         * complete_address is its own field. Nothing here builds it from region_id and
         * detailed_address.
         */
        private String complete_address;
        /**
         * A plain int that is 0 when not set.
         */
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRegion_id() {
            return region_id;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public String getDetailed_address() {
            return detailed_address;
        }

        public void setDetailed_address(String detailed_address) {
            this.detailed_address = detailed_address;
        }

        public String getComplete_address() {
            return complete_address;
        }

        public void setComplete_address(String complete_address) {
            this.complete_address = complete_address;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

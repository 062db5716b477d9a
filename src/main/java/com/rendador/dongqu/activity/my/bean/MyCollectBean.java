/*
 * Holds the saved-goods list: code, msg and one row per favourite with goods id, style id, count,
 * name and cover. goods_id, style_id and num are the same three values that MarketDetailsActivity
 * posts to the collection endpoint.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class MyCollectBean {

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
         * An int, like the goods_id passed in the details screen's intents.
         */
        private int goods_id;
        private int style_id;
        /**
         * num is 0 when not set.
         */
        private int num;
        private String goods_name;
        private String cover;

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getStyle_id() {
            return style_id;
        }

        public void setStyle_id(int style_id) {
            this.style_id = style_id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}

/*
 * Holds a list response: a code, a message and the data rows, each with a type, title, content,
 * goods id and creation time. The three adapters in activity.home.adapter read title and content
 * from these rows, and NewsListAdapter also reads goods_id.
 */
package com.rendador.dongqu.activity.home.bean;

import java.util.List;

public class NewsListBean {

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
     * create_time is kept as a String, so any date parsing is left to whoever reads it.
     */
    public static class DataBean {

        private int type;
        private String title;
        private String content;
        /**
         * Is 0 when not set. NewsListAdapter passes it as the "id" extra to the goods details
         * screen.
         */
        private int goods_id;
        private String create_time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}

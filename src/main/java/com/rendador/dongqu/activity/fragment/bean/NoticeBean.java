/*
 * Holds one reply whose data is a list of entries, each with an int id and type plus a text title
 * and content. Ints that are not set read 0, so an entry missing its type and one with type 0 look
 * the same.
 */
package com.rendador.dongqu.activity.fragment.bean;

import java.util.List;

public class NoticeBean {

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
     * type is an int; this class attaches no meaning or range to its values.
     */
    public static class DataBean {

        private int id;
        private int type;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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
    }
}

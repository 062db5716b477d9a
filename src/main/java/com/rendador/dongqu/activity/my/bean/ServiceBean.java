/*
 * Plain data holder for a response whose data is a list of title and content pairs, rather than
 * the single object the sibling holders carry. The list is stored as given.
 */
package com.rendador.dongqu.activity.my.bean;

import java.util.List;

public class ServiceBean {

    private int code;
    private String msg;
    /**
     * A list, so an empty list means no entries, and it stays null when setData was never called.
     */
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
         * Title and content are free text, null when unset.
         */
        private String title;
        private String content;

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

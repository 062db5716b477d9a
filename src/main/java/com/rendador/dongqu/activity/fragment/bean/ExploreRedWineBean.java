/*
 * Holds one reply whose data is a list of entries, each with an int id and a text title, cover and
 * content. ExploreRedWine shows the title and cover of each entry and passes content on as the
 * html extra.
 */
package com.rendador.dongqu.activity.fragment.bean;

import java.util.List;

public class ExploreRedWineBean {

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

        private int id;
        private String title;
        private String cover;
        /**
         * ExploreRedWine puts this whole text into an Intent extra, so large content makes the
         * Intent large too.
         */
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

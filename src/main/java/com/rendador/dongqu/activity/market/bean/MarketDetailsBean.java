/*
 * Holds the goods-details response that MarketDetailsActivity parses with Gson. code 1 marks
 * success, msg is shown otherwise, and data carries the goods. The goods hold an aroma list, and
 * each aroma holds a series list of variants with their own id, stock and price. The whole aroma
 * list is handed to the option sheet.
 */
package com.rendador.dongqu.activity.market.bean;

import java.util.List;

public class MarketDetailsBean {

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
     * The goods themselves. The activity shows goods_name, present_price with a ¥ prefix, and the
     * cover image.
     */
    public static class DataBean {

        private int id;
        private String goods_name;
        private String cover;
        /**
         * Kept as text, so the price is shown exactly as sent and is never calculated with here.
         */
        private String present_price;
        /**
         * Passed whole to Dialog.Option when an action button is tapped.
         */
        private List<AromaBean> aroma;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public String getPresent_price() {
            return present_price;
        }

        public void setPresent_price(String present_price) {
            this.present_price = present_price;
        }

        public List<AromaBean> getAroma() {
            return aroma;
        }

        public void setAroma(List<AromaBean> aroma) {
            this.aroma = aroma;
        }

        /**
         * One aroma: its name beside the list of series under it.
         */
        public static class AromaBean {

            private String aroma;
            private List<SeriesBean> series;

            public String getAroma() {
                return aroma;
            }

            public void setAroma(String aroma) {
                this.aroma = aroma;
            }

            public List<SeriesBean> getSeries() {
                return series;
            }

            public void setSeries(List<SeriesBean> series) {
                this.series = series;
            }

            /**
             * One variant. Its own id, goods_id, stock and price sit apart from the parent goods'
             * fields.
             */
            public static class SeriesBean {

                private int id;
                private String series;
                private int goods_id;
                private int stock;
                /**
                 * A per-series price, held separately from the goods' present_price.
                 */
                private String present_price;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getSeries() {
                    return series;
                }

                public void setSeries(String series) {
                    this.series = series;
                }

                public int getGoods_id() {
                    return goods_id;
                }

                public void setGoods_id(int goods_id) {
                    this.goods_id = goods_id;
                }

                public int getStock() {
                    return stock;
                }

                public void setStock(int stock) {
                    this.stock = stock;
                }

                public String getPresent_price() {
                    return present_price;
                }

                public void setPresent_price(String present_price) {
                    this.present_price = present_price;
                }
            }
        }
    }
}

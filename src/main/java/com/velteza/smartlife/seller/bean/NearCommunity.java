/*
 * The outer class has no members of its own. It only groups ContentsBean, which describes one
 * nearby community: id, name, address, title and a sort key.
 */
package com.velteza.smartlife.seller.bean;

import java.io.Serializable;

/**
 * 附近小区（百度LBS geotable 的 contents）
 */
public class NearCommunity {

    /**
     * Serializable, so a single community can be put into an Intent extra or a Bundle as a whole.
     */
    public static class ContentsBean implements Serializable {
        /**
         * Integer id; the name, address and title are kept as text.
         */
        private int community_id;
        private String community_name;
        private String address;
        private String title;
        // 小区名称拼音，用于排序
        private String sortLetters;

        public int getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(int community_id) {
            this.community_id = community_id;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }
    }
}

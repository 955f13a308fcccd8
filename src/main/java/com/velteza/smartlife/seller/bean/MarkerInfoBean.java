/*
 * Data holder for a reverse-geocoding reply. Only result is kept, with its formatted_address and
 * sematic_description, each with a getter and a setter.
 */
package com.velteza.smartlife.seller.bean;

/**
 * 百度地理反编码（geocoder/v2 ?location=）的返回
 */
public class MarkerInfoBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Nested result object; the reply's other keys have no field here.
     */
    public static class ResultBean {
        private String formatted_address;
        private String sematic_description;

        public String getFormatted_address() {
            return formatted_address;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public String getSematic_description() {
            return sematic_description;
        }

        public void setSematic_description(String sematic_description) {
            this.sematic_description = sematic_description;
        }
    }
}

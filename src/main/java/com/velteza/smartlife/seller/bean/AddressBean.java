/*
 * Holds the parsed reply of an address lookup: an int status and a nested result whose location
 * gives lng and lat as doubles, alongside the precise, confidence, comprehension and level values.
 */
package com.velteza.smartlife.seller.bean;

import java.io.Serializable;

/**
 * 地址解析结果，bean
 */

public class AddressBean implements Serializable{

    public int status;
    public ResultBean result;

    public static class ResultBean {

        public LocationBean location;
        public int precise;
        public int confidence;
        public int comprehension;
        public String level;

        public static class LocationBean {

            public double lng;
            public double lat;
        }
    }
}

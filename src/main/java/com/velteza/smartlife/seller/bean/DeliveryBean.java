/*
 * Describes one delivery point: name, phone, address, street, coordinates kept as strings, a QR
 * message and whether an application is needed.
 */
package com.velteza.smartlife.seller.bean;

import java.io.Serializable;

/**
 * function：配送po点
 */
public class DeliveryBean implements Serializable {

    public String latitude;
    public String street;
    public String address;
    public String phone;
    public String name;
    /**
     * Typed as Object, so callers must check its runtime type before using it.
     */
    public Object poiId;
    public String qrMessage;
    public int id;
    public String longitude;
    public boolean needApply;
}

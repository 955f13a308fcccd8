/*
 * Carries an address being edited: contact name, phone, address, street and an int type.
 */
package com.velteza.smartlife.seller.bean;

import java.io.Serializable;

public class EditAddressBean implements Serializable {
    public String contector;
    public String phone;
    public String address;
    public String street;
    public int type;

}

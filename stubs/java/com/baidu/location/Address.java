/*
 * Plain stand-in for the Baidu Location SDK's Address (the location SDK is not served): the
 * address of a location fix as one line of text.
 */
package com.baidu.location;

public class Address {
    public final String address;

    public Address(String address) {
        this.address = address;
    }
}

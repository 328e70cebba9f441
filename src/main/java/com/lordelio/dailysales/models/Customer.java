/*
 * Plain data holder for one customer record: the constructors set the fields and the getters only
 * read them, so an instance does not change after construction except through code in the same
 * package.
 */
package com.lordelio.dailysales.models;

import java.io.Serializable;

public class Customer implements Serializable{
    int _id;
    long timeStamp;
    String name, address, email, phone;
    int cloudStatus;

    /**
     * Leaves every field at its default, which is 0 or null.
     */
    public Customer(){

    }
    /**
     * Leaves timeStamp and cloudStatus at 0 and address at null, and the getters return those
     * values as they are.
     */
    public Customer(int _id, String name, String email, String phone) {
        this._id = _id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public Customer(int _id, long timeStamp, String name, String address, String email, String phone, int cloudStatus) {
        this._id = _id;
        this.timeStamp = timeStamp;
        this.name = name;
        this.address = address;
        this.email = email;
        this.phone = phone;
        this.cloudStatus = cloudStatus;
    }

    public int get_id() {
        return _id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }
}

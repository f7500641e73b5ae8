/*
 * Holds one contact's ids, lookup key, name, number, photo and placement within a form. The
 * SerializedName annotations fix the text Gson writes for each ORDER constant, and each matches
 * the constant's Java name.
 */
package com.huawei.contacts.dtos;

import com.google.gson.annotations.SerializedName;

public class ContactDto {

    private long id;
    private long contactId;
    private String lookupKey;
    private String name;
    private String phoneNumber;
    private long photoId;
    private int orderId;
    private ORDER order;
    private boolean isFavorite;
    private String photoData;

    /**
     * contactId and photoData are not set here, so they keep the field defaults 0 and null.
     * photoId and orderId start at 0, order starts at FIRST, and the contact starts as not
     * favorite.
     */
    public ContactDto(long id, String name, String phoneNumber, String lookupKey) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.lookupKey = lookupKey;
        this.photoId = 0;
        this.orderId = 0;
        this.order = ORDER.FIRST;
        this.isFavorite = false;
    }

    public ContactDto() {

        // Delegates with id -1 and an empty name, number and lookup key, so every other field gets
        // the same defaults as the four-argument constructor.
        this(-1, "", "", "");
    }

    public long getId() {
        return id;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoData(String photoData) {
        this.photoData = photoData;
    }

    /**
     * Gives the contact's position as one of four slots, FIRST through FOURTH.
     */
    public enum ORDER {
        @SerializedName("FIRST")
        FIRST,
        @SerializedName("SECOND")
        SECOND,
        @SerializedName("THIRD")
        THIRD,
        @SerializedName("FOURTH")
        FOURTH
    }
}

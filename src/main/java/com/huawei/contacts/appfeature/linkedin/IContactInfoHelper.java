package com.huawei.contacts.appfeature.linkedin;

/**
 * The host's lookup of a phone number among the contacts.
 */
public interface IContactInfoHelper {
    IContactInfo lookupNumber(String number, String countryIso);
}

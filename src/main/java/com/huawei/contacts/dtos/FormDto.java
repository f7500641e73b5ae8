/*
 * Wraps the contacts of one form. The no-argument constructor starts with a new empty list, and
 * the getter returns that same list object, not a copy.
 */
package com.huawei.contacts.dtos;

import java.util.ArrayList;

public class FormDto {

    private ArrayList<ContactDto> formContacts;

    public FormDto() {
        this(new ArrayList<>());
    }

    public FormDto(ArrayList<ContactDto> formContacts) {
        this.formContacts = formContacts;
    }

    public ArrayList<ContactDto> getFormContacts() {
        return formContacts;
    }
}

/*
 * A value holder for a detail entry, with getter and setter pairs for the primary flag, the data
 * string and the type string.
 */
package com.android.contacts.appfeature.rcs.provider.detail;

import com.huawei.featurelayer.IFeature;

public interface IRcsDetailViewEntry extends IFeature {

    public void setPrimary(boolean isPrimary) ;

    public void setData(String data);

    public void setTypeString(String typeString) ;

    public boolean isPrimary();

    public String getData();

    public String getTypeString();
}

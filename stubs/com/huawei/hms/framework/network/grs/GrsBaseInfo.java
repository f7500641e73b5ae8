/*
 * Stand-in for the HMS route service's request info com.huawei.hms.framework.network.grs.GrsBaseInfo,
 * which no registry here serves: which app asks, for which countries.
 */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String mAppName;
    private String mIssueCountry;
    private String mSerCountry;

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setIssueCountry(String issueCountry) {
        mIssueCountry = issueCountry;
    }

    public void setSerCountry(String serCountry) {
        mSerCountry = serCountry;
    }
}

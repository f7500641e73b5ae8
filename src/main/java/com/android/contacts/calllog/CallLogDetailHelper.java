package com.android.contacts.calllog;

public class CallLogDetailHelper {
    /**
     * Appended to an existing selection, hence the leading " AND". NOT IN gives no match for a
     * NULL component, so rows without a component are kept by the IS NULL branch. Rows whose
     * features include the 16777216 bit are kept regardless of component.
     */
    public static final String SELECTION_EXCLUDE_MEETIME_CALL =
            " AND ((" + "subscription_component_name" + " NOT IN "
                    + getHicallComponents() + ")"
                    + " OR (" + "subscription_component_name" + " IS NULL)"
                    + " OR (features & 16777216 = 16777216))";

    /**
     * Builds a parenthesised SQL list of quoted names for NOT IN. No escaping is done, which works
     * because none of the names contain a quote.
     */
    public static String getHicallComponents() {
        StringBuilder builder = new StringBuilder();
        builder.append("(")
                .append("'")
                .append("com.huawei.hwvoipservice/com.huawei.caas.connectionservice.CaasVoipConnectionService")
                .append("'")
                .append(',')
                .append("'")
                .append("com.huawei.hwvoipservice/com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService")
                .append("'")
                .append(',')
                .append("'")
                .append("com.huawei.meetime/com.huawei.hicaas.hicall.nativeadapter.CaasVoipConnectionService")
                .append("'")
                .append(")");
        return builder.toString();
    }
}

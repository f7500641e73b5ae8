package com.huawei.caas.adapter;

import android.util.Log;

/**
 * CaasToRcs Converter
 */
public class CaasToRcsConverterFactory {
    private static final String TAG = CaasToRcsConverterFactory.class.getSimpleName();

    private CaasToRcsConverterFactory() { }

    /**
     * get converter
     * @param tClass the target converter
     * @param type the type of converter
     * @param <T> the type extends {@link CaasToRcsConverter}
     * @return the target converter
     */
    public static  <T extends CaasToRcsConverter> T getCaasToRcsConverter(Class<T> tClass,
            String type) {
        T t = null;
        if (tClass != null) {
            try {
                // Requires an accessible no-argument constructor; if creation fails, the error is
                // logged and null is returned.
                t = tClass.newInstance();
                if (t != null) {
                    t.setType(type);
                }
            } catch (InstantiationException e) {
                Log.e(TAG, "getRcsToCaasConverter InstantiationException: ");
            } catch (IllegalAccessException e) {
                Log.e(TAG, "getRcsToCaasConverter InstantiationException: ");
            }
        }
        // Null when tClass is null or instantiation failed, so callers must check the result.
        return t;
    }

    public static  <T extends CaasToRcsConverter> T getCaasToRcsConverter(Class<T> tClass) {
        return getCaasToRcsConverter(tClass, "");
    }
}

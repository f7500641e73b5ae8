package com.huawei.caas.adapter;

/**
 * CaasToRcsConverter
 */
public abstract class CaasToRcsConverter<C, R> {
    /**
     * Set by the factory right after instantiation; the no-type overload stores an empty string.
     */
    private String mType;

    /**
     * convertToRcs
     *
     * @param caasData the caas data
     * @return the rcs data
     */
    public abstract R convertToRcs(C caasData);

    public void setType(String type) {
        this.mType = type;
    }
}

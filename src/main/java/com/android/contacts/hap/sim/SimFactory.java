/*
 * Abstract source of three SIM components: a persistence manager, an account type and a config.
 */
package com.android.contacts.hap.sim;

public abstract class SimFactory {

    public abstract SimPersistanceManager getSimPersistanceManager();

    public abstract SimAccountType getSimAccountType();

    public abstract SimConfig getSimConfig();

}

package acc.app.accapp;

/**
 * Fixed records of the setup tables (raw tables_db) that the settlement uses.
 */
public final class Const {

    /**
     * The "Store output" bill pattern: a material counted below its stock is taken out of the store
     * through it (SetBalanceThread's shortage bill).
     */
    public static final String shortagePatternGuid = "8DC7CE8C-5278-5CD9-B2DD-89FD4D713CF2";

    /**
     * The "Store input" bill pattern: a material counted above its stock is put back through it
     * (SetBalanceThread's surplus bill).
     */
    public static final String surplusPatternGuid = "8DC7CE8C-5277-5CD9-B2DD-89FD4D713CF2";
}

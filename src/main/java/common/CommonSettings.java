package common;

import acc.app.acclib.PriceCostSpinner;

/**
 * Settings lists shared by the pattern cards.
 */
public final class CommonSettings {

    /**
     * Text ids of the cost price kinds a pattern can default to.
     */
    public static int[] costPriceOption = PriceCostSpinner.COST_PRICES;
}

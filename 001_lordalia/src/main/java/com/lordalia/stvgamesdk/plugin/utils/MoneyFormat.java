package com.lordalia.stvgamesdk.plugin.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money shown to the user.
 */
public class MoneyFormat {

    /**
     * Two decimals, rounded half up: 12.5 gives "12.50".
     */
    public static String formatMoney(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

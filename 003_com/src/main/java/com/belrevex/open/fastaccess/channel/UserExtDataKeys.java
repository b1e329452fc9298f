package com.belrevex.open.fastaccess.channel;

import java.util.Arrays;
import java.util.List;

/**
 * Keys of the game's role data and the names of the reported actions.
 */
public class UserExtDataKeys {

    /**
     * Role-data ACTION values that show the player is in a game world; the first one starts the
     * BI heartbeat.
     */
    public static final List<String> BASE_ATION_LIST = Arrays.asList("enterServer", "createRole", "levelUp");

    /**
     * Actions reported by {@link EquipmentDataSender}.
     */
    public enum Action {
        login_page,
        exit_manual,
        sdk_pay,
        exit_stop,
        exit_crash
    }
}

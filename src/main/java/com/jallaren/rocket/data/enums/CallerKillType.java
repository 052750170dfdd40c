/*
 * Two kill types, each tied to the fixed integer code that SettingsPrefs stores.
 */
package com.jallaren.rocket.data.enums;

public enum CallerKillType {
    SELF_KILL(10),
    ROCKET_MAN_KILL(20);

    private int code = 10;

    private CallerKillType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

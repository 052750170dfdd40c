/*
 * Three user modes, with a lenient lookup from a stored string.
 */
package com.jallaren.rocket.data.enums;

public enum UserModeEnum {
    DISABLE,
    ENABLE,
    LOW_MEMORY_SHOW;

    public static UserModeEnum getUserModeByName(String userMode) {
        // Case is ignored; null or any unknown string falls through to LOW_MEMORY_SHOW.
        if (ENABLE.name().equalsIgnoreCase(userMode)) {
            return ENABLE;
        } else if (DISABLE.name().equalsIgnoreCase(userMode)) {
            return DISABLE;
        } else {
            return LOW_MEMORY_SHOW;
        }
    }
}

/*
 * Holds a single user-mode string, which starts null and is set and read unchanged through its
 * accessor pair.
 */
package com.jallaren.mobileguard.data;

public class RocketConfigModel {

    private String userMode;

    public String getUserMode() {
        return userMode;
    }

    public void setUserMode(String userMode) {
        this.userMode = userMode;
    }
}

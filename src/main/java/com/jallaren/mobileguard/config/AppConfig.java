package com.jallaren.mobileguard.config;

/**
 * App-wide switches. stkIconFlag above 0 gives apps whose icon can't be loaded the bundled
 * stk_icon.
 */
public class AppConfig {
    public static int stkIconFlag = 0;
}

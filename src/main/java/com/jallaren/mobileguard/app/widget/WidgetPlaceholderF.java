/*
 * Empty final class with no members, state or behavior.
 */
package com.jallaren.mobileguard.app.widget;

public final class WidgetPlaceholderF {}

/*
 * Final class with no members, so it carries no state or behaviour.
 */
package com.jallaren.mobileguard.ui.widget.widget;

public final class WidgetPlaceholder {
}

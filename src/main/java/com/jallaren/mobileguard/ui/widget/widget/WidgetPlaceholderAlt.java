/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package com.jallaren.mobileguard.ui.widget.widget;

public final class WidgetPlaceholderAlt {
}

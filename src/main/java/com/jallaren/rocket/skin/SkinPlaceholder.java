/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.jallaren.rocket.skin;

public final class SkinPlaceholder {
}

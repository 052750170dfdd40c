/*
 * Declares an empty final class with no fields or methods.
 */
package com.jallaren.rocket.skin;

public final class EmptyMarkerI {
}

/*
 * Declares an empty final class with no members besides the implicit constructor.
 */
package com.jallaren.mobileguard.cooling;

public final class CoolingHelper {
}

/*
 * Declares an empty final class with no members or behavior.
 */
package com.jallaren.mobileguard.cooling;

public final class CoolingPlaceholderB {
}

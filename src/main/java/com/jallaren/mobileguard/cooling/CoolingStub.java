/*
 * Declares an empty final class with no members.
 */
package com.jallaren.mobileguard.cooling;

public final class CoolingStub {
}

/*
 * Final class with no members; it cannot be subclassed.
 */
package com.jallaren.mobileguard.util;

public final class EmptyHolderH {}

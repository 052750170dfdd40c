/*
 * Mutable holder pairing a public integer code with a message.
 */
package com.jallaren.mobileguard.util;

public class ResultHolder {
  public int code;
  public String message;
}

package com.jallaren.mobileguard.util;

/**
 * What the task list asks of the task manager: the query condition (1 by default, 3 when the
 * screen is opened for the other list).
 */
public class TaskQueryParams {
  public int condition;
}

package com.jallaren.mobileguard.helper;

/**
 * Event helper held by AccessibilityMonitorService; the service calls none of its members.
 */
public class EventHelper {
}

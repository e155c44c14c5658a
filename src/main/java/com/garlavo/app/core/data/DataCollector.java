package com.garlavo.app.core.data;

/**
 * Collects the app's usage data; nothing is collected yet.
 */
public class DataCollector {
}

package com.obdanex.xporience.utils;

/**
 * Only named as the type of an unused field in SyncAllDataActiveService; nothing creates or
 * calls it.
 */
public class MyReceiver {
}

package com.renvitro.pcu_abookn;

/**
 * Declared as a field type in CustomFirebaseMessagingService (xidad), which never uses it.
 */
public class XidAdvertise {
}

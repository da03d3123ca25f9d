package com.renvitro.pcu_abookn;

/**
 * Has no members; CustomFirebaseMessagingService keeps a field of this type (xidad).
 */
public class XidAdvertise {
}

package com.selbetix.fingpay.utils;

/**
 * Location helper of the payment screens. The screens take latitude and longitude from their
 * intent extras and only keep a field of this type, so it has no members.
 */
public class GatherLocation {
}

/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.nordalix.mybus.caaskithelper;

public class CaasKitHelper {}

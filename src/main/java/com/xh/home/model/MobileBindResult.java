/*
 * Mobile-bind response shaped exactly like AccountBaseResult, declaring no fields itself.
 */
package com.xh.home.model;

public class MobileBindResult extends AccountBaseResult{
}

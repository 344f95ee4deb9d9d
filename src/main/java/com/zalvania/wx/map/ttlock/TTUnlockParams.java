/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvania.wx.map.ttlock;

public class TTUnlockParams {
}

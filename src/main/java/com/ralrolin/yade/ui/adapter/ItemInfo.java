/*
 * Holds a drawable resource id and a label as public fields.
 */
package com.ralrolin.yade.ui.adapter;

public class ItemInfo {
    public int resId;
    public String label;
}

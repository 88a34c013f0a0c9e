/*
 * Pairs an integer kind, fixed at construction, with a label that stays publicly writable.
 */
package com.ralrolin.yade.ui.adapter;

public class LabelItem {
    private int kind;
    public String label;

    public LabelItem(int kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    public int getKind() {
        return kind;
    }

}

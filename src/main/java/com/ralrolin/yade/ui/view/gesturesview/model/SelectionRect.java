/*
 * Holds the four edges of a selection frame as plain floats; the setters accept any value, so
 * nothing keeps left at or below right. toString prints the edges, then the width and height:
 * edges 10, 20, 110, 70 give [10.0,20.0,110.0,70.0] (100.0,50.0).
 */
package com.ralrolin.yade.ui.view.gesturesview.model;

public class SelectionRect {

	private float left;// 选中框的左边
	private float top;// 选中框的上边
	private float right;// 选中框的右边
	private float bottom;// 选中框的下边

	public float getBottom() {
		return this.bottom;
	}

	public float getLeft() {
		return this.left;
	}

	public float getRight() {
		return this.right;
	}

	public float getTop() {
		return this.top;
	}

	public void setBottom(float paramFloat) {
		this.bottom = paramFloat;
	}

	public void setLeft(float paramFloat) {
		this.left = paramFloat;
	}

	public void setRight(float paramFloat) {
		this.right = paramFloat;
	}

	public void setTop(float paramFloat) {
		this.top = paramFloat;
	}

	public String toString() {
		return "[" + this.left + "," + this.top + "," + this.right + ","
				+ this.bottom + "]" + " (" + (this.right - this.left) + ","
				+ (this.bottom - this.top) + ")";
	}
}

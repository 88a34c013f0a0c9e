/*
 * Pairs a SelectableImageView with a SelectionRect frame. Both fields start null, and each setter
 * replaces its own field without touching the other.
 */
package com.ralrolin.yade.ui.view.gesturesview.model;

import com.ralrolin.yade.ui.view.gesturesview.widget.SelectableImageView;

public class ViewState {
	private SelectableImageView widget;
	private SelectionRect frame;

	public SelectableImageView getWidget() {
		return widget;
	}

	public SelectionRect getFrame() {
		return frame;
	}

	public void setWidget(SelectableImageView widget) {
		this.widget = widget;
	}

	public void setFrame(SelectionRect frame) {
		this.frame = frame;
	}
}

/*
 * Links SelectKeyTypeDialog to its inflated layout. The constructor looks up each view by id,
 * stores it in the dialog's package-private field, and, for the clickable ones, attaches a
 * debounced listener that forwards to the dialog's onClick. It keeps its own reference to each
 * clickable view so that unbind can detach the listeners after the dialog's fields have been
 * cleared. unbind works once; a second call throws.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectKeyTypeDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  private SelectKeyTypeDialog target;

  /**
   * These references exist only so unbind can remove the click listeners. The dialog's own fields
   * are nulled first and can't be used for that.
   */
  private View channel11View;

  private View channel12View;

  private View channel21View;

  private View channel22View;

  private View channel31View;

  private View channel32View;

  private View channel41View;

  private View channel42View;

  private View channel51View;

  private View channel52View;

  private View channel61View;

  private View channel62View;

  /**
   * The done button has no field on the dialog, so this is the only reference kept to it.
   */
  private View doneView;

  /**
   * source is the root view that the dialog inflated. Every lookup is required: a missing id makes
   * findRequiredView throw, and the message includes the quoted description so the failing field
   * or method can be traced.
   */
  public SelectKeyTypeDialog_ViewBinding(SelectKeyTypeDialog target, View source) {
    this.target = target;

    View view;
    // Each button follows the same four steps: find it by id, cast it to TextView with a type
    // check, remember it, and attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_channel11, "field 'tv_channel11' and method 'onClick'");
    target.tv_channel11 = Utils.castView(view, R.id.tv_channel11, "field 'tv_channel11'", TextView.class);
    channel11View = view;
    // ButterKnife's debouncing listener ignores further clicks until it re-enables itself on the
    // main thread. A quick double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on unchanged, so the dialog's switch on view.getId() decides
        // which pair it belongs to.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel12, "field 'tv_channel12' and method 'onClick'");
    target.tv_channel12 = Utils.castView(view, R.id.tv_channel12, "field 'tv_channel12'", TextView.class);
    channel12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel21, "field 'tv_channel21' and method 'onClick'");
    target.tv_channel21 = Utils.castView(view, R.id.tv_channel21, "field 'tv_channel21'", TextView.class);
    channel21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel22, "field 'tv_channel22' and method 'onClick'");
    target.tv_channel22 = Utils.castView(view, R.id.tv_channel22, "field 'tv_channel22'", TextView.class);
    channel22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel31, "field 'tv_channel31' and method 'onClick'");
    target.tv_channel31 = Utils.castView(view, R.id.tv_channel31, "field 'tv_channel31'", TextView.class);
    channel31View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel32, "field 'tv_channel32' and method 'onClick'");
    target.tv_channel32 = Utils.castView(view, R.id.tv_channel32, "field 'tv_channel32'", TextView.class);
    channel32View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel41, "field 'tv_channel41' and method 'onClick'");
    target.tv_channel41 = Utils.castView(view, R.id.tv_channel41, "field 'tv_channel41'", TextView.class);
    channel41View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel42, "field 'tv_channel42' and method 'onClick'");
    target.tv_channel42 = Utils.castView(view, R.id.tv_channel42, "field 'tv_channel42'", TextView.class);
    channel42View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel51, "field 'tv_channel51' and method 'onClick'");
    target.tv_channel51 = Utils.castView(view, R.id.tv_channel51, "field 'tv_channel51'", TextView.class);
    channel51View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel52, "field 'tv_channel52' and method 'onClick'");
    target.tv_channel52 = Utils.castView(view, R.id.tv_channel52, "field 'tv_channel52'", TextView.class);
    channel52View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel61, "field 'tv_channel61' and method 'onClick'");
    target.tv_channel61 = Utils.castView(view, R.id.tv_channel61, "field 'tv_channel61'", TextView.class);
    channel61View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_channel62, "field 'tv_channel62' and method 'onClick'");
    target.tv_channel62 = Utils.castView(view, R.id.tv_channel62, "field 'tv_channel62'", TextView.class);
    channel62View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The sixth-row container only needs a field and has no click handler. It uses the typed
    // lookup, and no reference to it is kept here.
    target.ll_channel61 = Utils.findRequiredViewAsType(source, R.id.ll_channel61, "field 'll_channel61'", LinearLayout.class);
    // The done button routes clicks only, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.txt_done, "method 'onClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * Clears target before anything else, so a second call fails at once with IllegalStateException
   * instead of touching views that are already cleared.
   */
  @Override
  public void unbind() {
    SelectKeyTypeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's hold on the old views. Using those fields after this
    // point gives null.
    target.tv_channel11 = null;
    target.tv_channel12 = null;
    target.tv_channel21 = null;
    target.tv_channel22 = null;
    target.tv_channel31 = null;
    target.tv_channel32 = null;
    target.tv_channel41 = null;
    target.tv_channel42 = null;
    target.tv_channel51 = null;
    target.tv_channel52 = null;
    target.tv_channel61 = null;
    target.tv_channel62 = null;
    target.ll_channel61 = null;

    // Each anonymous listener captured the dialog, so removing the listeners also releases the
    // views' hold on it.
    channel11View.setOnClickListener(null);
    channel11View = null;
    channel12View.setOnClickListener(null);
    channel12View = null;
    channel21View.setOnClickListener(null);
    channel21View = null;
    channel22View.setOnClickListener(null);
    channel22View = null;
    channel31View.setOnClickListener(null);
    channel31View = null;
    channel32View.setOnClickListener(null);
    channel32View = null;
    channel41View.setOnClickListener(null);
    channel41View = null;
    channel42View.setOnClickListener(null);
    channel42View = null;
    channel51View.setOnClickListener(null);
    channel51View = null;
    channel52View.setOnClickListener(null);
    channel52View = null;
    channel61View.setOnClickListener(null);
    channel61View = null;
    channel62View.setOnClickListener(null);
    channel62View = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}

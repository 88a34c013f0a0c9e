/*
 * Links a SettingFragment to its settings rows inside a root view and later undoes the link. The
 * constructor finds all eleven row views by id and gives each a debouncing click listener that
 * forwards the clicked view to the fragment's onClick, whose switch tells the rows apart by id.
 * Only rl_place is also cast and stored in a fragment field. Every row view is kept here so unbind
 * can remove its listener after the fragment reference has been cleared. Create one per inflated
 * view and call unbind at most once.
 */
package com.ralrolin.yade.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  /**
   * Kept only so unbind can reach each row; the fragment holds a reference to rl_place alone.
   */
  private View viewRlPlace;
  private View viewRlTimer;
  private View viewRlRemote;
  private View viewRlAbout;
  private View viewRlHelp;
  private View viewRlFwupgrade;
  private View viewRlFeedback;
  private View viewRlPrivacy;
  private View viewRlLan;
  private View viewRlLight;
  private View viewRlMore;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the quoted field and method, when source has no view with
    // this id.
    view = Utils.findRequiredView(source, R.id.rl_place, "field 'rl_place' and method 'onClick'");
    target.rl_place = Utils.castView(view, R.id.rl_place, "field 'rl_place'", RelativeLayout.class);
    viewRlPlace = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap opens one activity, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Rows without a field are looked up only to attach the listener, so the error text names just
    // the method.
    view = Utils.findRequiredView(source, R.id.rl_timer, "method 'onClick'");
    viewRlTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_remote, "method 'onClick'");
    viewRlRemote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    viewRlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    viewRlHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_fwupgrade, "method 'onClick'");
    viewRlFwupgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    viewRlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onClick'");
    viewRlPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_lan, "method 'onClick'");
    viewRlLan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_light, "method 'onClick'");
    viewRlLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more, "method 'onClick'");
    viewRlMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // A second call fails loudly because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only rl_place was written into the fragment, so it is the only field reset.
    target.rl_place = null;

    // Removing each listener releases the anonymous listener objects, which hold the fragment
    // through the captured target.
    viewRlPlace.setOnClickListener(null);
    viewRlPlace = null;
    viewRlTimer.setOnClickListener(null);
    viewRlTimer = null;
    viewRlRemote.setOnClickListener(null);
    viewRlRemote = null;
    viewRlAbout.setOnClickListener(null);
    viewRlAbout = null;
    viewRlHelp.setOnClickListener(null);
    viewRlHelp = null;
    viewRlFwupgrade.setOnClickListener(null);
    viewRlFwupgrade = null;
    viewRlFeedback.setOnClickListener(null);
    viewRlFeedback = null;
    viewRlPrivacy.setOnClickListener(null);
    viewRlPrivacy = null;
    viewRlLan.setOnClickListener(null);
    viewRlLan = null;
    viewRlLight.setOnClickListener(null);
    viewRlLight = null;
    viewRlMore.setOnClickListener(null);
    viewRlMore = null;
  }
}

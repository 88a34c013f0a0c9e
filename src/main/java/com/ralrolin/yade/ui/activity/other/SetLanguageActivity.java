/*
 * Lets the user pick the app language from a list read from the language table, saves the checked
 * flag on each pick, and applies the chosen locale and restarts at MainActivity when edit mode
 * ends. onCreate builds the title bar and list, and then loadLanguages fills the adapter and
 * records the checked language in currentLanguage. onItemClick moves the checked flag and sets
 * languageChanged. onEditModeChanged reads that flag to decide whether to restart.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import lib.base.ui.listener.OnItemClickListener;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.LanDao;
import com.ralrolin.yade.biz.model.db.Language;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.adapter.LanguageAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.utils.AppManager;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SetLanguageActivity extends BaseActivity implements OnItemClickListener {
  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.tv_t_title) TextView tv_t_title;
  @BindView(R.id.tv_right) TextView tv_right;
  @BindView(R.id.tv_left) TextView tv_left;

  /**
   * This is set on the first pick of a different language and is never reset, so picking the
   * original language again later still causes a restart.
   */
  boolean languageChanged = false;
  /**
   * This is the language whose checked flag is set in the database. onItemClick dereferences it,
   * so loadLanguages must have set it first.
   */
  Language currentLanguage = null;
  LanguageAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_language;
  }

  @Override
  protected void onEditModeChanged() {
    // The checked flag was already saved in onItemClick, so only the running resources need the
    // new locale before the restart. With no change, nothing happens.
    if (languageChanged) {
      applyLocale(this, currentLanguage);
      Intent mIntent = new Intent(this, MainActivity.class);
      // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and drops the
      // existing activity stack, so every screen is rebuilt under the new locale.
      mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(mIntent);
      AppManager.exitApp();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tv_t_title.setText(getString(R.string.txt_language));
    // The Done view stays hidden until onItemClick records a different language.
    tv_right.setVisibility(View.GONE);
    tv_right.setText(getString(R.string.txt_done));
    tv_left.setText(getString(R.string.txt_setting));
    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(layoutManager);
    adapter = new LanguageAdapter(this, this);
    mRecyclerView.setAdapter(adapter);
    loadLanguages();
  }

  /**
   * 选择
   */
  @Override
  public void onItemClick(View view, int position) {
    Language lan = adapter.getLanguage(position);
    // Picking the row that is already checked does nothing. Otherwise the old row is unchecked and
    // saved before the new row is checked and saved, which leaves one checked row.
    if (lan.get_id() != currentLanguage.get_id()) {
      languageChanged = true;
      currentLanguage.setChecked(false);
      currentLanguage.update();
      lan.setChecked(true);
      lan.update();
      currentLanguage = lan;
      adapter.setSelectedById(lan.get_id());
      tv_right.setVisibility(View.VISIBLE);
    }
  }

  void loadLanguages() {
    Observable.create(new Observable.OnSubscribe<List<Language>>() {
      @Override
      public void call(Subscriber<? super List<Language>> subscriber) {
        // One emission carries the whole list, followed by completion.
        subscriber.onNext(LanDao.INSTANCE.getdatas());
        subscriber.onCompleted();
      }
    }).compose(RxTransformers.<List<Language>>applyIoToMainSchedulers()).subscribe(new Action1<List<Language>>() {
      @Override
      public void call(List<Language> languages) {
        // The checked language is read here, in the result callback, not inside the observable, so
        // this query runs wherever the result is delivered.
        currentLanguage = LanDao.INSTANCE.get_cur_checked();

        adapter.languages.addAll(languages);
        adapter.notifyDataSetChanged();
        adapter.setSelectedById(currentLanguage.get_id());
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 设置语言
   */

  public void applyLocale(Context context, Language lan){
    // Only a language code is passed, so the locale has no country part. It becomes both the JVM
    // default and the configuration locale, and updateConfiguration applies it to later resource
    // lookups.
    Locale locale_req = new Locale(lan.getLocal());
    Locale locale_current = locale_req;
    Locale.setDefault(locale_current);
    Resources resources = context.getResources();
    DisplayMetrics dm=resources.getDisplayMetrics();
    Configuration config=resources.getConfiguration();
    config.locale = locale_current;
    resources.updateConfiguration(config, dm);
  }

}

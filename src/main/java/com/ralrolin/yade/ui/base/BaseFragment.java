/*
 * Base fragment that applies the stored language to the resources, then inflates the subclass
 * layout and binds its views with ButterKnife. The unbinder stored in onCreateView is released in
 * onDestroyView, and rootView is kept until onDestroy. Toasts use the application instance as
 * context, and getHelper creates its helper lazily on first call.
 */
package com.ralrolin.yade.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.biz.dao.LanDao;
import com.ralrolin.yade.biz.model.db.Language;
import com.ralrolin.yade.common.FragmentHelper;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.Locale;

public abstract class BaseFragment extends com.trello.rxlifecycle.components.support.RxFragment {

    protected FragmentHelper helper = null;
    protected View rootView = null;
    protected Unbinder unbinder;

    public FragmentHelper getHelper() {
        if (helper == null) {
            helper = new FragmentHelper();
        }
        return helper;
    }

    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getLayoutId();



    public void showToastRes(int resId, Object... args) {
        ToastUtil.showText(App.getInstance(), App.getInstance().getString(resId, args));
    }

    public void showToast(CharSequence text) {
        ToastUtil.showText(App.getInstance(), text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale is applied before inflating, so the layout resolves strings in the chosen
        // language.
        Language language = LanDao.INSTANCE.get_cur_checked();
        Locale locale = new Locale(language.getLocal());
        Resources resources =getResources();//获得res资源对象　
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();//获得屏幕参数:主要是分辨率，像素等
        Configuration configuration = resources.getConfiguration();//获得设置对象
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        // Passing false lets the fragment framework attach the view to the container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this,rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onCreateView never ran.
        if(unbinder!=null){
            unbinder.unbind();
        }

    }
}

/*
 * Supplies the app's language choices from the Language table, seeding twelve fixed entries when
 * the table is empty. createDefault saves each entry unchecked. It then checks the entry whose
 * code equals the system language, or English when none matches. getName2 maps a language code to
 * its localized label from the app's string resources. get_cur_checked returns the checked entry
 * and seeds defaults when no row is checked.
 */
package com.ralrolin.yade.biz.dao;

import android.content.Context;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Language;
import com.ralrolin.yade.biz.model.db.LanguageAdapter;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum LanDao {
    INSTANCE;
    /**
     * Returns the stored rows, or the freshly seeded defaults when there are none. Any exception,
     * including one from a null query result, is logged and gives null.
     */
    public List<Language> getdatas(){
        try {
            List<Language> datas = new Select().from(Language.class).queryList();
            if (datas.size()==0){
                datas.addAll(createDefault());
            }
            return datas;
        }catch (Exception e){
            LogUtils.debug("LanDao","getdatas e:"+e.toString());
        }
        return null;
    }
    /**
     * Every call inserts twelve new rows, so callers invoke it only when no usable row exists.
     * Each entry holds a native name, a localized name from resources and a language code.
     */
    public List<Language> createDefault(){
        List<Language> languageList = new ArrayList<>();
        Locale locale = Locale.getDefault();
        // getLanguage drops the region, so a device set to Chinese (China) or Chinese (Taiwan)
        // both give "zh", which matches the second entry.
        String lan = locale.getLanguage();
        Context context = App.getInstance();
        Language g1 = new Language();
        g1.setName("English");
        g1.setName2(context.getString(R.string.item_english));
        g1.setLocal("en");
        g1.setChecked(false);
        // Entries are saved unchecked first. Only the chosen one is changed afterwards, through
        // update.
        g1.save();
        languageList.add(g1);
        Language g2 = new Language();
        g2.setName("简体中文");
        g2.setName2(context.getString(R.string.item_zh_cn));
        g2.setLocal("zh");
        g2.setChecked(false);
        g2.save();
        languageList.add(g2);
//					lan: de
        Language g3 = new Language();
        g3.setName("Deutsch");
        g3.setName2(context.getString(R.string.item_de));
        // Locale.GERMAN.toString() yields "de", the same form as the literal codes of the other
        // entries.
        g3.setLocal(Locale.GERMAN.toString());
        g3.setChecked(false);
        g3.save();
        languageList.add(g3);
//					g4:danish
        Language g4 = new Language();
        g4.setName("Dansk");
        g4.setName2(context.getString(R.string.item_danish));
        g4.setLocal("da");
        g4.setChecked(false);
        g4.save();
        languageList.add(g4);
//					lan: fr
        Language g5 = new Language();
        g5.setName("Français");
        g5.setName2(context.getString(R.string.item_french));
        g5.setLocal("fr");
        g5.setChecked(false);
        g5.save();
        languageList.add(g5);

        Language g6 = new Language();
        g6.setName("Suomen");
        g6.setName2(context.getString(R.string.item_finnish));
        g6.setLocal("fi");
        g6.setChecked(false);
        g6.save();
        languageList.add(g6);

        Language g7 = new Language();
        g7.setName("De Nederlandse");
        g7.setName2(context.getString(R.string.item_dutch));
        g7.setLocal("nl");
        g7.setChecked(false);
        g7.save();
        languageList.add(g7);

        Language g8 = new Language();
        g8.setName("Norsk språk");
        g8.setName2(context.getString(R.string.item_norwegian));
        g8.setLocal("nb");
        g8.setChecked(false);
        g8.save();
        languageList.add(g8);

        Language g9 = new Language();
        g9.setName("Português");
        g9.setName2(context.getString(R.string.item_Portuguese));
        g9.setLocal("pt");
        g9.setChecked(false);
        g9.save();
        languageList.add(g9);

        Language g10 = new Language();
        g10.setName("Svenska");
        g10.setName2(context.getString(R.string.item_Swedish));
        g10.setLocal("sv");
        g10.setChecked(false);
        g10.save();
        languageList.add(g10);

        Language g11 = new Language();
        g11.setName("Español");
        g11.setName2(context.getString(R.string.item_Spanish));
        g11.setLocal("es");
        g11.setChecked(false);
        g11.save();
        languageList.add(g11);

        Language g12 = new Language();
        g12.setName("Italiano");
        g12.setName2(context.getString(R.string.item_Italian));
        g12.setLocal("it");
        g12.setChecked(false);
        g12.save();
        languageList.add(g12);

        // Matching is exact string equality on the code, and the first match wins. update persists
        // the flag on the row saved above.
        boolean have=false;
        for (Language l : languageList){
            if (l.getLocal().equals(lan)){
                l.setChecked(true);
                l.update();
                have=true;
                break;
            }
        }
        // Example: a system language of "ja" matches no entry, so English at index 0 becomes the
        // checked one.
        if (!have){
            languageList.get(0).setChecked(true);
            languageList.get(0).update();
        }
        return languageList;
    }
    /**
     * Unknown codes return the empty string. A null code throws NullPointerException, because
     * switch on a String dereferences it.
     */
    public String getName2(String local){
        String res = "";
        Context context = App.getInstance();
        switch (local){
            case "en":
                res=context.getString(R.string.item_english);
                break;
            case "zh":
                res=context.getString(R.string.item_zh_cn);
                break;
            case "de":
                res=context.getString(R.string.item_de);
                break;
            case "da":
                res=context.getString(R.string.item_danish);
                break;
            case "fr":
                res=context.getString(R.string.item_french);
                break;
            case "fi":
                res=context.getString(R.string.item_finnish);
                break;
            case "nl":
                res=context.getString(R.string.item_dutch);
                break;
            case "nb":
                res=context.getString(R.string.item_norwegian);
                break;
            case "pt":
                res=context.getString(R.string.item_Portuguese);
                break;
            case "sv":
                res=context.getString(R.string.item_Swedish);
                break;
            case "es":
                res=context.getString(R.string.item_Spanish);
                break;
            case "it":
                res=context.getString(R.string.item_Italian);
                break;

        }
        return res;
    }
    public Language get_cur_checked(){
        // Selects only rows whose checked flag is true.
        List<Language> languageList = new Select().from(Language.class).where(LanguageAdapter.checkedProperty.is(true)).queryList();
        // When nothing is checked, defaults are seeded and the loop returns the checked one.
        // createDefault checks exactly one entry, so this return is always taken.
        if (languageList==null||languageList.size()==0){
            languageList = createDefault();
            for (Language l : languageList){
                if (l.isChecked()){
                    return l;
                }
            }
        }
        // Reached only when the query found checked rows. If several are checked, the first
        // returned by the query wins.
        return languageList.size()>0?languageList.get(0):null;
    }
}

/*
 * Translates language codes between the Lua side, an iOS-style set of codes, plain Java language
 * codes and Locale objects. Each method is a fixed chain of string comparisons with a default for
 * unmatched input, and CommonUtils.setLocale uses the Lua-to-iOS mapping before storing the user's
 * choice. Every method calls a string method on its argument, so none of them accepts null.
 */
package com.minelor.spartanwar.utils.common;

import com.ljoy.chatbot.R;
import com.minelor.spartanwar.GameActivity;

import java.util.Locale;

public class LocaleUitls {

    private static final boolean DEBUG = false;
    private static final String TAG = "LocaleUitls";

    /**
     * Only "zh", in any case, is replaced, by the app's language string resource; every other code
     * is returned unchanged.
     */
    public static String getIOSLanguageCodeFromJava(String lng){
        if(lng.compareToIgnoreCase("zh") == 0){
            return GameActivity.gameActivity.getString(R.string.language);
        }
        return lng;
    }

    public static String getIOSLanguageCodeFromLua(String lng){
        // Unknown Lua codes fall back to "en". Note "cn" gives simplified "zh_Hans" while "zh"
        // gives traditional "zh_Hant"; "po" gives "pt".
        String retCode = "en";
        if(lng.equals("cn")){
            retCode = "zh_Hans";
        }
        else if(lng.equals("zh")){
            retCode = "zh_Hant";
        }
        else if(lng.equals("jp")){
            retCode = "ja";
        }
        else if(lng.equals("ger")){
            retCode = "de";
        }
        else if(lng.equals("fr")){
            retCode = "fr";
        }
        else if(lng.equals("kr")){
            retCode = "ko";
        }
        else if(lng.equals("it")){
            retCode = "it";
        }
        else if(lng.equals("po")){
            retCode = "pt";
        }
        else if(lng.equals("sp")){
            retCode = "es";
        }
        else if(lng.equals("ru")){
            retCode = "ru";
        }

        return retCode;
    }

    public static String getJavaLanguageCodeFromIOS(String lng){
        // Both Chinese variants collapse to "zh"; any other code passes through unchanged, e.g.
        // "ja" stays "ja".
        String retCode = lng;
        if(lng.equals("zh_Hans")){
            retCode = "zh";
        }
        else if(lng.equals("zh_Hant")){
            retCode = "zh";
        }
        return retCode;
    }

    public static Locale getLocaleByIOSLanguageCode(String languageCode){
        // Unmatched codes give Locale.US; pt, es and ru get language-only locales with no country.
        Locale locale = Locale.US;

        if(languageCode.equals("zh_Hans")){
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        else if(languageCode.equals("zh_Hant")){
            locale = Locale.TRADITIONAL_CHINESE;
        }
        else if(languageCode.equals("ja")){
            locale = Locale.JAPAN;
        }
        else if(languageCode.equals("de")){
            locale = Locale.GERMANY;
        }
        else if(languageCode.equals("fr")){
            locale = Locale.FRANCE;
        }
        else if(languageCode.equals("ko")){
            locale = Locale.KOREA;
        }
        else if(languageCode.equals("it")){
            locale = Locale.ITALY;
        }
        else if(languageCode.equals("pt")){
            locale = new Locale("pt");
        }
        else if(languageCode.equals("es")){
            locale = new Locale("es");
        }
        else if(languageCode.equals("ru")){
            locale = new Locale("ru");
        }

        return locale;
    }


}

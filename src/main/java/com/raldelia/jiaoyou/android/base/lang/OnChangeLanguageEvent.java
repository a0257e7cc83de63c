/*
 * Carries one language type code in a public field for passing as an event.
 */
package com.raldelia.jiaoyou.android.base.lang;

public class OnChangeLanguageEvent {
    public int languageType;

    public OnChangeLanguageEvent(int type){
        languageType=type;
    }
}

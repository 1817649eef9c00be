/*
 * Callbacks that apply a language chosen by its string id, or cancel the change.
 */
package com.jaltato.client.palship.listeners;

public interface OnChangeLanguageClickAction {
    void changeLanguage(String languageId);

    void cancelChangeLanguage();
}

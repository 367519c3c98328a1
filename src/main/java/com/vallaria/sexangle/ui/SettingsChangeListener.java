/*
 * Callback that SoundSettings runs after a sound setting actually changes value.
 */
package com.vallaria.sexangle.ui;

public interface SettingsChangeListener {
    void onSettingsChanged();
}

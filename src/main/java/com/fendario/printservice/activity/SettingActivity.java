/*
 * Builds the settings screen on first creation by placing one options fragment over the activity's
 * whole content area.
 */
package com.fendario.printservice.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fendario.printservice.fragment.AdvanceOptionsFragment;

/**
 * The print service's settings screen: AdvanceOptionsFragment fills it.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, such as rotation, the fragment manager restores the fragment itself,
        // so replacing again here would create a second fresh copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AdvanceOptionsFragment())
                    .commit();
        }
    }
}

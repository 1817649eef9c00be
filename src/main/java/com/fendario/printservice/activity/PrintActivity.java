/*
 * Activity that only calls the superclass onCreate and sets no content view.
 */
package com.fendario.printservice.activity;

import android.app.Activity;
import android.os.Bundle;

class PrintActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

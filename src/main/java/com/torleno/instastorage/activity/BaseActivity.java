/*
 * Base AppCompatActivity that the splash screen extends; its one override hands the
 * persistable-state onCreate call to the superclass unchanged.
 */
package com.torleno.instastorage.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}

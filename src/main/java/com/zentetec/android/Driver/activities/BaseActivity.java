package com.zentetec.android.Driver.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's plain screens (LoadingActivity); it adds nothing to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}

/*
 * Shows the activity_auth layout as a plain AppCompat screen with no logic of its own.
 */
package com.zz.zero.module.mine.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.library.R;

public class AuthActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
    }
}

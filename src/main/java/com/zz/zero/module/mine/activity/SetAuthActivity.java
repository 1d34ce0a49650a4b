/*
 * Displays the activity_set_auth layout and adds no behaviour beyond the standard AppCompat setup.
 */
package com.zz.zero.module.mine.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.library.R;

public class SetAuthActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auth);
    }
}

/*
 * Displays only the question layout. It extends AppCompatActivity directly and loads no data.
 */
package com.zz.zero.module.mine.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.library.R;

public class QuestionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
    }
}

/*
 * Shows a single page from the tutorial layout, and its done button ends the activity, which
 * returns the user to the screen that opened it.
 */
package com.pelnenix.bataria.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnenix.bataria.R;

/**
 * The tutorial that the main screen opens on the first run and from its menu: one page on what
 * the main screen's buttons do, closed by its button.
 */
public class TutorialActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
	}

	public void onTutorialDoneClick(View view) {
		finish();
	}
}

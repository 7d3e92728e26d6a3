package com.raltanix.liannimei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens the screens the way the app does, from the menu on. */
public class Screens {

	/** The level screen as the menu's start button opens it. */
	public static ActivityController<LevelsActivity> openLevels() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.button_start_main).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(LevelsActivity.class, intent).setup();
	}

	/** The game screen as a tap on the level grid opens it. */
	public static ActivityController<ETLinkActivity> openGame(int position) {
		LevelsActivity levels = openLevels().get();
		GridView grid = levels.findViewById(R.id.gridview_levels);
		grid.performItemClick(null, position, 0);
		Intent intent = shadowOf(levels).getNextStartedActivity();
		return Robolectric.buildActivity(ETLinkActivity.class, intent).setup();
	}

	/** Presses and releases a hardware key on the screen. */
	public static void press(Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Sets the music volume to 10, presses the key and gives the music volume after it. */
	public static int volumeAfter(Activity screen, int keyCode) {
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		press(screen, keyCode);
		return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}

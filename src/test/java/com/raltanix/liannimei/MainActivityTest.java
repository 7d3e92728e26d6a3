/*
 * Checks the start menu. It is the launcher screen, its three switches show and flip the flags
 * stored in the "gamestate" preferences, and its music follows the music flag. Its start button,
 * quit button and keys open the level grid or finish the screen. Each test builds a fresh menu
 * with Robolectric and reads the preferences back directly.
 */
package com.raltanix.liannimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The silent placeholder music gets a length, so the menu's player is created and starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gamestate",
				Context.MODE_PRIVATE);
	}

	/**
	 * The resource id that the ImageView's image, not its background, was created from; the game
	 * screen tests use it too.
	 */
	static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherOpensMenuWithStoredSwitches() {
		// Sound and music are stored off before launch while the vibrator flag is left unset, and
		// the menu then shows the vibrator on.
		prefs.edit().putBoolean("isSoundOn", false).putBoolean("isMusicOn", false).commit();
		Context context = RuntimeEnvironment.getApplication();
		// The package's launcher intent resolves to the menu.
		Intent launch = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(R.drawable.button_sound_off, shown(menu.findViewById(R.id.button_sound)));
		assertEquals(R.drawable.vibrator_on, shown(menu.findViewById(R.id.button_vibrator)));
		assertEquals(R.drawable.button_music_off, shown(menu.findViewById(R.id.button_music)));
		// With music stored off, the menu's player is not playing.
		assertFalse(menu.mainMusicBackground.isPlaying());
	}

	@Test
	public void togglesFlipStoredStatesAndImages() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With nothing stored, the music plays from the start.
		assertTrue(menu.mainMusicBackground.isPlaying());

		menu.findViewById(R.id.button_sound).performClick();
		menu.findViewById(R.id.button_vibrator).performClick();
		menu.findViewById(R.id.button_music).performClick();
		assertFalse(prefs.getBoolean("isSoundOn", true));
		assertFalse(prefs.getBoolean("isVibratorOpened", true));
		assertFalse(prefs.getBoolean("isMusicOn", true));
		assertEquals(R.drawable.button_sound_off, shown(menu.findViewById(R.id.button_sound)));
		assertEquals(R.drawable.vibrator_off, shown(menu.findViewById(R.id.button_vibrator)));
		assertEquals(R.drawable.button_music_off, shown(menu.findViewById(R.id.button_music)));
		// Turning music off pauses the player rather than stopping or releasing it, so the next
		// click can resume it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(menu.mainMusicBackground).getState());

		menu.findViewById(R.id.button_music).performClick();
		assertTrue(prefs.getBoolean("isMusicOn", false));
		assertEquals(R.drawable.button_music_on, shown(menu.findViewById(R.id.button_music)));
		assertTrue(menu.mainMusicBackground.isPlaying());
	}

	@Test
	public void startOpensLevelsAndQuitFinishes() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The start button opens the level grid; the quit button finishes the menu.
		menu.findViewById(R.id.button_start_main).performClick();
		assertEquals(LevelsActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.button_close_main).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void volumeStepsFromTheSystemLevelAndBackLeaves() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// One volume-down press moves the music stream from 10 to 8.
		assertEquals(8, Screens.volumeAfter(menu, KeyEvent.KEYCODE_VOLUME_DOWN));

		Screens.press(menu, KeyEvent.KEYCODE_BACK);
		assertTrue(menu.isFinishing());
	}
}

/*
 * Checks the level grid screen reached from the menu: which of its thirty tiles are open, what a
 * tap on an open or a locked tile does, and how the volume keys, back and destroy behave.
 */
package com.raltanix.liannimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import dalvevo.ETLink.util.InitGame;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {

	@Test
	public void showsThirtyTilesOpenUpToTheOpenedCountAndBackFinishes() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Stores 8 opened levels through the app's own helper, so the grid shows the first eight
		// tiles open and the rest closed.
		InitGame.saveLevels(InitGame.gameStateSP, 8);
		LevelsActivity levels = Screens.openLevels().get();
		GridView grid = levels.findViewById(R.id.gridview_levels);
		assertEquals(30, grid.getAdapter().getCount());
		assertEquals(R.drawable.level1_open, grid.getAdapter().getItem(0));
		assertEquals(R.drawable.level8_open, grid.getAdapter().getItem(7));
		assertEquals(R.drawable.level_closed, grid.getAdapter().getItem(8));
		assertEquals(R.drawable.level_closed, grid.getAdapter().getItem(29));

		levels.findViewById(R.id.button_back_levels).performClick();
		assertTrue(levels.isFinishing());
	}

	@Test
	public void playableLevelStartsGameAndLockedOneShowsDialog() {
		LevelsActivity levels = Screens.openLevels().get();
		GridView grid = levels.findViewById(R.id.gridview_levels);
		// nothing played yet: the first six levels can be played
		grid.performItemClick(null, 5, 0);
		Intent intent = shadowOf(levels).getNextStartedActivity();
		assertEquals(ETLinkActivity.class.getName(), intent.getComponent().getClassName());
		// The game is started with the tapped position as "level" and the count of open levels as
		// "openLevels".
		assertEquals(5, intent.getIntExtra("level", -1));
		assertEquals(6, intent.getIntExtra("openLevels", -1));

		grid.performItemClick(null, 6, 0);
		// Position 6 is past the six open tiles: no screen starts, and a dialog shows instead,
		// which its close button dismisses.
		assertEquals(null, shadowOf(levels).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_adclose_close).performClick();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void volumeStepsFromTheSystemLevelBackLeavesAndDestroyReleasesMusic() {
		// Gives the placeholder music a length so the screen's player can be created and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<LevelsActivity> controller = Screens.openLevels();
		LevelsActivity levels = controller.get();
		// One volume-up press moves the music stream from 10 to 12.
		assertEquals(12, Screens.volumeAfter(levels, KeyEvent.KEYCODE_VOLUME_UP));

		Screens.press(levels, KeyEvent.KEYCODE_BACK);
		assertTrue(levels.isFinishing());
		// Kept before destroy, whose release of the player leaves it in the END state.
		MediaPlayer music = levels.levelMusicBackground;
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}

package com.raltanix.liannimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dalvevo.ETLink.util.InitGame;

@RunWith(RobolectricTestRunner.class)
public class LevelsActivityTest {

	@Test
	public void showsThirtyTilesOpenUpToTheOpenedCountAndBackFinishes() {
		Robolectric.buildActivity(MainActivity.class).setup();
		InitGame.saveLevels(InitGame.gameStateSP, 8);
		LevelsActivity levels = Screens.openLevels();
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
		LevelsActivity levels = Screens.openLevels();
		GridView grid = levels.findViewById(R.id.gridview_levels);
		// nothing played yet: the first six levels can be played
		grid.performItemClick(null, 5, 0);
		Intent intent = shadowOf(levels).getNextStartedActivity();
		assertEquals(ETLinkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("level", -1));
		assertEquals(6, intent.getIntExtra("openLevels", -1));

		grid.performItemClick(null, 6, 0);
		assertEquals(null, shadowOf(levels).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_adclose_close).performClick();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}

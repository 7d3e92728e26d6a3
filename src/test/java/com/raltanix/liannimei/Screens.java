package com.raltanix.liannimei;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.robolectric.Robolectric;

/** Opens the screens the way the app does, from the menu on. */
public class Screens {

	/** The level screen as the menu's start button opens it. */
	public static LevelsActivity openLevels() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.button_start_main).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(LevelsActivity.class, intent).setup().get();
	}

	/** The game screen as a tap on the level grid opens it. */
	public static ETLinkActivity openGame(int position) {
		LevelsActivity levels = openLevels();
		GridView grid = levels.findViewById(R.id.gridview_levels);
		grid.performItemClick(null, position, 0);
		Intent intent = shadowOf(levels).getNextStartedActivity();
		return Robolectric.buildActivity(ETLinkActivity.class, intent).setup().get();
	}
}

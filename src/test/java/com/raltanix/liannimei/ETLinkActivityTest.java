/*
 * Drives the game screen end to end under Robolectric. Each test writes the played-level count to
 * the stored preferences, opens the screen the way the menu and level grid do, then checks
 * pictures, the countdown, dialogs and stored values. Time passes only through tick, which moves
 * the main looper one second ahead, so the countdown moves one step per call. Boards lets a test
 * empty or relay the board directly instead of playing it. The lifecycle helper replays leaving
 * the app and coming back.
 */
package com.raltanix.liannimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalvevo.ETLink.util.InitGame;
import dalvevo.ETLink.view.Boards;
import dalvevo.ETLink.view.CtrlView;
import dalvevo.ETLink.view.GameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ETLinkActivityTest {

	private SharedPreferences prefs;

	private ActivityController<ETLinkActivity> controller;

	private ETLinkActivity game;

	private CtrlView board;

	private ProgressBar time;

	@Before
	public void setUp() {
		// Fetches the "gamestate" preferences that the assertions read back, such as playedLevels
		// and the switch flags.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gamestate",
				Context.MODE_PRIVATE);
	}

	/** Opens the game from the level grid, with the given count of levels played. */
	private void open(int position, int played) {
		// Committed synchronously before any screen is built, so the level grid already sees this
		// count when the tile is tapped.
		prefs.edit().putInt("playedLevels", played).commit();
		controller = Screens.openGame(position);
		game = controller.get();
		board = game.findViewById(R.id.ctrlView);
		time = game.findViewById(R.id.progressbar);
	}

	private static void tick() {
		// Advances the main looper's clock by one second and runs everything due by then, which is
		// one step of the game's countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int background(View view) {
		// The resource id the view's background drawable was created from, so pictures are
		// compared by id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static View inDialog(int id) {
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	private String state() {
		return ((TextView) game.findViewById(R.id.game_state)).getText().toString();
	}

	/** The player switches to another app and back. */
	private void leaveAndReturn() {
		// Walks the activity through pause, stop, restart, start and resume without recreating it,
		// so the same board and timer objects are kept.
		controller.pause().stop().restart().start().resume();
	}

	private void win() {
		// Empties every cell without tapping, then runs one second of the looper before the win is
		// checked.
		Boards.clear(board);
		tick();
	}

	@Test
	public void opensLevelWithItsPicturesAndCountsDown() {
		open(6, 6);
		assertEquals(R.drawable.bg_level2, background(game.findViewById(R.id.etlink_game_bg)));
		assertEquals(R.drawable.level7_open, background(game.findViewById(R.id.level_number)));
		// A fresh level starts with its whole time allowance on the progress bar.
		assertEquals(board.maxProgressValue, time.getProgress());
		assertTrue(Boards.isFullOfPairs(board));

		tick();
		assertEquals(board.maxProgressValue - 1, time.getProgress());
		// The state line shows the seconds left followed by " 秒".
		assertEquals((board.maxProgressValue - 1) + " 秒", state());
	}

	@Test
	public void winningStopsTimeStoresLevelAndShowsStars() {
		open(6, 6);
		win();
		int left = time.getProgress();
		assertFalse(board.isTouchable);
		// Winning level 7 with 6 played raises the stored count to 7.
		assertEquals(7, InitGame.getPlayedLevels(prefs));
		for (int id : new int[] { R.id.starState1, R.id.starState2, R.id.starState3 }) {
			assertEquals(R.drawable.star1, background(inDialog(id)));
		}
		tick();
		// The countdown stopped with the win: a further second leaves the bar unchanged.
		assertEquals(left, time.getProgress());

		inDialog(R.id.next_level).performClick();
		assertEquals(R.drawable.level8_open, background(game.findViewById(R.id.level_number)));
		assertTrue(Boards.isFullOfPairs(board));
		assertEquals(board.maxProgressValue, time.getProgress());
	}

	@Test
	public void replayingAnEarlyLevelKeepsThePlayedCount() {
		open(0, 5);
		// Only 10 seconds are left at the win, so the second star shows star2 where a fast win
		// showed star1. Replaying level 1 with 5 played leaves the count at 5.
		time.setProgress(10);
		win();
		assertEquals(5, InitGame.getPlayedLevels(prefs));
		assertEquals(R.drawable.star1, background(inDialog(R.id.starState1)));
		assertEquals(R.drawable.star2, background(inDialog(R.id.starState2)));

		inDialog(R.id.restart_level).performClick();
		assertEquals(R.drawable.level1_open, background(game.findViewById(R.id.level_number)));
		assertTrue(Boards.isFullOfPairs(board));
	}

	@Test
	public void lastLevelEndsTheGame() {
		open(29, 29);
		// The last grid position builds the largest board, 10 rows including the empty border
		// ring.
		assertEquals(10, GameView.ROW);
		win();
		inDialog(R.id.next_level).performClick();
		// Asking for the next level after the last one shows a closing toast and finishes the
		// screen instead of opening a board.
		assertEquals("恭喜您打爆深海连连看", ShadowToast.getTextOfLatestToast());
		assertTrue(game.isFinishing());
	}

	@Test
	public void pauseStopsTimeUntilContinueAndRetryOrBackFollow() {
		open(0, 5);
		ImageView pause = game.findViewById(R.id.game_stop);
		pause.performClick();
		assertEquals(R.drawable.button_start, shadowOf(pause.getDrawable()).getCreatedFromResId());
		tick();
		assertEquals(board.maxProgressValue, time.getProgress());
		assertEquals("已暂停", state());

		inDialog(R.id.stop_continue).performClick();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		tick();
		assertEquals(board.maxProgressValue - 1, time.getProgress());

		// Shrinks the board to one pair, 4 by 3 with the border, so that retry can be seen to
		// rebuild the level's own 6-row board.
		Boards.lay(board, "11");
		pause.performClick();
		inDialog(R.id.stop_retry).performClick();
		assertEquals(6, GameView.ROW);
		assertTrue(Boards.isFullOfPairs(board));
		assertEquals(board.maxProgressValue, time.getProgress());

		pause.performClick();
		inDialog(R.id.stop_back).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void timeOutStopsTapsUntilRestart() {
		open(0, 5);
		// Leaves one second, so the next tick runs the countdown out.
		time.setProgress(1);
		tick();
		assertEquals(0, time.getProgress());
		assertFalse(board.isTouchable);
		Boards.lay(board, "11");
		// A joinable pair stays on the board because taps are refused once time is up.
		Boards.tap(board, 1, 1);
		Boards.tap(board, 2, 1);
		assertTrue(board.isIconsLeft());

		AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
		leaveAndReturn();
		tick();
		// Coming back neither opens a second dialog nor restarts the countdown; the same lost
		// dialog is still the latest.
		assertEquals(lost, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, time.getProgress());
		lost.findViewById(R.id.lost_restart_level).performClick();
		assertFalse(lost.isShowing());
		assertTrue(board.isTouchable);
		assertTrue(Boards.isFullOfPairs(board));
		assertEquals(board.maxProgressValue, time.getProgress());
	}

	@Test
	public void returningKeepsBoardTimeAndPauseAndDestroyEndsTheTicks() {
		open(0, 5);
		Boards.lay(board, "1.1");
		tick();
		leaveAndReturn();
		tick();
		assertTrue(board.isIconsLeft());
		// A board with a gap is not full of pairs, so the laid board survived leaving and coming
		// back instead of being dealt anew. The two ticks cost two seconds.
		assertFalse(Boards.isFullOfPairs(board));
		assertEquals(board.maxProgressValue - 2, time.getProgress());

		game.findViewById(R.id.game_stop).performClick();
		leaveAndReturn();
		tick();
		// While paused, leaving and returning does not restart the countdown.
		assertEquals(board.maxProgressValue - 2, time.getProgress());
		assertEquals("已暂停", state());

		controller.pause().stop().destroy();
		((TextView) game.findViewById(R.id.game_state)).setText("");
		tick();
		assertEquals("", state());
	}

	@Test
	public void switchesFlipStoredStates() {
		open(0, 5);
		// One click on each switch stores false for its flag and shows its off image; a second
		// click on sound stores true again.
		game.findViewById(R.id.etlink_sound).performClick();
		game.findViewById(R.id.etlink_vibrator).performClick();
		game.findViewById(R.id.etlink_music).performClick();
		assertFalse(prefs.getBoolean("isSoundOn", true));
		assertFalse(prefs.getBoolean("isVibratorOpened", true));
		assertFalse(prefs.getBoolean("isMusicOn", true));
		assertEquals(R.drawable.button_sound_off,
				MainActivityTest.shown(game.findViewById(R.id.etlink_sound)));
		assertEquals(R.drawable.vibrator_off,
				MainActivityTest.shown(game.findViewById(R.id.etlink_vibrator)));
		assertEquals(R.drawable.button_music_off,
				MainActivityTest.shown(game.findViewById(R.id.etlink_music)));

		game.findViewById(R.id.etlink_sound).performClick();
		assertTrue(prefs.getBoolean("isSoundOn", false));
		assertEquals(R.drawable.button_sound,
				MainActivityTest.shown(game.findViewById(R.id.etlink_sound)));
	}
}

/*
 * Tests tile matching on a real game board. Each test opens level 1 through the menu and the level
 * grid, then relays the board with Boards.lay and taps cells where onDraw draws them. The link
 * helper taps two cells, checks that both went and returns the drawn path, so each case states the
 * path's corner points as x, y pairs.
 */
package dalvevo.ETLink.view;

import static dalvevo.ETLink.view.Boards.lay;
import static dalvevo.ETLink.view.Boards.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.raltanix.liannimei.ETLinkActivity;
import com.raltanix.liannimei.R;
import com.raltanix.liannimei.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CtrlViewTest {

	private CtrlView board;

	@Before
	public void setUp() {
		ETLinkActivity game = Screens.openGame(0).get();
		board = game.findViewById(R.id.ctrlView);
	}

	/** Taps (x1, y1) then (x2, y2) and gives the path's cells, x and y in turn. */
	private int[] link(int x1, int y1, int x2, int y2) {
		tap(board, x1, y1);
		tap(board, x2, y2);
		// isLine shows the path is being drawn; lineType is the count of segments, one less than
		// the count of points.
		assertTrue(board.isLine);
		assertEquals(-1, board.map[x1][y1]);
		assertEquals(-1, board.map[x2][y2]);
		assertEquals(board.p.length - 1, board.lineType);
		int[] cells = new int[board.p.length * 2];
		for (int i = 0; i < board.p.length; i++) {
			cells[2 * i] = board.p[i].x;
			cells[2 * i + 1] = board.p[i].y;
		}
		return cells;
	}

	@Test
	public void equalTilesJoinedByAPathGoWithTheirPath() {
		lay(board, "1..1", "....");
		// Cancels any running vibration, so isVibrating below reflects this pair's taps.
		ETLinkActivity.vibrator.cancel();
		assertArrayEquals(new int[] { 1, 1, 4, 1 }, link(1, 1, 4, 1));
		assertTrue(shadowOf(CtrlView.soundPool).wasResourcePlayed(R.raw.disappear1));
		assertTrue(shadowOf(ETLinkActivity.vibrator).isVibrating());

		lay(board, "1...", "....", "...1");
		assertArrayEquals(new int[] { 1, 1, 1, 3, 4, 3 }, link(1, 1, 4, 3));

		// The corners (1,3) and (3,1) hold 2s, so a one-corner path fails. The column search tries
		// i = 0, blocked by the 2 at (1,3), then i = 1, the tile itself, and takes i = 2.
		lay(board, "1.2.", "....", "2.1.");
		assertArrayEquals(new int[] { 1, 1, 2, 1, 2, 3, 3, 3 }, link(1, 1, 3, 3));

		// along the border ring above the board
		lay(board, "1221", "3456");
		assertArrayEquals(new int[] { 1, 1, 1, 0, 4, 0, 4, 1 }, link(1, 1, 4, 1));
		// The two 2s stay side by side and joinable, so no reshuffle moves them.
		assertEquals(2, board.map[2][1]);
	}

	@Test
	public void unequalOrUnjoinedTilesStay() {
		lay(board, "12", "21");
		tap(board, 1, 1);
		assertTrue(shadowOf(CtrlView.soundPool).wasResourcePlayed(R.raw.choose));
		tap(board, 2, 1);
		assertEquals(2, board.curX);
		// The 2s at (2,1) and (1,2) match, but every route between them runs into a 1, so this tap
		// only selects.
		tap(board, 1, 2);
		assertFalse(board.isLine);
		assertEquals(1, board.curX);
		assertEquals(2, board.curY);
		assertEquals(2, board.map[2][1]);

		// an empty cell, or a tap beside the board, changes nothing
		lay(board, "1.", "..");
		tap(board, 1, 1);
		tap(board, 2, 2);
		// (2, 2) is empty and column 9 lies beyond the board, so both taps are ignored and (1, 1)
		// stays selected.
		tap(board, 9, 1);
		assertEquals(1, board.curX);
		assertEquals(1, board.curY);
	}

	@Test
	public void tileSoundsStayQuietWithSoundOff() {
		// Turns sound off before any tile is tapped.
		board.getRootView().findViewById(R.id.etlink_sound).performClick();
		lay(board, "11");
		link(1, 1, 2, 1);
		assertFalse(shadowOf(CtrlView.soundPool).wasResourcePlayed(R.raw.choose));
		assertFalse(shadowOf(CtrlView.soundPool).wasResourcePlayed(R.raw.disappear1));
	}

	@Test
	public void levelsGrowAndShortenTheirTime() {
		// Level 1 is 6 by 8 with the border and has 4 × 6 × 4 = 96 seconds. Level 10 keeps the
		// size with 96 − 9 × 4 = 60 seconds. Level 30 is 10 by 12 with 8 × 10 × 4 − 36 = 284
		// seconds.
		board.initGame(1);
		int rows = GameView.ROW, cols = GameView.COL, time = board.maxProgressValue;
		assertTrue(Boards.isFullOfPairs(board));
		board.initGame(10);
		assertEquals(rows, GameView.ROW);
		assertTrue(board.maxProgressValue < time);
		board.initGame(30);
		assertTrue(GameView.ROW > rows && GameView.COL > cols);
		assertTrue(GameView.ROW % 2 == 0 && GameView.COL % 2 == 0);
		assertTrue(board.maxProgressValue > time);
		assertTrue(Boards.isFullOfPairs(board));
	}

	@Test
	public void boardWithNoJoinablePairIsReshuffled() {
		// once the 3s go, neither the 1s nor the 2s can be joined
		lay(board, "12", "21", "..", "33");
		link(1, 4, 2, 4);
		int[] left = { board.map[1][1], board.map[2][1], board.map[1][2], board.map[2][2] };
		// With the 1s or the 2s on a diagonal of this 2 by 2 block no pair can be joined, so once
		// the reshuffle loop ends the diagonal must hold different tiles. The sort then checks
		// that the same four values remain.
		assertNotEquals(board.map[1][1], board.map[2][2]);
		Arrays.sort(left);
		assertArrayEquals(new int[] { 1, 1, 2, 2 }, left);
	}
}

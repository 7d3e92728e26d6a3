package dalvevo.ETLink.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Arrays;

/** Lays out, draws and taps the game's board as a player sees it. */
public class Boards {

	/** Lays out the inner cells, a string a row: a digit is a tile, '.' an empty cell. */
	public static void lay(CtrlView board, String... rows) {
		GameView.ROW = rows[0].length() + 2;
		GameView.COL = rows.length + 2;
		board.map = new int[GameView.ROW][GameView.COL];
		clear(board);
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				if (rows[y].charAt(x) != '.') {
					board.map[x + 1][y + 1] = rows[y].charAt(x) - '0';
				}
			}
		}
		draw(board);
	}

	/** Empties every cell, as if the player had cleared the board. */
	public static void clear(CtrlView board) {
		for (int[] column : board.map) {
			Arrays.fill(column, -1);
		}
	}

	public static void draw(CtrlView board) {
		board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	/** Taps the middle of cell (x, y) where onDraw puts it. */
	public static void tap(CtrlView board, int x, int y) {
		float left = board.width >= board.height ? board.startX : 0;
		float top = board.width >= board.height ? 0 : board.startY;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				left + 15 + (x - 0.5f) * board.minHW, top + 15 + (y - 0.5f) * board.minHW, 0));
	}

	/** True when every inner cell holds a tile and every tile has a partner. */
	public static boolean isFullOfPairs(CtrlView board) {
		int[] counts = new int[board.picCount];
		for (int x = 1; x < GameView.ROW - 1; x++) {
			for (int y = 1; y < GameView.COL - 1; y++) {
				if (board.map[x][y] < 0) {
					return false;
				}
				counts[board.map[x][y]]++;
			}
		}
		for (int count : counts) {
			if (count % 2 != 0) {
				return false;
			}
		}
		return true;
	}
}

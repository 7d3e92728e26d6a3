package dalvevo.ETLink.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltanix.liannimei.ETLinkActivity;
import com.raltanix.liannimei.R;

import dalvevo.ETLink.util.InitGame;

/**
 * The board the player taps. Two equal tiles go when a path of at most three straight lines joins
 * them through empty cells; the border ring of map is always empty, so paths may run along it.
 */
public class CtrlView extends GameView {

	static SoundPool soundPool;

	private static int chooseSound;

	private static int disappearSound;

	public CtrlView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public static class Point {
		public int x;

		public int y;

		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * 初始化关卡. Every ten levels the board grows by two columns and two rows, so both stay even;
	 * within the ten, each level has 4 seconds less.
	 */
	public void initGame(int level) {
		ROW = 6 + (level - 1) / 10 * 2;
		COL = 8 + (level - 1) / 10 * 2;
		maxProgressValue = (ROW - 2) * (COL - 2) * 4 - (level - 1) % 10 * 4;
		curX = 0;
		curY = 0;
		isLine = false;
		isWin = false;
		isLoose = false;
		randomIcons();
		rearrangeIfStuck();
	}

	/**
	 * 加载声音: the tile sounds, played while sound is on.
	 */
	public static void initSound(Context context) {
		if (soundPool != null) {
			soundPool.release();
		}
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		chooseSound = soundPool.load(context, R.raw.choose, 1);
		disappearSound = soundPool.load(context, R.raw.disappear1, 1);
	}

	private void playSound(int sound) {
		if (InitGame.getGameState(InitGame.gameStateSP, "isSoundOn")) {
			soundPool.play(sound, 1, 1, 0, 0, 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouchable || event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		// The inverse of onDraw: cells start 15 px in, after startX or startY on the longer axis.
		float left = width >= height ? startX : 0;
		float top = width >= height ? 0 : startY;
		int x = (int) Math.floor((event.getX() - left - 15) / minHW) + 1;
		int y = (int) Math.floor((event.getY() - top - 15) / minHW) + 1;
		if (x < 1 || x > ROW - 2 || y < 1 || y > COL - 2 || map[x][y] == -1) {
			return true;
		}
		if (ETLinkActivity.isVibratorOpened && ETLinkActivity.vibrator != null) {
			ETLinkActivity.vibrator.vibrate(InitGame.vibratorTime);
		}
		Point[] path = null;
		if (map[x][y] == map[curX][curY] && (x != curX || y != curY)) {
			path = link(curX, curY, x, y);
		}
		if (path == null) {
			// 选中
			curX = x;
			curY = y;
			playSound(chooseSound);
		} else {
			// 消除: the path shows until it is cleared shortly after
			p = path;
			lineType = path.length - 1;// H_LINE or V_LINE, ONE_C_LINE, TWO_C_LINE
			isLine = true;
			map[curX][curY] = -1;
			map[x][y] = -1;
			curX = 0;
			curY = 0;
			playSound(disappearSound);
			rearrangeIfStuck();
			postDelayed(new Runnable() {
				@Override
				public void run() {
					isLine = false;
					invalidate();
				}
			}, 300);
		}
		invalidate();
		return true;
	}

	/**
	 * The points of a path from (x1, y1) to (x2, y2) of at most three straight lines through empty
	 * cells, or null when there is none.
	 */
	Point[] link(int x1, int y1, int x2, int y2) {
		if (isEmptyBetween(x1, y1, x2, y2)) {
			return new Point[] { new Point(x1, y1), new Point(x2, y2) };
		}
		// 一个拐角
		if (map[x1][y2] == -1 && isEmptyBetween(x1, y1, x1, y2)
				&& isEmptyBetween(x1, y2, x2, y2)) {
			return new Point[] { new Point(x1, y1), new Point(x1, y2),
					new Point(x2, y2) };
		}
		if (map[x2][y1] == -1 && isEmptyBetween(x1, y1, x2, y1)
				&& isEmptyBetween(x2, y1, x2, y2)) {
			return new Point[] { new Point(x1, y1), new Point(x2, y1),
					new Point(x2, y2) };
		}
		// 两个拐角: across to column i and along it, or up or down to row j and along it
		for (int i = 0; i < ROW; i++) {
			if (map[i][y1] == -1 && map[i][y2] == -1
					&& isEmptyBetween(x1, y1, i, y1)
					&& isEmptyBetween(i, y1, i, y2)
					&& isEmptyBetween(i, y2, x2, y2)) {
				return new Point[] { new Point(x1, y1), new Point(i, y1),
						new Point(i, y2), new Point(x2, y2) };
			}
		}
		for (int j = 0; j < COL; j++) {
			if (map[x1][j] == -1 && map[x2][j] == -1
					&& isEmptyBetween(x1, y1, x1, j)
					&& isEmptyBetween(x1, j, x2, j)
					&& isEmptyBetween(x2, j, x2, y2)) {
				return new Point[] { new Point(x1, y1), new Point(x1, j),
						new Point(x2, j), new Point(x2, y2) };
			}
		}
		return null;
	}

	/**
	 * True when the two cells share a row or a column and every cell between them is empty.
	 */
	private boolean isEmptyBetween(int x1, int y1, int x2, int y2) {
		if (x1 == x2) {
			for (int y = Math.min(y1, y2) + 1; y < Math.max(y1, y2); y++) {
				if (map[x1][y] != -1) {
					return false;
				}
			}
			return true;
		}
		if (y1 == y2) {
			for (int x = Math.min(x1, x2) + 1; x < Math.max(x1, x2); x++) {
				if (map[x][y1] != -1) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 洗牌 while tiles remain but no two equal ones can be joined.
	 */
	private void rearrangeIfStuck() {
		while (isIconsLeft() && !hasLinkablePair()) {
			rearrange();
		}
	}

	private boolean hasLinkablePair() {
		for (int x1 = 1; x1 < ROW - 1; x1++) {
			for (int y1 = 1; y1 < COL - 1; y1++) {
				for (int x2 = 1; x2 < ROW - 1; x2++) {
					for (int y2 = 1; y2 < COL - 1; y2++) {
						if (map[x1][y1] != -1 && map[x1][y1] == map[x2][y2]
								&& (x1 != x2 || y1 != y2)
								&& link(x1, y1, x2, y2) != null) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * True while any tile is left on the board.
	 */
	public boolean isIconsLeft() {
		for (int x = 1; x < ROW - 1; x++) {
			for (int y = 1; y < COL - 1; y++) {
				if (map[x][y] != -1) {
					return true;
				}
			}
		}
		return false;
	}
}

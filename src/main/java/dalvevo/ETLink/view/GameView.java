/*
 * Draws a tile-matching board held in map, a ROW by COL grid whose outer ring is always -1 so that
 * paths can run around the tiles. The constructor loads the icon bitmaps and fills the board
 * through randomIcons, which must happen before the first draw. Each onDraw works out a square
 * cell size from the view size, sets isWin when no inner cell holds a tile, draws every tile
 * scaled to its cell, draws the tile at curX,curY enlarged on a shadowed rounded box, then calls
 * drawLine. drawLine draws the path stored in p as one, two or three segments, chosen by lineType,
 * while isLine is set. rearrange shuffles the remaining tiles in place.
 */
package dalvevo.ETLink.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import com.raltanix.liannimei.ETLinkActivity;
import com.raltanix.liannimei.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameView extends View {
	/**
	 * Grid sizes include the empty border ring, so a 6 by 6 grid has a 4 by 4 area of tiles.
	 */
	public static int ROW = 6;

	public static int COL = 6;

	public MediaPlayer clickPlayer;

	public MediaPlayer okPlayer;

	protected float height;

	protected boolean isKeyDown;

	boolean isLine;

	/**
	 * Indexed as map[x][y], with x running to ROW and y to COL; -1 marks an empty cell, and any
	 * other value indexes ETLinkActivity.allIcons.
	 */
	protected int[][] map;

	/**
	 * Side of one square cell in pixels: the smaller of width and height, recomputed on each draw.
	 */
	protected float minHW;

	/**
	 * Path corners for drawLine, joined in the order p[0], p[1], p[2], p[3]; the number used
	 * depends on lineType.
	 */
	CtrlView.Point[] p;

	protected float startX;

	protected float startY;

	protected float width;

	public int iconWidth = 32;

	public int iconHeight = 32;

	public int picCount = ETLinkActivity.allIcons.length;

	protected Bitmap icons[] = new Bitmap[picCount];

	/**
	 * The cell drawn enlarged as the selection; the start value 0,0 is a border cell, which holds
	 * no tile, so at first nothing is enlarged.
	 */
	protected int curX = 0;

	protected int curY = 0;

	protected int lastX = 0;

	protected int lastY = 0;

	protected boolean isLoose = false;

	public boolean isWin = false;

	public int totalCount = 0;

	public int score = 0;

	public int maxProgressValue = 60;

	public int noticeCount = 0;

	public boolean isTouchable = true;

	public List<Integer> type = new ArrayList<Integer>();

	public int lineType = 0;

	/**
	 * V_LINE and H_LINE share the value 1, so either one selects the single-segment case in
	 * drawLine.
	 */
	public final int V_LINE = 1;

	public final int H_LINE = 1;

	public final int ONE_C_LINE = 2;

	public final int TWO_C_LINE = 3;

	public Resources r;

	Bitmap back;

	Bitmap bg_icon;

	int logo_x;

	int logo_y;

	int logo_width;

	int logo_height;

	public boolean musicOn;

	InputStream inputStream;
	BitmapDrawable bmpDraw;

	public GameView(Context context, AttributeSet attr) {
		super(context, attr);

		r = getContext().getResources();
		back = ((BitmapDrawable) r
				.getDrawable(R.drawable.icon)).getBitmap();
		bg_icon = ((BitmapDrawable) r
				.getDrawable(R.drawable.bg_pop)).getBitmap();
		// The logo starts one bitmap width to the left of the view and moves 5 pixels right on
		// each draw.
		logo_x = -back.getWidth();
		logo_y = 0;
		logo_width = 0;
		logo_height = 0;

		musicOn = false;

		inputStream = this.getContext().getResources()
				.openRawResource(R.drawable.icon);
		// The stream is closed as soon as the drawable is decoded; an IOException on close is
		// ignored.
		bmpDraw = new BitmapDrawable(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
		}

		loadIcons();
		// onDraw indexes map with no null check, so map has to be built here before the view is
		// first drawn.
		randomIcons();

		// 获得焦点
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected void onDraw(Canvas canvas) {

		if (logo_x < getWidth()) {
			logo_x = logo_x + 5;
		} else {
			// logo_width is 0, so after the first pass the logo restarts at the left edge rather
			// than off-screen.
			logo_x = -logo_width;
		}

		// Recomputed on every frame: true unless some inner cell still holds a tile.
		this.isWin = true;

		for (int i = 1; i < ROW - 1; i++) {
			for (int j = 1; j < COL - 1; j++) {
				if (map[i][j] != -1) {
					this.isWin = false;
				}
			}
		}

		// A 15-pixel margin is left on each side. Both operands are int, so the division
		// truncates: a 480-pixel view gives 450 / 4 = 112, not 112.5. x runs along ROW, which is
		// why width is divided by ROW - 2.
		width = (getWidth() - 30) / (ROW - 2);
		height = (getHeight() - 30) / (COL - 2);
		// Every tile is scaled using the size of the first icon.
		iconHeight = ETLinkActivity.allIcons[0].getHeight();
		iconWidth = ETLinkActivity.allIcons[0].getWidth();

		RectF rDst1 = null;
		RectF rDst2 = null;
		int k = 0;
		// The smaller candidate keeps cells square, and the board is centred along the longer
		// axis. For an 800 by 480 view: width 192, height 112, so minHW is 112 and startX is (800
		// - 448) / 2 = 176.
		if (width >= height) {
			minHW = height;
			startX = (getWidth() - minHW * (ROW - 2)) / 2;
			for (int x = 0; x < ROW; x++) {
				for (int y = 0; y < COL; y++) {
					if (map[x][y] > -1) {
						if (curX == x && curY == y) {
							// Column and row 0 are the border ring, so cell x starts at (x - 1) *
							// minHW. The selected tile grows 15 pixels on every side, and its box
							// reaches 10 pixels out to the left and top but 20 to the right and
							// bottom, which offsets the shadow.
							rDst1 = new RectF(startX + (x - 1) * minHW + 15
									- 15, (y - 1) * minHW + 15 - 15,
									startX + (x - 1) * minHW + 15 + 15 + minHW,
									(y - 1) * minHW + minHW + 15 + 15);
							rDst2 = new RectF(startX + (x - 1) * minHW + 15
									- 10, (y - 1) * minHW + 15 - 10,
									startX + (x - 1) * minHW + 15 + 20 + minHW,
									(y - 1) * minHW + minHW + 15 + 20);
							// The selected tile is drawn after the loop so that its enlarged image
							// overlaps its neighbours.
							k = map[x][y];
						} else {
							RectF rDst = new RectF(startX + (x - 1) * minHW
									+ 15, (y - 1) * minHW + 15, startX
									+ (x - 1) * minHW + 15 + minHW, (y - 1)
									* minHW + 15 + minHW);

							Matrix matrix = new Matrix();
							float scaleWidth = minHW / iconWidth;
							float scaleHeight = minHW / iconHeight;
							matrix.postScale(scaleWidth, scaleHeight);
							Paint myPaint = new Paint();
							myPaint.setAntiAlias(true);
							// A scaled copy of the icon is built on every frame; drawing it with a
							// null source rectangle fits it again to rDst.
							Bitmap newBitmap = Bitmap.createBitmap(
									ETLinkActivity.allIcons[map[x][y]], 0, 0,
									iconWidth, iconHeight, matrix, true);
							canvas.drawBitmap(newBitmap, null, rDst, myPaint);
						}
					}
				}
			}

			if (rDst1 != null) {
				Matrix matrix = new Matrix();
				float scaleWidth = (minHW + 30) / iconWidth;
				float scaleHeight = (minHW + 30) / iconHeight;
				matrix.postScale(scaleWidth, scaleHeight);
				Paint myPaint = new Paint();
				myPaint.setAntiAlias(true);
				myPaint.setColor(Color.DKGRAY);
				myPaint.setShadowLayer(5, 5, 5, Color.DKGRAY);
				Bitmap newBitmap = Bitmap.createBitmap(
						ETLinkActivity.allIcons[k], 0, 0, iconWidth,
						iconHeight, matrix, true);
				// The shadowed grey rounded box goes down first, so the enlarged icon sits on top
				// of it.
				canvas.drawRoundRect(rDst2, 16, 16, myPaint);
				canvas.drawBitmap(newBitmap, null, rDst1, null);
			}
		} else {
			// Width limits the board here, so it is centred vertically. For a 480 by 600 view:
			// width 112, height 142, so minHW is 112 and startY is (600 - 448) / 2 = 76. In this
			// branch the selected tile grows by only 10 pixels, and its box spans 7 pixels before
			// the tile and 13 after.
			minHW = width;
			startY = (getHeight() - minHW * (COL - 2)) / 2;

			for (int x = 0; x < ROW; x++) {
				for (int y = 0; y < COL; y++) {
					if (map[x][y] > -1) {
						if (curX == x && curY == y) {
							rDst1 = new RectF((x - 1) * minHW + 15 - 10,
									startY + (y - 1) * minHW + 15 - 10, (x - 1)
											* minHW + 15 + minHW + 10, startY
											+ (y - 1) * minHW + minHW + 15 + 10);
							rDst2 = new RectF((x - 1) * minHW + 15 - 7, startY
									+ (y - 1) * minHW + 15 - 7,
									(x - 1) * minHW + 15 + 13 + minHW, startY
											+ (y - 1) * minHW + minHW + 15 + 13);
							k = map[x][y];
						} else {
							RectF rDst = new RectF((x - 1) * minHW + 15, startY
									+ (y - 1) * minHW + 15, (x - 1) * minHW
									+ 15 + minHW, startY + (y - 1) * minHW + 15
									+ minHW);

							Matrix matrix = new Matrix();
							float scaleWidth = minHW / iconWidth;
							float scaleHeight = minHW / iconHeight;
							matrix.postScale(scaleWidth, scaleHeight);
							Paint myPaint = new Paint();
							myPaint.setAntiAlias(true);
							Bitmap newBitmap = Bitmap.createBitmap(
									ETLinkActivity.allIcons[map[x][y]], 0, 0,
									iconWidth, iconHeight, matrix, true);
							canvas.drawBitmap(newBitmap, null, rDst, myPaint);
						}
					}
				}
			}

			if (rDst1 != null) {
				Matrix matrix = new Matrix();
				float scaleWidth = (minHW + 20) / iconWidth;
				float scaleHeight = (minHW + 20) / iconHeight;
				matrix.postScale(scaleWidth, scaleHeight);
				Paint myPaint = new Paint();
				myPaint.setAntiAlias(true);
				myPaint.setColor(Color.DKGRAY);
				myPaint.setShadowLayer(5, 2, 2, Color.BLACK);
				Bitmap newBitmap = Bitmap.createBitmap(
						ETLinkActivity.allIcons[k], 0, 0, iconWidth,
						iconHeight, matrix, true);
				canvas.drawRoundRect(rDst2, 16, 16, myPaint);
				canvas.drawBitmap(newBitmap, null, rDst1, null);
			}
		}

		super.onDraw(canvas);
		// Called after the tiles so that the path is drawn over them.
		drawLine(canvas);
	}

	public void randomIcons() {
		// A new array is zero-filled, so the border ring must be set to -1 explicitly before the
		// inner cells are filled.
		map = new int[ROW][COL];

		for (int x = 0; x < ROW; x++) {
			map[x][0] = -1;
			map[x][COL - 1] = -1;
		}

		for (int y = 0; y < COL; y++) {
			map[0][y] = -1;
			map[ROW - 1][y] = -1;
		}

		int v = 0;
		// Equal values are placed in adjacent pairs, so each value appears an even number of
		// times. Pairs run along y when COL is even and along x otherwise. With a 4 by 4 inner
		// area and picCount 5, the values are 0 to 4 and then 0, 1, 2 again, giving 8 pairs.
		if (COL % 2 == 0) {
			for (int i = 1; i < ROW - 1; i++) {
				for (int j = 1; j + 1 < COL - 1; j++) {
					if (v >= this.picCount)
						// 数组的值不能超过图片数量，超过后从头开始
						v = 0;
					map[i][j] = v;
					map[i][j + 1] = v;
					// Together with the loop increment, this moves two cells per pair.
					j++;
					v++;
				}
			}
		} else {

			for (int j = 1; j < COL - 1; j++) {
				for (int i = 1; i + 1 < ROW - 1; i++) {
					if (v >= this.picCount)
						// 数组的值不能超过图片数量，超过后从头开始
						v = 0;
					map[i][j] = v;
					map[i + 1][j] = v;
					i++;
					v++;
				}
			}
		}

		// Each inner cell swaps with a random inner cell (1 to ROW - 2 and 1 to COL - 2, never the
		// border). Swapping only moves values, so the pairs stay matched.
		Random r = new Random();
		for (int j = 1; j < COL - 1; j++) {
			for (int i = 1; i < ROW - 1; i++) {
				int v2 = map[i][j];
				int x = r.nextInt(ROW - 2) + 1;
				int y = r.nextInt(COL - 2) + 1;
				map[i][j] = map[x][y];
				map[x][y] = v2;
			}
		}

		invalidate();
	}

	/***
	 * 洗牌
	 */
	public void rearrange() {
		// Collects the values of the remaining tiles, then refills only the occupied cells by
		// drawing those values at random without replacement. Empty cells stay empty and the set
		// of tiles is unchanged. The field type serves as scratch space and ends up empty.
		List<Integer> temp = new ArrayList<Integer>();
		for (int i = 1; i < ROW - 1; i++) {
			for (int j = 1; j < COL - 1; j++) {
				if (map[i][j] != -1) {
					temp.add(map[i][j]);
				}
			}
		}
		type.clear();
		// This local Random hides the Resources field r inside this method.
		Random r = new Random();

		for (int i = 0; i < temp.size(); i++) {
			type.add(temp.get(i));
		}
		temp.clear();

		for (int i = 1; i < ROW - 1; i++) {
			for (int j = 1; j < COL - 1; j++) {
				if (map[i][j] != -1) {
					// type is never empty here, because each occupied cell added one value and
					// each fill removes one.
					int index = r.nextInt(type.size());
					map[i][j] = type.get(index);
					type.remove(index);
				}
			}
		}

		invalidate();
	}

	/**
	 * 加载图片
	 */
	private void loadIcons() {
		for (int i = 0; i < this.picCount; i++) {
			// icons was sized from allIcons.length when the field was initialised, so the two
			// arrays match in length.
			icons[i] = ETLinkActivity.allIcons[i];
		}
	}

	/**
	 * 画线
	 * 
	 * @param canvas
	 */
	public void drawLine(Canvas canvas) {
		// Nothing is drawn when no path is active or when the game is won or lost.
		if ((!isLine) || isWin || isLoose)
			return;
		Paint lineColor = new Paint();
		lineColor.setColor(Color.GREEN);
		lineColor.setStrokeWidth(10);
		lineColor.setStrokeCap(Paint.Cap.ROUND);
		lineColor.setStyle(Paint.Style.STROKE);
		if (width >= height) {
			float a, b, c, d, e, f, g, h;
			switch (lineType) {
			case H_LINE:
				// Each point maps to the centre of its cell: base offset plus (index - 1) * minHW
				// plus half a cell. A border point with index 0 therefore lands half a cell
				// outside the tiles; with minHW 112 and startX 176, x = 176 + 15 - 112 + 56 = 135.
				a = startX + 15 + (p[0].x - 1) * minHW + minHW / 2;
				b = (p[0].y - 1) * minHW + 15 + minHW / 2;
				c = startX + 15 + (p[1].x - 1) * minHW + minHW / 2;
				d = (p[1].y - 1) * minHW + 15 + minHW / 2;
				canvas.drawLine(a, b, c, d, lineColor);
				break;

			case ONE_C_LINE:
				a = startX + 15 + (p[0].x - 1) * minHW + minHW / 2;
				b = (p[0].y - 1) * minHW + 15 + minHW / 2;
				c = startX + 15 + (p[1].x - 1) * minHW + minHW / 2;
				d = (p[1].y - 1) * minHW + 15 + minHW / 2;
				canvas.drawLine(a, b, c, d, lineColor);

				c = startX + 15 + (p[1].x - 1) * minHW + minHW / 2;
				d = (p[1].y - 1) * minHW + 15 + minHW / 2;
				e = startX + 15 + (p[2].x - 1) * minHW + minHW / 2;
				f = (p[2].y - 1) * minHW + 15 + minHW / 2;
				canvas.drawLine(c, d, e, f, lineColor);
				break;

			case TWO_C_LINE:
				a = startX + 15 + (p[0].x - 1) * minHW + minHW / 2;
				b = (p[0].y - 1) * minHW + 15 + minHW / 2;
				c = startX + 15 + (p[1].x - 1) * minHW + minHW / 2;
				d = (p[1].y - 1) * minHW + 15 + minHW / 2;
				canvas.drawLine(a, b, c, d, lineColor);

				c = startX + 15 + (p[1].x - 1) * minHW + minHW / 2;
				d = (p[1].y - 1) * minHW + 15 + minHW / 2;
				e = startX + 15 + (p[2].x - 1) * minHW + minHW / 2;
				f = (p[2].y - 1) * minHW + 15 + minHW / 2;
				canvas.drawLine(c, d, e, f, lineColor);

				// The third segment is drawn from p[3] back to p[2], which closes the path
				// p[0]-p[1]-p[2]-p[3].
				e = startX + 15 + (p[3].x - 1) * minHW + minHW / 2;
				f = (p[3].y - 1) * minHW + 15 + minHW / 2;
				g = startX + 15 + (p[2].x - 1) * minHW + minHW / 2;
				h = (p[2].y - 1) * minHW + 15 + minHW / 2;
				canvas.drawLine(e, f, g, h, lineColor);

				break;

			default:
				break;
			}
		} else {
			float a, b, c, d, e, f, g, h;
			switch (lineType) {
			case H_LINE:
				a = (p[0].x - 1) * minHW + 15 + minHW / 2;
				b = startY + 15 + (p[0].y - 1) * minHW + minHW / 2;
				c = (p[1].x - 1) * minHW + 15 + minHW / 2;
				d = startY + 15 + (p[1].y - 1) * minHW + minHW / 2;
				canvas.drawLine(a, b, c, d, lineColor);
				break;

			case ONE_C_LINE:
				a = (p[0].x - 1) * minHW + 15 + minHW / 2;
				b = startY + 15 + (p[0].y - 1) * minHW + minHW / 2;
				c = (p[1].x - 1) * minHW + 15 + minHW / 2;
				d = startY + 15 + (p[1].y - 1) * minHW + minHW / 2;
				canvas.drawLine(a, b, c, d, lineColor);

				c = (p[1].x - 1) * minHW + 15 + minHW / 2;
				d = startY + 15 + (p[1].y - 1) * minHW + minHW / 2;
				e = (p[2].x - 1) * minHW + 15 + minHW / 2;
				f = startY + 15 + (p[2].y - 1) * minHW + minHW / 2;
				canvas.drawLine(c, d, e, f, lineColor);
				break;

			case TWO_C_LINE:
				a = (p[0].x - 1) * minHW + 15 + minHW / 2;
				b = startY + 15 + (p[0].y - 1) * minHW + minHW / 2;
				c = (p[1].x - 1) * minHW + 15 + minHW / 2;
				d = startY + 15 + (p[1].y - 1) * minHW + minHW / 2;
				canvas.drawLine(a, b, c, d, lineColor);

				c = (p[1].x - 1) * minHW + 15 + minHW / 2;
				d = startY + 15 + (p[1].y - 1) * minHW + minHW / 2;
				e = (p[2].x - 1) * minHW + 15 + minHW / 2;
				f = startY + 15 + (p[2].y - 1) * minHW + minHW / 2;
				canvas.drawLine(c, d, e, f, lineColor);

				e = (p[3].x - 1) * minHW + 15 + minHW / 2;
				f = startY + 15 + (p[3].y - 1) * minHW + minHW / 2;
				g = (p[2].x - 1) * minHW + 15 + minHW / 2;
				h = startY + 15 + (p[2].y - 1) * minHW + minHW / 2;
				canvas.drawLine(e, f, g, h, lineColor);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 在背景图上绘制图片
	 * 
	 * @param oldBitmap
	 * @param marginRight
	 * @param marginTop
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private Bitmap addMarkToImageMap(Bitmap oldBitmap, float marginRight,
			float marginTop) {
		Bitmap newBitmap = ((BitmapDrawable) r
				.getDrawable(R.drawable.etlink_bg)).getBitmap();
		// A Canvas needs a mutable bitmap, so an immutable resource bitmap is first copied as
		// ARGB_8888.
		if (!newBitmap.isMutable()) {
			newBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// 建立对应bitmap的画布
		Canvas canvas = new Canvas(newBitmap);
		// The image is offset by one twelfth of each margin given.
		canvas.drawBitmap(oldBitmap, marginRight / 12, marginTop / 12, null);

		// 保存画布
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newBitmap;
	}
}

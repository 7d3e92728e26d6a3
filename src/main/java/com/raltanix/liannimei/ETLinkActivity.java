/*
 * Runs one level of the game: onResume builds the board in CtrlView for the level taken from the
 * intent, then a RefreshTimeHandler tick each second counts down the progress bar, which stands
 * for the seconds left. Each tick either finds no icons left and shows a win dialog with a star
 * rating, or calls run, which shows the time, pauses while isRun is false and shows a timeout
 * dialog at zero. Retry, next-level and restart buttons clear isDialogPop and call onResume again,
 * so it rebuilds the board. A return from the background skips that rebuild. Sound, vibration and
 * music switches are read from and written to InitGame's saved state, and the background music
 * follows the activity's resume and pause.
 */
package com.raltanix.liannimei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dalvevo.ETLink.util.InitGame;
import dalvevo.ETLink.view.CtrlView;

public class ETLinkActivity extends Activity {
	/**
	 * The what code of the one-second countdown message posted by RefreshTimeHandler.sleep.
	 */
	private static final int ISRUNNING = 0;
	private static final int TIMEOUT = 1;
	private static final int WIN = 2;
	/**
	 * Sets the size of allIcons and caps how many cells getAllIcons cuts from the icon sheet.
	 */
	public static int iconNumber = 10;// 图标的个数
	/**
	 * Shared static array; onCreate replaces it with the cut icons and onDestroy recycles each
	 * non-null entry.
	 */
	public static Bitmap[] allIcons = new Bitmap[iconNumber];
	public ImageView iv, game_stop;
	public static Vibrator vibrator;
	/**
	 * Copied from InitGame when the class loads, then reloaded from the saved state at the end of
	 * each onResume; the switch listeners in onCreate and the timeout dialog check this copy.
	 */
	public static boolean isVibratorOpened = InitGame.isVibratorOpened;// 是否打开震动
	private Animation animation;
	private CtrlView ctrlView;// 具体游戏区域
	private RelativeLayout etlinkGameLayout;
	/**
	 * Zero means not yet read: onResume then takes the intent's level plus one, and later calls
	 * keep the value, so next-level can raise it before calling onResume.
	 */
	private int level = 0;// 获取前一关面传过来的level值
	private long currentMoney = 0;
	private int openLevels = 0;
	/**
	 * Cleared by pause, onPause, onStop, a dialog or time running out; run only counts down while
	 * it is true.
	 */
	private boolean isRun = true;// 游戏是否正在运行
	private TextView levelNumber, game_state, currentMoneyText = null;
	private RefreshTimeHandler mRedrawHandler;// 用于刷新倒计时的Handler
	private ImageView buttonSound, buttonVibrator, buttonMusic;
	private ProgressBar gameProgressBar;
	/**
	 * Set while a pause, timeout or win dialog is showing; onResume then skips rebuilding the
	 * board, and onStart and onRestart keep the countdown stopped.
	 */
	private boolean isDialogPop = false;// 是否有对话框弹出
	/**
	 * Set by onRestart and cleared at the end of each onResume, so only the resume right after a
	 * restart keeps the current board.
	 */
	private boolean isRestarted = false;// 是否从后台返回
	private AlertDialog levelDialog;
	private int costMoney = 1;
	private int vibratorTime = InitGame.vibratorTime;// 震动时间
	private boolean isSoundOn = InitGame.isSoundOn;
	public MediaPlayer etlinkMusicBackground = null;
	private ImageView imageviewRecommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.etlink);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		// Cuts the icon sheet into the shared array before any board is built in onResume.
		allIcons = getAllIcons();
		iv = new ImageView(this);
		buttonSound = findViewById(R.id.etlink_sound);
		buttonVibrator = findViewById(R.id.etlink_vibrator);
		buttonMusic = findViewById(R.id.etlink_music);
		// Each switch image follows the saved flag, and the flag is written back unchanged so it
		// is stored from then on.
		if (InitGame.getGameState(InitGame.gameStateSP, "isSoundOn")) {
			buttonSound.setImageResource(R.drawable.button_sound);
			InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn", true);
		} else {
			buttonSound.setImageResource(R.drawable.button_sound_off);
			InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn", false);
		}
		if (InitGame.getGameState(InitGame.gameStateSP, "isVibratorOpened")) {
			buttonVibrator.setImageResource(R.drawable.vibrator_on);
			InitGame.saveGameState(InitGame.gameStateSP, "isVibratorOpened",
					true);
		} else {
			buttonVibrator.setImageResource(R.drawable.vibrator_off);
			InitGame.saveGameState(InitGame.gameStateSP, "isVibratorOpened",
					false);
		}
		if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn")) {
			buttonMusic.setImageResource(R.drawable.button_music_on);
			InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn", true);
		} else {
			buttonMusic.setImageResource(R.drawable.button_music_off);
			InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn", false);
		}
		// Each switch vibrates first, using this class's copy of the vibration flag, then flips
		// the saved flag and the matching InitGame field.
		buttonSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				if (InitGame.getGameState(InitGame.gameStateSP, "isSoundOn")) {
					InitGame.isSoundOn = false;
					InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn",
							false);
					buttonSound.setImageResource(R.drawable.button_sound_off);
				} else {
					InitGame.isSoundOn = true;
					InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn",
							true);
					buttonSound.setImageResource(R.drawable.button_sound);
				}
			}
		});
		buttonVibrator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				if (InitGame.getGameState(InitGame.gameStateSP,
						"isVibratorOpened")) {
					InitGame.isVibratorOpened = false;
					InitGame.saveGameState(InitGame.gameStateSP,
							"isVibratorOpened", false);
					buttonVibrator.setImageResource(R.drawable.vibrator_off);
				} else {
					InitGame.isVibratorOpened = true;
					InitGame.saveGameState(InitGame.gameStateSP,
							"isVibratorOpened", true);
					buttonVibrator.setImageResource(R.drawable.vibrator_on);
				}
			}
		});
		// Unlike the other two switches, the music switch also pauses or starts the player at
		// once.
		buttonMusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn")) {
					InitGame.isMusicOn = false;
					InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn",
							false);
					buttonMusic.setImageResource(R.drawable.button_music_off);
					// stopMusic pauses rather than releases, so playMusic can restart the same
					// player.
					stopMusic();
				} else {
					InitGame.isMusicOn = true;
					InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn",
							true);
					buttonMusic.setImageResource(R.drawable.button_music_on);
					playMusic();
				}
			}
		});

		imageviewRecommend = findViewById(R.id.recommend);
		imageviewRecommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		boolean hasAppId = false;
		if (hasAppId)
			imageviewRecommend.setVisibility(ImageView.VISIBLE);
		else
			imageviewRecommend.setVisibility(ImageView.GONE);
	}

	@Override
	protected void onResume() {
		// initMusic only creates the player when it is null, so each resume reuses the one left
		// paused by onPause.
		initMusic();
		if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn")) {
			playMusic();
		}
		isVibratorOpened = InitGame.isVibratorOpened;
		vibratorTime = InitGame.vibratorTime;
		iv.setImageDrawable(getResources().getDrawable(R.drawable.icon));
		Bundle data = this.getIntent().getExtras();
		// Read once; an extra level of 0 gives level 1 here.
		if (level == 0) {
			level = data.getInt("level") + 1;// 获取本关level的值
		}
		// 打开过的最高关卡
		if (openLevels == 0) {
			openLevels = data.getInt("openLevels");
		}
		currentMoneyText = findViewById(R.id.etlink_currentMoney);
		currentMoneyText.setVisibility(View.GONE);
		// The coin count is filled in but the view stays hidden.
		currentMoneyText.setText(currentMoney + "");

		// 如果当前没有对话框弹出则直接加载布局
		// A return from the background (onRestart) keeps the board and the time left.
		if (!isDialogPop && !isRestarted) {
			// Rebuilding gets a fresh handler and a new board for the current level; the first
			// tick is posted one second later.
			isRun = true;
			mRedrawHandler = new RefreshTimeHandler();
			etlinkGameLayout = findViewById(R.id.etlink_game_bg);
			levelNumber = findViewById(R.id.level_number);
			game_state = findViewById(R.id.game_state);
			// 每5关换一张背景图
			etlinkGameLayout.setBackgroundResource(R.drawable.bg_level1
					+ (level - 1) / 5);
			// The background above adds (level - 1) / 5 to the bg_level1 id, so levels 1 to 5 add
			// 0 and level 7 adds 1, the next consecutive id; the level badge comes from
			// getLevelNumber.
			levelNumber.setBackgroundResource(getLevelNumber(level));
			this.getAssets();
			setViews();// 设置布局样式
			// The board accepts touches as soon as it is rebuilt; run keeps this in step with
			// isRun afterwards.
			ctrlView.isTouchable = true;
			CtrlView.initSound(this);// 添加声音
			mRedrawHandler.sleep(1000);
		} else {
			if (levelDialog != null) {
				TextView text = levelDialog.getWindow()
						.findViewById(R.id.lock_text);
				text.setText("开启当前关卡所需金币为：" + costMoney + "\n您当前的金币为："
						+ currentMoney);
			}
		}
		isRestarted = false;
		super.onResume();
		// 获取震动是否打开
		InitGame.isVibratorOpened = InitGame.getGameState(
				InitGame.gameStateSP, "isVibratorOpened");
		isVibratorOpened = InitGame.isVibratorOpened;
	}

	/**
	 * Binds the board and countdown views for the current level. The progress bar's maximum and
	 * start value both come from ctrlView.maxProgressValue after initGame, so initGame must run
	 * first; it also installs the pause button handler.
	 */
	private void setViews() {
		animation = AnimationUtils.loadAnimation(this, R.anim.translate);
		ctrlView = findViewById(R.id.ctrlView);
		ctrlView.startAnimation(animation);
		gameProgressBar = findViewById(R.id.progressbar);
		game_stop = findViewById(R.id.game_stop);
		ctrlView.initGame(level);// 初始化该关卡
		ctrlView.invalidate();
		gameProgressBar.setMax(ctrlView.maxProgressValue);
		gameProgressBar.setProgress(ctrlView.maxProgressValue);
		// 暂停按钮
		game_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InitGame.isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				// Pausing is allowed only while time is left; at zero the button just stops the
				// game and its touches.
				if (gameProgressBar.getProgress() > 0) {
					// Toggling isRun is enough to pause, because the tick keeps running and run
					// shows the paused text while it is false.
					isRun = !isRun;
					if (isRun) {
						game_stop.setImageResource(R.drawable.button_stop);
					} else {
						game_stop.setImageResource(R.drawable.button_start);
						final AlertDialog stopDialog = new AlertDialog.Builder(
								ETLinkActivity.this).create();
						stopDialog.show();
						isDialogPop = true;
						stopDialog.setCancelable(false);
						stopDialog.setContentView(R.layout.stop_dialog);
						ImageView stopContinue = stopDialog
								.findViewById(R.id.stop_continue);
						ImageView stopBack = stopDialog
								.findViewById(R.id.stop_back);
						ImageView stopRetry = stopDialog
								.findViewById(R.id.stop_retry);
						stopContinue.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (InitGame.isVibratorOpened && vibrator != null) {
									vibrator.vibrate(vibratorTime);
								}
								stopDialog.dismiss();
								isDialogPop = false;
								isRun = true;
								game_stop.setImageResource(R.drawable.button_stop);
							}
						});
						stopRetry.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (InitGame.isVibratorOpened && vibrator != null) {
									vibrator.vibrate(vibratorTime);
								}
								stopDialog.dismiss();
								isDialogPop = false;
								isRun = true;
								game_stop.setImageResource(R.drawable.button_stop);
								// Retry clears isDialogPop first so onResume rebuilds the board
								// for the same level with a full timer.
								onResume();
							}
						});
						stopBack.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (InitGame.isVibratorOpened && vibrator != null) {
									vibrator.vibrate(vibratorTime);
								}
								stopDialog.dismiss();
								// Keeps the game marked as stopped while the activity finishes.
								isDialogPop = true;
								isRun = false;
								game_stop.setImageResource(R.drawable.button_stop);
								ETLinkActivity.this.finish();
							}
						});
					}
				} else {
					isRun = false;
					ctrlView.isTouchable = false;
				}
			}
		});
	}

	/**
	 * Handles one countdown tick: the label shows the progress minus one as seconds, so a bar at 4
	 * shows 3 in red and then drops to 3. A bar at 1 shows 0, is set to 0, stops the game and
	 * opens the timeout dialog.
	 */
	private void run() {
		if (isRun) {
			ctrlView.isTouchable = true;
			// Three seconds or fewer are shown in red.
			if (gameProgressBar.getProgress() - 1 <= 3) {
				game_state.setTextSize(18);
				game_state.setTextColor(Color.RED);
			}else {
				game_state.setTextSize(18);
				game_state.setTextColor(Color.WHITE);
			}
			game_state.setText((gameProgressBar.getProgress() - 1) + " 秒");
			if (gameProgressBar.getProgress() > 1) {
				gameProgressBar.incrementProgressBy(-1);
			} else {
				gameProgressBar.setProgress(0);
				isRun = false;
				ctrlView.isTouchable = false;
				final AlertDialog lostDialog = new AlertDialog.Builder(this)
						.create();
				lostDialog.show();
				isDialogPop = true;
				lostDialog.setCancelable(false);
				Window dialogWindow = lostDialog.getWindow();
				dialogWindow.setContentView(R.layout.timeout_dialog);
				ImageView restartLevel = dialogWindow
						.findViewById(R.id.lost_restart_level);
				restartLevel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isVibratorOpened && vibrator != null) {
							vibrator.vibrate(vibratorTime);
						}
						lostDialog.dismiss();
						// isDialogPop is cleared first, so onResume rebuilds the same level.
						isDialogPop = false;
						onResume();
					}
				});
			}
		} else {
			ctrlView.isTouchable = false;
			game_state.setText("已暂停");
		}
		// Posted in every branch, even after a timeout; later ticks then take the paused branch
		// since isRun is false.
		mRedrawHandler.sleep(1000);
	}

	@SuppressLint("HandlerLeak")
	class RefreshTimeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The only message sleep posts.
			case ISRUNNING:
				// An empty board means a win; this branch posts no further tick, so the countdown
				// ends here until onResume starts a new handler.
				if (ctrlView.isIconsLeft()) {
					run();
				} else {
					isRun = false;
					ctrlView.isTouchable = false;
					// The played count only rises, so replaying an early level locks nothing.
					if (level > InitGame.getPlayedLevels(InitGame.gameStateSP)) {
						InitGame.savePlayedLevels(InitGame.gameStateSP, level);
					}
					final AlertDialog winDialog = new AlertDialog.Builder(
							ETLinkActivity.this).create();
					winDialog.show();
					isDialogPop = true;
					winDialog.setCancelable(false);
					Window dialogWindow = winDialog.getWindow();
					dialogWindow.setContentView(R.layout.win_dialog);

					ImageView nextLevel = dialogWindow
							.findViewById(R.id.next_level);
					ImageView restartLevel = dialogWindow
							.findViewById(R.id.restart_level);
					// 添加3星判定
					ImageView starState1 = dialogWindow
							.findViewById(R.id.starState1);
					ImageView starState2 = dialogWindow
							.findViewById(R.id.starState2);
					ImageView starState3 = dialogWindow
							.findViewById(R.id.starState3);
					// Stars compare the seconds left with thirds of the full time: with
					// maxProgressValue 90, count is 30, so more than 60 left gives three star1
					// images, 35 to 60 gives two and under 35 gives one.
					int leftValue = gameProgressBar.getProgress();
					int count = ctrlView.maxProgressValue / 3;
					if (leftValue > 2 * count) {
						starState1.setBackgroundResource(R.drawable.star1);
						starState2.setBackgroundResource(R.drawable.star1);
						starState3.setBackgroundResource(R.drawable.star1);
					} else if (2 * count >= leftValue && leftValue >= count + 5) {
						starState1.setBackgroundResource(R.drawable.star1);
						starState2.setBackgroundResource(R.drawable.star1);
						starState3.setBackgroundResource(R.drawable.star2);
					} else if (leftValue < count + 5) {
						starState1.setBackgroundResource(R.drawable.star1);
						starState2.setBackgroundResource(R.drawable.star2);
						starState3.setBackgroundResource(R.drawable.star2);
					}

					// Below the last level, next-level raises level and calls onResume, which
					// rebuilds the board since level is no longer 0; on the last level the button
					// finishes the activity instead.
					if (level < InitGame.gameLevelCount) {
						nextLevel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (InitGame.isVibratorOpened
										&& vibrator != null) {
									vibrator.vibrate(vibratorTime);
								}
								winDialog.dismiss();
								Log.e("openLevels", "" + openLevels);
								if (InitGame.isVibratorOpened
										&& vibrator != null) {
									vibrator.vibrate(vibratorTime);
								}
								level++;
								isDialogPop = false;

								// Compares with LevelsActivity.openLevels, not this activity's
								// openLevels field.
								if (level > LevelsActivity.openLevels) {
									// 保存当前最大关卡数
									InitGame.saveLevels(
											InitGame.gameStateSP, level);
								}
								onResume();
							}
						});
					} else {
						nextLevel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (InitGame.isVibratorOpened
										&& vibrator != null) {
									vibrator.vibrate(vibratorTime);
								}
								winDialog.dismiss();
								isDialogPop = false;
								Toast.makeText(ETLinkActivity.this,
										"恭喜您打爆深海连连看", Toast.LENGTH_LONG)
										.show();
								ETLinkActivity.this.finish();
							}
						});

					}
					// Restart leaves level unchanged, so onResume rebuilds the same board.
					restartLevel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (InitGame.isVibratorOpened && vibrator != null) {
								vibrator.vibrate(vibratorTime);
							}
							winDialog.dismiss();
							isDialogPop = false;
							onResume();
						}
					});
				}
				break;
			}
		}

		/**
		 * Removing a pending tick first keeps at most one queued per handler, so repeated calls
		 * never speed up the countdown.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(ISRUNNING);
			sendMessageDelayed(obtainMessage(ISRUNNING), delayMillis);
		}
	}

	/**
	 * Maps a level from 1 to 30 to its badge drawable; any other value returns 0, and
	 * setBackgroundResource(0) removes the background.
	 */
	private int getLevelNumber(int i) {
		int levelNumber = 0;
		if (i == 1) {
			levelNumber = R.drawable.level1_open;
		} else if (i == 2) {
			levelNumber = R.drawable.level2_open;
		} else if (i == 3) {
			levelNumber = R.drawable.level3_open;
		} else if (i == 4) {
			levelNumber = R.drawable.level4_open;
		} else if (i == 5) {

			levelNumber = R.drawable.level5_open;
		} else if (i == 6) {
			levelNumber = R.drawable.level6_open;
		} else if (i == 7) {
			levelNumber = R.drawable.level7_open;
		} else if (i == 8) {
			levelNumber = R.drawable.level8_open;
		} else if (i == 9) {
			levelNumber = R.drawable.level9_open;
		} else if (i == 10) {
			levelNumber = R.drawable.level10_open;
		} else if (i == 11) {
			levelNumber = R.drawable.level11_open;
		} else if (i == 12) {
			levelNumber = R.drawable.level12_open;
		} else if (i == 13) {
			levelNumber = R.drawable.level13_open;
		} else if (i == 14) {
			levelNumber = R.drawable.level14_open;
		} else if (i == 15) {
			levelNumber = R.drawable.level15_open;
		} else if (i == 16) {
			levelNumber = R.drawable.level16_open;
		} else if (i == 17) {
			levelNumber = R.drawable.level17_open;
		} else if (i == 18) {
			levelNumber = R.drawable.level18_open;
		} else if (i == 19) {
			levelNumber = R.drawable.level19_open;
		} else if (i == 20) {
			levelNumber = R.drawable.level20_open;
		} else if (i == 21) {
			levelNumber = R.drawable.level21_open;
		} else if (i == 22) {
			levelNumber = R.drawable.level22_open;
		} else if (i == 23) {
			levelNumber = R.drawable.level23_open;
		} else if (i == 24) {
			levelNumber = R.drawable.level24_open;
		} else if (i == 25) {
			levelNumber = R.drawable.level25_open;
		} else if (i == 26) {
			levelNumber = R.drawable.level26_open;
		} else if (i == 27) {
			levelNumber = R.drawable.level27_open;
		} else if (i == 28) {
			levelNumber = R.drawable.level28_open;
		} else if (i == 29) {
			levelNumber = R.drawable.level29_open;
		} else if (i == 30) {
			levelNumber = R.drawable.level30_open;
		}
		return levelNumber;
	}

	// 从图标总图中按列切出各个图标
	private Bitmap[] getAllIcons() {
		// Cells are one sixth of the sheet's width and height; i picks the column and j the row,
		// so the first five icons come from column 0, rows 0 to 4, and the next five from column
		// 1, after which k has reached iconNumber and the loop adds nothing more.
		Bitmap[] allIcons = new Bitmap[iconNumber];
		Bitmap allIconsMap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icons);
		int totalWidth = allIconsMap.getWidth();
		int totalHeight = allIconsMap.getHeight();
		int width = totalWidth / 6;
		int height = totalHeight / 6;
		int row = 6;
		int col = 5;
		int k = 0;
		for (int i = 0; i < row - 2; i++) {
			for (int j = 0; j < col; j++) {
				if (k < iconNumber) {
					allIcons[k] = Bitmap.createBitmap(allIconsMap, i * width, j
							* height, width, height);
					k++;
				}
			}
		}
		return allIcons;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume down lowers the music stream by one step without going below zero and shows no
		// volume panel, since the flags are 0; returning true consumes the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// 获取系统的AudioManager对象
			AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); // 减少一个单位的音量
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(currentVolume - 1, 0), 0);
			break;
		default:
			// Back, volume up and the other keys keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and drops any queued tick before teardown, so no tick runs against
		// recycled icons or a destroyed screen.
		isRun = false;
		if (mRedrawHandler != null) {
			mRedrawHandler.removeMessages(ISRUNNING);
		}
		// allIcons is static, so recycling here affects every user of the shared array.
		for (int i = 0; i < allIcons.length; i++) {
			if (allIcons[i] != null) {
				allIcons[i].recycle();
			}
		}
		super.onDestroy();
		if (etlinkMusicBackground != null && etlinkMusicBackground.isPlaying()) {
			etlinkMusicBackground.stop();
		}
		if (etlinkMusicBackground != null) {
			etlinkMusicBackground.release();
		}
		// Nulling the released player lets initMusic create a new one if needed.
		etlinkMusicBackground = null;
	}

	@Override
	protected void onPause() {
		// Clearing isRun makes the ticks show the paused state while the activity is hidden; the
		// music is paused, not released.
		isRun = false;
		super.onPause();
		stopMusic();
	}

	@Override
	protected void onRestart() {
		// The countdown goes on only if no dialog is open, and onResume keeps the board.
		isRun = !isDialogPop;
		isRestarted = true;
		super.onRestart();
	}

	@Override
	protected void onStart() {
		// onStart also runs after onRestart, and both agree: the countdown resumes unless a dialog
		// is open.
		isRun = !isDialogPop;
		super.onStart();
	}

	@Override
	protected void onStop() {
		isRun = false;
		super.onStop();
	}

	// 初始化背景音乐
	private void initMusic() {
		// Creates the player once; MediaPlayer.create returns null on failure, and playMusic and
		// stopMusic then do nothing.
		if (etlinkMusicBackground == null) {
			etlinkMusicBackground = MediaPlayer.create(this, R.raw.music_game);

		}
	}

	private void playMusic() {
		if (etlinkMusicBackground != null) {
			etlinkMusicBackground.start();
			// Looping is set on every start, so the track repeats until stopMusic pauses it.
			etlinkMusicBackground.setLooping(true);
		}
	}

	private void stopMusic() {
		if (etlinkMusicBackground != null && etlinkMusicBackground.isPlaying()) {
			// Pausing keeps the playback position, so the next playMusic continues from there.
			etlinkMusicBackground.pause();// 暂停播放
		}
	}
}

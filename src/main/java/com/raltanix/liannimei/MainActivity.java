/*
 * Runs the game's main menu screen. It loads the saved vibration, sound and music switches from
 * the "gamestate" preferences through InitGame, wires the menu buttons, and keeps background music
 * in step with the activity lifecycle. A switch click reads the stored value, writes the opposite
 * back and swaps the button image. The vibrator and music clicks then call onResume, which
 * re-reads the stored values, redraws all three switches and starts the music if it is enabled.
 * One MediaPlayer is shared: it is created lazily, paused on pause and released on destroy.
 */
package com.raltanix.liannimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltemex.adinterface;

import dalvevo.ETLink.util.InitGame;

public class MainActivity extends Activity {

	private ImageView buttonStartMain;// ===开始游戏按钮
	private ImageView buttonCloseMain;// ===退出游戏按钮
	private ImageView buttonOpenAllLevels;// ===开启所有关卡
	private ImageView imageviewRecommend;// ===你也应该叫我兄弟
	private ImageView buttonSound, buttonVibrator, buttonMusic;// ===声音,震动,背景音乐

	private AudioManager mgr;// ===音量
	private Vibrator vibrator;// ===震动屏幕
	private MyHandler myHandler;// ===多线程刷新界面
	/**
	 * Copied from InitGame at field init, again in onCreate and on every onResume, so a changed
	 * InitGame.vibratorTime takes effect after the next resume.
	 */
	private int vibratorTime = InitGame.vibratorTime;// ===震动时间

	/**
	 * Read by every click handler to decide whether to vibrate. It is refreshed from
	 * InitGame.isVibratorOpened only in onCreate and onResume, so handlers see a flipped setting
	 * once onResume has run.
	 */
	public static boolean isVibratorOpened = InitGame.isVibratorOpened;//===震动?
	private boolean isSoundOn = InitGame.isSoundOn;//===声效?
	/**
	 * Overwritten from the system music stream volume on each key press before being stepped in
	 * onKeyDown.
	 */
	private int volume = 0;//===当前音量
	private int maxVolume = 0;//===最大音量
	/**
	 * Not changed in this class, so it stays 0: the open-all dialog shows " 0 " and takes the earn
	 * path unless InitGame.moneyOpenAll is 0 or less.
	 */
	private int currentMoney = 0;//===当前游戏币
	private int initADCount = 1;//===初始是否加载插屏

	/**
	 * Null until initMusic runs, and set back to null in onDestroy after release, so initMusic can
	 * build a fresh player.
	 */
	public MediaPlayer mainMusicBackground = null;// ===背景音乐

	private void initAdInterface() {

		// The adinterface is handed this activity through two setter calls and is not kept in a
		// field.
		adinterface adInterface = new adinterface();
		adInterface.setinterface_ts(this);
		adInterface.setinterface_qsopen(this);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//===去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//===全屏
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		//===FOR 震动
		vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
		//===FOR 音量
		mgr = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
		
		//===GET 游戏状态
		InitGame.gameStateSP = getSharedPreferences("gamestate",
				Context.MODE_PRIVATE);
		InitGame.isVibratorOpened = InitGame.getGameState(
				InitGame.gameStateSP, "isVibratorOpened");
		InitGame.isSoundOn = InitGame.getGameState(InitGame.gameStateSP,
				"isSoundOn");
		InitGame.isMusicOn = InitGame.getGameState(InitGame.gameStateSP,
				"isMusicOn");
		// Mirror the just-loaded stored switches into this activity's copies, which the click
		// handlers use.
		isVibratorOpened = InitGame.isVibratorOpened;
		isSoundOn = InitGame.isSoundOn;
		vibratorTime = InitGame.vibratorTime;

	
		InitGame.isChannelOpened=false;//===是否打开到渠道功能
		InitGame.isChannelOpened=true;//===是否打开到渠道功能	
		// ===开始游戏按钮
		buttonStartMain = findViewById(R.id.button_start_main);
		// ===退出游戏按钮
		buttonCloseMain = findViewById(R.id.button_close_main);
		// ===全部开启逻辑
		buttonOpenAllLevels = findViewById(R.id.button_openAllLevels);
		// ===声音
		buttonSound = findViewById(R.id.button_sound);
		// ===震动
		buttonVibrator = findViewById(R.id.button_vibrator);
		// ===音乐
		buttonMusic = findViewById(R.id.button_music);
		
		// ===开始游戏按钮
		buttonStartMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each handler starts with this same tap, gated on the local vibration copy and on
				// the system service being present.
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LevelsActivity.class);
				// Leaving for the level list triggers onPause, which pauses the music.
				MainActivity.this.startActivity(intent);

			}
		});
		// ===退出游戏按钮
		buttonCloseMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);

				}
				// Finishing leads to onDestroy, which stops and releases the music player.
				MainActivity.this.finish();
			}
		});

		// ===全部开启逻辑
		buttonOpenAllLevels.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				final AlertDialog openalllevelsDialog = new AlertDialog.Builder(
						MainActivity.this).create();
				// The dialog is shown before its layout is replaced, so the custom layout is
				// installed after AlertDialog builds its own content on first show; the views are
				// then looked up in that window.
				openalllevelsDialog.show();
				openalllevelsDialog.setContentView(R.layout.open_all_levels_dialog);
				// Back cannot dismiss it; only the close or the earn button does.
				openalllevelsDialog.setCancelable(false);
				Window openalllevelsDialogWindow = openalllevelsDialog
						.getWindow();
				ImageView closeOpenAllLevels = openalllevelsDialogWindow
						.findViewById(R.id.dialog_openalllevels_close);
				ImageView earnfreeButton = openalllevelsDialogWindow
						.findViewById(R.id.earnfree_openalllevels);

				TextView currentMoneyOpenAllLevels = openalllevelsDialogWindow
						.findViewById(R.id.currentMoney_openalllevels);
				currentMoneyOpenAllLevels.setText(" " + currentMoney + " ");

				closeOpenAllLevels.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isVibratorOpened && vibrator != null) {
							vibrator.vibrate(vibratorTime);
						}
						openalllevelsDialog.dismiss();
					}
				});

				// Picks the button's image and action: with enough coins it unlocks everything,
				// otherwise it only closes the dialog. Example: with currentMoney 0 and
				// moneyOpenAll 100, 0 >= 100 fails and the earn image shows.
				if (currentMoney >= InitGame.moneyOpenAll) {
					earnfreeButton
							.setImageResource(R.drawable.open_all_levels);
					earnfreeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isVibratorOpened && vibrator != null) {
								vibrator.vibrate(vibratorTime);
							}
							openalllevelsDialog.dismiss();
							showToast("恭喜您成功开启所有关卡", Toast.LENGTH_LONG);

							// Hands InitGame.gameLevelCount to saveLevels together with the shared
							// preferences handle.
							InitGame.saveLevels(InitGame.gameStateSP,
									InitGame.gameLevelCount);

							buttonOpenAllLevels.setVisibility(View.INVISIBLE);

							// Reruns the resume refresh, which also sets this button GONE.
							onResume();

						}
					});
				} else {
					earnfreeButton
							.setImageResource(R.drawable.button_earn_free);
					earnfreeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (isVibratorOpened && vibrator != null) {
								vibrator.vibrate(vibratorTime);
							}
							openalllevelsDialog.dismiss();
							
						}
					});
				}

			}
		});

		// ===声音
		buttonSound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				// The stored value, not the field, decides the toggle, so the InitGame flag and
				// the preference are both set to its opposite. No onResume follows here, so this
				// activity's isSoundOn copy keeps its old value until the next resume.
				if (InitGame.getGameState(InitGame.gameStateSP, "isSoundOn")) {
					// ===错
					InitGame.isSoundOn = false;
					InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn",
							false);
					buttonSound.setImageResource(R.drawable.button_sound_off);
				} else {
					// ===对
					InitGame.isSoundOn = true;
					InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn",
							true);
					buttonSound.setImageResource(R.drawable.button_sound);
				}

			}
		});

		// ===震动
		buttonVibrator.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				if (InitGame.getGameState(InitGame.gameStateSP,
						"isVibratorOpened")) {
					// ===错
					InitGame.isVibratorOpened = false;
					InitGame.saveGameState(InitGame.gameStateSP,
							"isVibratorOpened", false);
					buttonVibrator.setImageResource(R.drawable.vibrator_off);
				} else {
					// ===对
					InitGame.isVibratorOpened = true;
					InitGame.saveGameState(InitGame.gameStateSP,
							"isVibratorOpened", true);
					buttonVibrator.setImageResource(R.drawable.vibrator_on);
				}
				// Re-syncs isVibratorOpened from InitGame so the next click uses the new setting;
				// this handler's own tap above used the old one.
				onResume();
			}
		});

		// ===音乐
		buttonMusic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isVibratorOpened && vibrator != null) {
					vibrator.vibrate(vibratorTime);
				}
				if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn")) {
					// ===错
					InitGame.isMusicOn = false;
					InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn",
							false);
					buttonMusic.setImageResource(R.drawable.button_music_off);
					// Pauses rather than releases, so turning music back on continues the same
					// player.
					stopMusic();
				} else {
					// ===对
					InitGame.isMusicOn = true;
					InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn",
							true);
					buttonMusic.setImageResource(R.drawable.button_music_on);
					// initMusic only builds a player when none exists.
					initMusic();
					playMusic();
				}
				onResume();
			}
		});
		
		// ===你也应该叫我兄弟开启逻辑
		imageviewRecommend = findViewById(R.id.recommend);//==默认关闭你也应该叫我兄弟
		imageviewRecommend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		// The condition is constant, so the recommend view is hidden here and its empty click
		// listener has no effect.
		if (false) {
			imageviewRecommend.setVisibility(View.VISIBLE);

		} else {
			imageviewRecommend.setVisibility(View.GONE);

		}

		// Created on the UI thread, so its messages are handled there.
		myHandler = new MyHandler();
		initUpdateInterface();
		// ===初始化广告接口
		initAdInterface();
	}

	private void initUpdateInterface() {

		new Object() {
		};

	}

	@Override
	protected void onDestroy() {
		// Stop only if playing, then release whenever a player exists; nulling the field lets
		// initMusic create a new one.
		if (mainMusicBackground != null && mainMusicBackground.isPlaying()) {
			mainMusicBackground.stop();
		}
		if (mainMusicBackground != null) {
			mainMusicBackground.release();
		}
		mainMusicBackground = null;
		// Runs before super.onDestroy, while the package manager lookup can still use this
		// activity as its context.
		doPushAd();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Read for every key, including those passed to the default handler.
		volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// volume starts from the system's music volume, is stepped by 2 and kept within 0..24.
			// At 23, UP gives 24 and at 1, DOWN gives 0. It is then written over the system index
			// that adjustStreamVolume just changed.
			if (volume - 2 > 0) {
				volume -= 2;
			} else {
				volume = 0;
			}
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			// Flag 0 sets the level without showing a second volume panel; the panel comes from
			// the adjust call above.
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (volume + 2 < 24) {
				volume += 2;
			} else {
				volume = 24;
			}
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

			break;
		default:
			// Back and the other keys keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the volume keys, so the system does not apply them a second
		// time.
		return true;
	}

	@Override
	protected void onResume() {
		// A player is created even when music is off; it is just not started.
		initMusic();
		if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn")) {
			playMusic();
		}
		// ===震动时间初始
		vibratorTime = InitGame.vibratorTime;
		isVibratorOpened = InitGame.isVibratorOpened;
		isSoundOn = InitGame.isSoundOn;
		// ===声效按钮初始
		if (InitGame.getGameState(InitGame.gameStateSP, "isSoundOn")) {
			buttonSound.setImageResource(R.drawable.button_sound);
			InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn", true);
		} else {
			buttonSound.setImageResource(R.drawable.button_sound_off);
			InitGame.saveGameState(InitGame.gameStateSP, "isSoundOn", false);
		}
		// ===震动按钮初始
		if (InitGame.getGameState(InitGame.gameStateSP, "isVibratorOpened")) {
			buttonVibrator.setImageResource(R.drawable.vibrator_on);
			InitGame.saveGameState(InitGame.gameStateSP, "isVibratorOpened",
					true);
		} else {
			buttonVibrator.setImageResource(R.drawable.vibrator_off);
			InitGame.saveGameState(InitGame.gameStateSP, "isVibratorOpened",
					false);
		}
		// ===音乐按钮初始
		if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn")) {
			buttonMusic.setImageResource(R.drawable.button_music_on);
			InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn", true);
		} else {
			buttonMusic.setImageResource(R.drawable.button_music_off);
			InitGame.saveGameState(InitGame.gameStateSP, "isMusicOn", false);
		}

		super.onResume();
		// Runs on every resume, including the first one after onCreate, so this button is hidden
		// whenever the screen is shown.
		buttonOpenAllLevels.setVisibility(View.GONE);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing keeps the player and its position; onResume starts it again if the stored music
		// switch is on.
		stopMusic();

	}

	// ===播放背景音乐
	private void initMusic() {

		if (mainMusicBackground == null) {
			// MediaPlayer.create returns null if the resource cannot be prepared, which is why
			// play and stop check for null.
			mainMusicBackground = MediaPlayer.create(this, R.raw.music_main);
		}
	}

	private void playMusic() {
		if (mainMusicBackground != null) {
			mainMusicBackground.start();
			// Looping set right after start still applies to the playback in progress.
			mainMusicBackground.setLooping(true);
		}
	}

	private void stopMusic() {
		// The isPlaying check means pause is only called on a player that is playing.
		if (mainMusicBackground != null && mainMusicBackground.isPlaying()) {
			mainMusicBackground.pause();
		}
	}

	// ===多线程
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 hides the recommend view; other codes are ignored.
			switch (msg.what) {
			case 0:
				imageviewRecommend.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	private void showToast(String msg, int time) {
		Toast.makeText(this, msg, time).show();
	}

	private void doPushAd() {
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Reads the UMENG_CHANNEL entry from the manifest meta-data. A missing meta-data
			// bundle or key throws here or on equals, and the catch below swallows that along with
			// NameNotFoundException.
			String key = (String) appInfo.metaData.get("UMENG_CHANNEL");
			if (!key.equals("c10")) {
			}
		} catch (Exception e) {

		}
	}

}

/*
 * Shows the level-selection screen: a full-screen grid of level tiles plus a back button, looping
 * background music and handling for the volume keys. Each onResume reads the saved open-level
 * count through InitGame, marks the shared static isLevelOpened flags, picks a tile image for each
 * flag and hands both arrays to a new LevelsAdapter. Tapping a tile whose position is within the
 * played-level count starts ETLinkActivity for that level and may raise the saved count by one;
 * any other tile shows a dialog with a close button. The music player is created on resume, paused
 * on pause and released on destroy.
 */
package com.raltanix.liannimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import dalvevo.ETLink.adapter.LevelsAdapter;
import dalvevo.ETLink.util.InitGame;

public class LevelsActivity extends Activity
{
	private GridView levelsGridView;
	/**
	 * Drawable resource IDs, one per grid cell; initView fills them from isLevelOpened before the
	 * adapter is built.
	 */
	private int images[] = new int[InitGame.gameLevelCount];
	/**
	 * Static, so every instance of this activity and any other code reading it share one array;
	 * initLevel rewrites it on each resume.
	 */
	public static boolean[] isLevelOpened = new boolean[InitGame.gameLevelCount];
	public static long[] openLevelMoney = new long[InitGame.gameLevelCount];
	private LevelsAdapter levelsAdapter;
	private ImageView buttonBackLevels;
	private ImageView dialogLevelCloseClose;

	private int costMoney = 1;

	public static int openLevels = 6;

	public static long currentMoney = 0;
	private Vibrator vibrator;
	/**
	 * Only starting copies; onResume reloads both from InitGame so a setting changed on another
	 * screen applies on return.
	 */
	private boolean isVibratorOpened = InitGame.isVibratorOpened;
	private int vibratorTime = InitGame.vibratorTime;
	
	private AudioManager mgr;
	private int volume = 0;
	private int maxVolume = 0;
	public MediaPlayer levelMusicBackground = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when it is
		// called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.levels);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The recommend button is kept hidden and does nothing when clicked
		final boolean recommendApplications = false;
		ImageView imgvRecommend = findViewById(R.id.imgv_recommend);
		if(recommendApplications)
			imgvRecommend.setVisibility(View.VISIBLE);
		else
			imgvRecommend.setVisibility(View.GONE);
		
		imgvRecommend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			}
		});
	}

	protected void onResume()
	{
		// 初始化音乐对象
		initMusic();
		// 如果音乐为打开状态,
		if (InitGame.getGameState(InitGame.gameStateSP, "isMusicOn"))
		{
			// 则进行播放
			playMusic();
		}
		
		// Replaces the default of 6 with the saved count, which initLevel then uses to mark tiles
		// open.
		openLevels = InitGame.getLevels(InitGame.gameStateSP);

		Log.e("openedLevels", openLevels + "kDDDDDDDdd");

		vibratorTime = InitGame.vibratorTime;
		isVibratorOpened = InitGame.isVibratorOpened;
		
		// Writes the value that was just read straight back, so the saved count is unchanged here.
		InitGame.saveLevels(InitGame.gameStateSP, openLevels);
		Log.e("openedLevels", openLevels + "kdkkkkkkkk");
		buttonBackLevels = findViewById(R.id.button_back_levels);
		buttonBackLevels.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				if (isVibratorOpened && vibrator != null)
					vibrator.vibrate(vibratorTime);
				finish();
			}

		});

		// The grid, adapter and click listeners are built again on every resume, so the tiles
		// reflect any count saved while another screen was open.
		levelsGridView = findViewById(R.id.gridview_levels);
		initLevel();
		initView();
		levelsAdapter = new LevelsAdapter(this, images, isLevelOpened);
		levelsGridView.setAdapter(levelsAdapter);

		levelsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				if (isVibratorOpened && vibrator != null)
					vibrator.vibrate(vibratorTime);
				// The gate uses the played-level count, not isLevelOpened: with 3 played,
				// positions 0 to 3 start a level and 4 or more show the dialog.
				if (InitGame.getPlayedLevels(InitGame.gameStateSP) >= position)
				{
					if (isVibratorOpened && vibrator != null)
						vibrator.vibrate(vibratorTime);
					Intent openLevelIntent = new Intent();
					openLevelIntent.setClass(LevelsActivity.this,
							ETLinkActivity.class);
					Bundle data = new Bundle();
					// The level is the zero-based grid position.
					data.putInt("level", position);
					data.putInt("openLevels", openLevels);
					openLevelIntent.putExtras(data);
					startActivity(openLevelIntent);
					// Grows the saved count by exactly one, not to position + 1: with 6 saved,
					// tapping position 6 saves 7.
					if (position >= InitGame.getLevels(InitGame.gameStateSP))
					{
						InitGame.saveLevels(InitGame.gameStateSP, InitGame
								.getLevels(InitGame.gameStateSP) + 1);
					}
				}
				else
				{
					final AlertDialog openLevelfailDialog = new AlertDialog.Builder(
							LevelsActivity.this).create();
					openLevelfailDialog.show();
					// The custom layout is set after show() because show() installs the dialog's
					// default content, which this call then replaces; the close button exists only
					// after that.
					openLevelfailDialog.setContentView(R.layout.adclose_dialog);
					ImageView back = openLevelfailDialog
							.getWindow().findViewById(R.id.dialog_adclose_close);
					back.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							if (isVibratorOpened && vibrator != null)
								vibrator.vibrate(vibratorTime);
							openLevelfailDialog.dismiss();
						}
					});
				}
			}
		});
		super.onResume();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		if (levelMusicBackground != null)
		{
			levelMusicBackground.release();
			levelMusicBackground = null;
		}
	}

	protected void onPause()
	{
		super.onPause();
		// 将游戏音乐暂停
		stopMusic();
	}

	protected void onRestart()
	{
		super.onRestart();
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	private void initLevel()
	{
		// With openLevels at 6, indexes 0 to 5 become true and the rest false.
		for (int i = 0; i < isLevelOpened.length; i++)
		{
			if (i < openLevels)
				isLevelOpened[i] = true;
			else
				isLevelOpened[i] = false;
		}

		// The first six entries are left at their default of 0, and every later level is priced at
		// 1.
		for (int j = 6; j < openLevelMoney.length; j++)
		{
			openLevelMoney[j] = 1;
		}

	}

	private void initView()
	{
		// Positions 0 and 1 always get their open image whatever isLevelOpened says. Indexes up to
		// 29 are written, so gameLevelCount must be at least 30 or this method throws.
		images[0] = R.drawable.level1_open;
		images[1] = R.drawable.level2_open;
		if (isLevelOpened[2])
			images[2] = R.drawable.level3_open;
		else
			images[2] = R.drawable.level_closed;
		if (isLevelOpened[3])
			images[3] = R.drawable.level4_open;
		else
			images[3] = R.drawable.level_closed;

		if (isLevelOpened[4])
			images[4] = R.drawable.level5_open;
		else
			images[4] = R.drawable.level_closed;

		if (isLevelOpened[5])
			images[5] = R.drawable.level6_open;
		else
			images[5] = R.drawable.level_closed;

		if (isLevelOpened[6])
			images[6] = R.drawable.level7_open;
		else
			images[6] = R.drawable.level_closed;

		if (isLevelOpened[7])
			images[7] = R.drawable.level8_open;
		else
			images[7] = R.drawable.level_closed;

		if (isLevelOpened[8])
			images[8] = R.drawable.level9_open;
		else
			images[8] = R.drawable.level_closed;
		if (isLevelOpened[9])
			images[9] = R.drawable.level10_open;
		else
			images[9] = R.drawable.level_closed;
		if (isLevelOpened[10])
			images[10] = R.drawable.level11_open;
		else
			images[10] = R.drawable.level_closed;
		if (isLevelOpened[11])
			images[11] = R.drawable.level12_open;
		else
			images[11] = R.drawable.level_closed;
		if (isLevelOpened[12])
			images[12] = R.drawable.level13_open;
		else
			images[12] = R.drawable.level_closed;
		if (isLevelOpened[13])
			images[13] = R.drawable.level14_open;
		else
			images[13] = R.drawable.level_closed;
		if (isLevelOpened[14])
			images[14] = R.drawable.level15_open;
		else
			images[14] = R.drawable.level_closed;
		if (isLevelOpened[15])
			images[15] = R.drawable.level16_open;
		else
			images[15] = R.drawable.level_closed;
		if (isLevelOpened[16])
			images[16] = R.drawable.level17_open;
		else
			images[16] = R.drawable.level_closed;
		if (isLevelOpened[17])
			images[17] = R.drawable.level18_open;
		else
			images[17] = R.drawable.level_closed;
		if (isLevelOpened[18])
			images[18] = R.drawable.level19_open;
		else
			images[18] = R.drawable.level_closed;
		if (isLevelOpened[19])
			images[19] = R.drawable.level20_open;
		else
			images[19] = R.drawable.level_closed;
		if (isLevelOpened[20])
			images[20] = R.drawable.level21_open;
		else
			images[20] = R.drawable.level_closed;
		if (isLevelOpened[21])
			images[21] = R.drawable.level22_open;
		else
			images[21] = R.drawable.level_closed;
		if (isLevelOpened[22])
			images[22] = R.drawable.level23_open;
		else
			images[22] = R.drawable.level_closed;
		if (isLevelOpened[23])
			images[23] = R.drawable.level24_open;
		else
			images[23] = R.drawable.level_closed;
		if (isLevelOpened[24])
			images[24] = R.drawable.level25_open;
		else
			images[24] = R.drawable.level_closed;
		if (isLevelOpened[25])
			images[25] = R.drawable.level26_open;
		else
			images[25] = R.drawable.level_closed;
		if (isLevelOpened[26])
			images[26] = R.drawable.level27_open;
		else
			images[26] = R.drawable.level_closed;
		if (isLevelOpened[27])
			images[27] = R.drawable.level28_open;
		else
			images[27] = R.drawable.level_closed;
		if (isLevelOpened[28])
			images[28] = R.drawable.level29_open;
		else
			images[28] = R.drawable.level_closed;
		if (isLevelOpened[29])
			images[29] = R.drawable.level30_open;
		else
			images[29] = R.drawable.level_closed;

	}
	/**
	 * Only the volume keys are handled here; back and the other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Read fresh on each key press, so the step is taken from the current system volume and
		// not from the previous press.
		volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		switch (keyCode)
		{
		// 增大音量
		case KeyEvent.KEYCODE_VOLUME_UP:
			// volume starts from the system's music volume and moves in steps of 2 within 0 to 24; at
			// 22 a raise gives 24.
			if (volume + 2 < 24)
			{
				volume = volume + 2;
			}
			else
			{
				volume = 24;
			}
			// The relative adjust only makes the system volume panel appear; the absolute set
			// right after, with no UI flag, decides the final level.
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			break;
		// 减小音量
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Going down, 5 gives 3, while 2 or 1 gives 0 because the result must be above 0 to be
			// kept.
			if (volume - 2 > 0)
			{
				volume = volume - 2;
			}
			else
			{
				volume = 0;
			}
			
			mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

			mgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

			break;

		default:
			// Only keys other than volume reach the default handling; returning true above
			// consumes the volume keys so the system does not also change the volume.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	// 初始化音乐对象
		private void initMusic()
		{
			if(levelMusicBackground == null)
			{
				// MediaPlayer.create returns null when it cannot prepare the sound, which is why
				// the methods below check for null.
				levelMusicBackground = MediaPlayer.create(this,R.raw.music_level);
			}
		}
		
		private void playMusic()
		{
			if(levelMusicBackground != null)
			{
				levelMusicBackground.start();
				levelMusicBackground.setLooping(true);
			}
		}
		
		private void stopMusic()
		{
			if(levelMusicBackground != null)
			{
				// Pausing rather than stopping keeps the player prepared, so start() in the next
				// onResume continues from the same point.
				if(levelMusicBackground.isPlaying())
				{
					levelMusicBackground.pause();
				}
			}
		}
}

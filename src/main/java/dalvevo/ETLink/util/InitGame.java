/*
 * Holds game settings as static fields shared across the process, and wraps reads and writes of
 * single values in a SharedPreferences store. Each save opens an editor, puts one value and
 * commits it synchronously. Each read supplies its own default for a missing key, so a fresh
 * install starts with ads shown, six levels opened, five played and every named game state true.
 */
package dalvevo.ETLink.util;

import android.content.SharedPreferences;

public class InitGame {
	/**
	 * Twenty-four entries with the first six true, which matches the default of six returned by
	 * getLevels.
	 */
	public static boolean[] isLevelOpened = { true, true, true, true, true,
			true, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false,
			false, };

	public static boolean isVibratorOpened = true;

	public static int vibratorTime = 40;

	public static boolean isSoundOn = true;

	public static boolean isMusicOn = true;

	public static int gameLevelCount = 30;

	public static int moneyNoAD = 6;

	public static int moneyOpenAll = 10;
	public static SharedPreferences gameStateSP = null;

	public static boolean isChannelExist = true;

	public static boolean isChannelOpened = false;
	
	public static void saveNoAd(SharedPreferences sp, boolean isNoad) {
		SharedPreferences.Editor sped = sp.edit();
		sped.putBoolean("noad", isNoad);
		// commit writes to storage before returning, unlike apply, so the value is already stored
		// when this method returns.
		sped.commit();
	}

	public static boolean getNoAd(SharedPreferences sp) {
		return sp.getBoolean("noad", false);
	}

	public static void saveGameState(SharedPreferences sp, String key,
			boolean value) {
		SharedPreferences.Editor sped = sp.edit();
		sped.putBoolean(key, value);
		sped.commit();
	}

	public static boolean getGameState(SharedPreferences sp, String key) {
		// Unlike getNoAd, a missing key reads as true here.
		return sp.getBoolean(key, true);
	}
	
	
	public static void saveLevels(SharedPreferences sp,int count) {
		SharedPreferences.Editor sped = sp.edit();
		sped.putInt("openedLevels", count);
		sped.commit();
	}
	
	public static int getLevels(SharedPreferences sp) {
		return sp.getInt("openedLevels", 6);
	}
	
	public static void savePlayedLevels(SharedPreferences sp,int count) {
		SharedPreferences.Editor sped = sp.edit();
		sped.putInt("playedLevels", count);
		sped.commit();
	}
	
	public static int getPlayedLevels(SharedPreferences sp) {
		// Defaults to 5, one less than the default count of opened levels.
		return sp.getInt("playedLevels", 5);
	}
}

/*
 * Stand-in for the ad service's interface, which is not rebuilt here: it takes the calls that
 * MainActivity makes when the menu starts and shows no ad.
 */
package com.beltemex;

import android.app.Activity;

public class adinterface {

	public void setinterface_ts(Activity activity) {
	}

	public void setinterface_qsopen(Activity activity) {
	}
}

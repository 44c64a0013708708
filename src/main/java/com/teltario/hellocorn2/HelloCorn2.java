/*
 * Starts the game on the Cocos2d-x activity, then sets up QQ login and the shared PayManager with
 * the MM id and key. It also forwards the activity's pause and resume to PayManager so the billing
 * SDKs see both.
 */
package com.teltario.hellocorn2;

import android.os.Bundle;

import com.teltario.sdk.paymanager.PayManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HelloCorn2 extends Cocos2dxActivity {

	//移动MM计费参数
	public static final String MM_APP_ID = "YOUR_MM_APP_ID";
	public static final String MM_APP_KEY = "YOUR_MM_APP_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginPlatform.initLogin(this);

		// PayManager is a shared instance, so the MM params set here stay in force for later pay
		// calls; they are handed over before preInit and init.
		PayManager payManager = PayManager.getInstance();
		payManager.setMMParams(MM_APP_ID, MM_APP_KEY);
		payManager.preInit(this);
		payManager.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PayManager.getInstance().onSDKPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PayManager.getInstance().onSDKResume(this);
	}
}

/*
 * Bridges caller code to the carrier payment library reached through Utils.getInstances(). init
 * registers the library with the Application. addPayCode fills a static map from caller-chosen
 * indexes to billing codes, and doPay reads that map, so a code must be added before paying for
 * its index. doPay turns the library's result flag into a LianTongPayListener code, while pause,
 * resume and the more-games page are passed straight through.
 */
package com.teltario.sdk.liantongpaylib;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LianTongPayManager {
	
	protected static final String TAG = LianTongPayManager.class.getName();
	private static LianTongPayListener mPayListener;
	private static HashMap<Integer, String> payCodeMap = new HashMap<Integer, String>();
	private static LianTongPayManager manager;	

	/**
	 * sdk init
	 * @param application
	 */
	public static void init (Application application){
		initPaySDK(application);
	}

	/***
	 * Init PaySDK
	 */
	private static void initPaySDK(Application application) {
		// The init-time result listener ignores every result; each doPay call supplies the
		// listener that actually reports back.
		Utils.getInstances().initSDK(application, new Utils.UnipayPayResultListener() {
			@Override
			public void PayResult(String paycode, int flag, int flag2, String error) {
				//地市的自行处理
			}
		});
		
	}
	
	/**
	 * Linear reverse lookup that returns the first index whose code equals payCode, or -1 with a
	 * log line when none does, including when payCode is null.
	 */
	private static int getPayIndex(String payCode) {
		Set<Map.Entry<Integer, String>> entrySet = payCodeMap.entrySet();
        for (Iterator<Map.Entry<Integer, String>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<Integer, String> ety = it.next();
            if(ety.getValue().equals(payCode))
            	return ety.getKey();

        }
        Log.e(TAG,payCode+" is not contain in the map");
		return -1;
	}
//=========================PUBLIC API
	/**
	 * 设置支付点计费代码
	 * @param payCode
	 */
	public static void addPayCode(int payIndex, String payCode) {
		payCodeMap.put(payIndex, payCode);
	}

	public static void doPay(final Activity activity, final LianTongPayListener listener, final int payIndex, final Object extra) {
		
		final String payCode = payCodeMap.get(payIndex);
		// A null code means the index was never added, so only an error is logged and the listener
		// is never called; otherwise a stored code ending in 012 is ordered as 012, and a code
		// shorter than three characters makes substring throw.
		if (payCode == null) {
			Log.e(TAG, "not init the payCodeMap");
		} else {
			// 计费代码只取最后三位
			String subCode = payCode.substring(payCode.length()-3,payCode.length());
			//调用支付接口，其中，第一个参数为Activity，第二个参数为支付的billingIndex，第三个参数为支付回调
			Utils.getInstances().pay(activity, subCode, new Utils.UnipayPayResultListener() {
				
				@Override
				public void PayResult(String paycode, int flag, int flag2, String error) {
					Log.i(TAG, "UnipayPayResult: payCode=" + paycode +",flag=" + flag +",flag2=" + flag2 +",error=" + error);
					// Flag 1 reports success, 2 failure and 3 cancel, each with the full stored
					// code and a null trade ID; any other flag reports nothing.
					switch (flag) {
					case 1:
						listener.onPayFinished(LianTongPayListener.PAYCODE_SUCCESS, payIndex, payCode, null, extra);
						break;
					case 2:
						listener.onPayFinished(LianTongPayListener.PAYCODE_FAILED, payIndex, payCode, null, extra);
						break;
					case 3:
						listener.onPayFinished(LianTongPayListener.PAYCODE_CANCEL, payIndex, payCode, null, extra);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Shows the SDK's "more games" page on the UI thread.
	 * @param activity
	 */
	public static void onSDKMore(final Activity activity) {

		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				Utils.getInstances().MoreGame(activity);
            }
        });

	}
	
	/**
	 * onSDKPause
	 * onPause
	 * @param activity
	 */
	public static void onSDKPause(Activity activity){
		Utils.getInstances().onPause(activity);
	}

	/**
	 * onSDKResume
	 * onResume
	 * @param activity
	 */
	public static void onSDKResume(Activity activity){
		Utils.getInstances().onResume(activity);
	}
}

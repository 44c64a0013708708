/*
 * Drives MM SMS purchases through the SDK's Purchase singleton. init saves the app id, key and
 * Activity in static fields, then on the UI thread builds the shared IAPListener and calls
 * setAppInfo and init on Purchase. addPayCode and doPay repeat that setup on the calling thread
 * while purchase is still null. doPay looks up the code added for an index and places the order on
 * the UI thread.
 */
package com.teltario.sdk.mmsmslib;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mm.purchasesdk.Purchase;

public class MMPayManager {
	
	protected static final String TAG = MMPayManager.class.getName();
	private static MMPayListener mPayListener;
	private static HashMap<Integer, String> payCodeMap = new HashMap<Integer, String>();
	private static MMPayManager manager;	
	private static IAPListener mListener;
	private static Purchase purchase;
	private static Activity mActivity;
	private static String _appId;
	private static String _appKey;
	/**
	 * sdk init
	 * @param activity
	 * @param appId
	 * @param appKey
	 */
	public static void init (Activity activity, String appId, String appKey){
		_appId = appId;
		_appKey = appKey;
		mActivity = activity;
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	initYiDongMM();
            }
        });
	}
	
	/***
	 * 移动短代计费初始化
	 */
	private static void initYiDongMM() {
		
		// The shared listener forwards only when mPayListener is non-null, replacing IAPListener's
		// fixed -1 with the index getPayIndex finds for the returned pay code.
		mListener = new IAPListener(new MMPayListener() {
			@Override
			public void onPayFinished(int retCode, int payIndex, String payCode, String tradeID, Object extraData) {
				if (mPayListener != null) {
					mPayListener.onPayFinished(retCode, getPayIndex(payCode), payCode, tradeID, extraData);
				} 
			}
		}, null);
		
		purchase = Purchase.getInstance();
		// Each step catches and prints its own exception, so a failing setAppInfo still lets init
		// run.
		try {
			purchase.setAppInfo(_appId, _appKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
		try {
			purchase.init(mActivity, mListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Linear reverse lookup returning the first index whose code equals payCode, else -1 with a
	 * log line; a null payCode matches nothing.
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
		if (purchase == null) {
			initYiDongMM();
		}
		payCodeMap.put(payIndex, payCode);
	}


	public static void doPay(final Activity activity, final MMPayListener listener, final int payIndex, final Object extraData) {
		if (purchase == null) {
			initYiDongMM();
		}
		
		activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	String payCode = payCodeMap.get(payIndex);
        		// For an index never added, no order is placed and the listener is not called;
        		// every known index is logged instead.
        		if (payCode == null) {
        			Log.e(TAG, "not init the payCodeMap");
        			for (Iterator<Integer> it = payCodeMap.keySet().iterator(); it.hasNext();) {
        				int payidx =  it.next();
        				Log.e("payCodeMap.keySet():",""+payidx);
        			}       	
        		} else {
        			// Each order gets a fresh IAPListener, so its result goes straight to this
        			// caller's listener with payIndex -1 and this call's extraData, bypassing the
        			// shared listener.
        			purchase.order(activity, payCode, new IAPListener(listener, extraData));
        		}
            }
        });
	}


}

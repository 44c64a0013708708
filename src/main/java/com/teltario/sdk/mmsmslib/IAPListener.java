/*
 * Adapts the MM purchase SDK's callbacks to an MMPayListener. Billing results become
 * PAYCODE_SUCCESS or PAYCODE_FAILED with payIndex -1 and the extra object given at construction,
 * while init, query and unsubscribe results are only logged or printed. A separate instance can be
 * made per order so each carries its own listener and extra data.
 */
package com.teltario.sdk.mmsmslib;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	
	private final String TAG = "IAPListener";
	MMPayListener mPayListener;
	private Object extraData = null;
	public IAPListener(MMPayListener listener, Object extra){
		mPayListener = listener;
		extraData = extra;
	}
	/**
	 * The download and apply hooks are left empty.
	 */
	@Override
	public void onAfterApply() {
	
	}
	
	@Override
	public void onAfterDownload() {
		
	}
	
	@Override
	public void onBeforeApply() {
	
	}
	
	@Override
	public void onBeforeDownload() {
	
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
	}
	
	@Override
	public void onBillingFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		String paycode = null;
		String tradeID = null;
		// 102, 104 and 1001 are the status codes treated as a successful order
		if (code == 102 || code == 104 || code == 1001) {
			// On a success code the listener is called only when orderInfo is non-null, and the
			// Paycode and TradeID entries are passed on as read, possibly null.
			if (orderInfo != null) {
				paycode = (String) orderInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:" + paycode;
				}
				
				String tradeid = (String) orderInfo.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0) {
					result = result + ",tradeid:" + tradeid;
				}
				
				paycode = (String) orderInfo.get("Paycode");
				tradeID = (String) orderInfo.get("TradeID");
				mPayListener.onPayFinished(MMPayListener.PAYCODE_SUCCESS, -1, paycode, tradeID, extraData);
				
			}
		
		} else {
			// Failures pass the Paycode entry when orderInfo exists, a null trade ID, and a
			// printed text built from Purchase.getReason(code).
			if (orderInfo != null) {
				paycode = (String) orderInfo.get("Paycode");
			}
			result = "订购结果：" + Purchase.getReason(code);
			mPayListener.onPayFinished(MMPayListener.PAYCODE_FAILED, -1, paycode, tradeID, extraData);
			
		}
		System.out.println(result);		
	}

	@Override
	public void onQueryFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "license finish, status code = "+ code);
		String result = "查询成功,该商品已购买";
		// Only code 101 gets the purchased text, with its LeftDay, OrderId and Paycode entries
		// appended when non-blank; the result is printed, never sent to a listener.
		if(code != 101){
			result = "查询结果：" + Purchase.getReason(code);
		}
		else{
			String leftday = (String) orderInfo.get("LeftDay");
			if(leftday != null && leftday.trim().length() != 0){
				result = result + "," +"剩余时间 ： "+leftday;
			}
			
			String orderID = (String) orderInfo.get("OrderId");
			if(orderID != null && orderID.trim().length() != 0){
				result = result + "," +"OrderID ： "+orderID;
			}
			
			String paycode = (String) orderInfo.get("Paycode");
			if(paycode != null && paycode.trim().length() != 0){
				result = result + ",Paycode:"+paycode;
			}
		}
		System.out.println(result);		
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);		
	}
}

/*
 * Bridges a QQ sign-in through the Tencent SDK to the game's native code. initLogin must run first
 * to store the activity and create the SDK objects. LoginPlatform or LoginByQQ then starts a login
 * on the UI thread, and its callback stores the response and requests the user profile. When the
 * profile arrives, the openid, nickname and avatar URL are taken from the two stored JSON objects
 * and passed to native code on the GL thread; otherwise the native failure hook is called. All
 * state is held in static fields shared by these callbacks.
 */
package com.teltario.hellocorn2;

import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class LoginPlatform {

	//设置相关数据
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Permission list passed to mTencent.login.
	 */
	private static final String SCOPE = "get_user_info,get_simple_userinfo";
	
	//上下文对象
	private static HelloCorn2 m_corn2;
	
	//登录渠道
	private static String channel = "QQ";
	
	//登录的信息
	private static String _openIdStr = null;               //获取openid值
	private static String _nickNameStr = null;             //获取用户名字
	private static String _imgStr = null;                  //获取头像地址
	
	//登录信息
	public static Tencent mTencent = null;
	public static UserInfo mInfo = null;
	public static QQAuth  mQQAuth = null;
	/**
	 * Set by the login callback and later read by isLoginDataAllRight for the openid.
	 */
	private static JSONObject _loginValues = null;          //QQ登录回调的信息
	private static JSONObject _userInfoValues = null;       //QQ获取的用户信息
	
	//初始化登录
	static void initLogin(HelloCorn2 corn2)
	{
		m_corn2 = corn2;
		// Both SDK objects must exist before LoginByQQ runs, or its first call on mTencent fails
		// on null.
		mQQAuth = QQAuth.createInstance(APP_ID, m_corn2.getApplicationContext());
		mTencent = Tencent.createInstance(APP_ID, m_corn2);
	}
	
	/** 
	 * 手动触发登录
	 * */
	public static void LoginPlatform()
	{
		if(channel == "QQ")
    	{
    		LoginPlatform.LoginByQQ();
    	}
	}
	
	/**
	 * 调用游戏通知登录成功
	 * */
	private static void LoginSuccess()
	{
		// Queues the native call on the GL thread instead of calling it from the SDK callback
		// thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
        	@Override
        	public void run() {
        		//调用
        		NativeSetLoginData(_openIdStr, _nickNameStr, _imgStr);
        	}
        });
	}
	
	/**
	 * 登录失败
	 * */
	private static void LoginFailed()
	{
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
        	@Override
        	public void run() {
        		//调用
        		NativeLoginFailed();
        	}
        });
	}
	
	/**
	 *-----以下是qq登录start-----
	 * */
	public static void LoginByQQ()
	{
		// When the Tencent session is already valid, no login starts: the user info is fetched
		// again and reported as for a new login.
		if (!mTencent.isSessionValid()) 
		{
			// The SDK login is started from the activity's UI thread.
			m_corn2.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						IUiListener listener = new BaseUiListener() {
						@Override
						protected void doComplete(JSONObject values) {
							//登录回调含有access_token，不写入日志
							Log.i("", "回调Login");	
							_loginValues = values;
							getUserInfoByQQ();
						}
						};
						

						mTencent.login(m_corn2, SCOPE, listener);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						LoginFailed();
					}
				}
			});
		}
		else
		{
			getUserInfoByQQ();
		}
	}
	
	//QQ获取用户回调信息
	public static void getUserInfoByQQ()
	{
		// When the QQAuth session is not valid, nothing is requested and neither success nor
		// failure is reported.
		if (mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() 
			{
				protected void doComplete(JSONObject values) 
				{
					Log.i("", "回调UserInfo"+values.toString() );	
					_userInfoValues = values;
					
					LoginSuccessByQQ();
				}
			};
			// The profile request uses the token held by mQQAuth, not by mTencent.
			mInfo = new UserInfo(m_corn2, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	//执行qq登录成功后的数据
	private static void LoginSuccessByQQ() 
	{
		if(isLoginDataAllRight())
		{
			LoginSuccess();
		}
		else
		{
			LoginFailed();
		}
	}
	
	//验证qq的数据是否都有效
	private static boolean isLoginDataAllRight()
	{
		try
		{
    		// A missing key or a null _loginValues throws here; the exception is caught and the
    		// method returns false, so the login is reported as failed.
    		_openIdStr = _loginValues.getString("openid");
    		_nickNameStr = _userInfoValues.getString("nickname");
    		_imgStr = _userInfoValues.getString("figureurl_qq_2");
    		return true;
    	}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	
	//登录响应
	static class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response)
		{
			doComplete((JSONObject)response);
		}
		
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			// Errors and cancellations both go to the same native failure hook.
			LoginFailed();
		}

		@Override
		public void onCancel() {
			LoginFailed();
		}
		
	}
	
	/**
	 *-----以下是qq登录end-----
	 * */
	
	/**
	 * c++设置接口,
	 * @param openIdStr                  //获取openid值
	 * @param nickNameStr                //获取用户名字
	 * @param imgStr                     //获取头像的url
	 * */
	public static native void NativeSetLoginData(String openIdStr, String nickNameStr, String imgStr);
	
	/**
	 * c++提供登录失败接口
	 * */
	public static native void NativeLoginFailed();
}

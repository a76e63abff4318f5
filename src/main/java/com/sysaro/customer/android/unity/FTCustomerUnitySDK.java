/*
 * Bridges a Unity game to FTCustomerSDK through one eagerly created instance. Calls for init,
 * environment choice, opening the customer service web view and new-message checks are forwarded
 * to FTCustomerSDK. The SDK's web view and message callbacks come back as UnitySendMessage calls
 * on the "FTCustomerManager" game object. The test setters and getters read and write static
 * fields of FTCustomerConfig, and DefaultHttp reads Game_ID and APP_SECRET from there when it
 * signs each request.
 */
package com.sysaro.customer.android.unity;

import android.app.Activity;

import com.sysaro.customer.android.FTCustomerSDK;
import com.sysaro.customer.android.config.FTConst;
import com.sysaro.customer.android.config.FTCustomerConfig;
import com.sysaro.customer.android.config.FTInputParas;
import com.sysaro.customer.android.listener.FTMessageListener;
import com.sysaro.customer.android.listener.FTOpenWebViewListener;
import com.sysaro.customer.android.utils.FTLog;
import com.sysaro.customer.android.utils.FTUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FTCustomerUnitySDK {
  private static FTCustomerUnitySDK instance;

  public static FTCustomerUnitySDK getInstance(){
    return instance;
  }

  static {
    // Created in the static initializer, so getInstance returns a ready object as soon as the
    // class is loaded, with no lazy check.
    instance = new FTCustomerUnitySDK();
  }

  /**
   * mUnityPlayer must be an Activity or the cast throws ClassCastException. Only its application
   * context is passed on, and this is the one place where messageListener is handed to
   * FTCustomerSDK.
   */
  public void init(Object mUnityPlayer, boolean debug) {
    Activity activity = (Activity)mUnityPlayer;
    FTCustomerSDK.getInstance().init(activity.getApplicationContext(), debug, messageListener);
  }

  /**
   * Sets the API environment
   *
   * @param region environments
   */
  public void setAPIEnvironment(String region) {
    // A switch on a String throws NullPointerException for a null region. Any value other than
    // "0", "1" or "2", such as "3" or "", selects PRODUCT.
    switch (region) {
      case "2": {
        FTCustomerSDK.getInstance().setAPIEnvironment(FTConst.EnvironmentType.PRE_PRODUCT);
      } break;
      case "1": {
        FTCustomerSDK.getInstance().setAPIEnvironment(FTConst.EnvironmentType.DEVELOP);
      } break;
      case "0": {
        FTCustomerSDK.getInstance().setAPIEnvironment(FTConst.EnvironmentType.LOCAL);
      } break;
      default: {
        FTCustomerSDK.getInstance().setAPIEnvironment(FTConst.EnvironmentType.PRODUCT);
      } break;
    }
  }

  /**
   * Shared by every openWebView call. Each callback logs and then sends a JSON string to Unity:
   * open and close send "{}", and an error sends an object with "code" and "desc".
   */
  private FTOpenWebViewListener openWebViewListener = new FTOpenWebViewListener() {
    @Override
    public void onActionBeforeOpen() {
      FTLog.d("Unity onActionOpen");
      FTUtils.unitySendMessage("FTCustomerManager", "OnWebViewBeforeOpen", (new JSONObject()).toString());
    }

    @Override
    public void onActionClose() {
      FTLog.d("Unity onActionClose");
      FTUtils.unitySendMessage("FTCustomerManager", "OnWebViewClosed", (new JSONObject()).toString());
    }

    @Override
    public void onActionError(int code, String msg) {
      FTLog.d("Unity onActionError:" + code + " " + msg);
      JSONObject errorInfo = new JSONObject();
      // If a put fails, the exception is only printed and the possibly incomplete object is still
      // sent to Unity.
      try {
        errorInfo.put("code", code);
        errorInfo.put("desc", msg);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      FTUtils.unitySendMessage("FTCustomerManager", "OnWebViewError", errorInfo.toString());
    }
  };

  /**
   * 打开客服系统
   * @param language 客服系统使用的语言
   * @param playerId 游戏内角色id
   * @param playerName 游戏内角色名称
   * @param playerInfo 玩家信息
   */
  public void openWebView(String language, String playerId, String playerName, String playerInfo) {
    // Delegates with an empty deviceId, so callers of this overload never supply one.
    this.openWebView(language, playerId, playerName, playerInfo, "");
  }

  /**
   * 打开客服系统
   * @param language 客服系统使用的语言
   * @param playerId 游戏内角色id
   * @param playerName 游戏内角色名称
   * @param playerInfo 玩家信息
   * @param deviceId 设备id[不传此参数]
   */
  @Deprecated
  public void openWebView(String language, String playerId, String playerName, String playerInfo, String deviceId) {
    // Copies the arguments into a new FTInputParas and reaches FTCustomerSDK through the
    // single-argument overload, so all three overloads use the same web view listener.
    FTInputParas fTInputParas = new FTInputParas();
    fTInputParas.language = language;
    fTInputParas.playerId = playerId;
    fTInputParas.playerName = playerName;
    fTInputParas.playerInfo = playerInfo;
    fTInputParas.deviceId = deviceId;
    this.openWebView(fTInputParas);
  }

  /**
   * 打开客服系统
   * @param fTInputParas 输入的游戏内角色信息
   */
  public void openWebView(FTInputParas fTInputParas) {
    FTCustomerSDK.getInstance().openWebView(fTInputParas, openWebViewListener);
  }

  /**
   * 手动获取是否有新消息
   * @param roleId 用户角色id
   */
  public void getNewMessage(String roleId) {
    FTCustomerSDK.getInstance().getNewMessage(roleId);
  }

  /**
   * 是否有新消息的监听
   */
  private FTMessageListener messageListener = new FTMessageListener() {
    @Override
    public void onReceiveNewMessage(boolean isNewMessage) {
      FTLog.d("Unity onReceiveNewMessage");
      // Concatenating with "" turns the flag into the text "true" or "false", which is the Unity
      // message parameter.
      FTUtils.unitySendMessage("FTCustomerManager", "OnReceiveNewMessage", "" + isNewMessage);
    }
  };

  public void setTestGameID(String testGameID){
    // Writes a process-wide static. Game_ID and APP_SECRET are read again for every request
    // header, so a change applies to the next request made through DefaultHttp.
    FTCustomerConfig.Game_ID = testGameID;
  }
  public void setTestAppID(String testAppID){
    FTCustomerConfig.APP_ID = testAppID;
  }
  public void setTestAppSecret(String testAppSecret){
    FTCustomerConfig.APP_SECRET = testAppSecret;
  }

  public String getTestGameID(){
    return FTCustomerConfig.Game_ID;
  }
  public String getTestAppID(){
    return FTCustomerConfig.APP_ID;
  }
  public String getTestAppSecret(){
    return FTCustomerConfig.APP_SECRET;
  }

}

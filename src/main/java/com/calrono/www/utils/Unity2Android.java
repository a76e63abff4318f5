/*
 * Bridges to the Unity player by reflection, so there is no compile-time dependency on
 * UnityPlayer. getActivity reads and caches UnityPlayer.currentActivity, and callUnity invokes
 * UnitySendMessage to reach a named game object's method. The toast and dialog helpers build their
 * UI on that cached activity.
 */
package com.calrono.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Unity2Android {
    /**
     * Cached after the first successful lookup. While the Unity player class or field is
     * unavailable it stays null, and the lookup is retried on the next call.
     */
    static private Activity _unityActivity = null;

    static public Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> _class = Class.forName("com.unity3d.player.UnityPlayer");
                // currentActivity is a static field, so Field.get ignores the Class object passed
                // as receiver.
                _unityActivity = (Activity) _class.getDeclaredField("currentActivity").get(_class);
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    /*
     * 利用反射执行unity的脚本函数
     * 
     * @param arg1 需要调用的游戏物体名称
     * 
     * @param arg2 需要调用的函数名称
     * 
     * @param arg3 需要传递的字符串参数值
     */
    static public boolean callUnity(String arg1, String arg2, String arg3) {
        try {
            Class<?> playerclass = Class.forName("com.unity3d.player.UnityPlayer");
            Method method = playerclass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // UnitySendMessage is static, so the playerclass receiver is ignored by invoke.
            method.invoke(playerclass, arg1, arg2, arg3);
            // true only means the reflective call went through; false means a reflection step
            // failed and nothing was sent.
            return true;
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return false;
    }

    /*
	 * android调用弹出toast
	 * 
	 * @param arg1 需要显示的文字内容
	 */
    static public void showToast(String arg1) {
        Toast.makeText(getActivity(), arg1, Toast.LENGTH_LONG).show();
    }

    /*
	 * android弹出对话框
	 * 
	 * @param arg1 弹出框顶部标题
	 */
    static public void showDialog(String arg1, String arg2, final String callbackObjName, final String callbackMethodName) {
        final EditText et = new EditText(getActivity());
        // Numeric keyboard only. Tapping confirm passes the trimmed text, possibly empty, to the
        // named Unity callback; cancel sends nothing.
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(arg1).setIcon(android.R.drawable.ic_dialog_info).setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Android 调用 Unity
                        String str = et.getText().toString().trim();
                        callUnity(callbackObjName, callbackMethodName, str);

                    }
                }).setNegativeButton("取消", null);
        AlertDialog dialog = builder.show();
        MyDisplayUtil.setDialogFullScreen(dialog);
    }
}

/*
 * Bridges to a Unity player through reflection on com.unity3d.player.UnityPlayer, so the code
 * links without Unity on the classpath. It reads the player's current activity and sends string
 * messages to a named Unity object and method. It also shows a toast, or a numeric-input dialog
 * whose text goes back to Unity through callUnity.
 */
package com.peldevo.www.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Unity2Android {

    /**
     * Cached once a non-null activity is read; a null read is tried again on the next call.
     */
    private static Activity _unityActivity = null;


    /**
     * The argument to get is ignored when the field is static. Returns null when the class or
     * field is absent.
     */
    public static Activity getActivity() {
        if (_unityActivity == null) {
            try {
                final Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
                final Field f_currentActivity = c.getDeclaredField("currentActivity");
                _unityActivity = (Activity) f_currentActivity.get(c);

            } catch (ClassNotFoundException|IllegalAccessException|NoSuchFieldException e) {

                return null;
            }
        }

        return _unityActivity;
    }


    /**
     * 在android端调用Unity3d
     * @param GameObjName Unity 3d对应的主程对象名字
     * @param functionName Unity3d类中的方法名字
     * @param args 参数
     */
    public static boolean callUnity(String GameObjName, String functionName, String args){
        try {
            final Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            final Method UnitySendMessage = c.getMethod( "UnitySendMessage" , String.class , String.class , String.class );

            UnitySendMessage.invoke(c,GameObjName,functionName,args);
            return  true;

        } catch (ClassNotFoundException|NoSuchMethodException|IllegalAccessException|InvocationTargetException e) {

            return  false;
        }
    }

    /**
     * Uses getActivity as the context and makes no thread switch here.
     */
    public static void showToast (String str){

        Toast.makeText(getActivity(),str, Toast.LENGTH_LONG).show();
    }

    public static void showDialog(final String title, final String content,
                                  final  String callbackObjName,
                                  final  String callbackMethodName){


        // The field accepts numbers only. On the positive button, the trimmed text is sent to
        // callbackMethodName on callbackObjName; the negative button just closes the dialog. Views
        // are built directly, so callers run this on the UI thread.
        final EditText et = new EditText(getActivity());
        et.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String input = et.getText().toString().trim();
                        callUnity(callbackObjName,callbackMethodName,input);

                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

}

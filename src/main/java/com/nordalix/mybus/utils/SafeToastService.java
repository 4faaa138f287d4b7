/*
 * On Android 7.1 only, wraps the window manager service in a dynamic proxy. The proxy forwards
 * every call to the real service but turns a BadTokenException thrown by addView into a null
 * return. Any other service name, API level or service object is returned unchanged.
 */
package com.nordalix.mybus.utils;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Android 7.1 上 Toast 的窗口令牌过期后 addView 会抛 BadTokenException 使应用崩溃：
 * 这一版本的 WindowManager 换成吞掉该异常的代理，其他系统服务原样返回
 */
public class SafeToastService {

    public static Object getSystemService(String name, final Object service) {
        if (!Context.WINDOW_SERVICE.equals(name) || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1 || !(service instanceof WindowManager)) {
            return service;
        }
        return Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class[]{WindowManager.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // Reflection wraps the service's exceptions in InvocationTargetException. The
                    // cause is unwrapped and rethrown in every case except the addView token
                    // failure.
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    if ("addView".equals(method.getName()) && e.getCause() instanceof WindowManager.BadTokenException) {
                        return null;
                    }
                    throw e.getCause();
                }
            }
        });
    }
}

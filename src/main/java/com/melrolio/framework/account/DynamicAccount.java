/*
 * Wraps an account backend that is named only by a class name and loaded at runtime, so callers
 * depend on it through AccountInterface alone. onCreate loads the class, builds it with its
 * no-argument constructor and calls its onCreate(AppActivity). Each forwarding method then looks
 * up a method of the same name and parameter types on that class and invokes it on the stored
 * instance. Before onCreate has built the instance, and after onDestroy, the forwarding methods do
 * nothing. Reflection failures, and exceptions thrown by the backend itself (wrapped as
 * InvocationTargetException), are caught inside each method instead of reaching the caller.
 */
package com.melrolio.framework.account;

import android.content.Intent;

import com.melrolio.framework.core.AppActivity;
import com.melrolio.framework.util.MelrolioLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DynamicAccount implements AccountInterface{

    protected final String TAG = "DynamicAccount";

    /**
     * Set by onCreate and also handed to the backend's own onCreate.
     */
    protected AppActivity appActivity = null;
    /**
     * Supplied by the caller and returned unchanged by type(); it is never read from the backend.
     */
    protected int accountType = 0;
    /**
     * Fully qualified name, resolved again with Class.forName on every forwarded call, not only in
     * onCreate.
     */
    protected String accountClassName = "";
    /**
     * Backend instance: null until onCreate builds it and again after onDestroy, and every
     * forwarding method checks it before reflecting.
     */
    protected Object account = null;


    /**
     * Only records the two values; nothing is loaded here, so a wrong class name first shows up
     * when onCreate runs.
     */
    public DynamicAccount(int type, String name) {
        accountType = type;
        accountClassName = name;
    }


    /**
     * If the constructor succeeds but the onCreate lookup or call fails, account stays non-null,
     * so later calls still forward to a backend that never ran its own onCreate.
     */
    public void onCreate(AppActivity activity) {
        appActivity = activity;
        try {
            Class<?> accountClass = Class.forName(accountClassName);

            // getDeclaredConstructor() matches only a no-argument constructor declared on that
            // class itself; without setAccessible, an inaccessible one makes newInstance throw
            // IllegalAccessException.
            Constructor<?> constructor = accountClass.getDeclaredConstructor();
            account = constructor.newInstance();

            // getDeclaredMethod matches the exact parameter type AppActivity and only methods
            // declared on the class itself, not inherited ones; the same holds for every lookup
            // below.
            Method method = accountClass.getDeclaredMethod("onCreate", AppActivity.class);
            method.invoke(account, activity);
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (InstantiationException | IllegalAccessException e) {
        }
        catch (InvocationTargetException e) {
        }
    }


    /**
     * Answers from the stored code without touching the backend, so it works even when loading
     * failed.
     */
    @Override
    public int type() {
        return accountType;
    }


    /**
     * Boolean.TYPE selects a primitive boolean parameter, so a backend declaring login(Boolean) is
     * not matched and the NoSuchMethodException branch logs instead.
     */
    @Override
    public void login(boolean preferWeb) {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("login", Boolean.TYPE);
                method.invoke(account, preferWeb);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }

    /**
     * Same forwarding as login; a backend with nothing to do in this pass must still declare the
     * method, even with an empty body, or each call is logged as missing.
     */
    @Override
    public void loginPass2(final boolean preferWeb) {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("loginPass2", Boolean.TYPE);
                if(method!=null) {
                    method.invoke(account, preferWeb);
                }
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("loginPass2 Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("loginPass2 NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("loginPass2 IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("loginPass2 InvocationTargetException " + e);
        }
    }

    /**
     * The two- and three-string share overloads are looked up separately by parameter list, so the
     * backend must declare each form it supports.
     */
    @Override
    public void share(String filename, String quote) {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("share", String.class, String.class);
                method.invoke(account, filename, quote);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }

    @Override
    public void share(String url, String title, String caption) {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("share", String.class, String.class, String.class);
                method.invoke(account, url, title, caption);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }

    /**
     * Gives the backend's own answer; with no instance, or when any reflective step fails, control
     * falls through to the false at the end.
     */
    @Override
    public boolean validRequestCode(int request_code) {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("validRequestCode", Integer.TYPE);
                Object ret = method.invoke(account, request_code);
                // invoke boxes the backend's primitive boolean result into a Boolean, which the
                // cast and return unbox.
                return (Boolean)ret;
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }

        return false;
    }

    /**
     * True means only that the backend method was invoked, not what it returned: a backend whose
     * handler returns false still yields true here. False means there was no instance or a
     * reflective step failed.
     */
    public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("authorizeCallback", Integer.TYPE, Integer.TYPE, Intent.class);
                method.invoke(account, requestCode, resultCode, data);
                return true;
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }

        return false;
    }

    /**
     * The instance is dropped even when the forwarded call fails, so after this every forwarding
     * method is a no-op until onCreate runs again.
     */
    public void onDestroy() {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("onDestroy");
                method.invoke(account);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }

        account = null;
    }


    /**
     * Looked up with a single String parameter.
     */
    @Override
    public void inviteFriends(String msg)
    {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("inviteFriends", String.class);
                method.invoke(account, msg);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }

    /**
     * The pause and resume hooks are forwarded by name to no-argument methods that the backend
     * must declare.
     */
    @Override
    public void onPause() {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("onPause");
                method.invoke(account);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }

    @Override
    public void onResume() {
        try {
            if (account != null) {
                Class<?> accountClass = Class.forName(accountClassName);
                Method method = accountClass.getDeclaredMethod("onResume");
                method.invoke(account);
            }
        }
        catch(ClassNotFoundException cnfe) {
            MelrolioLog.d("Class not found " + cnfe);
        }
        catch (NoSuchMethodException e) {
            MelrolioLog.d("NoSuchMethodException " + e);
        }
        catch (IllegalAccessException e) {
            MelrolioLog.d("IllegalAccessException " + e);
        }
        catch (InvocationTargetException e) {
            MelrolioLog.d("InvocationTargetException " + e);
        }
    }
}

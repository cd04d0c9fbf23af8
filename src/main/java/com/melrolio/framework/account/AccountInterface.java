/*
 * Contract that each account backend implements: a numeric type code, two login passes, file and
 * link sharing, friend invites, a request-code check, and pause and resume hooks.
 */
package com.melrolio.framework.account;

public interface AccountInterface{
    public int type();
    public void login(boolean preferWeb);
    public void loginPass2(boolean preferWeb);
    public void share(String url, String first, String second);
    public void share(String filename, String quote);
    public void inviteFriends(String msg);
    public boolean validRequestCode(int request_code);
    public void onPause();
    public void onResume();
}

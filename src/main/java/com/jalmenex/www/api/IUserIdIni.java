package com.jalmenex.www.api;

/** The install's user id (userid_ini). */
public interface IUserIdIni {
    void onResult(String userIdIni);
}

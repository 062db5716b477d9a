/*
 * Stand-in for the UMeng share and sign-in library (com.umeng.socialize), which no registry
 * serves: the platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}

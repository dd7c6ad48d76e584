package com.taobao.top.android.b;

/**
 * Stand-in for the TOP SDK's authorize listener type (a sign-in service, not rebuilt). The
 * stand-in base activity signs nobody in, so the type asks for nothing.
 */
public interface f {
}

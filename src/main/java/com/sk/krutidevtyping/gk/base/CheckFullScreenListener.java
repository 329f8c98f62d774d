/*
 * Callback that receives true or false as the player enters or leaves full screen.
 */
package com.sk.krutidevtyping.gk.base;

public interface CheckFullScreenListener {
    void checkFullScreen(boolean isFullScreen);
}

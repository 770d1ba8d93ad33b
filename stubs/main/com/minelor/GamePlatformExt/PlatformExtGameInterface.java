// Stand-in for the maker's separate platform library: the callbacks the game implements.
package com.minelor.GamePlatformExt;

public interface PlatformExtGameInterface {
    void CallNativeLoginEnd(Object LoginInfo);

    void CallNativeLogoutEnd();

    void CallNativeChargeEnd(Object ChargeCallBackInfo);

    void CallNativeShareEnd(boolean Success);
}

// Engine stand-in: gives the natives of AlipayUtils bodies that record each call in EngineLog.
package com.minelor.spartanwar.engine;

import com.minelor.spartanwar.thirdparty.alipay.AlipayUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AlipayUtils.class)
public class ShadowAlipayUtils {

    @Implementation
    protected static void initJNI() {
        EngineLog.record("AlipayUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        EngineLog.record("AlipayUtils.releaseJNI");
    }

    @Implementation
    protected static void pollingServerForPayingResult(String orderId) {
        EngineLog.record("AlipayUtils.pollingServerForPayingResult", orderId);
    }
}

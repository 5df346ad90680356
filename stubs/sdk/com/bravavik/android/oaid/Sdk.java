// Stand-in for the OAID SDK (not served by any registry): it would read the phone vendor's
// advertising-id service, a device service that is not here, so no OAID is ever found.
package com.bravavik.android.oaid;

import android.content.Context;
import android.text.TextUtils;

public class Sdk {
    public interface OaidListener {
        void onOaid(String oaid);
    }

    public static void init(Context context, boolean loadNow, boolean debug, OaidListener listener) {
        if (listener != null) {
            listener.onOaid(SysInfo.getOaid(context));
        }
    }

    /**
     * An OAID is valid when it has a character other than '0' and '-'.
     */
    public static boolean isOaidValid(String oaid) {
        return !TextUtils.isEmpty(oaid) && !oaid.matches("[0-]+");
    }
}

// Sign-in stand-in: no sign-in service is rebuilt. It signs the user in at once and tells the
// screens with a TagRefreshEvent, as a finished sign-in does.
package com.braretix.headline;

import android.app.Activity;

import com.braretix.headline.event.TagRefreshEvent;
import com.braretix.headline.utils.LoginUtils;

import de.greenrobot.event.EventBus;

public class LoginHelper {
    /**
     * activity is never read, so null may be passed. The flag is set before the event is posted,
     * so subscribers handle the event after the change.
     */
    public static void startLogin(Activity activity) {
        LoginUtils.setLogin(true);
        EventBus.getDefault().post(new TagRefreshEvent());
    }
}

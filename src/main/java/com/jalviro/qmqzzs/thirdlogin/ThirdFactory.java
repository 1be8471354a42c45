/*
 * Builds the provider for a ThirdType by reflection through its public single-Activity
 * constructor, then calls onInit. If construction fails, the error is logged and null returned; if
 * only onInit throws, the built object is still returned.
 */
package com.jalviro.qmqzzs.thirdlogin;

import android.app.Activity;

import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class ThirdFactory {

    public static BaseThird createThird2(Activity activity, ThirdType type) {
        BaseThird third = null;
        try {
            third = (BaseThird) type.getTargetClass().getConstructor(Activity.class).newInstance(activity);
            third.onInit();
        } catch (Exception e) {
            LoggerFactory.getInstance().error("forum_app", "ThirdFactory createThird(...) err|" + e.toString(), e);
        }
        return third;
    }

}

/*
 * Lists each share provider with a string key and the class ThirdFactory.createThird2 builds for
 * it. Every target class must extend BaseThird and have a public constructor taking one Activity.
 */
package com.jalviro.qmqzzs.thirdlogin;

public enum ThirdType {
    SINA            ("sina",     ThirdSina.class),
    WEICHAT         ("weichat",  ThirdWeiChat.class),
    TENCENT         ("tencent",  ThirdTencent.class),
    EMAIL           ("email",    ThirdEmail.class),
    SMS             ("sms",      ThirdSms.class);

    private String key;
    private Class  targetClass;

    ThirdType(String key, Class targetClass) {
        this.targetClass = targetClass;
        this.key         = key;
    }

    public String getKey() {
        return key;
    }

    public Class getTargetClass() {
        return targetClass;
    }
}

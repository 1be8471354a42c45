/*
 * Maps each ActionType ordinal to a case number: TYPE_SEND to 1, TYPE_JOIN to 2, TYPE_FAV to 3,
 * and every other ordinal to 0. Each assignment sits in its own try, so if one of these constants
 * is absent from the enum at run time, the rest are still filled.
 */
package com.jalviro.qmqzzs.widget;

import com.jalviro.qmqzzs.type.ActionType;

class ShareTypeSwitchMap {
    static final int[] $SwitchMap$com$jalviro$qmqzzs$type$ActionType = new int[ActionType.values().length];

    static {
        try {
            $SwitchMap$com$jalviro$qmqzzs$type$ActionType[ActionType.TYPE_SEND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalviro$qmqzzs$type$ActionType[ActionType.TYPE_JOIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$jalviro$qmqzzs$type$ActionType[ActionType.TYPE_FAV.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }

}

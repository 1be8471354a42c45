/*
 * Orders Session objects by token, placing "@" before all other tokens and "#" after all others,
 * and treats a null argument as equal.
 */
package com.jalviro.qmqzzs.utils.sort;

import com.jalviro.qmqzzs.model.Session;

import java.util.Comparator;

public class SpecialTagComparator implements Comparator {
    // "@" sorts first and "#" last; other tokens compare naturally.
    public int compareItems(Session session1, Session session2) {
        if (session1 == null || session2 == null) {
            return 0;
        }
        if (session1.getToken().equals(session2.getToken())) {
            return 0;
        }
        // The checks run in this order: "@" against "#" returns -1 here, "#" against "@" returns 1
        // below, and "a" against "@" returns 1 through the session2 test.
        if (session1.getToken().equals("@") || session2.getToken().equals("#")) {
            return -1;
        }
        if (session1.getToken().equals("#") || session2.getToken().equals("@")) {
            return 1;
        }
        return session1.getToken().compareTo(session2.getToken());
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        // Arguments that are not Session throw ClassCastException.
        return compareItems((Session) arg0, (Session) arg1);
    }
}

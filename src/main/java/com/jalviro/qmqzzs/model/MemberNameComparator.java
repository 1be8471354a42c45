/*
 * Orders group members for the sort in Group.rebuildMemberList, newest last login first. It
 * compares the login times as text through the given Collator.
 */
package com.jalviro.qmqzzs.model;

import java.text.Collator;
import java.util.Comparator;

class MemberNameComparator implements Comparator{
    final Group group;

    final Collator collator;

    MemberNameComparator(final Group group, final Collator collator) {
        super();
        this.group = group;
        this.collator = collator;
    }

    public int compareUsers(UserInfo member1, UserInfo member2) {
        int comparisonResult = 0;
        if (member1 != null && member2 != null) {
            // Arguments are swapped to get descending order: times 100 and 200 compare "200" to
            // "100", placing the 200 user first. A null on either side counts as equal.
            comparisonResult = collator.compare(member2.getLastLoginTime() + "", member1.getLastLoginTime() + "");
        } else {
            comparisonResult = 0;
        }
        return comparisonResult;
    }

    @Override
    public int compare(Object obj1, Object obj2){
        return this.compareUsers((UserInfo) obj1, (UserInfo) obj2);
    }
}

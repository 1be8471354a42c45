/*
 * Orders Image objects by the text of getId, descending, through the given Collator; a null on
 * either side counts as equal.
 */
package com.jalviro.qmqzzs.widget.adapter;

import com.jalviro.qmqzzs.model.Image;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compare two <code>Image</code>s by their <code>getId()</code> text, in descending order.
 */
class PhotoSortComparator implements Comparator {

    final Collator collator;
    final PhotoSelectAdapter adapter;

    PhotoSortComparator(PhotoSelectAdapter adapter, Collator collator) {
        this.adapter = adapter;
        this.collator = collator;
    }

    public int compareItems(Image a, Image b) {
        int ret = 0;
        if (a == null || b == null) {
            return ret;
        }
        String aString = a.getId() + "";
        String bString = b.getId() + "";
        // Swapped arguments reverse the order; ids compare as text, so id 9 comes before id 10
        // because "9" follows "10" character by character.
        ret = collator.compare(bString, aString);
        return ret;
    }

    @Override
    public int compare(Object a, Object b) {
        return compareItems((Image) a, (Image) b);
    }
}

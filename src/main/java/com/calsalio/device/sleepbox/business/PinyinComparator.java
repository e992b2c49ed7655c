/*
 * Sorts SortModel items by the string order of sortLetters, with two exceptions: an item whose
 * letters are "@" goes before everything, and an item whose letters are "#" goes after everything.
 */
package com.calsalio.device.sleepbox.business;

import com.calsalio.device.sleepbox.model.SortModel;

import java.util.Comparator;

/**
 * Orders brands by their sort letter, with "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    public int compare(SortModel o1, SortModel o2) {
        // Checked before the plain comparison: o1 being "@" or o2 being "#" puts o1 first.
        if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}

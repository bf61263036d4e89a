/*
 * A rewarded format together with its latest price and a skip flag.
 */
package com.belvirex.toolkit.model;

import androidx.annotation.NonNull;

/**
 * One format in the bidding list with the last price it paid. Sorting puts the higher price first;
 * the sort is stable, so equal prices keep the order in which the items were added.
 */
public class BiddingItem implements Comparable<BiddingItem> {
    private final BiddingItemType mType;
    /**
     * Starts at 0, so an item that has never paid ties with the other unpaid items.
     */
    private double mPrice = 0;
    private boolean mSkip = false;

    public BiddingItem(@NonNull BiddingItemType type) {
        mType = type;
    }

    public BiddingItemType getType() {
        return mType;
    }

    public boolean skip() {
        return mSkip;
    }

    public void setSkip(boolean skip) {
        mSkip = skip;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    @Override
    public int compareTo(@NonNull BiddingItem other) {
        // The arguments are swapped to get a descending order. With prices 2.5 and 1.0, the 2.5
        // item compares as -1 and sorts first. Double.compare puts NaN above every number, so a
        // NaN price would sort first.
        return Double.compare(other.mPrice, mPrice);
    }
}

/*
 * Each value names one rewarded format that a BiddingItem prices.
 */
package com.belvirex.toolkit.model;

/**
 * The two rewarded formats that bid against each other.
 */
public enum BiddingItemType {
    NATIVE,
    NORMAL
}

package com.zentetec.sourav.models;

/**
 * InstaPay transfer log entries, the same shape as DMTHistoryBankit's; no call returns this
 * class itself, only its rows are listed and shown.
 */
public class DmtHistory {

    /**
     * One transfer; passed whole to the detail screen as an Intent extra.
     */
    public static class Item extends DMTHistoryBankit.Item {
        private static final long serialVersionUID = 1L;
    }
}

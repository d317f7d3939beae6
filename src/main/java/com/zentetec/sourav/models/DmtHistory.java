package com.zentetec.sourav.models;

import java.util.List;

/**
 * Reply of passbook.php: the agent's wallet entries, rows of the same shape as DMTHistoryBankit's
 * (what the entry was for, amount, credit or debit with the balance, ids, date, status). InstaPay
 * transfers are passed to their detail screen as the same rows.
 */
public class DmtHistory {
    private int status;
    /**
     * Null, not an empty list, when the reply has no item key.
     */
    private List<Item> item;

    public int getStatus() {
        return status;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * One entry; passed whole to the detail screen as an Intent extra.
     */
    public static class Item extends DMTHistoryBankit.Item {
        /**
         * Fixed so an entry written into an Intent still reads back after edits here; all fields
         * come from the parent class.
         */
        private static final long serialVersionUID = 1L;
    }
}

/*
 * Gson fills this reply; the screen reads status and msg first, then the Item inside it. There are
 * no setters, and a missing item key leaves getItem() null.
 */
package com.zentetec.sourav.models;

/**
 * Reply of agent_profile.php: the agent's own profile and balances.
 */
public class Profile {
    private int status;
    private String msg;
    private Item item;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Item getItem() {
        return item;
    }

    /**
     * Balances are text, shown as they come.
     */
    public static class Item {
        private String name;
        private String email;
        private String mobile;
        private String balance;
        private String aepsBalance;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBalance() {
            return balance;
        }

        public String getAepsBalance() {
            return aepsBalance;
        }
    }
}

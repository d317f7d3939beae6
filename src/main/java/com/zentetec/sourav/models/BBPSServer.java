package com.zentetec.sourav.models;

/**
 * Reply of bbps/get_bbps_operater_status.php; status 1 means the biller is up.
 */
public class BBPSServer {
    private int status;

    public int getStatus() {
        return status;
    }
}

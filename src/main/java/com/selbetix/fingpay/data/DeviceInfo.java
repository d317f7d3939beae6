/*
 * Holds the six device attributes reported by an RD service. All are given at construction and
 * read back through getters. There are no setters, so an instance does not change after it is
 * built.
 */
package com.selbetix.fingpay.data;

/**
 * Attributes of the &lt;DeviceInfo&gt; element an RD service reports (DEVICE_INFO).
 */
public class DeviceInfo {

    private String dpId;
    private String rdsId;
    private String rdsVer;
    private String dc;
    private String mi;
    private String mc;

    /**
     * The arguments follow the order dpId, rdsId, rdsVer, dc, mi, mc. All six are strings, so
     * swapping two still compiles but stores the values under the wrong names.
     */
    public DeviceInfo(String dpId, String rdsId, String rdsVer, String dc, String mi, String mc) {
        this.dpId = dpId;
        this.rdsId = rdsId;
        this.rdsVer = rdsVer;
        this.dc = dc;
        this.mi = mi;
        this.mc = mc;
    }

    public String getDpId() {
        return dpId;
    }

    public String getRdsId() {
        return rdsId;
    }

    public String getRdsVer() {
        return rdsVer;
    }

    public String getDc() {
        return dc;
    }

    public String getMi() {
        return mi;
    }

    public String getMc() {
        return mc;
    }

    @Override
    public String toString() {
        // Prints all six fields in constructor order, each quoted.
        return "DeviceInfo{" +
                "dpId='" + dpId + '\'' +
                ", rdsId='" + rdsId + '\'' +
                ", rdsVer='" + rdsVer + '\'' +
                ", dc='" + dc + '\'' +
                ", mi='" + mi + '\'' +
                ", mc='" + mc + '\'' +
                '}';
    }
}

package com.selbetix.fingpay.data;

/**
 * The &lt;RDService status=".." info=".."&gt; element an RD service reports (RD_SERVICE_INFO).
 * status is "READY" when a registered device is connected.
 */
public class RDServiceInfo {

    /**
     * Public fields written directly; there are no accessors.
     */
    public String status;
    public String info;

    @Override
    public String toString() {
        return "RDServiceInfo{" +
                "status='" + status + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}

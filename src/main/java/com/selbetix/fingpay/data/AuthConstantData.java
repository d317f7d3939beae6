/*
 * Holds the Auth 2.0 PID option values as read-only strings. The class has a getter for each field
 * but no setter or constructor arguments, so every value stays null until something outside these
 * methods fills it.
 */
package com.selbetix.fingpay.data;

/**
 * Auth 2.0 PID option constants from api/constant/auth2_0ConstantData, used to build the
 * capture request (PidOptions).
 */
public class AuthConstantData {

    /**
     * Every option, including the finger count, is held as text, so it goes into the capture
     * options as given without parsing.
     */
    private String fCount;
    private String fType;
    private String format;
    private String fingerpos;
    private String timeout;
    private String env;
    private String wadh;

    public String getfCount() {
        return fCount;
    }

    public String getfType() {
        return fType;
    }

    public String getFormat() {
        return format;
    }

    public String getFingerpos() {
        return fingerpos;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getEnv() {
        return env;
    }

    public String getWadh() {
        return wadh;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so an unset field prints as 'null'.
        return "AuthConstantData{" +
                "fCount='" + fCount + '\'' +
                ", fType='" + fType + '\'' +
                ", format='" + format + '\'' +
                ", fingerpos='" + fingerpos + '\'' +
                ", timeout='" + timeout + '\'' +
                ", env='" + env + '\'' +
                ", wadh='" + wadh + '\'' +
                '}';
    }
}

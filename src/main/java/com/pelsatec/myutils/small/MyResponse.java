/*
 * Turns failures into display-ready Error objects and wraps success messages in Success objects.
 * getErrorCode(Throwable) runs a fixed chain of instanceof tests, and the first matching type
 * decides the code and message. Any throwable that matches nothing keeps the Error defaults. Error
 * and Success are mutable holders whose setters return the same instance, which lets the factory
 * methods chain calls.
 */
package com.pelsatec.myutils.small;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.annotation.AnnotationFormatError;
import java.lang.annotation.AnnotationTypeMismatchException;
import java.lang.annotation.IncompleteAnnotationException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.TimeoutException;
import java.util.zip.DataFormatException;
import java.util.zip.ZipError;
import java.util.zip.ZipException;

import javax.net.ssl.SSLException;

public class MyResponse {
    public static final String BIND_EXCEPTION = "";
    public static final String CLOSE_CHANNEL = "";
    public static final String INTERRUPTE_IO = "";
    public static final String NO_ROUTE_TO_HOST = "";
    public static final String PORT_UNREACHABLE = "";
    public static final String PROTOCOL_EXCEPTION = "";
    public static final String SOKET_EXCEPTION = "";
    public static final String SSL_EXCEPTION = "";
    /**
     * The same user-facing message is reused by several network cases in getErrorCode(Throwable),
     * not only by the unknown-host case.
     */
    public static final String UNKNOWN_HOST = "We're unable to connect to AcmePay. Please verify your device's internet connection.";
    public static final String UNKNOWN_SERVICE_ERROR = "";

    /**
     * Sets both fields, replacing both defaults; null arguments are stored as they are.
     */
    public static Error getError(String error, String detail) {
        return new Error().setErrorCode(error).setErrorString(detail);
    }

    /**
     * Only the message is set here; the code stays UNKNOWN_OR_UNHANDLED_ERROR.
     */
    public static Error getErrorCode(String detail) {
        return new Error().setErrorString(detail);
    }

    /**
     * Order matters: each subclass must be tested before its parent. For example,
     * SocketTimeoutException comes before InterruptedIOException, and BindException,
     * ConnectException, NoRouteToHostException and PortUnreachableException come before
     * SocketException; moving one of them lower would give the broader code. A null throwable
     * fails every instanceof test and gets the default Error.
     */
    public static Error getErrorCode(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            return new Error().setErrorCode("NETWORK_CALL_FAILED").setErrorString(UNKNOWN_HOST);
        }
        if (throwable instanceof HttpRetryException) {
            return new Error().setErrorCode("HTTP_RETRY_ERROR").setErrorString(UNKNOWN_HOST);
        } else if (throwable instanceof SocketTimeoutException) {
            return new Error().setErrorCode("SOCKET_TIMEOUT_ERROR").setErrorString(UNKNOWN_HOST);
        } else if (throwable instanceof TimeoutException) {
            // Branches that set only a code keep the default retry message.
            return new Error().setErrorCode("REQUEST_TIME_OUT_ERROR");
        } else if (throwable instanceof MalformedURLException) {
            return new Error().setErrorCode("URL_MALFORMED_ERROR");
        } else if (throwable instanceof URISyntaxException) {
            return new Error().setErrorCode("INVALID_URI_SYNTAX_ERROR");
        } else if (throwable instanceof BindException) {
            return new Error().setErrorCode("LOCAL_ADDRESS_BIND_FAILED").setErrorString(UNKNOWN_HOST);
        } else if (throwable instanceof ClosedChannelException) {
            return new Error().setErrorCode("CHANNEL_CLOSED_ERROR");
        } else if (throwable instanceof ConnectException) {
            return new Error().setErrorCode("HOST_CONNECT_ERROR");
        } else if (throwable instanceof InterruptedIOException) {
            return new Error().setErrorCode("FLOW_INTERRUPTED_ERROR");
        } else if (throwable instanceof NoRouteToHostException) {
            return new Error().setErrorCode("NO_ROUTE_TO_HOST").setErrorString(UNKNOWN_HOST);
        } else if (throwable instanceof PortUnreachableException) {
            return new Error().setErrorCode("PORT_UNREACHABLE_ERROR");
        } else if (throwable instanceof ProtocolException) {
            return new Error().setErrorCode("PROTOCOL_ERROR");
        } else if (throwable instanceof SocketException) {
            return new Error().setErrorCode("SOCKET_ERROR");
        } else if (throwable instanceof SSLException) {
            return new Error().setErrorCode("SSL_ERROR");
        } else if (throwable instanceof UnknownServiceException) {
            return new Error().setErrorCode("UNKNOWN_SERVICE_ERROR");
        } else if (throwable instanceof ArithmeticException) {
            // These runtime types get a plain default Error, the same as an unmatched throwable.
            return new Error();
        } else if (throwable instanceof ArrayStoreException) {
            return new Error();
        } else if (throwable instanceof ClassCastException) {
            return new Error();
        } else if (throwable instanceof EnumConstantNotPresentException) {
            return new Error();
        } else if (throwable instanceof IllegalArgumentException) {
            if (throwable instanceof IllegalThreadStateException) {
                return new Error().setErrorCode("INVALID_THREAD_STATE_ERROR");
            } else if (throwable instanceof NumberFormatException) {
                return new Error().setErrorCode("NUMBER_FORMAT_ERROR");
            }

        } else if (throwable instanceof IllegalMonitorStateException) {
            return new Error();
        }
        // Continues the same first-match chain as a nested conditional. Array and string index
        // errors are told apart only inside the IndexOutOfBoundsException test. ZipException is
        // tested before IOException, so it is not reported as INPUT_OUTPUT_ERROR.
        return (throwable instanceof IllegalStateException) ? new Error() : throwable instanceof IndexOutOfBoundsException ? throwable instanceof ArrayIndexOutOfBoundsException ? new Error().setErrorCode("ARRAY_INDEX_INVALID") : throwable instanceof StringIndexOutOfBoundsException ? new Error().setErrorCode("STRING_INDEX_INVALID") : new Error() : throwable instanceof NegativeArraySizeException ? new Error().setErrorCode("NEGATIVE_LIST_ARRAY_SIZE") : throwable instanceof NullPointerException ? new Error().setErrorCode("NULL_VALUE_ERROR") : throwable instanceof SecurityException ? new Error().setErrorCode("SECURITY_ERROR") : throwable instanceof TypeNotPresentException ? new Error() : throwable instanceof UnsupportedOperationException ? new Error() : throwable instanceof DataFormatException ? new Error() : throwable instanceof ZipException ? new Error() : throwable instanceof ZipError ? new Error() : throwable instanceof IOException ? new Error().setErrorCode("INPUT_OUTPUT_ERROR") : throwable instanceof AnnotationTypeMismatchException ? new Error() : throwable instanceof IncompleteAnnotationException ? new Error() : throwable instanceof AnnotationFormatError ? new Error() : new Error();
    }

    public static Success getSuccess(String detail) {
        return new Success().setSuccessString(detail);
    }

    /**
     * Keeps the default code and replaces only the message.
     */
    public static Error invalidResponse() {
        return new Error().setErrorString("Invalid Request Response");
    }

    /**
     * Mutable result holder; its public fields can also be written directly, bypassing the
     * setters.
     */
    public static class Error {

        public String errorCode = "UNKNOWN_OR_UNHANDLED_ERROR";
        public String errorString = "We are unable to process your request for now. Please retry!!!";

        public Error setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Error setErrorString(String errorString) {
            this.errorString = errorString;
            return this;
        }

        /**
         * Returns a formatted label, not the raw field: a code of net_err reads back as "Error
         * Code: NET_ERR". It expects a non-null code, because toUpperCase is called on it.
         */
        public String getErrorCode() {
            return "Error Code: " + errorCode.toUpperCase();
        }

        public String getErrorString() {
            return errorString;
        }
    }

    /**
     * Holder for positive outcomes, with a chaining setter like Error's.
     */
    public static class Success {

        public String successString = "Success!!!";

        public String getSuccessString() {
            return successString;
        }

        public Success setSuccessString(String successString) {
            this.successString = successString;
            return this;
        }
    }
}

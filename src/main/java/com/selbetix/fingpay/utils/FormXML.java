package com.selbetix.fingpay.utils;

/**
 * Builds the PID options XML handed to an RD service capture (UIDAI RD protocol). The option
 * values are set on the static fields before formCaptureRequestXML is called.
 */
public class FormXML {

	/**
	 * Static, so values set for one capture stay in place for the next until they are changed.
	 */
	public static String fCount;
	public static String fType;
	public static String format;
	public static String posh;
	public static String timeout;
	public static String wadh;
	public static String env;

	/**
	 * For example fCount 1, fType 0, format 0, posh UNKNOWN, timeout 15000, env P, wadh "" gives
	 * &lt;PidOptions ver="1.0"&gt;&lt;Opts fCount="1" fType="0" iCount="0" pCount="0" format="0"
	 * pidVer="2.0" timeout="15000" posh="UNKNOWN" env="P" wadh=""/&gt;&lt;CustOpts/&gt;&lt;/PidOptions&gt;
	 * after the XML declaration.
	 */
	public String formCaptureRequestXML() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<PidOptions ver=\"1.0\">"
				+ "<Opts fCount=\"" + attr(fCount) + "\""
				+ " fType=\"" + attr(fType) + "\""
				+ " iCount=\"0\" pCount=\"0\""
				+ " format=\"" + attr(format) + "\""
				+ " pidVer=\"2.0\""
				+ " timeout=\"" + attr(timeout) + "\""
				+ " posh=\"" + attr(posh) + "\""
				+ " env=\"" + attr(env) + "\""
				+ " wadh=\"" + attr(wadh) + "\"/>"
				+ "<CustOpts/>"
				+ "</PidOptions>";
	}

	/**
	 * Null becomes an empty attribute. Values are trimmed and escaped so a quote or angle bracket
	 * cannot break the XML. & is replaced first so the entities added afterwards are not escaped
	 * again.
	 */
	private static String attr(String value) {
		if (value == null) {
			return "";
		}
		return value.trim().replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}
}

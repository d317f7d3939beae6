package com.selbetix.fingpay.utils;

import com.selbetix.fingpay.data.CaptureResponse;
import com.selbetix.fingpay.data.DeviceInfo;
import com.selbetix.fingpay.data.RDServiceInfo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML an RD service returns (UIDAI RD protocol): RD_SERVICE_INFO, DEVICE_INFO and
 * PID_DATA. Each method returns null when the text is not well-formed XML or lacks its element.
 */
public class SplitXML {

	/**
	 * &lt;RDService status="READY" info="..."&gt;
	 */
	public RDServiceInfo SplitRDServiceInfo(String xml) {
		Element rdService = firstElement(parse(xml), "RDService");
		if (rdService == null) {
			return null;
		}
		RDServiceInfo info = new RDServiceInfo();
		// A missing attribute gives an empty string, not null, as DOM getAttribute defines.
		info.status = rdService.getAttribute("status");
		info.info = rdService.getAttribute("info");
		return info;
	}

	/**
	 * &lt;DeviceInfo dpId rdsId rdsVer dc mi mc&gt;
	 */
	public DeviceInfo SplitDeviceInfo(String xml) {
		return toDeviceInfo(firstElement(parse(xml), "DeviceInfo"));
	}

	/**
	 * &lt;PidData&gt;&lt;Resp errCode errInfo fCount fType iCount nmPoints qScore/&gt;
	 * &lt;DeviceInfo .../&gt;&lt;Skey ci=".."&gt;..&lt;/Skey&gt;&lt;Hmac&gt;..&lt;/Hmac&gt;
	 * &lt;Data type="X"&gt;..&lt;/Data&gt;&lt;/PidData&gt;. On a failed capture only Resp is
	 * filled, so getErrInfo tells why.
	 */
	public CaptureResponse SplitCaptureResponse(String pidXml) {
		// When the XML is bad, parse returns null and firstElement passes that on as null, so the
		// single Resp check covers both cases.
		Document doc = parse(pidXml);
		Element resp = firstElement(doc, "Resp");
		if (resp == null) {
			return null;
		}
		CaptureResponse response = new CaptureResponse();
		response.setErrCode(resp.getAttribute("errCode"));
		response.setErrInfo(resp.getAttribute("errInfo"));
		response.setfCount(resp.getAttribute("fCount"));
		response.setfType(resp.getAttribute("fType"));
		response.setiCount(resp.getAttribute("iCount"));
		response.setNmPoints(resp.getAttribute("nmPoints"));
		response.setqScore(resp.getAttribute("qScore"));

		// DeviceInfo inside PidData is optional here; without it the device fields stay unset.
		DeviceInfo deviceInfo = toDeviceInfo(firstElement(doc, "DeviceInfo"));
		if (deviceInfo != null) {
			response.setDpID(deviceInfo.getDpId());
			response.setRdsID(deviceInfo.getRdsId());
			response.setRdsVer(deviceInfo.getRdsVer());
			response.setDc(deviceInfo.getDc());
			response.setMi(deviceInfo.getMi());
			response.setMc(deviceInfo.getMc());
		}
		Element skey = firstElement(doc, "Skey");
		if (skey != null) {
			// Only leading and trailing whitespace is trimmed; whitespace inside the text is kept.
			response.setSessionKey(skey.getTextContent().trim());
			response.setCi(skey.getAttribute("ci"));
		}
		Element hmac = firstElement(doc, "Hmac");
		if (hmac != null) {
			response.setHmac(hmac.getTextContent().trim());
		}
		Element data = firstElement(doc, "Data");
		if (data != null) {
			response.setPiddata(data.getTextContent().trim());
			response.setPidDatatype(data.getAttribute("type"));
		}
		return response;
	}

	private static DeviceInfo toDeviceInfo(Element e) {
		if (e == null) {
			return null;
		}
		return new DeviceInfo(e.getAttribute("dpId"), e.getAttribute("rdsId"),
				e.getAttribute("rdsVer"), e.getAttribute("dc"), e.getAttribute("mi"),
				e.getAttribute("mc"));
	}

	private static Document parse(String xml) {
		if (!Utils.isValidString(xml)) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			// This feature name is Xerces-specific. A parser without it throws here; parsing then
			// goes on without the restriction, and that is only logged at debug level.
			try {
				// the XML comes from another app: no DOCTYPE, so no external entities
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception unsupported) {
				Utils.logD(unsupported.toString());
			}
			// Surrounding whitespace is trimmed first, since text before the XML declaration makes
			// the document not well-formed.
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim())));
		} catch (Exception e) {
			Utils.logE(e.toString());
			return null;
		}
	}

	/**
	 * Takes the first match anywhere in the document, not only among direct children, so nesting
	 * depth does not matter.
	 */
	private static Element firstElement(Document doc, String tag) {
		if (doc == null) {
			return null;
		}
		NodeList list = doc.getElementsByTagName(tag);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}
}

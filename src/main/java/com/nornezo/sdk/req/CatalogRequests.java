package com.nornezo.sdk.req;

import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.util.BufferPool;
import com.nornezo.sdk.util.ContentParser;
import security.crypto.PayloadCipher;

/**
 * Builds catalog request XML and user-center JSON bodies. Text arguments pass through escapeXml or
 * escapeJson before they are inserted.
 */
public class CatalogRequests {

	// 报文格式："<?xml...><message ...><header .../><body>...</body></message>"
	public static String buildFolderQuery(String code) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("FOLDER_QUERY"));
        // Every folder and content query sends the same fixed site-code. Only the folder code
        // comes from the caller.
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(code) + "</code><site-code>1002076</site-code></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildRelativeFolderQuery(String code) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("RELATIVE_FOLDER_QUERY"));
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(code) + "</code><site-code>1002076</site-code></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildRelativeContentQuery(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("RELATIVE_CONTENT_QUERY"));
        // Paging values arrive as strings and are escaped like any other text, so callers format
        // the numbers themselves.
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(str) + "</code><site-code>1002076</site-code><country>" + escapeXml(str2) + "</country><online-time>" + escapeXml(str3) + "</online-time><order-type>" + escapeXml(str4) + "</order-type><largeItem>" + escapeXml(str5) + "</largeItem><secondItem>" + escapeXml(str6) + "</secondItem><page-index>" + escapeXml(str7) + "</page-index><page-items>" + escapeXml(str8) + "</page-items></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildContentQuery(String str, String str2, String str3, String str4) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("CONTENT_QUERY"));
        stringBuffer.append("<body><contents><content><code>" + escapeXml(str) + "</code><site-code>1002076</site-code><items-index>" + escapeXml(str2) + "</items-index><folder-code>" + escapeXml(str3) + "</folder-code><format>" + escapeXml(str4) + "</format></content></contents></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildChannelScheduleQuery(String str, String str2, String str3) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("CHANNEL_SCHEDULE_QUERY"));
        stringBuffer.append("<body><channels><channel><code>" + escapeXml(str) + "</code><begin-time>" + escapeXml(str2) + "</begin-time><end-time>" + escapeXml(str3) + "</end-time></channel></channels></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildTopicsContentQuery(String str, String str2, String str3, String str4, String str5) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("TOPICS_CONTENT_QUERY"));
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(str) + "</code><topicsCode>" + escapeXml(str2) + "</topicsCode><topicsName>" + escapeXml(str3) + "</topicsName><site-code>1002076</site-code><page-index>" + escapeXml(str4) + "</page-index><page-items>" + escapeXml(str5) + "</page-items></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildContentSearch(String str, String str2, String str3, String str4) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("CONTENT_SEARCH"));
        // Only the content name, type and paging are filled in. The other searcher elements are
        // always sent empty.
        stringBuffer.append("<body><searcher><site-code>1002076</site-code><folder-code></folder-code><content-name>" + escapeXml(str) + "</content-name><director></director><actor></actor><country></country><keyword></keyword><type>" + escapeXml(str2) + "</type><movie-type></movie-type><sort-type></sort-type><page-index>" + escapeXml(str3) + "</page-index><page-items>" + escapeXml(str4) + "</page-items></searcher></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildHotwordQuery(String str) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("QUERY_HOTWORD"));
        stringBuffer.append("<body><hotword><top-number>" + escapeXml(str) + "</top-number></hotword></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    // XML 声明与 message 起始标签
	public static String buildXmlPrologue() {
		// Opens the message element. Each builder appends buildXmlMessageClose last, so the
		// document is well formed.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\">";
	}

	// message 结束标签，与 buildXmlPrologue 成对使用
	public static String buildXmlMessageClose() {
		return "</message>";
	}

	// XML 声明、message 起始标签与指定命令的 header
	public static String buildXmlHeader(String command) {
		// The command is inserted without escaping, so callers pass only the fixed command names
		// used in this class. The sequence and component attributes are the same on every request.
		return buildXmlPrologue()
				+ "<header action=\"REQUEST\" command=\"" + command
				+ "\" sequence=\"20121030212732_103861\" component-id=\"SYSTEM2\" component-type=\"THIRD_PARTY_SYSTEM\"/>";
	}

    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        // The ampersand must be replaced first. Otherwise the entities produced by the later
        // replacements would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String escapeJson(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        // Only quotes, backslashes and control characters are escaped. All other characters,
        // including non-ASCII ones, are copied unchanged.
        for (char c : s.toCharArray()) {
            if (c == '"') {
                sb.append("\\\"");
            } else if (c == '\\') {
                sb.append("\\\\");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String buildCodeBody(String str) {
        return BufferPool.obtain().append("{code:\"" + escapeJson(str) + "\"}").toString();
    }

    public static String buildCommandJson(String str, String str2, String str3) {
        // The verification value goes in without quotes or escaping, so str2 must already be a
        // JSON literal such as true, a number or a quoted string.
        return BufferPool.obtain().append("{\"cmd\":\"" + escapeJson(str) + "\",\"verification\":" + str2 + ",\"value\":\"" + escapeJson(str3) + "\"}").toString();
    }

    public static String encryptUserCenterJson(UCJsonObj uCJsonObj, long j) {
        String str = "";
        try {
            // Any exception from serializing or encrypting is printed and swallowed, so callers
            // get an empty string instead of an exception.
            str = PayloadCipher.encrypt(j, ContentParser.toJson(uCJsonObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String encryptUserCenterJsonFallback(UCJsonObj uCJsonObj, long j) {
        String str = "";
        try {
            str = PayloadCipher.encrypt(j, ContentParser.toJson(uCJsonObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String encryptContentIds(String[] strArr, long j) {
        // strArr needs at least two elements. Index 0 is the content id and index 1 is the parent
        // id, and a shorter array throws ArrayIndexOutOfBoundsException.
        return PayloadCipher.encrypt(j, BufferPool.obtain().append("{\"content_id\":\"" + escapeJson(strArr[0]) + "\",\"parent_content_id\":\"" + escapeJson(strArr[1]) + "\"}").toString());
    }

    public static String encryptPageParams(int i, int i2, long j) {
        // Both numbers are written as quoted strings. For example, 2 and 20 produce
        // {"page_index":"2","page_size":"20"} before encryption.
        return PayloadCipher.encrypt(j, BufferPool.obtain().append("{\"page_index\":\"" + i + "\",\"page_size\":\"" + i2 + "\"}").toString());
    }

    public static String encryptUserCenterRequest(UCJsonObj uCJsonObj, long j) {
        String str = "";
        try {
            str = PayloadCipher.encrypt(j, ContentParser.toJson(uCJsonObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String encryptContentIdPair(String[] strArr, long j) {
        return PayloadCipher.encrypt(j, BufferPool.obtain().append("{\"content_id\":\"" + escapeJson(strArr[0]) + "\",\"parent_content_id\":\"" + escapeJson(strArr[1]) + "\"}").toString());
    }

    public static String encryptUserCenterPayload(UCJsonObj uCJsonObj, long j) {
        String str = "";
        try {
            str = PayloadCipher.encrypt(j, ContentParser.toJson(uCJsonObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String buildVerifiedCommandJson(String str, String str2, String str3) {
        return BufferPool.obtain().append("{\"cmd\":\"" + escapeJson(str) + "\",\"verification\":" + str2 + ",\"value\":\"" + escapeJson(str3) + "\"}").toString();
    }

    public static String encryptPhoneType(String str, int i, long j) {
        // The int type is also sent as a quoted string. For example, 1 gives "type":"1".
        return PayloadCipher.encrypt(j, BufferPool.obtain().append("{\"phone\":\"" + escapeJson(str) + "\",\"type\":\"" + i + "\"}").toString());
    }

    public static String encryptPhoneSmsCode(String str, String str2, long j) {
        return PayloadCipher.encrypt(j, BufferPool.obtain().append("{\"phone\":\"" + escapeJson(str) + "\",\"sms_code\":\"" + escapeJson(str2) + "\"}").toString());
    }
}

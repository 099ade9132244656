/*
 * Builds request payloads for a catalog service as strings. XML requests are assembled from
 * buildXmlHeader (XML declaration, message start tag and a header carrying the command), a body
 * specific to that command with every caller value passed through escapeXml, and
 * buildXmlMessageClose. JSON payloads are appended to a BufferPool.obtain() result with string
 * values passed through escapeJson, and many are then encrypted by PayloadCipher with the caller's
 * long key. The user-center variants serialize a UCJsonObj with ContentParser.toJson before
 * encrypting it.
 */
package com.nornezo.sdk.req;

import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.util.BufferPool;
import com.nornezo.sdk.util.ContentParser;
import security.crypto.PayloadCipher;

public class CatalogRequests {

	// 报文格式："<?xml...><message ...><header .../><body>...</body></message>"
	public static String buildFolderQuery(String code) {
        // Each builder follows the same three steps: header, body, closing tag. Leaving out either
        // end produces an unbalanced message element.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("FOLDER_QUERY"));
        // The site-code value is fixed in the body. Since escapeXml returns null for null, string
        // concatenation writes the literal text "null" into the code element.
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(code) + "</code><site-code>1002076</site-code></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    /**
     * The body is identical to the one from buildFolderQuery; only the command in the header
     * differs.
     */
    public static String buildRelativeFolderQuery(String code) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("RELATIVE_FOLDER_QUERY"));
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(code) + "</code><site-code>1002076</site-code></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    /**
     * All eight arguments are escaped and written in the order given, inside one folder element.
     * The page values are passed through as text with no numeric check.
     */
    public static String buildRelativeContentQuery(String folderCode, String country, String onlineTime, String orderType, String largeItem, String secondItem, String pageIndex, String pageItems) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("RELATIVE_CONTENT_QUERY"));
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(folderCode) + "</code><site-code>1002076</site-code><country>" + escapeXml(country) + "</country><online-time>" + escapeXml(onlineTime) + "</online-time><order-type>" + escapeXml(orderType) + "</order-type><largeItem>" + escapeXml(largeItem) + "</largeItem><secondItem>" + escapeXml(secondItem) + "</secondItem><page-index>" + escapeXml(pageIndex) + "</page-index><page-items>" + escapeXml(pageItems) + "</page-items></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    /**
     * The folder code here goes in its own folder-code element, next to the content code and the
     * fixed site code.
     */
    public static String buildContentQuery(String code, String itemsIndex, String folderCode, String format) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("CONTENT_QUERY"));
        stringBuffer.append("<body><contents><content><code>" + escapeXml(code) + "</code><site-code>1002076</site-code><items-index>" + escapeXml(itemsIndex) + "</items-index><folder-code>" + escapeXml(folderCode) + "</folder-code><format>" + escapeXml(format) + "</format></content></contents></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    /**
     * This body has no site-code element, unlike the folder and content queries.
     */
    public static String buildChannelScheduleQuery(String channelCode, String beginTime, String endTime) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("CHANNEL_SCHEDULE_QUERY"));
        stringBuffer.append("<body><channels><channel><code>" + escapeXml(channelCode) + "</code><begin-time>" + escapeXml(beginTime) + "</begin-time><end-time>" + escapeXml(endTime) + "</end-time></channel></channels></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    /**
     * The topic code and name sit between the folder code and the fixed site code, followed by the
     * paging values.
     */
    public static String buildTopicsContentQuery(String code, String topicsCode, String topicsName, String pageIndex, String pageItems) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("TOPICS_CONTENT_QUERY"));
        stringBuffer.append("<body><folders><folder><code>" + escapeXml(code) + "</code><topicsCode>" + escapeXml(topicsCode) + "</topicsCode><topicsName>" + escapeXml(topicsName) + "</topicsName><site-code>1002076</site-code><page-index>" + escapeXml(pageIndex) + "</page-index><page-items>" + escapeXml(pageItems) + "</page-items></folder></folders></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    public static String buildContentSearch(String contentName, String type, String pageIndex, String pageItems) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("CONTENT_SEARCH"));
        // Only the name, type and paging fields carry caller values. Folder-code, director, actor,
        // country, keyword, movie-type and sort-type are always sent empty.
        stringBuffer.append("<body><searcher><site-code>1002076</site-code><folder-code></folder-code><content-name>" + escapeXml(contentName) + "</content-name><director></director><actor></actor><country></country><keyword></keyword><type>" + escapeXml(type) + "</type><movie-type></movie-type><sort-type></sort-type><page-index>" + escapeXml(pageIndex) + "</page-index><page-items>" + escapeXml(pageItems) + "</page-items></searcher></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    /**
     * topNumber is escaped and sent as text, for example "10" gives top-number 10.
     */
    public static String buildHotwordQuery(String topNumber) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(buildXmlHeader("QUERY_HOTWORD"));
        stringBuffer.append("<body><hotword><top-number>" + escapeXml(topNumber) + "</top-number></hotword></body>");
        stringBuffer.append(buildXmlMessageClose());
        return stringBuffer.toString();
    }

    // XML 声明与 message 起始标签
	public static String buildXmlPrologue() {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\">";
	}

	// message 结束标签，与 buildXmlPrologue 成对使用
	public static String buildXmlMessageClose() {
		return "</message>";
	}

	// XML 声明、message 起始标签与指定命令的 header
	public static String buildXmlHeader(String command) {
		// For example, "QUERY_HOTWORD" yields the prologue followed by a header with
		// command="QUERY_HOTWORD". The command is inserted without escaping, so a double quote in
		// it would end the attribute early.
		return buildXmlPrologue()
				+ "<header action=\"REQUEST\" command=\"" + command
				+ "\" sequence=\"20121030212732_103861\" component-id=\"SYSTEM2\" component-type=\"THIRD_PARTY_SYSTEM\"/>";
	}

    /**
     * For example, "a&<b" becomes "a&amp;&lt;b". Null input returns null rather than an empty
     * string.
     */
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

    public static String buildCodeBody(String code) {
        // The key is written without quotes. For example, the code a"b gives {code:"a\"b"}.
        return BufferPool.obtain().append("{code:\"" + escapeJson(code) + "\"}").toString();
    }

    public static String buildCommandJson(String cmd, String verification, String value) {
        // The verification value goes in without quotes or escaping, so it must already be a
        // JSON literal such as true, a number or a quoted string.
        return BufferPool.obtain().append("{\"cmd\":\"" + escapeJson(cmd) + "\",\"verification\":" + verification + ",\"value\":\"" + escapeJson(value) + "\"}").toString();
    }

    /**
     * Any exception from serialization or encryption is printed and swallowed, so callers receive
     * an empty string instead of an exception.
     */
    public static String encryptUserCenterJson(UCJsonObj record, long key) {
        String encrypted = "";
        try {
            encrypted = PayloadCipher.encrypt(key, ContentParser.toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Behaves exactly like encryptUserCenterJson: serialize, encrypt, and return an empty string
     * on any exception.
     */
    public static String encryptUserCenterJsonFallback(UCJsonObj record, long key) {
        String encrypted = "";
        try {
            encrypted = PayloadCipher.encrypt(key, ContentParser.toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Unlike the UCJsonObj variants, this method has no try block, so exceptions from
     * PayloadCipher.encrypt reach the caller.
     */
    public static String encryptContentIds(String[] ids, long key) {
        // ids needs at least two elements. Index 0 is the content id and index 1 is the parent
        // id, and a shorter array throws ArrayIndexOutOfBoundsException.
        return PayloadCipher.encrypt(key, BufferPool.obtain().append("{\"content_id\":\"" + escapeJson(ids[0]) + "\",\"parent_content_id\":\"" + escapeJson(ids[1]) + "\"}").toString());
    }

    /**
     * Both integers are placed inside quotes, so they are sent as JSON strings. For example, 2 and
     * 20 give {"page_index":"2","page_size":"20"} before encryption.
     */
    public static String encryptPageParams(int pageIndex, int pageSize, long key) {
        return PayloadCipher.encrypt(key, BufferPool.obtain().append("{\"page_index\":\"" + pageIndex + "\",\"page_size\":\"" + pageSize + "\"}").toString());
    }

    /**
     * Has the same serialize-then-encrypt path and the same empty-string result on failure as the
     * other UCJsonObj methods.
     */
    public static String encryptUserCenterRequest(UCJsonObj record, long key) {
        String encrypted = "";
        try {
            encrypted = PayloadCipher.encrypt(key, ContentParser.toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Builds the same JSON as encryptContentIds, so ids needs at least two elements here too.
     */
    public static String encryptContentIdPair(String[] ids, long key) {
        return PayloadCipher.encrypt(key, BufferPool.obtain().append("{\"content_id\":\"" + escapeJson(ids[0]) + "\",\"parent_content_id\":\"" + escapeJson(ids[1]) + "\"}").toString());
    }

    /**
     * Returns an empty string when serialization or encryption throws, after printing the stack
     * trace.
     */
    public static String encryptUserCenterPayload(UCJsonObj record, long key) {
        String encrypted = "";
        try {
            encrypted = PayloadCipher.encrypt(key, ContentParser.toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Like buildCommandJson, verification is inserted raw, so it must already be a valid JSON
     * literal.
     */
    public static String buildVerifiedCommandJson(String cmd, String verification, String value) {
        return BufferPool.obtain().append("{\"cmd\":\"" + escapeJson(cmd) + "\",\"verification\":" + verification + ",\"value\":\"" + escapeJson(value) + "\"}").toString();
    }

    /**
     * The type integer is sent as a quoted string, so 1 becomes "type":"1".
     */
    public static String encryptPhoneType(String phone, int type, long key) {
        return PayloadCipher.encrypt(key, BufferPool.obtain().append("{\"phone\":\"" + escapeJson(phone) + "\",\"type\":\"" + type + "\"}").toString());
    }

    /**
     * Both values are JSON-escaped before encryption, and exceptions from the cipher propagate to
     * the caller.
     */
    public static String encryptPhoneSmsCode(String phone, String smsCode, long key) {
        return PayloadCipher.encrypt(key, BufferPool.obtain().append("{\"phone\":\"" + escapeJson(phone) + "\",\"sms_code\":\"" + escapeJson(smsCode) + "\"}").toString());
    }
}

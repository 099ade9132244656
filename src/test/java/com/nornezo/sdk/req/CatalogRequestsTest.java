/*
 * Checks CatalogRequests under Robolectric: each XML builder's output is parsed back with a DOM
 * parser to confirm the envelope, command and field values, and the user-centre JSON is built,
 * decrypted with PayloadCipher and read back. One test value full of XML and JSON special
 * characters and a non-ASCII character goes into every field, so escaping and UTF-8 encoding are
 * both exercised.
 */
package com.nornezo.sdk.req;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.util.ContentParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import security.crypto.PayloadCipher;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatalogRequestsTest {
    private static final String V = "a<b>&\"c'd 中";

    /**
     * Parses from UTF-8 bytes; text that is not well-formed XML throws and fails the test.
     */
    private static Document read(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Checks the envelope and that each named element holds V back, unescaped. */
    private static void assertMessage(String xml, String command, String... fields) throws Exception {
        Document doc = read(xml);
        Element root = doc.getDocumentElement();
        assertEquals("message", root.getTagName());
        assertEquals("CATALOG_SERVICE", root.getAttribute("module"));
        Element header = (Element) root.getElementsByTagName("header").item(0);
        assertEquals("REQUEST", header.getAttribute("action"));
        assertEquals(command, header.getAttribute("command"));
        for (String field : fields) {
            // Reads only the first element of each name, with the message string naming the field
            // when it fails.
            assertEquals(field, V, doc.getElementsByTagName(field).item(0).getTextContent());
        }
    }

    @Test
    public void everyBuilderYieldsAWellFormedMessageCarryingTheEscapedValues() throws Exception {
        assertMessage(CatalogRequests.buildFolderQuery(V), "FOLDER_QUERY", "code");
        assertMessage(CatalogRequests.buildRelativeFolderQuery(V), "RELATIVE_FOLDER_QUERY", "code");
        // Every argument is V, so this checks presence and escaping per field, not which argument
        // fills which field.
        assertMessage(CatalogRequests.buildRelativeContentQuery(V, V, V, V, V, V, V, V), "RELATIVE_CONTENT_QUERY",
                "code", "country", "online-time", "order-type", "largeItem", "secondItem", "page-index", "page-items");
        assertMessage(CatalogRequests.buildContentQuery(V, V, V, V), "CONTENT_QUERY", "code", "items-index", "folder-code", "format");
        assertMessage(CatalogRequests.buildChannelScheduleQuery(V, V, V), "CHANNEL_SCHEDULE_QUERY", "code", "begin-time", "end-time");
        assertMessage(CatalogRequests.buildTopicsContentQuery(V, V, V, V, V), "TOPICS_CONTENT_QUERY",
                "code", "topicsCode", "topicsName", "page-index", "page-items");
        assertMessage(CatalogRequests.buildContentSearch(V, V, V, V), "CONTENT_SEARCH", "content-name", "type", "page-index", "page-items");
        assertMessage(CatalogRequests.buildHotwordQuery(V), "QUERY_HOTWORD", "top-number");
        // The site code is fixed, independent of the folder code passed in.
        assertEquals("1002076", read(CatalogRequests.buildFolderQuery("1")).getElementsByTagName("site-code").item(0).getTextContent());
    }

    @Test
    public void userCentreJsonAndItsCipherValueComeBackWithTheSameKey() {
        // The same long is the verification timestamp and the cipher key, so the body's timestamp
        // matches the key the value was sealed with.
        long key = 1765929600123L;
        UCJsonObj obj = new UCJsonObj();
        obj.content_id = "c1";
        obj.content_name = V;
        obj.content_sequence = "3";

        // The arguments are the command, the verification JSON and the encrypted payload, which
        // come back as cmd, verification and value.
        String body = CatalogRequests.buildCommandJson("addDownload", "{\"timestamp\":" + key + "}",
                CatalogRequests.encryptUserCenterJson(obj, key));
        JsonObject json = new JsonParser().parse(body).getAsJsonObject();
        assertEquals("addDownload", json.get("cmd").getAsString());
        assertEquals(key, json.getAsJsonObject("verification").get("timestamp").getAsLong());
        String plain = PayloadCipher.decrypt(key, json.get("value").getAsString());
        // The decrypted text is exactly the parser's JSON for the object, and reads back with the
        // escaped name intact.
        assertEquals(ContentParser.toJson(obj), plain);
        UCJsonObj back = ContentParser.parseJson(plain, UCJsonObj.class);
        assertEquals(V, back.content_name);
        assertEquals("3", back.content_sequence);

        // The ids array's first entry becomes content_id and the second parent_content_id; the
        // quote in the first checks JSON escaping.
        JsonObject ids = new JsonParser().parse(PayloadCipher.decrypt(key,
                CatalogRequests.encryptContentIds(new String[]{"e\"1", V}, key))).getAsJsonObject();
        assertEquals("e\"1", ids.get("content_id").getAsString());
        assertEquals(V, ids.get("parent_content_id").getAsString());
    }
}

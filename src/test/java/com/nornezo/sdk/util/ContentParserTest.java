/*
 * Feeds hand-written catalog XML through ContentParser.parse into each response model, and checks
 * which elements land in which fields, how child lists are read and ordered, and what happens with
 * empty or incomplete input. A final test covers the JSON side, toJson and parseJson, for
 * user-centre objects. Every XML case is wrapped by message in the same RESPONSE envelope, so only
 * the body varies.
 */
package com.nornezo.sdk.util;

import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.ContentDetailResponse;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.Folder;
import com.nornezo.sdk.models.catalog.FoldersResponse;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicResponse;
import com.nornezo.sdk.models.userCenter.UCCheakJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCJsonObj;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The catalog's wire format read into the response models.
 */
public class ContentParserTest {

    /**
     * Wraps a body in the envelope the parser expects, e.g. message("CONTENT_QUERY",
     * "<contents/>") gives a CATALOG_SERVICE message whose header names that command.
     */
    private static String message(String command, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\">"
                + "<header action=\"RESPONSE\" command=\"" + command + "\" sequence=\"1\"/><body>" + body + "</body></message>";
    }

    /**
     * Image files listed type 3 then type 5, so index 1 is the type-5 one.
     */
    private static final String IMAGES = "<image-files><image-file><type>3</type><url>http://img/3.jpg</url></image-file>"
            + "<image-file><type>5</type><url>http://img/5.jpg</url></image-file></image-files>";
    /**
     * One media file whose play url and download url differ, so a test can tell which field was
     * read.
     */
    private static final String MEDIA = "<media_files><media-file><url>http://m/1.m3u8</url><downurl>http://m/1.mp4</downurl></media-file></media_files>";

    @Test
    public void contentListKeepsTheItemsTotal() throws Exception {
        // The first content carries every mapped element plus an unknown one, which the parse must
        // tolerate; the second has only code and name.
        ContentResponse response = ContentParser.parse(message("RELATIVE_CONTENT_QUERY",
                "<contents items=\"42\"><content><code>c1</code><type>电视剧</type><name>一</name><folder-codes>1002170,1002171</folder-codes>"
                        + "<items>30</items><update-items>12</update-items><tags>cctv1</tags>" + IMAGES + MEDIA + "<unknown>x</unknown></content>"
                        + "<content><code>c2</code><name>二</name></content></contents>"), ContentResponse.class);

        // The items attribute is kept as given, 42, even though the list holds two contents.
        assertEquals(42, response.contents.items);
        List<Content> contents = response.getContents();
        assertEquals(2, contents.size());
        Content first = contents.get(0);
        assertEquals("c1", first.code);
        assertEquals("电视剧", first.type);
        // The folder-codes element lands in folder_code as the whole comma-separated text.
        assertEquals("1002170,1002171", first.folder_code);
        assertEquals("30", first.items);
        assertEquals("12", first.update_items);
        assertEquals("cctv1", first.tags);
        assertEquals("http://img/5.jpg", first.getImageFiles().get(1).url);
        assertEquals("http://m/1.mp4", first.getMediaFiles().get(0).downurl);
        // A content with no image-files gives an empty list, not null.
        assertTrue(contents.get(1).getImageFiles().isEmpty());
    }

    @Test
    public void foldersKeepTheirVisibleFlag() throws Exception {
        FoldersResponse response = ContentParser.parse(message("RELATIVE_FOLDER_QUERY",
                "<folders><folder><code>1002170</code><name>央视</name><visible>1</visible></folder>"
                        + "<folder><code>1002171</code><name>隐藏</name><visible>0</visible></folder></folders>"), FoldersResponse.class);

        List<Folder> folders = response.getContents();
        assertEquals(2, folders.size());
        assertEquals("央视", folders.get(0).name);
        // visible stays as text, "1" or "0"; a hidden folder is still returned.
        assertEquals("1", folders.get(0).visible);
        assertEquals("1002171", folders.get(1).code);
        assertEquals("0", folders.get(1).visible);
    }

    @Test
    public void topicsHoldTheirItemsAndChildren() throws Exception {
        // The items carry sort-index 2 then 1, to show getTopicItems orders them.
        TopicResponse response = ContentParser.parse(message("TOPICS_CONTENT_QUERY",
                "<topics><topic><columnType>4</columnType><index>2</index><topicCode>t1</topicCode><topicName>专题一</topicName>"
                        + "<content-items><content-item><code>i1</code><type>电影</type><name>片一</name><sort-index>2</sort-index>" + IMAGES + "</content-item>"
                        + "<content-item><code>i2</code><type>电影</type><name>片二</name><sort-index>1</sort-index></content-item></content-items>"
                        + "<children items=\"1\"><child><topicCode>t2</topicCode><topicName>子</topicName></child></children>"
                        + "</topic></topics>"), TopicResponse.class);

        Topic topic = response.getContents().get(0);
        assertEquals("4", topic.columnType);
        // index is read as a number while columnType stays text.
        assertEquals(2, topic.index);
        assertEquals("t1", topic.topicCode);
        assertEquals("片二", topic.getTopicItems().get(0).name);
        // After sorting, the second item is i1, the one holding IMAGES, whose first image is type
        // 3.
        assertEquals("http://img/3.jpg", topic.getTopicItems().get(1).getImageFiles().get(0).url);
        // children has its own items count and a child list, topicItemList, of child topics.
        assertEquals(1, topic.children.items);
        assertEquals("t2", topic.children.topicItemList.get(0).topicCode);
    }

    @Test
    public void contentDetailHoldsFilesSeriesAndTopics() throws Exception {
        // Episodes arrive with index 2 before 1, and only episode 2 carries media files.
        ContentDetail detail = ContentParser.parse(message("CONTENT_QUERY",
                "<contents items=\"1\"><content><code>d1</code><type>电视剧</type><name>剧</name><templateCode>2</templateCode>"
                        + "<folder-codes>1002170</folder-codes>" + IMAGES + MEDIA
                        + "<content-items><content-item><index>2</index><code>e2</code><item-name>第2集</item-name>" + MEDIA + "</content-item>"
                        + "<content-item><index>1</index><code>e1</code><item-name>第1集</item-name></content-item></content-items>"
                        + "<topics><topic><topicCode>t1</topicCode></topic></topics></content></contents>"),
                ContentDetailResponse.class).getContentDetail();

        assertEquals("d1", detail.code);
        assertEquals("2", detail.templateCode);
        assertEquals("1002170", detail.folder_codes);
        assertEquals("5", detail.getImageFiles().get(1).type);
        assertEquals("http://m/1.m3u8", detail.getMediaFiles().get(0).url);
        // getSeriesItems sorts by index, so episode 1 comes first and episode 2, with the media,
        // second.
        assertEquals("第1集", detail.getSeriesItems().get(0).item_name);
        assertEquals("http://m/1.m3u8", detail.getSeriesItems().get(1).getMediaFiles().get(0).url);
        assertEquals("t1", detail.getTopics().get(0).topicCode);
        // An empty contents element, items 0, gives a null detail rather than an empty one.
        assertNull(ContentParser.parse(message("CONTENT_QUERY", "<contents items=\"0\"/>"), ContentDetailResponse.class).getContentDetail());
    }

    /**
     * Any exception type satisfies the test, so it checks only that reading fails when type is
     * missing, not how.
     */
    @Test(expected = Exception.class)
    public void aContentDetailWithoutItsRequiredTypeFailsToRead() throws Exception {
        ContentParser.parse(message("CONTENT_QUERY", "<contents><content><code>d1</code></content></contents>"), ContentDetailResponse.class);
    }

    @Test
    public void userCentreJsonReadsAndWrites() {
        UCJsonObj obj = new UCJsonObj();
        obj.content_id = "e1";
        obj.parent_content_name = "剧";
        // A round trip keeps set fields; icon, never set, comes back null.
        UCJsonObj back = ContentParser.parseJson(ContentParser.toJson(obj), UCJsonObj.class);
        assertEquals("e1", back.content_id);
        assertEquals("剧", back.parent_content_name);
        assertNull(back.icon);

        UCCheakJsonObjResponse ok = ContentParser.parseJson(
                "{\"code\":\"0\",\"msg\":\"ok\",\"result\":{\"content_id\":\"e1\",\"download_id\":\"7\"}}", UCCheakJsonObjResponse.class);
        // code "0" counts as success and the result object is read into its fields.
        assertTrue(ok.isSuccess());
        assertEquals("e1", ok.result.content_id);
        assertEquals("7", ok.result.download_id);
        UCCheakJsonObjResponse refused = ContentParser.parseJson("{\"code\":\"1\",\"msg\":\"no\"}", UCCheakJsonObjResponse.class);
        assertFalse(refused.isSuccess());
        // code "1" is not success, and a reply without result leaves it null.
        assertNull(refused.result);
    }
}

/*
 * Pins SDK rules with plain JUnit: how content details and topics order their items by numeric
 * index, which result codes each ResultCodes group accepts, the bounds of every CodeRanges check,
 * and ResponseResult's code round trip. Group and range methods are found by reflection from names
 * built out of the tables, so each table row is one method.
 */
package com.nornezo.sdk.models;

import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.SeriesItem;
import com.nornezo.sdk.models.catalog.SeriesItems;
import com.nornezo.sdk.models.catalog.Topic;
import com.nornezo.sdk.models.catalog.TopicItem;
import com.nornezo.sdk.models.catalog.TopicItems;
import com.nornezo.sdk.req.CodeRanges;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.util.ResultCodes;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The first-commit SDK rules the requests and screens rest on.
 */
public class SdkRulesTest {

    /**
     * Builds a detail whose series list holds one item per index, in the given order.
     */
    private static ContentDetail detail(String... indexes) {
        ContentDetail detail = new ContentDetail();
        detail.seriesItems = new SeriesItems();
        for (String index : indexes) {
            SeriesItem item = new SeriesItem();
            item.index = index;
            detail.seriesItems.seriesItemList.add(item);
        }
        return detail;
    }

    private static List<String> indexes(List<SeriesItem> items) {
        List<String> out = new ArrayList<>();
        for (SeriesItem item : items) {
            out.add(item.index);
        }
        return out;
    }

    @Test
    public void seriesItemsSortByNumericIndexInPlaceAndStopAtANonNumericOne() {
        // Indexes compare as numbers, so "10" sorts after "3".
        ContentDetail sorted = detail("3", "1", "10", "2");
        assertEquals("[1, 2, 3, 10]", indexes(sorted.getSeriesItems()).toString());
        // The sort rearranges the stored list itself, not a copy.
        assertEquals("[1, 2, 3, 10]", indexes(sorted.seriesItems.seriesItemList).toString());
        // i=0 swaps 3 and 1, then "x" at j=2 stops the sort where it got to.
        assertEquals("[1, 3, x, 2]", indexes(detail("3", "1", "x", "2").getSeriesItems()).toString());
        // A detail with no series items gives an empty list rather than null.
        assertTrue(new ContentDetail().getSeriesItems().isEmpty());
    }

    @Test
    public void topicItemsSortBySortIndexAndStopAtANonNumericOne() {
        Topic topic = new Topic();
        topic.topicItems = new TopicItems();
        // The empty middle index is not a number, so the first sort stops at once and leaves the
        // order as stored.
        for (String index : new String[]{"2", "", "1"}) {
            TopicItem item = new TopicItem();
            item.sort_index = index;
            topic.topicItems.topicItemList.add(item);
        }
        assertEquals("", topic.getTopicItems().get(1).sort_index);
        assertEquals("2", topic.getTopicItems().get(0).sort_index);
        // Once every index is numeric the sort runs through: 2, 3, 1 becomes 1, 2, 3.
        topic.topicItems.topicItemList.get(1).sort_index = "3";
        List<TopicItem> items = topic.getTopicItems();
        assertEquals("1", items.get(0).sort_index);
        assertEquals("3", items.get(2).sort_index);
        assertTrue(new Topic().getTopicItems().isEmpty());
    }

    @Test
    public void resultCodeGroupsMatchTheirListedCodesOnly() throws Exception {
        // Each row names a group and another code it lists; the first code also names the method,
        // e.g. isCodeGroup1004080.
        Object[][] groups = {
                {"1004080", "1004084"}, {"1004132", "1004136"}, {"1004048", "1002161"}, {"1002221", "1002218"},
                {"1002185", "1002176"}, {"1002132", "1002131"}, {"1002107", "1002112"}, {"1002147", "1004111"},
                {"1002123", "1004043"}, {"1002168", "1002164"}, {"1002700", "1002704"}};
        for (Object[] group : groups) {
            Method method = ResultCodes.class.getMethod("isCodeGroup" + group[0], String.class);
            assertTrue(group[0] + "", (Boolean) method.invoke(null, group[0]));
            assertTrue(group[1] + "", (Boolean) method.invoke(null, group[1]));
            // Null, a code with a leading space and an unlisted code all give false, so matching
            // is exact.
            assertFalse(group[0] + " null", (Boolean) method.invoke(null, (Object) null));
            assertFalse(group[0] + " spaced", (Boolean) method.invoke(null, " " + group[0]));
            assertFalse(group[0] + " other", (Boolean) method.invoke(null, "1000000"));
        }
        // 1002166 is in group 1002168 while its neighbour 1002169 is not.
        assertTrue(ResultCodes.isCodeGroup1002168("1002166"));
        assertFalse(ResultCodes.isCodeGroup1002168("1002169"));
    }

    @Test
    public void codeRangesIncludeBothBoundsAndNothingBeyond() throws Exception {
        // Each row is {low, high}; the method for {4, 30} is isCodeInRange4To30.
        int[][] ranges = {{4, 30}, {101, 110}, {201, 213}, {301, 310}, {401, 410}, {411, 419}, {501, 510},
                {601, 609}, {701, 707}, {901, 907}, {7001, 7007}, {8001, 8007}, {10001, 10006}};
        for (int[] range : ranges) {
            Method method = CodeRanges.class.getMethod("isCodeInRange" + range[0] + "To" + range[1], int.class);
            assertTrue((Boolean) method.invoke(null, range[0]));
            assertTrue((Boolean) method.invoke(null, range[1]));
            // Values just outside each bound, e.g. 3 and 31 for the first row, give false.
            assertFalse((Boolean) method.invoke(null, range[0] - 1));
            assertFalse((Boolean) method.invoke(null, range[1] + 1));
        }
        // Counts the declared methods, so CodeRanges holds exactly one method per row.
        assertEquals(ranges.length, CodeRanges.class.getDeclaredMethods().length);
    }

    @Test
    public void responseResultsRoundTripTheirCodes() {
        for (ResponseResult result : ResponseResult.values()) {
            assertEquals(result, ResponseResult.fromCode(result.getCode()));
        }
        assertEquals(ResponseResult.FAILURE, ResponseResult.fromCode(0));
    }
}

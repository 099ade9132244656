/*
 * Holds thirteen fixed, ordered lists of channel entries, one per short channel key such as "jx"
 * or "vr", built once when the class loads, and answers lookups over them. Each head entry has
 * order -1, and the head ids are exactly the set isHeadId accepts. Callers either name a channel
 * key to get a head, the entries after it, or their visited status, or pass a bare entry id to
 * findEntryPair, which picks the list through CodeRanges predicates. The only mutable state is
 * each entry's visited flag, which is shared process-wide, set by markVisited and read by
 * allVisitedAfterHead. No code here sets it back to false.
 */
package com.velbeno.alpha.ningxia.utils;

import com.nornezo.sdk.req.CodeRanges;

import java.util.ArrayList;
import java.util.List;

// Static entry lists per channel key; the first entry of each list is the channel's head entry.
public class ChannelConfig {

    /**
     * Each list is a mutable ArrayList filled once in the static block below. Lookups hand back
     * the stored ChannelItem objects themselves, so a visited flag set through one method is seen
     * by every other.
     */
    private static final List<ChannelItem> jxChannels = new ArrayList<>();
    private static final List<ChannelItem> dsjChannels = new ArrayList<>();
    private static final List<ChannelItem> dyChannels = new ArrayList<>();
    private static final List<ChannelItem> zyChannels = new ArrayList<>();
    private static final List<ChannelItem> dmChannels = new ArrayList<>();
    private static final List<ChannelItem> cwChannels = new ArrayList<>();
    private static final List<ChannelItem> xwChannels = new ArrayList<>();
    private static final List<ChannelItem> yxChannels = new ArrayList<>();
    private static final List<ChannelItem> tyChannels = new ArrayList<>();
    private static final List<ChannelItem> vrChannels = new ArrayList<>();
    private static final List<ChannelItem> yyChannels = new ArrayList<>();
    private static final List<ChannelItem> sxgChannels = new ArrayList<>();
    private static final List<ChannelItem> jshqjxChannels = new ArrayList<>();

    static {
        jxChannels.clear();
        // Arguments are id, code, type and order. After the head's -1, orders count up from 0.
        // List position follows the order value, not the id, and entries may share an order: ids 7
        // and 8 both have order 2.
        jxChannels.add(new ChannelItem(4, "1002197", "5", -1));
        jxChannels.add(new ChannelItem(5, "1002198", "2", 0));
        jxChannels.add(new ChannelItem(6, "1002199", "4", 1));
        jxChannels.add(new ChannelItem(7, "1002200", "1", 2));
        jxChannels.add(new ChannelItem(8, "1002213", "4", 2));
        jxChannels.add(new ChannelItem(9, "1002201", "1", 3));
        jxChannels.add(new ChannelItem(10, "1002202", "4", 3));

        jxChannels.add(new ChannelItem(12, "1002203", "1", 5));
        jxChannels.add(new ChannelItem(13, "1002204", "4", 5));

        jxChannels.add(new ChannelItem(16, "1002205", "1", 7));
        jxChannels.add(new ChannelItem(17, "1002206", "4", 7));
        jxChannels.add(new ChannelItem(18, "1004101", "1", 8));
        jxChannels.add(new ChannelItem(19, "1004111", "4", 8));
        jxChannels.add(new ChannelItem(20, "1002703", "1", 9));
        jxChannels.add(new ChannelItem(21, "1002704", "4", 9));

        jxChannels.add(new ChannelItem(22, "1002207", "4", 10));
        jxChannels.add(new ChannelItem(23, "1002208", "1", 11));
        jxChannels.add(new ChannelItem(24, "1002209", "4", 11));

        // jx orders jump from 11 to 14. Gaps do not affect lookups, which go by list position and
        // id.
        jxChannels.add(new ChannelItem(29, "1002212", "1", 14));
        jxChannels.add(new ChannelItem(30, "1002124", "4", 14));

        // -----------------------------------------------------------------
        dsjChannels.clear();
        // The dsj head carries type "2", while every other head carries "5".
        dsjChannels.add(new ChannelItem(101, "1002086", "2", -1));
        dsjChannels.add(new ChannelItem(102, "1002087", "2", 0));
        dsjChannels.add(new ChannelItem(103, "1002088", "4", 1));
        dsjChannels.add(new ChannelItem(104, "1002078", "4", 2));
        // The five-argument constructor stores a category and leaves genre and keywords empty.
        dsjChannels.add(new ChannelItem(105, "1002079", "6", 3, "内地"));
        dsjChannels.add(new ChannelItem(106, "1002083", "6", 4));

        dsjChannels.add(new ChannelItem(108, "1002080", "6", 6));
        dsjChannels.add(new ChannelItem(110, "1002084", "4", 8));

        //---------------------------------------------------------------
        dyChannels.clear();
        dyChannels.add(new ChannelItem(201, "1002096", "5", -1));
        dyChannels.add(new ChannelItem(202, "1002097", "2", 0));

        dyChannels.add(new ChannelItem(203, "1002098", "6", 1));
        dyChannels.add(new ChannelItem(204, "1002090", "4", 2));

        // Ids 205 and 207 share code 1002091 and differ only in category, so a code alone does not
        // single out an entry; all lookups here go by id.
        dyChannels.add(new ChannelItem(205, "1002091", "6", 3, "内地"));
        dyChannels.add(new ChannelItem(206, "1002102", "1", 4));
        dyChannels.add(new ChannelItem(207, "1002091", "6", 4, "欧美"));

        dyChannels.add(new ChannelItem(208, "1002101", "1", 5));
        dyChannels.add(new ChannelItem(209, "1002103", "4", 5));

        dyChannels.add(new ChannelItem(212, "1002100", "1", 7));
        dyChannels.add(new ChannelItem(213, "1002104", "6", 7));

        // ---------------------------------------------------------
        zyChannels.clear();
        zyChannels.add(new ChannelItem(301, "1002183", "5", -1));
        zyChannels.add(new ChannelItem(302, "1002184", "2", 0));
        zyChannels.add(new ChannelItem(303, "1002185", "4", 1));
        zyChannels.add(new ChannelItem(305, "1002176", "6", 3));
        zyChannels.add(new ChannelItem(306, "1002178", "6", 4));
        zyChannels.add(new ChannelItem(307, "1002177", "6", 5));

        zyChannels.add(new ChannelItem(308, "1002180", "6", 6));
        zyChannels.add(new ChannelItem(310, "1002187", "4", 8));

        // ---------------------------------------------------------
        dmChannels.clear();
        dmChannels.add(new ChannelItem(401, "1002136", "5", -1));
        dmChannels.add(new ChannelItem(402, "1002137", "2", 0));
        dmChannels.add(new ChannelItem(404, "1002138", "4", 2));
        dmChannels.add(new ChannelItem(405, "1002140", "4", 3));
        dmChannels.add(new ChannelItem(406, "1002139", "1", 4));

        // These three entries reuse code 1002131 with different categories and types. Their orders
        // 4, 5 and 6 place them after 406, which also has order 4.
        dmChannels.add(new ChannelItem(407, "1002131", "4", 4, "韩日"));
        dmChannels.add(new ChannelItem(408, "1002131", "6", 5, "内地"));
        dmChannels.add(new ChannelItem(409, "1002131", "4", 6, "欧美"));

        dmChannels.add(new ChannelItem(410, "1002133", "6", 7));

        // ---------------------------------------------------------
        cwChannels.clear();
        cwChannels.add(new ChannelItem(411, "1002697", "5", -1));
        cwChannels.add(new ChannelItem(412, "1002698", "2", 0));
        cwChannels.add(new ChannelItem(415, "1002699", "4", 1));
        // cw ids are not ascending. 415 comes before 413 in the list, so nextEntryIn gives 415
        // after 412, and 413 after 415.
        cwChannels.add(new ChannelItem(413, "1002700", "4", 2));
        cwChannels.add(new ChannelItem(414, "1002701", "4", 3));

        cwChannels.add(new ChannelItem(417, "1002693", "4", 4));
        cwChannels.add(new ChannelItem(418, "1002694", "4", 5));
        cwChannels.add(new ChannelItem(419, "1002695", "4", 6));
        cwChannels.add(new ChannelItem(416, "1002702", "4", 7));

        // ---------------------------------------------------------
        xwChannels.clear();
        xwChannels.add(new ChannelItem(501, "1002114", "5", -1));
        xwChannels.add(new ChannelItem(502, "1002115", "2", 0));
        xwChannels.add(new ChannelItem(505, "1002108", "4", 2));
        xwChannels.add(new ChannelItem(506, "1002110", "4", 3));
        xwChannels.add(new ChannelItem(507, "1002109", "4", 4));

        xwChannels.add(new ChannelItem(509, "1002112", "4", 5));

        // 504 sits after 509 because its order is 7. List position, not id value, decides which
        // entry comes next.
        xwChannels.add(new ChannelItem(504, "1002106", "4", 7));
        xwChannels.add(new ChannelItem(510, "1002116", "4", 8));
        // ---------------------------------------------------------
        yxChannels.clear();
        yxChannels.add(new ChannelItem(601, "1002145", "5", -1));
        yxChannels.add(new ChannelItem(602, "1002146", "2", 0));
        yxChannels.add(new ChannelItem(606, "1003959", "4", 1));
        yxChannels.add(new ChannelItem(607, "1003960", "4", 2));
        yxChannels.add(new ChannelItem(603, "1002147", "4", 3));
        yxChannels.add(new ChannelItem(604, "1003957", "4", 4));
        yxChannels.add(new ChannelItem(609, "1002143", "4", 5));
        yxChannels.add(new ChannelItem(605, "1003958", "4", 6));
        yxChannels.add(new ChannelItem(608, "1002148", "4", 7));

        // ---------------------------------------------------------
        tyChannels.clear();
        tyChannels.add(new ChannelItem(701, "1002127", "5", -1));
        tyChannels.add(new ChannelItem(702, "1002128", "2", 0));
        tyChannels.add(new ChannelItem(707, "1002123", "4", 1));
        tyChannels.add(new ChannelItem(703, "1002124", "4", 2));
        tyChannels.add(new ChannelItem(706, "1004043", "4", 3));
        tyChannels.add(new ChannelItem(704, "1002125", "4", 4));

        tyChannels.add(new ChannelItem(705, "1002129", "4", 5));

        // ----------------------------------------------------------
        vrChannels.clear();
        vrChannels.add(new ChannelItem(901, "1002220", "5", -1));
        // The six-argument constructor stores a genre and a single comma-separated keyword string.
        // 902 and 903 share code 1002221, and 904 and 907 share 1002217, with different types or
        // keywords.
        vrChannels.add(new ChannelItem(902, "1002221", "4", 0, "栏目", "时尚,人物,明星,舞蹈,选秀,音乐,MV欣赏"));
        vrChannels.add(new ChannelItem(903, "1002221", "1", 1));
        vrChannels.add(new ChannelItem(904, "1002217", "4", 1, "栏目", "惊悚,恐怖,冒险,游戏"));
        vrChannels.add(new ChannelItem(905, "1002222", "1", 2));
        vrChannels.add(new ChannelItem(906, "1002218", "4", 2));
        vrChannels.add(new ChannelItem(907, "1002217", "4", 3, "栏目", "旅游,探索,自然,人文"));

        // -----------------------------------------------------------
        yyChannels.clear();
        yyChannels.add(new ChannelItem(10001, "1004048", "5", -1));
        // The yy and vr lists have no type "2" entry, and here the order-0 entry has type "4".
        yyChannels.add(new ChannelItem(10002, "1002161", "4", 0));
        yyChannels.add(new ChannelItem(10003, "1002162", "4", 1));
        yyChannels.add(new ChannelItem(10004, "1004044", "4", 2));
        yyChannels.add(new ChannelItem(10005, "1004045", "4", 3));
        yyChannels.add(new ChannelItem(10006, "1004046", "4", 4));

        // ----------------------------------------------------------
        sxgChannels.clear();
        sxgChannels.add(new ChannelItem(7001, "1004168", "5", -1));
        sxgChannels.add(new ChannelItem(7002, "1004169", "2", 0));
        sxgChannels.add(new ChannelItem(7003, "1004080", "4", 1));
        sxgChannels.add(new ChannelItem(7004, "1004081", "4", 2));
        sxgChannels.add(new ChannelItem(7005, "1004082", "4", 3));
        sxgChannels.add(new ChannelItem(7006, "1004083", "4", 4));
        sxgChannels.add(new ChannelItem(7007, "1004084", "4", 5));

        jshqjxChannels.clear();
        jshqjxChannels.add(new ChannelItem(8001, "1004171", "5", -1));
        jshqjxChannels.add(new ChannelItem(8002, "1004172", "2", 0));
        jshqjxChannels.add(new ChannelItem(8003, "1004132", "4", 1));
        jshqjxChannels.add(new ChannelItem(8004, "1004133", "4", 2));
        jshqjxChannels.add(new ChannelItem(8005, "1004134", "4", 3));
        jshqjxChannels.add(new ChannelItem(8006, "1004135", "4", 4));
        jshqjxChannels.add(new ChannelItem(8007, "1004136", "4", 5));

    }

    /**
     * Tests the keys one after another and returns the head entry's code, or the empty string for
     * an unrecognised key. It calls equals on channel itself, so a null key throws
     * NullPointerException. firstEntryFor instead calls equals on the literal and returns null.
     */
    public static String firstCodeFor(String channel) {
        return channel.equals("jx") ? jxChannels.get(0).code :
                channel.equals("dsj") ? dsjChannels.get(0).code :
                        channel.equals("dy") ? dyChannels.get(0).code :
                                channel.equals("zy") ? zyChannels.get(0).code :
                                        channel.equals("dm") ? dmChannels.get(0).code :
                                                channel.equals("cw") ? cwChannels.get(0).code :
                                                        channel.equals("xw") ? xwChannels.get(0).code :
                                                                channel.equals("ty") ? tyChannels.get(0).code :
                                                                        channel.equals("yx") ? yxChannels.get(0).code :
                                                                                channel.equals("vr") ? vrChannels.get(0).code :
                                                                                        channel.equals("yy") ? yyChannels.get(0).code :
                                                                                                channel.equals("sxg") ? sxgChannels.get(0).code :
                                                                                                        channel.equals("jshqjx") ? jshqjxChannels.get(0).code : "";
    }

    /**
     * Accepts exactly the ids of the thirteen head entries, one per list. The set is written out
     * by hand rather than read from the lists, so a new list's head id has to be added here to
     * keep the two in step.
     */
    public static boolean isHeadId(int id) {
        return id == 4 || id == 101 || id == 201 || id == 301 || id == 401 || id == 501 || id == 601 || id == 701
                || id == 901 || id == 411
                || id == 10001
                || id == 7001
                || id == 8001
                ;
    }

    /**
     * Accepts a fixed set of ids. Each of these ids found in the lists belongs to a type "1" entry
     * in jx, dy or dm. 25 and 27 occur in no list here, and vr's type "1" entries 903 and 905 are
     * not in the set.
     */
    public static boolean isSpecialId(int id) {
        return id == 7 || id == 9 || id == 12 || id == 16 || id == 23 || id == 25 || id == 27 || id == 29
                || id == 206
                || id == 208
                || id == 212
                || id == 406
                || id == 20
                || id == 18;
    }

    /**
     * Mutable record for one entry. All fields are public and are read and written directly, for
     * example by markVisited.
     */
    public static class ChannelItem {

        /**
         * Used for most entries. category, genre and keywords keep their empty-string defaults.
         */
        public ChannelItem(int id, String code, String type, int order) {
            this.id = id;
            this.code = code;
            this.type = type;
            this.order = order;
        }

        /**
         * Package-private and used only by the vr entries, which pass a genre and a keyword list.
         * category stays empty.
         */
        ChannelItem(int id, String code, String type, int order, String genre, String keywords) {
            this.id = id;
            this.code = code;
            this.type = type;
            this.order = order;

            this.genre = genre;
            this.keywords = keywords;
        }

        /**
         * Used for the entries that share a code with a sibling and are told apart by category.
         */
        ChannelItem(int id, String code, String type, int order, String category) {
            this.id = id;
            this.code = code;
            this.type = type;
            this.order = order;

            this.category = category;
        }

        /**
         * Builds a probe that carries only an id, for use with indexOf. Because equals compares
         * ids alone, the probe matches the stored entry with that id. In the probe, code and type
         * stay null and order stays 0.
         */
        public ChannelItem(int id) {
            this.id = id;
        }

        public int id;
        public String code;
        public String type;
        public int order;

        /**
         * Defaults to empty rather than null for entries built without a category, and genre and
         * keywords below do the same.
         */
        public String category = "";

        public String genre = "";
        public String keywords = "";

        /**
         * Set to true only by markVisited and read only by allVisited. It is never reset in this
         * class, so once set it lasts for the life of the process.
         */
        public boolean visited = false;

        // Entries are identified by id alone
        @Override
        public boolean equals(Object o) {
            // List.indexOf relies on this to find a stored entry from an id-only probe. code,
            // type, order and the other fields take no part in the comparison.
            return o != null && o instanceof ChannelItem && ((ChannelItem) o).id == this.id;
        }
    }

    /**
     * Scans the list linearly and returns the stored entry with the given id, or null if none has
     * it.
     */
    private static ChannelItem findEntryIn(List<ChannelItem> list, int id) {
        int index = list.indexOf(new ChannelItem(id));
        return index > -1 ? list.get(index) : null;
    }

    /**
     * Returns the entry just after id's position, or null when id is the last entry. If id is
     * absent, indexOf gives -1 and the call returns list.get(0), the head. On an empty list it
     * returns null, because -1 equals size - 1.
     */
    private static ChannelItem nextEntryIn(List<ChannelItem> list, int id) {
        int index = list.indexOf(new ChannelItem(id));
        return index == list.size() - 1 ? null : list.get(index + 1);
    }

    /**
     * Returns a two-slot array. Slot 0 holds the entry with this id and slot 1 the entry after it
     * in the same list. Example: if the jx test accepts 9, the result is entries 9 and 10. For 30,
     * the last jx entry, slot 1 is null.
     */
    public static ChannelItem[] findEntryPair(int id) {
        ChannelItem[] entries = new ChannelItem[2];
        // The CodeRanges tests run in this order and the first that accepts id chooses the list.
        // If none accepts it, both slots stay null.
        if (CodeRanges.isCodeInRange4To30(id)) {
            // Each half scans the list separately, so a pair lookup costs two linear scans.
            entries[0] = findEntryIn(jxChannels, id);
            entries[1] = nextEntryIn(jxChannels, id);
        } else if (CodeRanges.isCodeInRange101To110(id)) {
            entries[0] = findEntryIn(dsjChannels, id);
            entries[1] = nextEntryIn(dsjChannels, id);
        } else if (CodeRanges.isCodeInRange201To213(id)) {
            entries[0] = findEntryIn(dyChannels, id);
            entries[1] = nextEntryIn(dyChannels, id);
        } else if (CodeRanges.isCodeInRange301To310(id)) {
            entries[0] = findEntryIn(zyChannels, id);
            entries[1] = nextEntryIn(zyChannels, id);
        } else if (CodeRanges.isCodeInRange401To410(id)) {
            entries[0] = findEntryIn(dmChannels, id);
            entries[1] = nextEntryIn(dmChannels, id);
        } else if (CodeRanges.isCodeInRange411To419(id)) {
            entries[0] = findEntryIn(cwChannels, id);
            entries[1] = nextEntryIn(cwChannels, id);
        } else if (CodeRanges.isCodeInRange501To510(id)) {
            entries[0] = findEntryIn(xwChannels, id);
            entries[1] = nextEntryIn(xwChannels, id);
        } else if (CodeRanges.isCodeInRange601To609(id)) {
            entries[0] = findEntryIn(yxChannels, id);
            entries[1] = nextEntryIn(yxChannels, id);
        } else if (CodeRanges.isCodeInRange701To707(id)) {
            entries[0] = findEntryIn(tyChannels, id);
            entries[1] = nextEntryIn(tyChannels, id);
        } else if (CodeRanges.isCodeInRange901To907(id)) {
            entries[0] = findEntryIn(vrChannels, id);
            entries[1] = nextEntryIn(vrChannels, id);
        } else if (CodeRanges.isCodeInRange10001To10006(id)) {
            entries[0] = findEntryIn(yyChannels, id);
            entries[1] = nextEntryIn(yyChannels, id);
        } else if (CodeRanges.isCodeInRange7001To7007(id)) {
            entries[0] = findEntryIn(sxgChannels, id);
            entries[1] = nextEntryIn(sxgChannels, id);
        } else if (CodeRanges.isCodeInRange8001To8007(id)) {
            entries[0] = findEntryIn(jshqjxChannels, id);
            entries[1] = nextEntryIn(jshqjxChannels, id);

        }
        // Always a fresh, non-null array, but either slot may be null, so callers must check each
        // one.
        return entries;
    }

    /**
     * Returns the shared head entry object for a key, or null for an unknown or null key. The
     * literal is the receiver of equals, so a null channel does not throw.
     */
    public static ChannelItem firstEntryFor(String channel) {
        return "jx".equals(channel) ? jxChannels.get(0) :
                "dsj".equals(channel) ? dsjChannels.get(0) :
                        "dy".equals(channel) ? dyChannels.get(0) :
                                "zy".equals(channel) ? zyChannels.get(0) :
                                        "dm".equals(channel) ? dmChannels.get(0) :
                                                "cw".equals(channel) ? cwChannels.get(0) :
                                                        "xw".equals(channel) ? xwChannels.get(0) :
                                                                "yx".equals(channel) ? yxChannels.get(0) :
                                                                        "ty".equals(channel) ? tyChannels.get(0) :
                                                                                "vr".equals(channel) ? vrChannels.get(0) :
                                                                                        "yy".equals(channel) ? yyChannels.get(0) :
                                                                                                "sxg".equals(channel) ? sxgChannels.get(0) :
                                                                                                        "jshqjx".equals(channel) ? jshqjxChannels.get(0) : null;
    }

    /**
     * Returns false at the first entry whose visited flag is unset. An empty list yields true.
     */
    private static boolean allVisited(List<ChannelItem> list) {
        for (ChannelItem item : list)
            if (!item.visited)
                return false;
        return true;
    }

    /**
     * Checks only the entries after the head, through subList(1, size), so the head's own flag
     * does not count. "vr" is not among the keys tested, so it yields true, as do unknown and null
     * keys.
     */
    public static boolean allVisitedAfterHead(String channel) {
        return "jx".equals(channel) ? allVisited(jxChannels.subList(1, jxChannels.size())) :
                "dsj".equals(channel) ? allVisited(dsjChannels.subList(1, dsjChannels.size())) :
                        "dy".equals(channel) ? allVisited(dyChannels.subList(1, dyChannels.size())) :
                                "zy".equals(channel) ? allVisited(zyChannels.subList(1, zyChannels.size())) :
                                        "dm".equals(channel) ? allVisited(dmChannels.subList(1, dmChannels.size())) :
                                                "cw".equals(channel) ? allVisited(cwChannels.subList(1, cwChannels.size())) :
                                                        "xw".equals(channel) ? allVisited(xwChannels.subList(1, xwChannels.size())) :
                                                                "yx".equals(channel) ? allVisited(yxChannels.subList(1, yxChannels.size())) :
                                                                        "ty".equals(channel) ? allVisited(tyChannels.subList(1, tyChannels.size())) :
                                                                                "yy".equals(channel) ? allVisited(yyChannels.subList(1, yyChannels.size())) :
                                                                                        "sxg".equals(channel) ? allVisited(sxgChannels.subList(1, sxgChannels.size())) :
                                                                                                "jshqjx".equals(channel) ? allVisited(jshqjxChannels.subList(1, jshqjxChannels.size())) : true;
    }

    /**
     * Returns a live subList view over the shared list rather than a copy. Its items are the
     * stored entries, and structural changes to the view would change the backing list. "vr" and
     * unknown keys give null.
     */
    public static List<ChannelItem> entriesAfterHead(String channel) {
        return "jx".equals(channel) ? jxChannels.subList(1, jxChannels.size()) :
                "dsj".equals(channel) ? dsjChannels.subList(1, dsjChannels.size()) :
                        "dy".equals(channel) ? dyChannels.subList(1, dyChannels.size()) :
                                "zy".equals(channel) ? zyChannels.subList(1, zyChannels.size()) :
                                        "dm".equals(channel) ? dmChannels.subList(1, dmChannels.size()) :
                                                "cw".equals(channel) ? cwChannels.subList(1, cwChannels.size()) :
                                                        "xw".equals(channel) ? xwChannels.subList(1, xwChannels.size()) :
                                                                "yx".equals(channel) ? yxChannels.subList(1, yxChannels.size()) :
                                                                        "ty".equals(channel) ? tyChannels.subList(1, tyChannels.size()) :
                                                                                "yy".equals(channel) ? yyChannels.subList(1, yyChannels.size()) :
                                                                                        "sxg".equals(channel) ? sxgChannels.subList(1, sxgChannels.size()) :
                                                                                                "jshqjx".equals(channel) ? jshqjxChannels.subList(1, jshqjxChannels.size()) :
                                                                                                        null;
    }

    /**
     * Finds the entry by id in the named channel's list and sets its visited flag. An id not in
     * that list, the "vr" key or an unknown key changes nothing. Example: markVisited("jx", 9)
     * flags entry 9, and allVisitedAfterHead("jx") becomes true only once every jx entry after 4
     * is flagged.
     */
    public static void markVisited(String channel, int id) {
        if ("jx".equals(channel)) {
            int index = jxChannels.indexOf(new ChannelItem(id));
            if (index > -1) jxChannels.get(index).visited = true;
        } else if ("dsj".equals(channel)) {
            int index = dsjChannels.indexOf(new ChannelItem(id));
            if (index > -1) dsjChannels.get(index).visited = true;
        } else if ("dy".equals(channel)) {
            int index = dyChannels.indexOf(new ChannelItem(id));
            if (index > -1) dyChannels.get(index).visited = true;
        } else if ("zy".equals(channel)) {
            int index = zyChannels.indexOf(new ChannelItem(id));
            if (index > -1) zyChannels.get(index).visited = true;
        } else if ("dm".equals(channel)) {
            int index = dmChannels.indexOf(new ChannelItem(id));
            if (index > -1) dmChannels.get(index).visited = true;
        } else if ("cw".equals(channel)) {
            int index = cwChannels.indexOf(new ChannelItem(id));
            if (index > -1) cwChannels.get(index).visited = true;
        } else if ("xw".equals(channel)) {
            int index = xwChannels.indexOf(new ChannelItem(id));
            if (index > -1) xwChannels.get(index).visited = true;
        } else if ("yx".equals(channel)) {
            int index = yxChannels.indexOf(new ChannelItem(id));
            if (index > -1) yxChannels.get(index).visited = true;
        } else if ("ty".equals(channel)) {
            int index = tyChannels.indexOf(new ChannelItem(id));
            if (index > -1) tyChannels.get(index).visited = true;
        } else if ("yy".equals(channel)) {
            int index = yyChannels.indexOf(new ChannelItem(id));
            if (index > -1) yyChannels.get(index).visited = true;
        } else if ("sxg".equals(channel)) {
            int index = sxgChannels.indexOf(new ChannelItem(id));
            if (index > -1) sxgChannels.get(index).visited = true;
        } else if ("jshqjx".equals(channel)) {
            int index = jshqjxChannels.indexOf(new ChannelItem(id));
            if (index > -1) jshqjxChannels.get(index).visited = true;
        }
    }

}

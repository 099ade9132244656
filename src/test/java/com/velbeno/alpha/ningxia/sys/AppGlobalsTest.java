/*
 * Tests static helpers in AppGlobals: looking up the built-in categories, the free-content and
 * free-product checks, and the trial login rule. The trial test writes the
 * "apply_first_login_time" preference directly as a decimal string to place the first login six or
 * eight days back, or writes a non-number. One test empties the shared allowedFolderCodes list and
 * refills it in finally, so later tests in the same run see the original codes.
 */
package com.velbeno.alpha.ningxia.sys;

import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.product.SubInfo;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppGlobalsTest {

    /**
     * Milliseconds in a day; the long literal keeps the multiples below in long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void findCategoryMatchesNameCidOrTypeAndHandsOutACopy() {
        assertEquals("1002077", AppGlobals.findCategory("电视剧", null, null).cid);
        assertEquals("电影", AppGlobals.findCategory(null, "1002089", null).name);
        // Empty strings for name and cid do not block a match on type.
        assertEquals("综艺", AppGlobals.findCategory("", "", "zy").name);
        // pcid is compared with each entry's cid, not its pcid, which all share.
        assertNull(AppGlobals.findCategory(null, "1002076", null));
        assertNull(AppGlobals.findCategory("none", "0", "none"));
        assertNull(AppGlobals.findCategory(null, null, null));

        CategoryDO copy = AppGlobals.findCategory(null, null, "dy");
        // Index 2 holds the 电影 entry the lookup found, so assertNotSame shows a separate object
        // came back; the rename below then leaves the shared entry unchanged.
        assertNotSame(AppGlobals.categories.get(2), copy);
        copy.name = "changed";
        assertEquals("电影", AppGlobals.categories.get(2).name);
    }

    @Test
    public void isFreeContentChecksArgumentCodesThenDetailCodes() {
        ContentDetail detail = new ContentDetail();
        detail.folder_codes = "1002999,1002079";
        // The second argument is a comma-separated list of codes; 1002170 makes it free, although
        // 1002999 alone is not, as the assertion two lines below shows.
        assertTrue(AppGlobals.isFreeContent(null, "1002999,1002170"));
        // No allowed code appears in the argument here, so 1002079 from the detail's folder_codes
        // decides the result.
        assertTrue(AppGlobals.isFreeContent(detail, "1002999"));
        assertFalse(AppGlobals.isFreeContent(null, "1002999"));
        detail.folder_codes = "1002998";
        assertFalse(AppGlobals.isFreeContent(detail, ""));

        List<String> codes = new ArrayList<String>(AppGlobals.allowedFolderCodes);
        AppGlobals.allowedFolderCodes.clear();
        try {
            // With no allowed codes at all, the result is true even for the detail and codes that
            // are rejected above.
            assertTrue(AppGlobals.isFreeContent(detail, "1002999"));
        } finally {
            AppGlobals.allowedFolderCodes.addAll(codes);
        }
    }

    @Test
    public void freeProductsAreTheTwoFreeIds() {
        SubInfo free = new SubInfo();
        free.productId = "8059000106";
        SubInfo paid = new SubInfo();
        paid.productId = "8059000999";
        // The free product is second in the list, so every element is checked, not just the first.
        assertTrue(AppGlobals.hasFreeProduct(Arrays.asList(paid, free)));
        assertFalse(AppGlobals.hasFreeProduct(Arrays.asList(paid)));
        assertFalse(AppGlobals.hasFreeProduct(null));
        assertTrue(AppGlobals.isFreeProductId("8059000103"));
        assertFalse(AppGlobals.isFreeProductId(null));
    }

    @Test
    public void trialLoginHoldsForSevenDaysFromTheFirstLogin() {
        // With no time stored the first login reads as 0, and the trial number with code 000000
        // passes; a different code or number fails.
        assertEquals(0, AppGlobals.getFirstLoginTime());
        assertTrue(AppGlobals.isTrialLogin("13800000000", "000000"));
        assertFalse(AppGlobals.isTrialLogin("13800000000", "123456"));
        assertFalse(AppGlobals.isTrialLogin("13900000000", "000000"));

        assertTrue(AppGlobals.saveFirstLoginTime());
        assertTrue(AppGlobals.isTrialLogin("13800000000", "000000"));
        store(System.currentTimeMillis() - 6 * DAY);
        // Six days back is inside the seven-day window; eight days back, two lines below, is
        // outside it.
        assertTrue(AppGlobals.isTrialLogin("13800000000", "000000"));
        store(System.currentTimeMillis() - 8 * DAY);
        assertFalse(AppGlobals.isTrialLogin("13800000000", "000000"));

        PrefsManager.getInstance().putString("apply_first_login_time", "not a time");
        // A value that does not parse as a number reads as -1, and the trial login is then
        // refused.
        assertEquals(-1, AppGlobals.getFirstLoginTime());
        assertFalse(AppGlobals.isTrialLogin("13800000000", "000000"));
    }

    /**
     * Writes the preference that getFirstLoginTime reads, as a decimal string, to put the first
     * login at a chosen time.
     */
    private static void store(long time) {
        PrefsManager.getInstance().putString("apply_first_login_time", String.valueOf(time));
    }
}

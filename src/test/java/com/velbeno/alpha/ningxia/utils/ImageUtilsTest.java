/*
 * Checks that ImageUtils.getImageFile goes through the wanted types in the order given and returns
 * the first one present in the list. For example, with files of types 3, 4 and 5 and wanted types
 * 7, 5, 3, it returns the type-5 file. It returns null when no wanted type is present or the list
 * is null.
 */
package com.velbeno.alpha.ningxia.utils;

import com.nornezo.sdk.models.catalog.ImageFile;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class ImageUtilsTest {

    @Test
    public void getImageFileTakesTheFirstTypeFoundInTheOrderGiven() {
        ImageFile small = image("3");
        ImageFile wide = image("5");
        List<ImageFile> files = Arrays.asList(small, image("4"), wide);
        assertSame(wide, ImageUtils.getImageFile(files, "7", "5", "3"));
        assertSame(small, ImageUtils.getImageFile(files, "8", "3", "5"));
        assertNull(ImageUtils.getImageFile(files, "8", "9"));
        assertNull(ImageUtils.getImageFile(null, "3"));
    }

    private static ImageFile image(String type) {
        ImageFile file = new ImageFile();
        file.type = type;
        return file;
    }
}

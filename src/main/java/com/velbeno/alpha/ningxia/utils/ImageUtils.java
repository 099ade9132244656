package com.velbeno.alpha.ningxia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.MediaFile;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.userCenter.Verification;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Small helpers for images, media files, folder codes and the app's metadata.
 */
public class ImageUtils {

    /**
     * The image file of the first of the types, in the order given, that the list holds; null
     * when it holds none. ("5", "3") gives a type-5 image when there is one, else a type-3 image.
     */
    public static ImageFile getImageFile(List<ImageFile> files, String... types) {
        if (files == null) {
            return null;
        }
        for (String type : types) {
            for (ImageFile file : files) {
                if (type.equals(file.type)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** The first media file, or null. */
    public static MediaFile pickMediaFile(List<MediaFile> files) {
        return files == null || files.isEmpty() ? null : files.get(0);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The first code of a comma-separated list of folder codes: "1002999,1002170" gives "1002999". */
    public static String formatFolderCode(String folderCodes) {
        return folderCodes.split(",")[0];
    }

    /** The folder a content's images are sized for: its first folder code, "-1" when it has none. */
    public static String getImageSize(String folderCodes) {
        return TextUtils.isEmpty(folderCodes) ? "-1" : formatFolderCode(folderCodes);
    }

    /** The folder code as a URL query value; "" for null. */
    public static String encodeFolderCode(String folderCode) {
        try {
            return folderCode == null ? "" : URLEncoder.encode(folderCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return folderCode;
        }
    }

    /** The media url with the folder code, ticket and content codes appended as query values. */
    public static String buildPlayUrl(String url, String folderCode, String ticketId, String contentId, String contentKey) {
        return url + (url.contains("?") ? "&" : "?") + "folder_code=" + folderCode
                + "&ticket_id=" + (ticketId == null ? "" : ticketId)
                + "&content_id=" + contentId + "&content_key=" + contentKey;
    }

    /** A user-centre verification for the device token, stamped now. */
    public static Verification createVerification(String token) {
        return new Verification(token, System.currentTimeMillis());
    }

    /** A meta-data value of the application in the manifest, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The channel's name: the part after the province prefix, "nx_default" gives "default". */
    public static String getChannelName(String channel) {
        if (channel == null) {
            return "";
        }
        return channel.substring(channel.indexOf('_') + 1);
    }

    /** Whether an su binary is installed. */
    public static boolean isRooted() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static ScheduleItem toScheduleItem(LiveProgramDO program) {
        ScheduleItem item = new ScheduleItem();
        item.name = program.nameSchedule;
        item.begin_date = program.beginDateString;
        item.begin_time = program.beginTimeString;
        return item;
    }

    /** The channel of a reserved programme. */
    public static Content toContent(LiveProgramDO program) {
        Content content = new Content();
        content.code = program.code;
        content.name = program.name;
        content.type = program.type;
        return content;
    }
}

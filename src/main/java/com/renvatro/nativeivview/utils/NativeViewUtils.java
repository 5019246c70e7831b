package com.renvatro.nativeivview.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renvatro.nativeivview.model.VideoProtocolInfo;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the interactive-video views: where media files are kept and how they are
 * named, and conversions of the protocol's colours and times.
 */
public class NativeViewUtils {

    public static boolean isNullOrEmptyString(String value) {
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    /**
     * Folder that holds the downloaded media.
     */
    public static String getDowmloadFilePath(Context context) {
        File dir = new File(context.getCacheDir(), "ivview");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Local name of a media file: its object id plus the extension of its url.
     */
    public static String getFileName(String url, String objid) {
        String path = url == null ? "" : url.split("\\?")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "";
        String name = isNullOrEmptyString(objid) ? String.valueOf(path.hashCode()) : objid;
        return name + extension;
    }

    /**
     * Local folder a zipped media file is unpacked into.
     */
    public static String getUnZipFileName(String url, String objid) {
        String name = getFileName(url, objid);
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + "_unzip";
    }

    /**
     * Protocol colour to Android colour text: "#RRGGBBAA" becomes "#AARRGGBB", "rgb(r,g,b)" and
     * "rgba(r,g,b,a)" become "#AARRGGBB"; other text is returned as it is.
     */
    public static String transformColor(String color) {
        if (color == null) {
            return "#00000000";
        }
        String value = color.trim();
        if (value.startsWith("#") && value.length() == 9) {
            return "#" + value.substring(7) + value.substring(1, 7);
        }
        if (value.startsWith("rgb")) {
            String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
            return String.format(Locale.US, "#%02X%02X%02X%02X", a, r, g, b);
        }
        return value;
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatTimeString(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Folder for voice recordings.
     */
    public static String getAudiaRcordFilePath(Context context) {
        return new File(context.getCacheDir(), "ivview_record").getAbsolutePath();
    }

    /**
     * True when every condition holds; no conditions means shown.
     */
    public static boolean meetConditionsShow(List<VideoProtocolInfo.EventNumvalTriggers> showers,
                                             List<VideoProtocolInfo.EventNumval> numvals) {
        if (showers == null) {
            return true;
        }
        for (VideoProtocolInfo.EventNumvalTriggers shower : showers) {
            if (!isNumvalMatch(shower, numvals)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumvalMatch(VideoProtocolInfo.EventNumvalTriggers trigger,
                                        List<VideoProtocolInfo.EventNumval> numvals) {
        VideoProtocolInfo.EventNumval numval = find(trigger.numval_id, numvals);
        if (numval == null) {
            return false;
        }
        int compare = Float.compare(numval.value, trigger.value);
        switch (trigger.judge == null ? "eq" : trigger.judge) {
            case "ne":
                return compare != 0;
            case "gt":
                return compare > 0;
            case "ge":
                return compare >= 0;
            case "lt":
                return compare < 0;
            case "le":
                return compare <= 0;
            default:
                return compare == 0;
        }
    }

    public static void changeNumval(VideoProtocolInfo.EventOptionNumvalInfluence influence,
                                    List<VideoProtocolInfo.EventNumval> numvals) {
        VideoProtocolInfo.EventNumval numval = find(influence.numval_id, numvals);
        if (numval == null) {
            return;
        }
        if ("add".equals(influence.operation)) {
            numval.value += influence.value;
        } else if ("sub".equals(influence.operation)) {
            numval.value -= influence.value;
        } else {
            numval.value = influence.value;
        }
    }

    /**
     * Replaces the contents of target with copies of the values in source.
     */
    public static void copyList(List<VideoProtocolInfo.EventNumval> target,
                                List<VideoProtocolInfo.EventNumval> source) {
        target.clear();
        if (source == null) {
            return;
        }
        for (VideoProtocolInfo.EventNumval numval : source) {
            VideoProtocolInfo.EventNumval copy = new VideoProtocolInfo.EventNumval();
            copy.numval_id = numval.numval_id;
            copy.value = numval.value;
            target.add(copy);
        }
    }

    public static boolean equal(List<VideoProtocolInfo.EventNumval> first,
                                List<VideoProtocolInfo.EventNumval> second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            VideoProtocolInfo.EventNumval a = first.get(i);
            VideoProtocolInfo.EventNumval b = second.get(i);
            if (!TextUtils.equals(a.numval_id, b.numval_id) || Float.compare(a.value, b.value) != 0) {
                return false;
            }
        }
        return true;
    }

    private static VideoProtocolInfo.EventNumval find(String id, List<VideoProtocolInfo.EventNumval> numvals) {
        if (numvals == null) {
            return null;
        }
        for (VideoProtocolInfo.EventNumval numval : numvals) {
            if (TextUtils.equals(numval.numval_id, id)) {
                return numval;
            }
        }
        return null;
    }
}

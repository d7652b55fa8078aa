// Stand-in for PictureSelector's picker screens (gallery and camera). It shows nothing: it takes
// the files in the picker folder that match the requested media, up to the allowed count, returns
// them as RESULT_OK (RESULT_CANCELED when none match) and finishes.
// The folder is the System property "weilide.picker", else <external cache dir>/picker, else
// <java.io.tmpdir>/weilide-picker. Files are taken in name order; the camera takes one.
// Must be declared in the app manifest.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_MIME_TYPE = "picker_mime_type";
    static final String EXTRA_CAMERA = "picker_camera";
    static final String EXTRA_MAX_NUM = "picker_max_num";
    static final String EXTRA_MIN_NUM = "picker_min_num";
    static final String EXTRA_SELECTION_MODE = "picker_selection_mode";
    static final String EXTRA_COMPRESS = "picker_compress";
    static final String EXTRA_GIF = "picker_gif";
    static final String EXTRA_VIDEO_MAX_SECOND = "picker_video_max_second";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int mimeType = request.getIntExtra(EXTRA_MIME_TYPE, PictureConfig.TYPE_ALL);
        boolean camera = request.getBooleanExtra(EXTRA_CAMERA, false);
        boolean single = request.getIntExtra(EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE;
        int max = camera || single ? 1 : Math.max(1, request.getIntExtra(EXTRA_MAX_NUM, 9));
        int min = Math.max(1, request.getIntExtra(EXTRA_MIN_NUM, 1));
        boolean compress = request.getBooleanExtra(EXTRA_COMPRESS, false);
        boolean gif = request.getBooleanExtra(EXTRA_GIF, true);
        int videoMaxSecond = request.getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);

        ArrayList<LocalMedia> picked = new ArrayList<>();
        File[] files = pickerFolder().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (picked.size() >= max) {
                    break;
                }
                // The media type comes from the file name's extension, and video length comes from
                // MediaMetadataRetriever; the library reads both from the device's media store.
                String mime = file.isFile() ? PictureMimeType.fileToType(file.getName()) : null;
                if (mime == null || !accepts(mimeType, PictureMimeType.isPictureType(mime))
                        || (!gif && mime.equals("image/gif"))) {
                    continue;
                }
                int type = PictureMimeType.isPictureType(mime);
                long duration = type == PictureConfig.TYPE_IMAGE ? 0 : durationOf(file);
                if (type == PictureConfig.TYPE_VIDEO && videoMaxSecond > 0 && duration > videoMaxSecond * 1000L) {
                    continue;
                }
                LocalMedia media = new LocalMedia(file.getAbsolutePath(), duration, mime);
                if (compress && type == PictureConfig.TYPE_IMAGE) {
                    // No recompression: the compressed copy is the file itself.
                    media.setCompressPath(file.getAbsolutePath());
                }
                picked.add(media);
            }
        }
        if (picked.size() >= min) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File pickerFolder() {
        String setting = System.getProperty("weilide.picker");
        if (setting != null && !setting.isEmpty()) {
            return new File(setting);
        }
        File cache = getExternalCacheDir();
        if (cache != null) {
            return new File(cache, "picker");
        }
        return new File(System.getProperty("java.io.tmpdir"), "weilide-picker");
    }

    private static boolean accepts(int requested, int type) {
        if (requested == PictureConfig.TYPE_ALL) {
            return type == PictureConfig.TYPE_IMAGE || type == PictureConfig.TYPE_VIDEO;
        }
        return requested == type;
    }

    /** Length in ms as the media framework reads it; 0 when it cannot. */
    private static long durationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}

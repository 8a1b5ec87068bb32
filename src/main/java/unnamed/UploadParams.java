/*
 * Gathers the file parts and plain text fields of an upload request. addFile skips null parts, and
 * addParam skips entries whose key or value is null or empty. The getters return the backing list
 * and map themselves, so callers can change them directly.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 网络请求参数
 */

public class UploadParams {
    /**
     * 文件参数列表
     */
    private List<FilePart> files = new ArrayList<>();
    /**
     * 普通文本参数列表
     */
    private Map<String, String> params = new HashMap<>();

    public UploadParams() {
    }

    public void addFile(FilePart filePart) {
        if (null != filePart) {
            // Files keep their insertion order, and the same part may be added more than once.
            files.add(filePart);
        }
    }

    public void addParam(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // A repeated key replaces the earlier value, and the HashMap keeps no insertion order.
            params.put(key, value);
        }
    }

    public List<FilePart> getFiles() {
        return files;
    }

    public Map<String, String> getParams() {
        return params;
    }


    /**
     * One file entry: the file, its media type and an extra value, all three changeable after
     * construction.
     */
    public static class FilePart {
        private File file;
        private MediaType contentType;
        private Object value;

        public FilePart(File file, MediaType contentType, Object value) {
            this.file = file;
            this.contentType = contentType;
            this.value = value;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public MediaType getContentType() {
            return contentType;
        }

        public void setContentType(MediaType contentType) {
            this.contentType = contentType;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }
}

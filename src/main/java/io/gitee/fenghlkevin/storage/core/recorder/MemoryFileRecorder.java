/*
 * Keeps file records in a concurrent map keyed by URL, so a lookup by URL finds only files
 * recorded since startup, and all records are lost on restart. Save and update both put the
 * record, replacing any earlier one with the same URL. getByUrl gives null for an unknown URL, and
 * delete reports whether an entry existed.
 */
package io.gitee.fenghlkevin.storage.core.recorder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dromara.x.file.storage.core.FileInfo;
import org.dromara.x.file.storage.core.recorder.FileRecorder;
import org.dromara.x.file.storage.core.upload.FilePartInfo;
import org.springframework.stereotype.Component;

/**
 * 文件记录, 按 url 保存在内存中
 */
@Component
public class MemoryFileRecorder implements FileRecorder {
    private final Map<String, FileInfo> fileInfoMap = new ConcurrentHashMap<>();

    @Override
    public boolean save(FileInfo fileInfo) {
        // ConcurrentHashMap rejects null keys, so a record without a URL makes this throw
        // NullPointerException.
        fileInfoMap.put(fileInfo.getUrl(), fileInfo);
        return true;
    }

    @Override
    public void update(FileInfo fileInfo) {
        fileInfoMap.put(fileInfo.getUrl(), fileInfo);
    }

    @Override
    public FileInfo getByUrl(String url) {
        return fileInfoMap.get(url);
    }

    @Override
    public boolean delete(String url) {
        return fileInfoMap.remove(url) != null;
    }

    @Override
    public void saveFilePart(FilePartInfo filePartInfo) {
    }

    @Override
    public void deleteFilePartByUploadId(String uploadId) {
    }
}

/*
 * Holds one directory listing as the library's directory and file objects and exposes them to JSON
 * only through getDirs and getFiles, so the output has dirs as plain names and files as FileInfo
 * objects. Both lists must be non-null when serialized, because each getter streams its list
 * directly.
 */
package io.gitee.fenghlkevin.storage.core.dto.filelist;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import org.dromara.x.file.storage.core.FileInfo;
import org.dromara.x.file.storage.core.get.RemoteDirInfo;
import org.dromara.x.file.storage.core.get.RemoteFileInfo;

/**
 * 文件列表; RemoteDirInfo/RemoteFileInfo 不能直接转 JSON, 以目录名和 FileInfo 输出
 */
@Data
public class ListFilesResultVO {
    @JsonIgnore
    private List<RemoteDirInfo> dirList;
    @JsonIgnore
    private List<RemoteFileInfo> fileList;

    public List<String> getDirs() {
        return dirList.stream().map(RemoteDirInfo::getName).collect(Collectors.toList());
    }

    public List<FileInfo> getFiles() {
        return fileList.stream().map(RemoteFileInfo::toFileInfo).collect(Collectors.toList());
    }
}

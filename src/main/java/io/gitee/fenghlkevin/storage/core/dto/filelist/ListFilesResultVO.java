package io.gitee.fenghlkevin.storage.core.dto.filelist;

import java.util.List;

import lombok.Data;
import org.dromara.x.file.storage.core.get.RemoteDirInfo;
import org.dromara.x.file.storage.core.get.RemoteFileInfo;

/**
 * 文件列表
 */
@Data
public class ListFilesResultVO {
    private List<RemoteDirInfo> dirList;
    private List<RemoteFileInfo> fileList;
}

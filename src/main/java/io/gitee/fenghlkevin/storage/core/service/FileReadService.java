/*
 * Declares a listing query over stored files by platform, folder path and an optional filename
 * prefix.
 */
package io.gitee.fenghlkevin.storage.core.service;

import io.gitee.fenghlkevin.storage.core.dto.filelist.ListFilesResultVO;

/**
 * 文件查看
 */
public interface FileReadService {
    ListFilesResultVO getFileList(String platform,String path,String filenamePrefix);
}

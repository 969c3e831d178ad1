/*
 * Lists files held by the file storage library. A listing request is built from FileStorageService
 * and given the path, plus the filename prefix and platform when they are not blank; it is then
 * run, and its result is copied property by property into the project's ListFilesResultVO.
 */
package io.gitee.fenghlkevin.storage.core.service.impl;

import cn.hutool.core.util.StrUtil;

import io.gitee.fenghlkevin.storage.core.dto.filelist.ListFilesResultVO;
import io.gitee.fenghlkevin.storage.core.service.FileReadService;

import org.dromara.x.file.storage.core.FileStorageService;
import org.dromara.x.file.storage.core.get.ListFilesPretreatment;
import org.dromara.x.file.storage.core.get.ListFilesResult;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileReadServiceImpl  implements FileReadService {
    @Autowired
    private FileStorageService fileStorageService;


    @Override
    public ListFilesResultVO getFileList(String platform,String path,String filenamePrefix) {
        ListFilesPretreatment listFilesPretreatment = fileStorageService.listFiles();
        // The path is set unconditionally, even when null.
        listFilesPretreatment.setPath(path);
        // Blank prefix or platform is skipped, so the request keeps the library's defaults for
        // them.
        if(StrUtil.isNotBlank(filenamePrefix)){
            listFilesPretreatment.setFilenamePrefix(filenamePrefix);
        }
        if(StrUtil.isNotBlank(platform)){
            listFilesPretreatment.setPlatform(platform);
        }
        ListFilesResult listFilesResult = listFilesPretreatment.listFiles();

        ListFilesResultVO resultVO = new ListFilesResultVO();

        // Spring copies only properties whose names and types match; anything without a match in
        // ListFilesResultVO stays unset.
        BeanUtils.copyProperties(listFilesResult,resultVO);

        return resultVO;
    }
}

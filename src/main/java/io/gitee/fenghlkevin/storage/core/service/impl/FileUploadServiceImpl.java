/*
 * Wraps the file storage library's FileStorageService for uploading, copying, looking up, deleting
 * and downloading files addressed by URL. Each operation builds a library request, fills in path,
 * name and platform where supplied, and runs it. The resulting FileInfo is then copied into
 * FileDetailVO or FileDetailDownloadVO by matching property names. A blank path falls back to the
 * shared default folder, and copies get a timestamped filename.
 */
package io.gitee.fenghlkevin.storage.core.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailDownloadVO;
import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailVO;
import io.gitee.fenghlkevin.storage.core.service.FileUploadService;

import java.io.InputStream;

import org.dromara.x.file.storage.core.FileInfo;
import org.dromara.x.file.storage.core.FileStorageService;
import org.dromara.x.file.storage.core.constant.Constant;
import org.dromara.x.file.storage.core.copy.CopyPretreatment;
import org.dromara.x.file.storage.core.upload.UploadPretreatment;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import java.net.URLConnection;

@Service
public class FileUploadServiceImpl implements FileUploadService {

    @Autowired
    private FileStorageService fileStorageService;

    /**
     * Used for uploads without a path, and for copies when neither a target path nor the source's
     * own path is set.
     */
    private static final String DEFAULT_FOLDER = "default/";


    @Override
    public FileDetailVO upload(InputStream inputStream, String url, String fileName, String platform) {

        UploadPretreatment uploadPretreatment = fileStorageService.of(inputStream);
        if (StrUtil.isBlank(url)) {
            url = DEFAULT_FOLDER;
        }
        uploadPretreatment.setPath(url);
        // A null name or platform leaves the choice to the library; unlike the path, an empty
        // string is passed through as is.
        if (fileName != null) {
            uploadPretreatment.setSaveFilename(fileName);
        }
        if (platform != null) {
            uploadPretreatment.setPlatform(platform);
        }

        FileInfo upload = uploadPretreatment.upload();

        return BeanUtil.copyProperties(upload, FileDetailVO.class);

    }

    @Override
    public FileDetailVO copy(String url, String saveToPath) {
        FileDetailVO info = info(url);
        CopyPretreatment copyPretreatment = fileStorageService.copy(url).setCopyMode(Constant.CopyMode.AUTO);
        //给唯一文件
        copyPretreatment.setFilename(System.currentTimeMillis() + "_" + info.getFilename());
        // Target folder precedence is the explicit saveToPath, then the source file's own path,
        // then DEFAULT_FOLDER.
        if (StrUtil.isNotBlank(saveToPath)) {
            copyPretreatment.setPath(saveToPath);
        } else {
            if (StrUtil.isNotBlank(info.getPath())) {
                copyPretreatment.setPath(info.getPath());
            } else {
                copyPretreatment.setPath(DEFAULT_FOLDER);
            }
        }

        FileInfo copy = copyPretreatment.copy();

        return BeanUtil.copyProperties(copy, FileDetailVO.class);

    }

    @Override
    public FileDetailVO copy(String url) {
        // Passing null makes the copy land in the source's folder, or in the default folder when
        // the source has none.
        return this.copy(url, null);
    }

    @Override
    public FileDetailVO upload(MultipartFile multipartFile, String url, String platform) {
        UploadPretreatment uploadPretreatment = fileStorageService.of(multipartFile);
        if (StrUtil.isBlank(url)) {
            url = DEFAULT_FOLDER;
        }
        uploadPretreatment.setPath(url);

        // Guesses the content type from the original filename's extension using the JDK's built-in
        // filename map; when there is no mapping, no content type is set here.
        String contentTypeFor = URLConnection.getFileNameMap().getContentTypeFor(multipartFile.getOriginalFilename());
        if(StrUtil.isNotBlank(contentTypeFor)){
            uploadPretreatment.setContentType(contentTypeFor);
        }

        if (platform != null) {
            uploadPretreatment.setPlatform(platform);
        }

        FileInfo upload = uploadPretreatment.upload();

        return BeanUtil.copyProperties(upload, FileDetailVO.class);
    }

    @Override
    public FileDetailVO info(String url) {
        FileInfo fileInfoByUrl = fileStorageService.getFileInfoByUrl(url);
        return BeanUtil.copyProperties(fileInfoByUrl, FileDetailVO.class);
    }

    @Override
    public Boolean del(String url) {
        return fileStorageService.delete(url);
    }

    @Override
    public FileDetailDownloadVO download(String url) {
        // The content is fetched fully into a byte array before the metadata lookup, so the
        // returned object holds the whole file in memory.
        byte[] bytes = fileStorageService.download(url).bytes();
        FileInfo fileInfo = fileStorageService.getFileInfoByUrl(url);
        FileDetailDownloadVO fileDetailDownloadVO = BeanUtil.copyProperties(fileInfo, FileDetailDownloadVO.class);
        fileDetailDownloadVO.setFileContent(bytes);
        return fileDetailDownloadVO;
    }
}

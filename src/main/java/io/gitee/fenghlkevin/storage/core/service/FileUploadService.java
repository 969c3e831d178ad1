/*
 * Declares the stored-file operations keyed by file URL: uploading from a stream or a multipart
 * part, copying, looking up details, deleting and downloading content. Upload and copy return the
 * detail of the newly stored file.
 */
package io.gitee.fenghlkevin.storage.core.service;

import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailDownloadVO;
import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailVO;

import java.io.InputStream;

import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

public interface FileUploadService {

    FileDetailVO upload(InputStream inputStream, String url, String fileName, String platform);


    /**
     * The Spring binding annotations name the request part and parameter names a web layer maps
     * onto these arguments; url and platform may be absent.
     */
    FileDetailVO upload(@RequestPart("multipartFile") MultipartFile multipartFile,
                        @RequestPart(value = "url", required = false) String url,
                        @RequestPart(value = "platform", required = false) String platform);


    FileDetailVO copy(String url);

    FileDetailVO copy(String url, String saveToPath);

    FileDetailVO info(@RequestParam(name = "url") String url);


    Boolean del(@RequestParam(name = "url") String url);

    FileDetailDownloadVO download(@RequestParam(name = "url") String url);

}

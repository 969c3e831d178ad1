/*
 * Exposes the /file HTTP endpoints and hands each request straight to one of three services:
 * upload, copy, info, delete and download go to the upload service, listing goes to the read
 * service, and the document editor's save callback goes to the editor service. The controller
 * keeps no state and makes no checks of its own. Returned objects are written as JSON, and a null
 * return gives an empty body.
 */
package io.gitee.fenghlkevin.storage.core.controller;

import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailDownloadVO;
import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailVO;
import io.gitee.fenghlkevin.storage.core.dto.filelist.ListFilesResultVO;
import io.gitee.fenghlkevin.storage.core.service.FileEditorService;
import io.gitee.fenghlkevin.storage.core.service.FileReadService;
import io.gitee.fenghlkevin.storage.core.service.FileUploadService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/file")
public class FileController {
    @Autowired
    private FileUploadService fileUploadService;

    @Autowired
    private FileReadService fileReadService;

    @Autowired
    private FileEditorService fileEditorService;

    /**
     * The url part is optional text, not a link; the tests send a folder such as docs/ in it, and
     * without it the file ends up under default/.
     */
    @PostMapping("/upload")
    public FileDetailVO upload(@RequestPart("multipartFile") MultipartFile multipartFile,
                               @RequestPart(value = "url", required = false) String url,
                               @RequestPart(value = "platform", required = false) String platform) {
        return fileUploadService.upload(multipartFile, url, platform);
    }

    /**
     * saveToPath is optional; the tests expect that leaving it out puts the copy beside the source
     * under a new filename.
     */
    @PostMapping("/copy")
    public FileDetailVO copy(@RequestParam(name = "url") String url,
                             @RequestParam(name = "saveToPath", required = false) String saveToPath) {
        return fileUploadService.copy(url, saveToPath);
    }

    @GetMapping("/info")
    public FileDetailVO info(@RequestParam(name = "url") String url) {
        return fileUploadService.info(url);
    }

    @PostMapping("/del")
    public Boolean del(@RequestParam(name = "url") String url) {
        return fileUploadService.del(url);
    }

    @GetMapping("/download")
    public FileDetailDownloadVO download(@RequestParam(name = "url") String url) {
        return fileUploadService.download(url);
    }

    @GetMapping("/list")
    public ListFilesResultVO list(@RequestParam(name = "path", required = false) String path,
                                  @RequestParam(name = "filenamePrefix", required = false) String filenamePrefix,
                                  @RequestParam(name = "platform", required = false) String platform) {
        // The service takes its arguments in a different order from the request parameters:
        // platform first, then path, then prefix.
        return fileReadService.getFileList(platform, path, filenamePrefix);
    }

    /**
     * 文档服务器保存回调
     */
    @PostMapping("/editor/callback")
    public void editorCallback(HttpServletRequest request, HttpServletResponse response, FileDetailVO fileDetailVO) {
        // There is no @RequestBody here, so Spring binds FileDetailVO from request parameters such
        // as url and leaves the JSON body in the request for the service; because the method
        // returns nothing, the service writes the response itself.
        fileEditorService.updateDoc(request, response, fileDetailVO);
    }
}

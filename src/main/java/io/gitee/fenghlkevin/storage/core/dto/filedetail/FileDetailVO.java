/*
 * Plain data holder for a stored file's location, names, size, type and platform, with accessors
 * and equality generated by Lombok.
 */
package io.gitee.fenghlkevin.storage.core.dto.filedetail;

import lombok.Data;

/**
 * 文件详情
 */
@Data
public class FileDetailVO {
    private String url;
    private Long size;
    private String filename;
    private String originalFilename;
    private String path;
    private String ext;
    private String contentType;
    private String platform;
}

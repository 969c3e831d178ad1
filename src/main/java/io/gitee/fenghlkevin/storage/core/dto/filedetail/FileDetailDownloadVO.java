/*
 * Carries a file's details plus its raw bytes, which JSON output encodes as Base64 text.
 */
package io.gitee.fenghlkevin.storage.core.dto.filedetail;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 文件详情及内容
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FileDetailDownloadVO extends FileDetailVO {
    private byte[] fileContent;
}

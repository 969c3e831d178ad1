/*
 * Declares one operation that handles a save callback request, replies on the response, and
 * updates the given stored file.
 */
package io.gitee.fenghlkevin.storage.core.service;

import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailVO;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface FileEditorService {
    void updateDoc(HttpServletRequest request, HttpServletResponse response, FileDetailVO fileDetailVO);
}

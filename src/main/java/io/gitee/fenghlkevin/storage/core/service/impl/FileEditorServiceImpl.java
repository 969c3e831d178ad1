/*
 * Handles a document save callback. The JSON request body is read, and when its status is one of
 * the two save states, the edited content is fetched from the callback's url and uploaded over the
 * stored file. The target's path, filename and platform are looked up from the passed
 * FileDetailVO's url, so the upload keeps the same location and name. Once the response writer is
 * obtained, the reply is {"error":0} on success or {"error":1} when processing throws.
 */
package io.gitee.fenghlkevin.storage.core.service.impl;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import io.gitee.fenghlkevin.storage.core.dto.filedetail.FileDetailVO;
import io.gitee.fenghlkevin.storage.core.service.FileEditorService;
import io.gitee.fenghlkevin.storage.core.service.FileUploadService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FileEditorServiceImpl implements FileEditorService {
    private static final Logger log = LoggerFactory.getLogger(FileEditorServiceImpl.class);

    /**
     * These two status values trigger fetching and saving; any other status is acknowledged with
     * error 0 and nothing is stored.
     */
    private static final int STATUS_FORCE_SAVE = 6;
    private static final int STATUS_READY_FOR_SAVE = 2;

    @Autowired
    private FileUploadService fileUploadService;

    /**
     * 文档服务器修改接口
     */
    @Override
    public void updateDoc(HttpServletRequest request, HttpServletResponse response,FileDetailVO fileDetailVO) {
        PrintWriter writer = null;
        // Stays 0 for a successful reply and becomes 1 only in the catch block, giving the error
        // code written back.
        int saved = 0;
        try {
            // error 0 - OK, error 1 - processing failed
            StringBuffer sb = getRequestBody(request);
            // An empty body returns before the writer is obtained, so no JSON reply is written.
            if (sb.toString().isEmpty()) {
                log.info("接口body为空");
                return;
            }

            JSONObject jsonObj = JSON.parseObject(sb.toString());
            // The cast needs status to be a JSON integer; a missing or differently typed value
            // throws into the catch block while the writer is still null.
            int status = (Integer) jsonObj.get("status");
            log.info("status" + status);

            writer = response.getWriter();

            if (status == STATUS_READY_FOR_SAVE || status == STATUS_FORCE_SAVE) {
                log.debug("jsonObj=" + jsonObj.toJSONString());
                String downloadUri = (String) jsonObj.get("url");
                ByteArrayOutputStream byteArrayOutputStream = getDataFromUri(downloadUri);
                // An empty download becomes an exception, so the caller receives error 1 and the
                // stored file is not replaced by empty content.
                if(ObjUtil.isEmpty(byteArrayOutputStream) || ObjUtil.isEmpty(byteArrayOutputStream.toByteArray())){
                    throw new RuntimeException("byteArrayOutputStream is null");
                }

                //文件更新
                FileDetailVO info = fileUploadService.info(fileDetailVO.getUrl());
                fileUploadService.upload(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), info.getPath(), info.getFilename(),info.getPlatform());
            }

            writer.write("{\"error\":" + saved + "}");
        } catch (Exception ex) {
            log.error("error",ex);
            saved = 1;
            // Failures while reading or parsing the body happen before the writer is obtained, so
            // there is nothing to write to.
            if (writer != null) {
                writer.write("{\"error\":" + saved + "}");
            }
            return;
        } finally {
            // Runs on both the success and error paths, including after the return inside catch.
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    /**
     * Concatenates body lines without separators, which JSON parsing does not need; the reader is
     * closed even when reading fails.
     */
    private StringBuffer getRequestBody(HttpServletRequest request) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = request.getReader();
        try {
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return sb;
    }

    // get file from Uri request
    private ByteArrayOutputStream getDataFromUri(String downloadUri) throws IOException {
        // Buffers the whole download in memory in 1024-byte chunks and disconnects even if reading
        // throws; an HTTP error status makes getInputStream throw an IOException.
        URL url = new URL(downloadUri);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream stream = connection.getInputStream();
        if (stream == null) {
            throw new RuntimeException("Stream is null");
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[1024];
            int read;
            while ((read = stream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, read);
            }
            byteArrayOutputStream.flush();
        } finally {

            connection.disconnect();
        }

        return byteArrayOutputStream;
    }
}

/*
 * Runs the whole application against a temporary storage folder and drives the /file endpoints
 * through MockMvc, checking both the JSON replies and the bytes on disk. Each test uploads into
 * its own folder, so tests that share the one storage folder do not see each other's files.
 * Helpers upload a file, parse a reply, and read stored content back from files/ plus the reported
 * path and filename. The editor test starts a small local HTTP server that stands in for the
 * document server holding the edited file.
 */
package io.gitee.fenghlkevin.storage.core.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockPart;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class FileControllerTest {
    /**
     * Static so that it exists before the Spring context starts and stays for the whole class,
     * shared by every test.
     */
    @TempDir
    static Path storageDir;

    /**
     * Points the storage-dir property at the temp folder before the context is built; stored files
     * are then read back from its files/ subfolder.
     */
    @DynamicPropertySource
    static void storage(DynamicPropertyRegistry registry) {
        registry.add("storage-dir", () -> storageDir.toString());
    }

    @Autowired
    private MockMvc mockMvc;

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Parses the body as JSON whatever the status, so a failure shows up as missing or wrong
     * fields in the assertions.
     */
    private JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        return objectMapper.readTree(mockMvc.perform(request).andReturn().getResponse().getContentAsString());
    }

    /**
     * Sends a.txt declared as application/octet-stream; the url part carries the target folder and
     * is left out when folder is null.
     */
    private JsonNode upload(String folder, String content) throws Exception {
        MockMultipartHttpServletRequestBuilder request = multipart("/file/upload")
                .file(new MockMultipartFile("multipartFile", "a.txt", "application/octet-stream", content.getBytes(StandardCharsets.UTF_8)));
        if (folder != null) {
            request.part(new MockPart("url", folder.getBytes(StandardCharsets.UTF_8)));
        }
        return call(request);
    }

    private String stored(JsonNode file) throws Exception {
        // Stored files sit at files/ + path + filename, for example files/docs/ followed by the
        // generated name, since path already ends with a slash.
        return Files.readString(storageDir.resolve("files/" + file.get("path").asText() + file.get("filename").asText()));
    }

    @Test
    void uploadStoresUnderFolderOrDefault() throws Exception {
        JsonNode file = upload("docs/", "hello");
        assertEquals("docs/", file.get("path").asText());
        // The test expects text/plain even though the part declares application/octet-stream.
        assertEquals("text/plain", file.get("contentType").asText());
        assertEquals("hello", stored(file));
        JsonNode noFolder = upload(null, "plain");
        assertEquals("default/", noFolder.get("path").asText());
        assertEquals("plain", stored(noFolder));
    }

    @Test
    void copyBesideSourceOrUnderSaveToPath() throws Exception {
        JsonNode file = upload("copy/", "original");
        String url = file.get("url").asText();
        JsonNode beside = call(post("/file/copy").param("url", url));
        assertEquals("copy/", beside.get("path").asText());
        // A copy placed beside its source must get a different filename, or it would overwrite the
        // original.
        assertNotEquals(file.get("filename"), beside.get("filename"));
        assertEquals("original", stored(beside));
        JsonNode moved = call(post("/file/copy").param("url", url).param("saveToPath", "backup/"));
        assertEquals("backup/", moved.get("path").asText());
        assertEquals("original", stored(moved));
    }

    @Test
    void infoDeleteAndDownloadFindTheFileByUrl() throws Exception {
        JsonNode file = upload("info/", "content");
        String url = file.get("url").asText();
        assertEquals(file.get("filename"), call(get("/file/info").param("url", url)).get("filename"));
        JsonNode download = call(get("/file/download").param("url", url));
        // Jackson writes byte[] as Base64 text, and binaryValue decodes it so it can be compared
        // with the uploaded bytes.
        assertArrayEquals("content".getBytes(StandardCharsets.UTF_8), download.get("fileContent").binaryValue());

        mockMvc.perform(post("/file/del").param("url", url)).andExpect(content().string("true"));
        // After deletion, info returns null, which reaches the client as an empty body.
        mockMvc.perform(get("/file/info").param("url", url)).andExpect(content().string(""));
        // Deleting must remove the bytes on disk as well as the record.
        assertFalse(Files.exists(storageDir.resolve("files/info/" + file.get("filename").asText())));
    }

    @Test
    void listShowsFoldersAndFilesAndFiltersByPrefix() throws Exception {
        JsonNode first = upload("list/", "1");
        JsonNode second = upload("list/", "2");
        // The folder is created directly on disk rather than through the API, so it can appear in
        // the listing only if the listing reads the storage folder itself.
        Files.createDirectories(storageDir.resolve("files/list/sub"));
        String firstName = first.get("filename").asText();
        // contains requires sub to be the only directory; each file holds one byte, so files[0]
        // has size 1 whichever file comes first.
        mockMvc.perform(get("/file/list").param("path", "list/"))
                .andExpect(jsonPath("$.dirs", contains("sub")))
                .andExpect(jsonPath("$.files[*].filename", containsInAnyOrder(firstName, second.get("filename").asText())))
                .andExpect(jsonPath("$.files[0].size").value(1));
        // Using the first file's full name as the prefix must leave only that file.
        mockMvc.perform(get("/file/list").param("path", "list/").param("filenamePrefix", firstName))
                .andExpect(jsonPath("$.files[*].filename", contains(firstName)));
    }

    private MockHttpServletRequestBuilder callback(String url, String body) {
        // The url goes as a query parameter and binds into the controller's FileDetailVO, while
        // the callback data travels as the JSON body.
        return post("/file/editor/callback").param("url", url).contentType(MediaType.APPLICATION_JSON).content(body);
    }

    @Test
    void editorCallbackStoresTheSavedDocument() throws Exception {
        JsonNode file = upload("doc/", "before");
        String url = file.get("url").asText();
        // Port 0 lets the system pick a free port, which is read back below to build the download
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/edited", exchange -> {
            byte[] bytes = "after".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            String edited = "http://localhost:" + server.getAddress().getPort() + "/edited";
            // Status 1 is answered with error 0, but the stored file must stay unchanged.
            mockMvc.perform(callback(url, "{\"status\":1,\"url\":\"" + edited + "\"}")).andExpect(content().string("{\"error\":0}"));
            assertEquals("before", stored(file));
            // Status 2 must replace the stored file with the bytes served at the edited URL, here
            // after.
            mockMvc.perform(callback(url, "{\"status\":2,\"url\":\"" + edited + "\"}")).andExpect(content().string("{\"error\":0}"));
            assertEquals("after", stored(file));
        } finally {
            // Stops with no delay even when an assertion fails, so the port is released.
            server.stop(0);
        }
        // Status 6 with a URL on port 1, which this test does not serve, must be answered with
        // error 1.
        mockMvc.perform(callback(url, "{\"status\":6,\"url\":\"http://localhost:1/gone\"}")).andExpect(content().string("{\"error\":1}"));
        // An empty body must produce an empty reply rather than a JSON error object.
        mockMvc.perform(callback(url, "")).andExpect(content().string(""));
    }
}

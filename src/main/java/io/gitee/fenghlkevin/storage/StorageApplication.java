/*
 * Starts the Spring Boot application, with @EnableFileStorage switching on the x-file-storage
 * library's Spring support alongside the usual auto-configuration.
 */
package io.gitee.fenghlkevin.storage;

import org.dromara.x.file.storage.spring.EnableFileStorage;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@EnableFileStorage
@SpringBootApplication
public class StorageApplication {
    public static void main(String[] args) {
        SpringApplication.run(StorageApplication.class, args);
    }
}

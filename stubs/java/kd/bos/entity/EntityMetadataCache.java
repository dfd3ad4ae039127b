/*
 * Stand-in for the host platform: reads the metadata of a form or entity from
 * metadata/<id>.json on the classpath; an id with no file has empty metadata.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return new MainEntityType(loadMetadata(entityName));
    }

    /**
     * Host side: the metadata file of a form or entity as JSON.
     */
    public static JSONObject loadMetadata(String id) {
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + id + ".json");
        if (in == null) {
            return new JSONObject();
        }
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next());
        }
    }
}

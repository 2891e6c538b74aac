/*
 * Backend stand-in: uploaded files (topic pictures, avatars, repair and shop pictures). The file is kept and served
 * back at the URL the reply gives; the table "upload" records each one by id, with its folder and URL.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class Uploads {

    static final String FILES = "/IntelligentCommunity/upload/";

    static void install(Backend b) {
        // a multipart form: folder_name, file_path (the phone's path) and the file as part "file"
        b.api("upload.json", p -> {
            String folder = need(p, "folder_name");
            byte[] content = need(p, "file").getBytes(StandardCharsets.ISO_8859_1);
            String id = Accounts.newId();
            String path = FILES + folder + "/" + id + "_" + new File(need(p, "file_path")).getName();
            b.files.put(path, content);
            Map<String, Object> upload = record("id", id, "url", "http://www.community-api.example:7531" + path,
                    "folder_name", folder);
            b.table("upload").add(upload);
            return ok(upload);
        });
    }

    /** The URL of an uploaded file by its id, or null. */
    static String url(Backend b, Object id) {
        return (String) b.value("upload", "id", id, "url");
    }
}

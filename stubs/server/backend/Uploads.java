/*
 * Backend stand-in: uploads (upload.json, multipart: folder_name, file_path and the file as part "file"). The file is
 * kept in Backend.files and served on port 7531 at the url of the reply (UploadResult: id, url, folder_name).
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Uploads {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    static void install(Backend b) {
        b.api("upload.json", p -> {
            String folder = need(p, "folder_name");
            String id = Accounts.newId();
            String path = "/IntelligentCommunity/upload/" + folder + "/" + id;
            b.files.put(path, need(p, "file").getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> upload = record("id", id, "url", "http://www.community-api.example:7531" + path,
                    "folder_name", folder);
            b.table("upload").add(upload);
            return ok(upload);
        });
    }

    /** A multipart/form-data body's parts as parameters by name; a file's bytes as ISO-8859-1 text. */
    static void parts(byte[] body, String type, Map<String, String> params) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (headEnd < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(headEnd + 4, part.length() - 2);
            boolean file = part.substring(0, headEnd).contains("filename=");
            params.put(name.group(1), file ? value
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}

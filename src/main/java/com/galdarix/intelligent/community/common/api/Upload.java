/*
 * Describes a file upload. A folder name and a local file path are packed into a Request and
 * handed to HttpParam with the path "upload.json" and the method string "UP_LOAD" rather than
 * "POST". getRequestBody exposes both values as map entries, and getAlias ties "upload_result" to
 * Response, whose data field holds an UploadResult.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.UploadResult;

import java.util.HashMap;
import java.util.Map;

public class Upload extends HttpParam {

    public Upload(
            String folder_name,
            String file_path ) {
        super("upload.json", new Request(folder_name,file_path ), new Response(), "UP_LOAD");
    }

    public static class Request extends com.galdarix.intelligent.community.common.api.HttpParam.Request {

        private String folder_name;
        private String file_path;

        /**
         * Both arguments are required. If either is null, neither is stored, and both map entries
         * end up null.
         */
        public Request(String folder_name, String file_path) {
            if (folder_name == null || file_path == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.folder_name=folder_name;
                this.file_path=file_path;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String,String> params=new HashMap<>();
            params.put("folder_name",folder_name);
            // The path goes in as an ordinary string value beside the folder name, under the key
            // "file_path".
            params.put("file_path",file_path);
            return params;
        }

        @Override
        public Alias getAlias() {
            return new Alias("upload_result",Response.class);
        }
    }

    public static class Response extends com.galdarix.intelligent.community.common.api.HttpParam.Response {

        private int code;
        private UploadResult data;
        private String msg;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public UploadResult getData() {
            return data;
        }

        public void setData(UploadResult data) {
            this.data = data;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }

    }
}

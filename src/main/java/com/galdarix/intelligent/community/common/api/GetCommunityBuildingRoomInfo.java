/*
 * Reuses the location/getCommunityBuildingInfo.json path for a POST that adds a floor value and
 * reads back RoomItem entries. The constructor passes six arguments into Request, and
 * getRequestBody turns them into string form pairs. getAlias pairs a result name distinct from
 * GetCommunityBuildingInfo's with this Response, which holds code, msg and a list of RoomItem.
 */
package com.galdarix.intelligent.community.common.api;

import android.util.Log;

import com.galdarix.intelligent.community.attr.api.RoomItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetCommunityBuildingRoomInfo extends HttpParam {
    public GetCommunityBuildingRoomInfo(String community_id, String area, String building,
                                        String unit, String floor, int level) {
        super("location/getCommunityBuildingInfo.json",
                new Request(community_id, area, building, unit, floor, level),
                new Response(), "POST");
    }

    public static class Request extends HttpParam.Request {
        private String community_id;
        private String area;
        private String building;
        private String unit;
        private String floor;
        private int level;

        public Request(String community_id, String area, String building, String unit,
                       String floor, int level) {
            // This check is stricter than GetCommunityBuildingInfo's: all five strings must be
            // non-null. If any one is null, none is stored, so a call missing only floor still
            // sends every string as null and level as "0".
            if (community_id == null || area == null || building == null
                    || unit == null || floor == null) {
                Log.d("parserResponse", "invalid parameter!");
            } else {
                this.community_id = community_id;
                this.area = area;
                this.building = building;
                this.unit = unit;
                this.floor = floor;
                this.level = level;
            }
        }

        @Override
        public Map<String, String> getRequestBody() {
            Map<String, String> map = new HashMap<>();
            map.put("community_id", community_id);
            map.put("area", area);
            map.put("building", building);
            map.put("unit", unit);
            map.put("floor", floor);
            // level is the only value not checked, because it is a primitive; for example, 3
            // becomes "3".
            map.put("level", level + "");

            return map;
        }

        @Override
        public Alias getAlias() {
            return new Alias("getCommunityBuildingRoomInfo_result", Response.class);
        }
    }

    public static class Response extends HttpParam.Response {
        private int code;
        private String msg;
        /**
         * Null until setData runs.
         */
        private List<RoomItem> data;

        public int getCode() {
            return code;
        }

        @Override
        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<RoomItem> getData() {
            return data;
        }

        public void setData(List<RoomItem> data) {
            this.data = data;
        }
    }
}

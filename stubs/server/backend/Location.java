/*
 * Backend stand-in: areas, communities, buildings and rooms (plain seed data) and the user's bindings.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.pick;
import static backend.Backend.record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Location {

    /** A room's address fields, from the community's area down to its floor. */
    static final String[] LEVELS = {"area", "building", "unit", "floor"};

    static void install(Backend b) {
        // provinces, their cities and districts; communities lie in a district
        b.table("area").add(record("area_id", "37", "area_name", "山东省", "parent_id", null));
        b.table("area").add(record("area_id", "3702", "area_name", "青岛市", "parent_id", "37"));
        b.table("area").add(record("area_id", "370202", "area_name", "市南区", "parent_id", "3702"));
        b.table("area").add(record("area_id", "370212", "area_name", "崂山区", "parent_id", "3702"));
        b.table("area").add(record("area_id", "3701", "area_name", "济南市", "parent_id", "37"));
        b.table("area").add(record("area_id", "370102", "area_name", "历下区", "parent_id", "3701"));
        b.table("community").add(record("community_id", "101", "community_name", "海尔世纪公馆", "area_id", "370202"));
        b.table("community").add(record("community_id", "102", "community_name", "海尔山海湾", "area_id", "370212"));
        b.table("community").add(record("community_id", "201", "community_name", "泉城花园", "area_id", "370102"));
        for (String community : new String[]{"101", "102", "201"}) {
            for (String area : new String[]{"一期", "二期"}) {
                for (String building : new String[]{"1号楼", "2号楼"}) {
                    for (String unit : new String[]{"1单元", "2单元"}) {
                        for (int floor = 1; floor <= 2; floor++) {
                            // a room is the door number on its floor
                            for (int door = 1; door <= 2; door++) {
                                b.table("room").add(record("id", community + "-" + b.table("room").size(),
                                        "community_id", community, "area", area, "building", building,
                                        "unit", unit, "floor", String.valueOf(floor), "room", String.valueOf(door)));
                            }
                        }
                    }
                }
            }
        }

        b.api("location/getAreaList.json", p -> ok(b.select("area", "parent_id", p.get("parent_id"))));
        b.api("location/getCommunityList.json", p -> ok(b.select("community", "area_id", need(p, "area_id"))));
        b.api("location/bindCommunity.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            community(b, need(p, "community_id"));
            user.put("community_id", p.get("community_id"));
            user.put("room_id", null);
            user.put("status", -1);
            return ok(null);
        });
        b.api("location/bindRoom.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            List<Map<String, Object>> rooms = b.select("room", "id", need(p, "room_id"));
            if (rooms.isEmpty() || !rooms.get(0).get("community_id").equals(user.get("community_id"))) {
                throw new Backend.Fail(2, "房间不存在");
            }
            user.put("room_id", p.get("room_id"));
            user.put("host_name", p.get("host_name"));
            // the binding waits for the property's review (status 1: bound)
            user.put("status", 0);
            return ok(null);
        });
        // the user's community with its district, city and province, and the bound room
        b.api("location/getUserAddress.json", p -> {
            Map<String, Object> user = Accounts.user(b, need(p, "user_id"));
            Map<String, Object> address = record("community_id", user.get("community_id"),
                    "room_id", user.get("room_id"), "address", address(b, user));
            for (Map<String, Object> community : b.select("community", "community_id", user.get("community_id"))) {
                address.put("community", community.get("community_name"));
                Object areaId = community.get("area_id");
                for (String level : new String[]{"district", "city", "province"}) {
                    Map<String, Object> area = b.select("area", "area_id", areaId).get(0);
                    address.put(level, area.get("area_name"));
                    address.put(level + "_id", areaId);
                    areaId = area.get("parent_id");
                }
            }
            for (Map<String, Object> room : b.select("room", "id", user.get("room_id"))) {
                address.putAll(pick(room, "area", "building", "unit", "floor", "room"));
            }
            return ok(address);
        });
        // level 0..3: the distinct areas, buildings, units or floors under the ones given; level 4: the rooms
        b.api("location/getCommunityBuildingInfo.json", p -> {
            int level = Integer.parseInt(need(p, "level"));
            List<Map<String, Object>> rooms = b.select("room", "community_id", need(p, "community_id"));
            for (int i = 0; i < Math.min(level, LEVELS.length); i++) {
                rooms = Backend.filter(rooms, LEVELS[i], need(p, LEVELS[i]));
            }
            if (level >= LEVELS.length) {
                return ok(rooms);
            }
            List<String> names = new ArrayList<>();
            for (Map<String, Object> room : rooms) {
                String name = (String) room.get(LEVELS[level]);
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
            return ok(names);
        });
    }

    /**
     * The user's address: the community and the bound room, its floor and door (the one-digit door padded with 0, as
     * the app shows it), e.g. "海尔世纪公馆 二期1号楼2单元202"; none without a room.
     */
    static String address(Backend b, Map<String, Object> user) {
        List<Map<String, Object>> rooms = b.select("room", "id", user.get("room_id"));
        if (rooms.isEmpty()) {
            return null;
        }
        Map<String, Object> room = rooms.get(0);
        return b.select("community", "community_id", room.get("community_id")).get(0).get("community_name") + " "
                + room.get("area") + room.get("building") + room.get("unit") + room.get("floor") + "0"
                + room.get("room");
    }

    static Map<String, Object> community(Backend b, String communityId) throws Backend.Fail {
        return b.one("community", "community_id", communityId, "小区不存在");
    }
}

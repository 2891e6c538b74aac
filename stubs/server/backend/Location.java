/*
 * Backend stand-in: areas, communities, buildings and rooms (plain seed data) and the user's bindings.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Location {

    /** A room's address fields, from the community's area down to its floor. */
    static final String[] LEVELS = {"area", "building", "unit", "floor"};

    static void install(Backend b) {
        b.table("area").add(record("area_id", "1", "area_name", "青岛市"));
        b.table("area").add(record("area_id", "2", "area_name", "济南市"));
        b.table("community").add(record("community_id", "101", "community_name", "海尔世纪公馆", "area_id", "1"));
        b.table("community").add(record("community_id", "102", "community_name", "海尔山海湾", "area_id", "1"));
        b.table("community").add(record("community_id", "201", "community_name", "泉城花园", "area_id", "2"));
        for (String community : new String[]{"101", "102", "201"}) {
            for (String area : new String[]{"一期", "二期"}) {
                for (String building : new String[]{"1号楼", "2号楼"}) {
                    for (String unit : new String[]{"1单元", "2单元"}) {
                        for (int floor = 1; floor <= 2; floor++) {
                            for (int door = 1; door <= 2; door++) {
                                String room = floor + "0" + door;
                                b.table("room").add(record("id", community + "-" + b.table("room").size(),
                                        "community_id", community, "area", area, "building", building,
                                        "unit", unit, "floor", String.valueOf(floor), "room", room));
                            }
                        }
                    }
                }
            }
        }

        b.api("location/getCommunityList.json", p -> ok(b.select("community", "area_id", need(p, "area_id"))));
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
}

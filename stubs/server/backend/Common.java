/*
 * Backend stand-in: the texts the app shows (protocols, rules; plain seed data) and a community's module switches.
 */
package backend;

import static backend.Backend.need;
import static backend.Backend.ok;
import static backend.Backend.record;

import java.util.Map;

class Common {

    static void install(Backend b) {
        b.table("text").add(record("type", "USE_PROTOCOL", "textContent", "智慧社区平台使用协议：使用本平台即表示您同意遵守社区公约和平台规则。"));
        b.table("text").add(record("type", "SIGN_IN", "textContent", "每日签到可获得积分，连续签到奖励更多。"));
        b.table("text").add(record("type", "RP_DESC", "textContent", "积分说明：每日签到得5积分，积分可在社区商城抵扣消费。"));
        b.table("text").add(record("type", "SELLER_RP_DESC", "textContent", "商户积分说明：居民在店铺消费使用的积分将结算给商户。"));
        b.table("text").add(record("type", "PAYONLINE", "textContent", "在线支付协议：开通在线支付后，居民的货款将通过支付宝转入您绑定的账户。"));
        // whether residents of the community may add each other as friends ("1": they may)
        for (Map<String, Object> community : b.table("community")) {
            b.table("module").add(record("community_id", community.get("community_id"), "add_friends", "1"));
        }

        b.api("common/2_1/getTextContent.json", p -> ok(b.one("text", "type", need(p, "type"), "没有该内容")));
        b.api("common/2_1/getControllMap.json",
                p -> ok(b.one("module", "community_id", need(p, "community_id"), "小区不存在")));
    }
}

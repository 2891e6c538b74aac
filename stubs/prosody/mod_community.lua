-- Stand-in for the plugin of the app's XMPP server: answers the app's own IQ namespaces
-- (attr/interactive/*IQ.java), keeping what they set in prosody's storage under the data dir.
--   device  (set <device>: deviceType, deviceName; get <device>: lastLogoutDate, ms since 1970, absent before a first logout)
--   disturb (set <query><item method="add|remove" disturbName=".." disturbType="Chat|GroupChat"/>; get: the user's items)
--   muc     (set <query><roomName/><nickname/>: the sender's nickname in the room, told to the other members by a
--            message <customType>4</customType><roomJID/><nickname/><username/>;
--            get <query><roomName/>: <item username=".." nickname=".."/> per member, owners first; item-not-found if no room)
-- Also, for Smack 4.0 as the original server served it: XEP-0013 fetch/purge over mod_offline's store
-- (OfflineMessageManager), and room presences with status 110 first (MultiUserChat.create).
local st = require "util.stanza";
local jid = require "util.jid";
local now = require "util.time".now;
local datetime = require "util.datetime";

local NS = "http://uhome.haier.net/protocol/intelligentCommunity/";
local muc_host = "conference."..module.host;
local devices = module:open_store("community_device");
local disturbs = module:open_store("community_disturb");
local nicknames = module:open_store("community_nicknames");
local offline = module:open_store("offline", "archive");

local function handle(ns_name, handler) -- IQs the client sends without 'to', or to the server
	module:hook("iq/self/"..ns_name, handler);
	module:hook("iq/host/"..ns_name, handler);
end

handle(NS.."device:device", function(event)
	local origin, stanza = event.origin, event.stanza;
	local data = devices:get(origin.username) or {};
	if stanza.attr.type == "set" then
		local device = stanza.tags[1];
		data.deviceType, data.deviceName = device:get_child_text("deviceType"), device:get_child_text("deviceName");
		devices:set(origin.username, data);
		origin.send(st.reply(stanza));
	else
		local reply = st.reply(stanza):tag("device", { xmlns = NS.."device" });
		if data.lastLogoutDate then reply:text_tag("lastLogoutDate", data.lastLogoutDate); end
		origin.send(reply);
	end
	return true;
end);

module:hook("resource-unbind", function(event)
	local username = event.session.username;
	local data = devices:get(username) or {};
	data.lastLogoutDate = string.format("%.0f", now() * 1000);
	devices:set(username, data);
end);

handle(NS.."disturb:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local items = disturbs:get(origin.username) or {};
	if stanza.attr.type == "set" then
		for item in stanza.tags[1]:childtags("item") do
			local name, type = item.attr.disturbName, item.attr.disturbType;
			for i = #items, 1, -1 do
				if items[i].name == name and items[i].type == type then table.remove(items, i); end
			end
			if item.attr.method == "add" then table.insert(items, { name = name, type = type }); end
		end
		disturbs:set(origin.username, items);
		origin.send(st.reply(stanza));
	else
		local reply = st.reply(stanza):tag("query", { xmlns = NS.."disturb" });
		for _, item in ipairs(items) do
			reply:tag("item", { disturbName = item.name, disturbType = item.type }):up();
		end
		origin.send(reply);
	end
	return true;
end);

local function get_room(name) -- roomName: the room's node (or its JID)
	local room_jid = name:find("@") and jid.bare(name) or name.."@"..muc_host;
	local host = prosody.hosts[jid.host(room_jid)];
	local muc = host and host.modules.muc;
	local room = muc and muc.get_room_from_jid(room_jid);
	if room and room._data.destroyed then return nil; end -- the tombstone prosody keeps of a destroyed room
	return room;
end

local function members(room) -- bare JIDs: owners, admins, members, then present occupants
	local list, seen = {}, {};
	local function add(member) if not seen[member] then seen[member] = true; table.insert(list, member); end end
	for _, affiliation in ipairs({ "owner", "admin", "member" }) do
		for member in room:each_affiliation(affiliation) do add(member); end
	end
	for _, occupant in room:each_occupant() do add(occupant.bare_jid); end
	return list;
end

handle(NS.."muc:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	local room = get_room(query:get_child_text("roomName") or "");
	if not room then
		origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
		return true;
	end
	local nicks = nicknames:get(room.jid) or {};
	if stanza.attr.type == "set" then
		local nickname = query:get_child_text("nickname");
		nicks[origin.username] = nickname;
		nicknames:set(room.jid, nicks);
		origin.send(st.reply(stanza));
		for _, member in ipairs(members(room)) do
			if member ~= origin.username.."@"..origin.host then
				module:send(st.message({ from = module.host, to = member })
					:text_tag("customType", "4"):text_tag("roomJID", room.jid)
					:text_tag("nickname", nickname):text_tag("username", origin.username));
			end
		end
	else
		local reply = st.reply(stanza):tag("query", { xmlns = NS.."muc" });
		for _, member in ipairs(members(room)) do
			local username = jid.node(member);
			reply:tag("item", { username = username, nickname = nicks[username] }):up();
		end
		origin.send(reply);
	end
	return true;
end);

-- Smack 4.0's MUCUser keeps only the last <status> of a room presence: put 110 (self) first, so that
-- 201 (room created: MultiUserChat.create waits for it), 307 (kicked) etc. are the ones it sees.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	if not x then return; end
	local codes = {};
	x:maptags(function(tag)
		if tag.name ~= "status" then return tag; end
		table.insert(codes, tag.attr.code == "110" and 1 or #codes + 1, tag.attr.code);
	end);
	for _, code in ipairs(codes) do x:add_direct_child(st.stanza("status", { code = code })); end
end, 10);

handle("http://jabber.org/protocol/offline:offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.tags[1]:get_child("fetch") then
		local messages = offline:find(origin.username);
		for id, message, when in messages or function() end do
			message:tag("offline", { xmlns = "http://jabber.org/protocol/offline" }):tag("item", { node = id }):up():up()
				:tag("delay", { xmlns = "urn:xmpp:delay", from = module.host, stamp = datetime.datetime(when) }):up();
			origin.send(message);
		end
	elseif stanza.tags[1]:get_child("purge") then
		offline:delete(origin.username);
	end
	origin.send(st.reply(stanza));
	return true;
end);

-- Stand-in for the app's XMPP server: the config of Debian's prosody as stubs/prosody/start runs it
-- (the original server's own plugin is replaced by mod_community.lua beside this file).
-- start sets COMMUNITY_PROSODY_DIR (data, pid, log) and COMMUNITY_PROSODY_STUBS (this folder).
local dir = ENV_COMMUNITY_PROSODY_DIR

run_as_root = true -- a local stand-in; CI runs as root
pidfile = dir.."/prosody.pid"
data_path = dir.."/data"
log = { info = dir.."/prosody.log" }
certificates = dir -- none: no TLS
plugin_paths = { ENV_COMMUNITY_PROSODY_STUBS }

interfaces = { "127.0.0.1", "::1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s" }

-- Smack 4.0 has no SCRAM and the app connects without TLS: PLAIN over plain TCP
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true -- XEP-0077: the backend replacement creates each user's account
storage = "internal"

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping";
	"register";      -- XEP-0077 in-band registration
	"private";       -- XEP-0049, where Smack keeps the room bookmarks
	"privacy_lists"; -- XEP-0016 (Debian's prosody-modules), Smack's PrivacyListManager
	"community";     -- the app's own namespaces, and XEP-0013 offline retrieval
}

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_default_persistent = true
	muc_room_default_members_only = true -- an invitation makes the invitee a member

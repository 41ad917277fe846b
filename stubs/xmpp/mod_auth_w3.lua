-- Accounts of the app's IM (authentication = "w3"): stored like internal_plain. A client whose
-- password is synced signs in with its IM auth info (a JSON of RSA-encrypted credentials,
-- Commons.getIMAuthInfo); that is checked by the stub server (POST <url>/xmpp/auth), whose URL the
-- running test or start command writes to <data_path>/auth-url.
local new_sasl = require "util.sasl".new;
local http = require "net.http";
local async = require "util.async";

local accounts = module:open_store("accounts");
local provider = {};

local function server_accepts(username, password)
	local f = io.open(prosody.paths.data .. "/auth-url");
	if not f then return false; end
	local url = f:read("*l"); f:close();
	local wait, done = async.waiter();
	local accepted = false;
	http.request(url .. "/xmpp/auth", {
		method = "POST";
		headers = { ["Content-Type"] = "application/x-www-form-urlencoded" };
		body = http.formencode({ account = username, password = password });
	}, function (body, code)
		accepted = code == 200 and body:find('"account"', 1, true) ~= nil;
		done();
	end);
	wait();
	return accepted;
end

function provider.test_password(username, password)
	local account = accounts:get(username);
	if account and (account.password == password
			or (password:sub(1, 1) == "{" and server_accepts(username, password))) then
		return true;
	end
	return nil, "Auth failed. Invalid username or password.";
end

function provider.set_password(username, password)
	local account = accounts:get(username);
	if not account then return nil, "Account not available."; end
	account.password = password;
	return accounts:set(username, account);
end

function provider.user_exists(username)
	return accounts:get(username) ~= nil;
end

function provider.users()
	return accounts:users();
end

function provider.create_user(username, password)
	return accounts:set(username, { password = password });
end

function provider.delete_user(username)
	return accounts:set(username, nil);
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain_test = function (_, username, password)
			return provider.test_password(username, password), true;
		end;
	});
end

module:provides("auth", provider);

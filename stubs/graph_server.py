# Stand-in for the Microsoft identity token endpoint and the Microsoft Graph users API that the app calls; users are kept in memory, seeded from stubs/data/users.json.
import json
import os
import secrets
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

# The app's values from common/Constants.java
CLIENT_ID = "CLIENT_ID_PLACEHOLDER"
CLIENT_SECRET = "CLIENT_SECRET_PLACEHOLDER"
TENANT_ID = "TENANT_ID_PLACEHOLDER"
DOMAIN = "tenant.example"
LIFETIME = 3599
EXT_TYPE = "#microsoft.graph.openTypeExtension"
EXT_KEYS = ("@odata.type", "extensionName", "id")
USER_PROPS = {"accountEnabled", "displayName", "givenName", "surname", "mail", "mailNickname", "mobilePhone",
              "streetAddress", "city", "country", "userPrincipalName", "passwordProfile"}

lock = threading.Lock()
tokens = {}  # access token -> {"user": user id or None for the app, "exp": expiry time}
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "users.json")) as f:
    users = json.load(f)


def plain(value):
    # Gson turns the app's integers into doubles (6 -> 6.0): keep them integers
    if isinstance(value, float) and value.is_integer():
        return int(value)
    if isinstance(value, dict):
        return {k: plain(v) for k, v in value.items()}
    if isinstance(value, list):
        return [plain(v) for v in value]
    return value


def find_user(user_id=None, upn=None):
    for u in users:
        if u["id"] == user_id or (upn is not None and u["userPrincipalName"].lower() == upn.lower()):
            return u
    return None


def upn_error(upn, user_id):
    local, _, domain = (upn or "").partition("@")
    if not local or domain.lower() != DOMAIN:
        return "The domain portion of the userPrincipalName property is invalid. You must use one of the verified domain names in your organization."
    other = find_user(upn=upn)
    if other is not None and other["id"] != user_id:
        return "Another object with the same value for property userPrincipalName already exists."
    return None


def render(u, select=None, expand=True):
    out = {k: v for k, v in u.items() if k not in ("password", "extensions")}
    if select:
        out = {k: u.get(k) for k in select if k not in ("password", "extensions")}
    if expand:
        out["extensions"] = [dict({"@odata.type": EXT_TYPE, "extensionName": n, "id": n}, **fields)
                             for n, fields in u["extensions"].items()]
    return out


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body=None):
        data = b"" if body is None else json.dumps(body).encode()
        self.send_response(code)
        if body is not None:
            self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def fail(self, code, err, message):
        self.send(code, {"error": {"code": err, "message": message}})

    def body(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        if "x-www-form-urlencoded" in (self.headers.get("Content-Type") or ""):
            return {k: v[0] for k, v in parse_qs(raw).items()}
        try:
            data = json.loads(raw) if raw else {}
        except ValueError:
            return None
        return plain(data) if isinstance(data, dict) else None

    def caller(self):
        # -> (True, user id or None) for a valid bearer token, (False, message) otherwise
        auth = self.headers.get("Authorization") or ""
        if not auth.startswith("Bearer ") or not auth[7:].strip():
            return False, "Access token is empty."
        entry = tokens.get(auth[7:].strip())
        if entry is None:
            return False, "Access token validation failure. Invalid audience."
        if entry["exp"] < time.time():
            return False, "Lifetime validation failed, the token is expired."
        return True, entry["user"]

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PATCH(self):
        self.route("PATCH")

    def route(self, method):
        url = urlsplit(self.path)
        parts = [unquote(p) for p in url.path.strip("/").split("/") if p]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = self.body() if method != "GET" else {}
        with lock:
            if method == "POST" and len(parts) == 4 and parts[1:] == ["oauth2", "v2.0", "token"]:
                return self.token(parts[0], body)
            if parts[:1] != ["v1.0"] or len(parts) < 2:
                return self.fail(404, "BadRequest", "Resource not found for the segment '%s'." % "/".join(parts))
            ok, who = self.caller()
            if not ok:
                return self.fail(401, "InvalidAuthenticationToken", who)
            if body is None:
                return self.fail(400, "BadRequest", "Unable to read JSON request payload.")
            rest = parts[2:]
            if parts[1] == "me":
                me = find_user(user_id=who)
                if who is None or me is None:
                    return self.fail(401, "InvalidAuthenticationToken", "/me request is only valid with delegated authentication flow.")
                if method == "GET" and not rest:
                    sel = query.get("$select")
                    expand = "extensions" in query.get("$expand", "")
                    out = render(me, sel.split(",") if sel else None, expand)
                    out["@odata.context"] = self.base() + "$metadata#users/$entity"
                    return self.send(200, out)
                if method == "POST" and rest == ["changePassword"]:
                    return self.change_password(me, body)
            elif parts[1] == "users":
                if method == "GET" and not rest:
                    return self.list_users(query)
                if method == "POST" and not rest:
                    return self.create_user(body)
                user = find_user(user_id=rest[0]) if rest else None
                if rest and user is None:
                    return self.fail(404, "Request_ResourceNotFound", "Resource '%s' does not exist or one of its queried reference-property objects are not present." % rest[0])
                if method == "PATCH" and len(rest) == 1:
                    return self.update_user(user, body)
                if method == "POST" and rest[1:] == ["extensions"]:
                    return self.create_extension(user, body)
                if method == "PATCH" and len(rest) == 3 and rest[1] == "extensions":
                    return self.update_extension(user, rest[2], body)
            self.fail(400, "BadRequest", "Unsupported request: %s %s" % (method, url.path))

    def base(self):
        return "http://%s:%d/v1.0/" % self.server.server_address[:2]

    def token(self, tenant, form):
        def bad(code, err, desc):
            self.send(code, {"error": err, "error_description": desc})
        if form is None or tenant != TENANT_ID:
            return bad(400, "invalid_request", "AADSTS90002: Tenant '%s' not found." % tenant)
        if form.get("client_id") != CLIENT_ID:
            return bad(400, "unauthorized_client", "AADSTS700016: Application with identifier '%s' was not found in the directory." % form.get("client_id"))
        if form.get("client_secret") != CLIENT_SECRET:
            return bad(401, "invalid_client", "AADSTS7000215: Invalid client secret provided.")
        grant = form.get("grant_type")
        if grant == "client_credentials":
            owner = None
        elif grant == "password":
            user = find_user(upn=form.get("username"))
            if user is None or not user.get("accountEnabled", True) or user["password"] != form.get("password"):
                return bad(400, "invalid_grant", "AADSTS50126: Error validating credentials due to invalid username or password.")
            owner = user["id"]
        else:
            return bad(400, "unsupported_grant_type", "AADSTS70003: The app requested an unsupported grant type '%s'." % grant)
        access = secrets.token_urlsafe(32)
        tokens[access] = {"user": owner, "exp": time.time() + LIFETIME}
        self.send(200, {"token_type": "Bearer", "expires_in": LIFETIME, "ext_expires_in": LIFETIME, "access_token": access})

    def list_users(self, query):
        sel = query.get("$select")
        expand = "extensions" in query.get("$expand", "")
        top = query.get("$top", "100")
        if not top.isdigit():
            return self.fail(400, "BadRequest", "Invalid page size specified: '%s'." % top)
        value = [render(u, sel.split(",") if sel else None, expand) for u in users[:int(top)]]
        self.send(200, {"@odata.context": self.base() + "$metadata#users", "value": value})

    def change_password(self, me, body):
        if body.get("currentPassword") != me["password"]:
            return self.fail(400, "Request_BadRequest", "Invalid currentPassword.")
        if not body.get("newPassword"):
            return self.fail(400, "Request_BadRequest", "The specified password does not comply with password complexity requirements.")
        me["password"] = body["newPassword"]
        self.send(204)

    def check_props(self, user_id, body):
        unknown = [k for k in body if k not in USER_PROPS]
        if unknown:
            return "Property '%s' does not exist on type 'microsoft.graph.user'." % unknown[0]
        if "passwordProfile" in body and not (isinstance(body["passwordProfile"], dict) and body["passwordProfile"].get("password")):
            return "A password is required in passwordProfile."
        return upn_error(body["userPrincipalName"], user_id) if "userPrincipalName" in body else None

    def apply(self, user, body):
        for k, v in body.items():
            if k == "passwordProfile":
                user["password"] = v["password"]
            else:
                user[k] = v

    def create_user(self, body):
        missing = [k for k in ("accountEnabled", "displayName", "mailNickname", "userPrincipalName", "passwordProfile") if k not in body]
        error = "Property '%s' is required." % missing[0] if missing else self.check_props(None, body)
        if error:
            return self.fail(400, "Request_BadRequest", error)
        user = {"id": str(uuid.uuid4()), "extensions": {}}
        self.apply(user, body)
        users.append(user)
        out = render(user, expand=False)
        out["@odata.context"] = self.base() + "$metadata#users/$entity"
        self.send(201, out)

    def update_user(self, user, body):
        error = self.check_props(user["id"], body)
        if error:
            return self.fail(400, "Request_BadRequest", error)
        self.apply(user, body)
        self.send(204)

    def create_extension(self, user, body):
        name = body.get("extensionName")
        if not name or not str(body.get("@odata.type", "")).endswith("microsoft.graph.openTypeExtension"):
            return self.fail(400, "BadRequest", "An open extension needs @odata.type microsoft.graph.openTypeExtension and an extensionName.")
        if name in user["extensions"]:
            return self.fail(409, "NameAlreadyExists", "An extension already exists with given id.")
        user["extensions"][name] = {k: v for k, v in body.items() if k not in EXT_KEYS}
        self.send(201, render(user)["extensions"][list(user["extensions"]).index(name)])

    def update_extension(self, user, name, body):
        if name not in user["extensions"]:
            return self.fail(404, "ResourceNotFound", "Extension '%s' was not found." % name)
        user["extensions"][name].update({k: v for k, v in body.items() if k not in EXT_KEYS})
        self.send(204)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8091
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

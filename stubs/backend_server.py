# Stand-in for the app's own web backend (language list, texts, invitation/simulation mails, error log, display id).
# Usage: python3 stubs/backend_server.py [PORT] [OUTBOX_DIR]   (defaults 8092, stubs/outbox; binds 127.0.0.1)
# Routes match the last path segment, whatever the prefix (Constants.orginalUrl, urlCountlanguage, ...):
#   count_languages.php        GET  -> [{"name","code"}, ...] from data/languages.json
#   languages_XX.php           GET  -> the text object of data/texts_XX.json
#   (any path) ?email_receiver GET  -> invitation mail, recorded in mail.jsonl
#   simulation.php             GET ?email&id&language -> simulation mail; POST {mail,language,name,data} -> mail with vehicles
#   log.php                    POST {message} -> log.jsonl
#   index.php ?display_id&user_id&workshop_id -> display.jsonl
#   display_android.php        GET  -> a small HTML page (a WebView loads it)
import html
import json
import os
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA_DIR = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
OUTBOX = "stubs/outbox"
LOCK = threading.Lock()


def record(name, entry):
    entry["time"] = time.strftime("%Y-%m-%dT%H:%M:%S")
    with LOCK, open(os.path.join(OUTBOX, name), "a", encoding="utf-8") as f:
        f.write(json.dumps(entry, ensure_ascii=False) + "\n")


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, obj, ctype="application/json; charset=utf-8"):
        body = (obj if isinstance(obj, str) else json.dumps(obj)).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def read_body(self):
        if self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            raw = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    break
                raw += self.rfile.read(size)
                self.rfile.readline()
        else:
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        text = raw.decode("utf-8", "replace").strip()
        if not text:
            return {}
        try:
            obj = json.loads(text)
            return obj if isinstance(obj, dict) else {"body": obj}
        except ValueError:
            pass
        # A form body: a field that holds a JSON object stands for the whole body.
        form = {k: v[-1] for k, v in parse_qs(text, keep_blank_values=True).items()}
        for value in form.values():
            try:
                obj = json.loads(value)
                if isinstance(obj, dict):
                    return obj
            except ValueError:
                pass
        return form or {"body": text}

    def do_GET(self):
        self.route({})

    def do_POST(self):
        self.route(self.read_body())

    def route(self, body):
        url = urlsplit(self.path)
        name = url.path.split("/")[-1]
        query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        params = dict(query, **body)
        if name == "count_languages.php":
            return self.answer(200, load("languages.json"))
        if name.startswith("languages_") and name.endswith(".php"):
            code = name[len("languages_"):-len(".php")]
            if not os.path.isfile(os.path.join(DATA_DIR, "texts_%s.json" % code)):
                return self.answer(404, {"status": "error", "message": "no texts for language " + code})
            return self.answer(200, load("texts_%s.json" % code))
        if name == "simulation.php":
            if "data" in params or self.command == "POST":
                record("mail.jsonl", {"kind": "simulation_vehicles", "email": params.get("mail", ""),
                                      "language": params.get("language", ""), "name": params.get("name", ""),
                                      "vehicles": params.get("data", [])})
            else:
                record("mail.jsonl", {"kind": "simulation", "email": params.get("email", ""),
                                      "id": params.get("id", ""), "language": params.get("language", "")})
            return self.answer(200, {"status": "success", "message": "mail sent"})
        if name == "log.php":
            record("log.jsonl", dict({"message": ""}, **params))
            return self.answer(200, {"status": "success"})
        if name == "index.php" and "display_id" in params:
            record("display.jsonl", {"display_id": params["display_id"], "user_id": params.get("user_id", ""),
                                     "workshop_id": params.get("workshop_id", "")})
            return self.answer(200, {"status": "success", "display_id": params["display_id"]})
        if name == "display_android.php":
            page = "<html><body><h1>Display %s</h1></body></html>" % html.escape(params.get("dID", ""))
            return self.answer(200, page, "text/html; charset=utf-8")
        if "email_receiver" in params:
            record("mail.jsonl", {"kind": "invite", "email": params["email_receiver"],
                                  "token": params.get("token", ""), "language": params.get("language", "")})
            return self.answer(200, {"status": "success", "message": "invitation sent"})
        return self.answer(404, {"status": "error", "message": "unknown route " + url.path})


def main():
    global OUTBOX
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8092
    OUTBOX = sys.argv[2] if len(sys.argv) > 2 else OUTBOX
    os.makedirs(OUTBOX, exist_ok=True)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("backend stand-in on 127.0.0.1:%d, outbox %s" % (port, OUTBOX), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

#!/usr/bin/env python3
"""Stand-in for the store's HTTP API, which can't be had here: serves the catalogue from
store-data.json beside it, keeps carts, accounts and ratings in memory from what it is sent, and
answers amounts in the currency that the Currency header names. Usage: store_server.py [port]
(default 8765); the API lives under /api/v1/."""
import json, os, re, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "store-data.json")))
carts, tokens, ratings = {}, {}, {}
accounts = list(DATA["accounts"])


def refuse(status, *messages):
    return status, {"status": status, "error": {"message": messages[0], "messages": list(messages)}}


def product(pid):
    return next((p for p in DATA["products"] if p["id"] == pid), None)


def priced(data, rate):
    if isinstance(data, list):
        return [priced(d, rate) for d in data]
    if isinstance(data, dict):
        return {k: round(v * rate, 2) if k in ("amount", "price", "total") else priced(v, rate) for k, v in data.items()}
    return data


def add_item(cart, body, rate):
    item, quantity = product(body.get("product_id")), int(body.get("quantity") or 0)
    if item is None:
        return refuse(404, "Product not found")
    picked = set(body.get("values") or [])
    sku = next((s for s in item.get("skus", []) if s.get("relatedOptions") and picked >= set(s["relatedOptions"])), None)
    stock = sku["stockQuantity"] if sku else sum(s.get("stockQuantity", 0) for s in item.get("skus", [])) if item.get("skus") else item.get("stock", 0)
    limit = item.get("maxItemsPerUser") or stock
    have = sum(i["quantity"] for i in cart["items"] if i["productId"] == item["id"])
    if quantity < 1 or have + quantity > min(stock, limit):
        return refuse(422, "Only %d of %s can be added" % (min(stock, limit), item["name"]))
    price = sku["price"] if sku else (item["salePrice"] if item.get("hasSpecialPrice") else item["regularPrice"])["amount"]
    cart["items"].append({"productId": item["id"], "name": item["name"], "quantity": quantity, "files": body.get("files") or [],
                          "total": round((price + float(body.get("price") or 0) / rate) * quantity, 2)})
    cart["total"] = round(sum(i["total"] for i in cart["items"]), 2)
    return 200, {"data": cart}


def rate(order, body, rating):
    kind = body.get("type")
    if kind in ("store", "shipping"):
        if not 1 <= float(body.get("rating") or 0) <= 5:
            return refuse(422, "Choose from one to five stars")
        section = rating["store" if kind == "store" else "shipping"]
        section["feedback"] = {"comment": body.get("comment", ""), "rating": float(body["rating"])}
    elif kind == "products":
        items = body.get("items") or []
        if len(items) != len(rating["products"]) or any(not 1 <= float(i.get("rating") or 0) <= 5 for i in items):
            return refuse(422, "Rate every product from one to five stars")
        for p in rating["products"]:
            p["rating"] = next((float(i["rating"]) for i in items if i.get("product_id") == p["id"]), 0)
    else:
        return refuse(422, "Unknown rating type")
    return 200, {"message": "Thank you, your %s rating was saved" % kind}


def handle(method, path, query, body, token, exchange_rate):
    m = lambda pattern: re.fullmatch(pattern, path)
    if method == "GET" and path in ("settings", "settings/about", "currencies", "products", "branches"):
        return 200, {"data": DATA[path.replace("settings/about", "about")]}
    if method == "POST" and path == "cart":
        cart = {"id": len(carts) + 1, "items": [], "total": 0}
        carts[cart["id"]] = cart
        return 200, {"data": cart}
    if (r := m(r"cart/(\d+)(/items|/options/(\d+)/image)?")) is not None:
        cart = carts.get(int(r[1]))
        if cart is None:
            return refuse(404, "Cart not found")
        if method == "GET" and not r[2]:
            return 200, {"data": cart}
        if method == "POST" and r[2] == "/items":
            return add_item(cart, json.loads(body or b"{}"), exchange_rate)
        if method == "POST" and r[3]:
            if not body:
                return refuse(422, "The file is empty")
            return 200, {"data": {"filePath": "/uploads/%s/%s/%s" % (r[1], r[3], query.get("name", ["file"])[0])}}
    if method == "POST" and path == "auth/login":
        sent = json.loads(body or b"{}")
        user = next((a for a in accounts if sent.get("value") and a.get(sent.get("type")) == sent.get("value")), None)
        if user is None:
            return refuse(404, "No account has this %s" % sent.get("type"))
        tokens[token := secrets.token_hex(16)] = user
        return 200, {"data": {"token": token, "user": user}}
    if method == "POST" and path == "auth/register":
        sent = json.loads(body or b"{}")
        if not sent.get("first_name") or not sent.get("last_name"):
            return refuse(422, "First and last name are required")
        if any(sent.get(k) and a.get(k) == sent.get(k) for a in accounts for k in ("email", "mobile")):
            return refuse(422, "An account already has this email or mobile")
        user = {"id": len(accounts) + 1, "firstName": sent["first_name"], "lastName": sent["last_name"],
                "email": sent.get("email", ""), "mobile": sent.get("mobile", "")}
        accounts.append(user)
        tokens[token := secrets.token_hex(16)] = user
        return 200, {"data": {"token": token, "user": user}}
    if method == "GET" and path == "profile":
        return (200, {"data": tokens[token]}) if token in tokens else refuse(401, "Please log in")
    if (r := m(r"orders/(\d+)/rating")) is not None:
        rating = ratings.setdefault(r[1], json.loads(json.dumps(DATA["rating"])))
        return (200, {"data": rating}) if method == "GET" else rate(r[1], json.loads(body or b"{}"), rating)
    return refuse(404, "Not found")


class Handler(BaseHTTPRequestHandler):
    def serve(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ")
        rate = next((c["rate"] for c in DATA["currencies"] if c["code"] == self.headers.get("Currency")), 1)
        status, answer = handle(self.command, url.path.split("/api/v1/", 1)[-1].strip("/"), parse_qs(url.query), body, token, rate)
        data = json.dumps(priced(answer, rate)).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = serve


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler).serve_forever()

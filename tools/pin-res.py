#!/usr/bin/env python3
"""Writes res/values/ids.xml and res/values/public.xml from what res/ holds, pinning each
resource to the id that the hand-kept R.java gives it. Run after adding or removing a resource."""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
R_JAVA = [os.path.join(ROOT, "src/main/java/com/beltanex/" + r + "/R.java") for r in ("ischool/ccit", "hhsoft_android_freamwork")]
GENERATED = ("ids.xml", "public.xml")

def r_ids():
    ids, cls = {}, None
    for line in (l for r in R_JAVA for l in open(r, encoding="utf-8")):
        m = re.search(r"class (\w+) \{", line)
        if m:
            cls = m.group(1)
        m = re.search(r"int (\w+)\s*=\s*(0x7f[0-9a-f]{6});", line)
        if m and cls and (cls, m.group(1)) not in ids:
            ids[(cls, m.group(1))] = m.group(2)
    return ids

def defined():
    found, new_ids = set(), set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(RES, folder))):
            path = os.path.join(RES, folder, name)
            text = open(path, encoding="utf-8", errors="ignore").read() if name.endswith(".xml") else ""
            new_ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if kind != "values":
                found.add((kind, name.split(".")[0]))
            elif name not in GENERATED:
                for tag, typ, res in re.findall(r'<(string|color|dimen|style|integer|bool|array|string-array|integer-array|item)\b([^>]*?)name="([\w.]+)"', text):
                    if tag == "item":
                        m = re.search(r'type="(\w+)"', typ)
                        if not m:
                            continue
                        tag = m.group(1)
                    tag = "array" if tag.endswith("array") else tag
                    found.add((tag, res))
    return found, new_ids

def main():
    ids = r_ids()
    found, new_ids = defined()
    values = os.path.join(RES, "values")
    os.makedirs(values, exist_ok=True)
    all_ids = sorted(new_ids | {n for k, n in found if k == "id"})
    with open(os.path.join(values, "ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin-res.py -->\n<resources>\n')
        for n in all_ids:
            f.write('    <item type="id" name="%s"/>\n' % n)
        f.write("</resources>\n")
    found |= {("id", n) for n in all_ids}
    missing = []
    with open(os.path.join(values, "public.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin-res.py: the ids of R.java -->\n<resources>\n')
        for kind, name in sorted(found, key=lambda k: ids.get((k[0], k[1].replace(".", "_")), "")):
            if (kind, name.replace(".", "_")) in ids:
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, ids[(kind, name.replace(".", "_"))]))
            else:
                missing.append("%s/%s" % (kind, name))
        f.write("</resources>\n")
    if missing:
        print("not in R.java (left unpinned): " + ", ".join(missing), file=sys.stderr)

main()

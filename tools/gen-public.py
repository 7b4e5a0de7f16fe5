#!/usr/bin/env python3
"""One-off generator (kept for the record): pins the first commit's R.java dimen and R$color ids in
res/values/public.xml and gives a plain value to each of them that no library resource defines."""
import re, os, glob
root = os.path.join(os.path.dirname(__file__), '..')
src = root + "/src/main/first-commit-r/net/zenvilia/mobile/"
res = root + '/src/main/res/values/'
def parse(f):
    return re.findall(r'int\s+(\w+)\s*=\s*(0x7f[0-9a-fA-F]{6})', open(f).read())
dim = parse(src + 'R.java'); col = parse(src + 'R$color.java')
have = {'dimen': set(), 'color': set()}
for f in glob.glob(root + '/target/aars/*/res/**/*.xml', recursive=True):
    s = open(f, errors='ignore').read()
    for t in ('dimen', 'color'):
        for m in re.finditer(r'<%s\s+name="([^"]+)"' % t, s): have[t].add(m.group(1))
        for m in re.finditer(r'<item\s+name="([^"]+)"\s+(?:format="\w+"\s+)?type="%s"' % t, s): have[t].add(m.group(1))
        for m in re.finditer(r'<item\s+type="%s"\s+name="([^"]+)"' % t, s): have[t].add(m.group(1))
    if os.path.basename(os.path.dirname(f)).startswith('color'):
        have['color'].add(os.path.basename(f)[:-4])
with open(res + 'public.xml', 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, lst in (('dimen', dim), ('color', col)):
        for n, v in sorted(lst, key=lambda x: x[1]):
            o.write('    <public type="%s" name="%s" id="%s" />\n' % (t, n, v))
    o.write('</resources>\n')
def dimval(n):
    if 'alpha' in n: return None
    if re.search('text_size|font_size|TextSize|_size$', n) and 'image' not in n and 'photo' not in n: return '14sp'
    return '8dp'
def colval(n):
    if n == 'white': return '#FFFFFF'
    if 'black' in n: return '#000000'
    if 'error' in n: return '#D32F2F'
    if re.search('pressed|focus|selected|downstate', n): return '#B0BEC5'
    if re.search('action_bar|status_bar|tab_list_background|header_background', n): return '#0E7C86'
    if 'background' in n: return '#F5F5F5'
    if re.search('text|title|font|hint|Color|name', n): return '#333333'
    return '#90A4AE'
with open(res + 'dimens.xml', 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n, v in dim:
        if n in have['dimen']: continue
        val = dimval(n)
        if val: o.write('    <dimen name="%s">%s</dimen>\n' % (n, val))
        else: o.write('    <item name="%s" format="float" type="dimen">0.5</item>\n' % n)
    o.write('</resources>\n')
with open(res + 'colors.xml', 'w') as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n, v in col:
        if n in have['color']: continue
        o.write('    <color name="%s">%s</color>\n' % (n, colval(n)))
    o.write('</resources>\n')

#!/usr/bin/env python3
"""Writes the games' books the content server serves (stubs/server/files/...), in the tree format of
scripts/build_data.py (see BaseLibClass): a root, one branch, then items with field 0 the question and
field 1 the answer. Each book's version.txt holds its version on the first line: bump it with the book.

  python3 scripts/build_books.py
"""
import ast, os, struct

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
FILES = os.path.join(ROOT, 'stubs/server/files')

# node() and tree() of build_data.py, taken without running that script (running it rebuilds yexqsz.bin)
with open(os.path.join(ROOT, 'scripts/build_data.py'), encoding='utf-8') as f:
    defs = [d for d in ast.parse(f.read()).body if isinstance(d, ast.FunctionDef) and d.name in ('node', 'tree')]
exec(compile(ast.Module(body=defs, type_ignores=[]), 'build_data.py', 'exec'), globals())

# idiom riddles: the answers are four-character idioms whose characters all have strokes in the data
RIDDLES = [('只有一颗心，只想一件事', '一心一意'),
           ('五颗心各想各的，做事不专心', '三心二意'),
           ('雨后彩虹挂天边，颜色多得数不清', '五颜六色'),
           ('十五个吊桶打水，心里很不安', '七上八下')]
TEASERS = [('什么东西越洗越脏？', '水'),
           ('什么书在书店里买不到？', '秘书'),
           ('什么路最窄？', '冤家路窄'),
           ('小明的爸爸有三个儿子，老大叫大毛，老二叫二毛，老三叫什么？', '小明')]


def book(path, name, title, items, version):
    os.makedirs(os.path.join(FILES, path), exist_ok=True)
    with open(os.path.join(FILES, path, name), 'wb') as f:
        f.write(tree(node(kids=[node(title, kids=[node(q, a) for q, a in items])])))
    with open(os.path.join(FILES, path, 'version.txt'), 'w', encoding='utf-8') as f:
        f.write(version + '\n')


book('files.example/uploads/hzlearn/002_my', 'chi_cymy_base.bin', '成语谜语', RIDDLES, '1')
book('www.bookhost.example/uploads/hzlearn/003_njjzw', 'chi_njjzw_base.bin', '脑筋急转弯', TEASERS, '1')

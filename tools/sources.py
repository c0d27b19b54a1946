#!/usr/bin/env python3
"""The sources the build compiles: every file under src/main/java except those named in
excluded-sources.txt (one path a line, then its reason after " : "), and the stand-ins under
stubs/main (see README). They are linked into target/main-src, the one source folder that
kotlinc and javac are given.

Run by exec-maven-plugin at generate-sources; `--check` only verifies that every listed path exists.
"""
import os, shutil, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
STUBS = os.path.join(ROOT, 'stubs', 'main')
OUT = os.path.join(ROOT, 'target', 'main-src')
LIST = os.path.join(ROOT, 'excluded-sources.txt')


def excluded():
    out = {}
    if os.path.exists(LIST):
        for line in open(LIST, encoding='utf-8'):
            line = line.strip()
            if line and not line.startswith('#'):
                path, _, why = line.partition(' : ')
                out[path.strip()] = why.strip()
    return out


def main():
    skip = excluded()
    missing = [p for p in skip if not os.path.exists(os.path.join(ROOT, p))]
    if missing:
        sys.exit('excluded-sources.txt names files that do not exist: ' + ', '.join(missing))
    if '--check' in sys.argv:
        return
    shutil.rmtree(OUT, ignore_errors=True)
    n = 0
    for base in (SRC, STUBS):
        for root, _, files in os.walk(base):
            for f in files:
                src = os.path.join(root, f)
                rel = os.path.relpath(src, ROOT)
                if rel in skip:
                    continue
                dest = os.path.join(OUT, os.path.relpath(src, base))
                if os.path.lexists(dest):
                    sys.exit(f"{rel} and a source of src/main/java have the same path")
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(src, dest)
                n += 1
    print(f"[sources] {n} sources to compile, {len(skip)} left out (excluded-sources.txt)", flush=True)


if __name__ == '__main__':
    main()

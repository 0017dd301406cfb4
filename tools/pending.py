#!/usr/bin/env python3
"""Moves the first-commit files that do not compile to pending/java/ (git mv, same relative path).

Run from the project's root: python3 tools/pending.py [rounds]
Each round compiles from a clean target/ (mvn clean compile: kotlinc, then javac), takes the files that the compilers name in
their errors, and moves them with git mv; it stops when the build is green. A file moved this way
waits for its part's issue, which brings it back with git mv once it compiles.
"""
import re, subprocess, sys, os

SRC = 'src/main/java/'
KT = re.compile(r'^\[ERROR\] (?:file://)?(/\S+?\.(?:kt|java)):? \(\d+, \d+\)')
JAVA = re.compile(r'^\[ERROR\] (/\S+?\.java):\[\d+,\d+\]')
root = os.getcwd() + '/'


def compile_once():
    p = subprocess.run(['mvn', '-B', '-o', 'clean', 'compile'], capture_output=True, text=True)
    files = set()
    for line in p.stdout.splitlines():
        m = KT.match(line) or JAVA.match(line)
        if m:
            f = m.group(1)
            if f.startswith(root):
                f = f[len(root):]
            if f.startswith(SRC):
                files.add(f)
    return p.returncode, files, p.stdout


def main():
    rounds = int(sys.argv[1]) if len(sys.argv) > 1 else 100
    for r in range(rounds):
        rc, files, out = compile_once()
        print(f'round {r}: exit {rc}, {len(files)} files with errors', flush=True)
        if rc == 0:
            return 0
        if not files:
            print('\n'.join(l for l in out.splitlines() if 'ERROR' in l)[:5000])
            return 1
        for f in sorted(files):
            dest = 'pending/java/' + f[len(SRC):]
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            subprocess.run(['git', 'mv', f, dest], check=True)
    return 1


if __name__ == '__main__':
    sys.exit(main())

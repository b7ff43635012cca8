#!/usr/bin/env python3
"""Keeps build/excluded-sources.txt (sources both compilers leave out) and the README's list of them.

  python3 build/left-out.py fix      compiles (mvn -o compile); each source with an error goes into the
                                     list, with its first error kept in target/left-out-reasons.json;
                                     repeats until the build compiles. Remove lines first to bring
                                     sources in: what still fails comes back.
  python3 build/left-out.py report   prints the README's section: the left-out sources by folder, each
                                     with what it lacks (its first error, where fix recorded one).
Run from the project's root.
"""
import collections, json, os, re, subprocess, sys

LIST = 'build/excluded-sources.txt'
REASONS = 'target/left-out-reasons.json'


def errors(log):
    lines = log.splitlines()
    for i, line in enumerate(lines):
        m = re.search(r'included-src/(\S+?\.(?:kt|java))\S*\s+(.*)', line)
        if not m or not line.startswith('[ERROR]'):
            continue
        msg = re.sub(r'^\[\d+,\d+\]\s*', '', m.group(2).strip())
        if msg == 'cannot find symbol':  # javac names the symbol on a following line
            s = next((re.search(r'symbol:\s+(\w+)\s+(\S+)', l) for l in lines[i + 1:i + 4]
                      if re.search(r'symbol:', l)), None)
            if s:
                msg = f'cannot find {s.group(1)} {s.group(2)}'
        yield m.group(1), msg


def fix():
    reasons = json.load(open(REASONS)) if os.path.exists(REASONS) else {}
    while True:
        run = subprocess.run(['mvn', '-B', '-o', 'compile'], capture_output=True, text=True)
        bad = {}
        for path, msg in errors(run.stdout):
            bad.setdefault(path, msg)
        listed = set(open(LIST).read().split())
        print(f'compile: {"ok" if run.returncode == 0 else "failed"}, {len(bad)} sources with errors, '
              f'{len(listed)} left out', flush=True)
        if run.returncode == 0 or not bad:
            break
        for path, msg in bad.items():
            reasons.setdefault(path, msg)
        open(LIST, 'w').write('\n'.join(sorted(listed | set(bad))) + '\n')
        os.makedirs('target', exist_ok=True)
        json.dump(reasons, open(REASONS, 'w'), indent=0)
    if run.returncode != 0:
        sys.exit(run.stdout[-3000:])


def report():
    reasons = json.load(open(REASONS)) if os.path.exists(REASONS) else {}
    groups = collections.defaultdict(list)
    for path in open(LIST).read().split():
        why = 'a second declaration, to be merged into its first file' if '.2.' in path else reasons.get(path, '?')
        groups[os.path.dirname(path)].append(f'{os.path.basename(path)} ({why})')
    print(f'{sum(map(len, groups.values()))} sources are left out, each with the first error it gave:\n')
    for folder in sorted(groups):
        print(f'- `{folder}/`: ' + '; '.join(sorted(groups[folder])))


if __name__ == '__main__':
    {'fix': fix, 'report': report}[sys.argv[1]]()

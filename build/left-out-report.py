#!/usr/bin/env python3
"""Prints the README's list of the sources left out of the build (build/excluded-sources.txt),
grouped by folder, each with what it lacks. Run from the project's root."""
import collections, os, re

SRC = 'src/main/java/'
REASONS = {
    'L': 'the library net.dalronix.core',
    'R': 'resources (R)',
    'D': 'other left-out sources',
    '2': 'a second declaration, to be merged into its first file',
}

def reasons(path):
    if '.2.' in os.path.basename(path):
        return '2'
    text = open(SRC + path, encoding='utf-8', errors='replace').read()
    tags = ''
    if path.startswith('net/') or re.search(r'^import net\.dalronix\.core\.', text, re.M):
        tags += 'L'
    if re.search(r'\bR\.[a-z]+\.\w', text):
        tags += 'R'
    return tags or 'D'

groups = collections.defaultdict(list)
for line in open('build/excluded-sources.txt').read().split():
    groups[os.path.dirname(line)].append((os.path.basename(line), reasons(line)))
print(f'{sum(map(len, groups.values()))} sources are left out. Each name is followed by what it lacks: '
      + '; '.join(f'{k} = {v}' for k, v in REASONS.items()) + '.\n')
for folder in sorted(groups):
    print(f'- `{folder}/`: ' + ', '.join(f'{name} ({tags})' for name, tags in sorted(groups[folder])))

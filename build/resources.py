#!/usr/bin/env python3
"""Links the resources of all parts into one id space with Debian's aapt, writes R for every package
that has an R class, the host's resource apk and Robolectric's test_config.properties.

The host's given ids (001_huawei/src/unbuilt/java/huawei/w3/R.java) keep their values through a
public.xml made from that file for the names that exist. Run from the project root (mvn does)."""
import glob, os, re, shutil, subprocess, sys

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TARGET = sys.argv[1] if len(sys.argv) > 1 else 'target'
GIVEN_R = '001_huawei/src/unbuilt/java/huawei/w3/R.java'
HOST_MANIFEST = '001_huawei/src/main/AndroidManifest.xml'
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr',
               'declare-styleable': 'styleable', 'bool': 'bool', 'integer': 'integer', 'plurals': 'plurals'}


def res_dirs():
    return sorted(glob.glob('0*/src/main/res'))


def existing_names(dirs):
    names = set()
    for d in dirs:
        for sub in os.listdir(d):
            rtype = sub.split('-')[0]
            for f in os.listdir(os.path.join(d, sub)):
                if rtype != 'values':
                    names.add((rtype, f.split('.')[0]))
                    continue
                text = open(os.path.join(d, sub, f), encoding='utf-8').read()
                for tag, name in re.findall(r'<([\w-]+)\s+name="([\w.]+)"', text):
                    if tag == 'item':
                        continue
                    names.add((VALUE_TYPES.get(tag, tag), name.replace('.', '_')))
                for name in re.findall(r'<item\s+type="id"\s+name="(\w+)"', text):
                    names.add(('id', name))
    return names


def write_public_xml(dirs, out_dir):
    names = existing_names(dirs)
    text = open(GIVEN_R, encoding='utf-8').read()
    lines = []
    for rtype, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        if rtype == 'styleable':
            continue
        for name, value in re.findall(r'public static final int (\w+) = (0x[0-9a-fA-F]+);', body):
            if (rtype, name) in names:
                lines.append('    <public type="%s" name="%s" id="%s" />' % (rtype, name, value))
    os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
    with open(os.path.join(out_dir, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))


def r_packages():
    # com.huawei.mjet.R has no given file, but the code reads it
    pkgs = {'com.huawei.mjet'}
    for f in glob.glob('0*/src/unbuilt/java/**/R.java', recursive=True):
        m = re.search(r'^package\s+([\w.]+);', open(f, encoding='utf-8').read(), re.M)
        pkgs.add(m.group(1))
    pkgs.discard('huawei.w3')
    return sorted(pkgs)


def write_full_public_xml(symbols, out_dir):
    """Pins every id the host's link gave, so that a bundle linked with its own resources first
    keeps the same ids."""
    lines = []
    for line in open(os.path.join(symbols, 'R.txt')):
        kind, rtype, name, value = line.split(None, 3)
        if kind == 'int' and rtype != 'styleable':
            lines.append('    <public type="%s" name="%s" id="%s" />' % (rtype, name, value.strip()))
    os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
    with open(os.path.join(out_dir, 'values', 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))


def aapt(manifest, apk, assets, dirs, public_dir, gen=None):
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-S', public_dir]
    if apk:
        cmd += ['-F', apk]
    for d in dirs:
        cmd += ['-S', d]
    if assets:
        cmd += ['-A', assets]
    if gen:
        cmd += ['-m', '-J', gen, '--output-text-symbols', gen, '--extra-packages', ':'.join(r_packages())]
    subprocess.run(cmd, check=True)


def bundle_dirs():
    """Each bundle is a folder holding its AndroidManifest.xml and assets/bundle.mf: parts 002-007
    keep theirs in src/main, the bundles inside the host in 001_huawei/src/bundles/<name>."""
    found = [os.path.dirname(m) for m in glob.glob('0*/src/main/AndroidManifest.xml')
             + glob.glob('001_huawei/src/bundles/*/AndroidManifest.xml')]
    return sorted(d for d in found if os.path.isfile(os.path.join(d, 'assets', 'bundle.mf')))


def main():
    dirs = res_dirs()
    public_dir = os.path.join(TARGET, 'generated-res', 'public')
    write_public_xml(dirs, public_dir)
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    out = os.path.abspath(os.path.join(TARGET, 'resources'))
    assets = os.path.join(out, 'assets')
    shutil.rmtree(out, ignore_errors=True)
    if os.path.isdir('001_huawei/src/main/assets'):
        shutil.copytree('001_huawei/src/main/assets', assets)
    else:
        os.makedirs(assets)
    aapt(HOST_MANIFEST, None, None, dirs, public_dir, gen)
    # The host's sources keep their own huawei.w3.Manifest; aapt writes one too once the host
    # manifest declares a permission, and the two would clash.
    manifest_class = os.path.join(gen, 'huawei', 'w3', 'Manifest.java')
    if os.path.exists(manifest_class):
        os.remove(manifest_class)
    # A bundle's own resources come first, so where a name stands in two parts the bundle's wins.
    bundle_public = os.path.join(TARGET, 'generated-res', 'bundle-public')
    write_full_public_xml(gen, bundle_public)
    os.makedirs(os.path.join(assets, 'bundles'), exist_ok=True)
    for d in bundle_dirs():
        name = re.search(r'package="([\w.]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read()).group(1)
        own = [r for r in dirs if r.startswith(d.split('/')[0] + '/')]
        aapt(os.path.join(d, 'AndroidManifest.xml'), os.path.join(assets, 'bundles', name + '.apk'),
             os.path.join(d, 'assets'), own + [r for r in dirs if r not in own], bundle_public)
    aapt(HOST_MANIFEST, os.path.join(out, 'host.ap_'), assets, dirs, public_dir)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.abspath(HOST_MANIFEST))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_resource_apk=%s\n' % os.path.join(out, 'host.ap_'))
        f.write('android_custom_package=huawei.w3\n')


if __name__ == '__main__':
    sys.exit(main())

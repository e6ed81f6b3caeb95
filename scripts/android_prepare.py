#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unpacks each AAR that maven-dependency-plugin copied to
target/aars: its classes.jar and libs/*.jar go into target/classes, its res/ folder and package are
collected, and aapt then makes R for the app and for each library package, and the binary resource
table target/resources.ap_ that Robolectric loads.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
CLASSES = os.path.join(TARGET, 'classes')
AAR_RES = os.path.join(TARGET, 'aar-res')
R_DIR = os.path.join(TARGET, 'generated-sources', 'r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('.class') and not name.startswith('META-INF/'):
                jar.extract(name, CLASSES)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    shutil.rmtree(AAR_RES, ignore_errors=True)
    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(R_DIR)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unpack_jar(z.read(entry))
            res = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
            if res:
                out = os.path.join(AAR_RES, name)
                for entry in res:
                    z.extract(entry, out)
                res_dirs.append(os.path.join(out, 'res'))
                manifest = z.read('AndroidManifest.xml').decode('utf-8')
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    if packages:
        cmd += ['--extra-packages', ':'.join(sorted(set(packages)))]
    for res in res_dirs:
        cmd += ['-S', res]
    cmd += ['-I', FRAMEWORK, '-J', R_DIR, '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    # com.customer.xiangpu.Manifest is part of the app's own sources.
    for generated in glob.glob(os.path.join(R_DIR, '**', 'Manifest.java'), recursive=True):
        os.remove(generated)


if __name__ == '__main__':
    sys.exit(main())

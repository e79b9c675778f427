package com.raltelin.metro.util.update;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stands in for the system's reading of an archive's signatures, which under Robolectric cannot
 * map the file: the package is parsed by the framework as usual, and the signers are read from the
 * JAR signature, every entry checked against it by the JDK (a file that fails has none).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedArchives extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            info.signatures = signers(path);
        }
        return info;
    }

    private static Signature[] signers(String path) {
        Certificate[] signers = null;
        byte[] buffer = new byte[8192];
        try (JarFile jar = new JarFile(path, true)) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                JarEntry entry = e.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) > 0) {
                        // read through, so the JDK checks the entry's digest
                    }
                }
                Certificate[] certs = entry.getCertificates();
                if (certs == null || (signers != null && !Arrays.equals(certs, signers))) {
                    return null;
                }
                signers = certs;
            }
            Signature[] out = new Signature[signers.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = new Signature(signers[i].getEncoded());
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
